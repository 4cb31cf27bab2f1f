/*
 * The constructor only stores the request's arguments, and callAPI does all the work, blocking, so
 * it must not run on the main thread. It first checks that a network is connected, then builds the
 * URL for the request type and adds the API key. It then sends the request with the app's package
 * and certificate headers. The whole body is read into memory and parsed as one JSON object, and
 * the connection is closed on success and on failure alike.
 */
package com.selravo.mychannel.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.selravo.mychannel.R;
import com.selravo.mychannel.model.RequestType;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to the YouTube Data API v3 and returns its JSON answer. The API's address is
 * read from the "youtube.api.url" system property, which defaults to the real API.
 */
public class YouTubeHelper {

    /**
     * The property is read inside callAPI, not in the constructor, so a redirect set after
     * construction still applies.
     */
    private static final String API_URL_PROPERTY = "youtube.api.url";
    private static final String API_URL = "https://www.googleapis.com/youtube/v3/";

    private final Activity activity;
    /**
     * A null signature sends no certificate header, and a null pageToken asks for the first page.
     */
    private final String signature, maxResults, pageToken;
    private final RequestType requestType;

    public YouTubeHelper(Activity activity, String signature, RequestType requestType,
                         String maxResults, String pageToken) {
        this.activity = activity;
        this.signature = signature;
        this.requestType = requestType;
        this.maxResults = maxResults;
        this.pageToken = pageToken;
    }

    /**
     * Throws an Exception whose message is exactly "NO INTERNET" when no network is connected,
     * and another one for an HTTP error or an answer that is not JSON.
     */
    public JSONObject callAPI() throws Exception {
        NetworkInfo network = ((ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active.
        if (network == null || !network.isConnected())
            throw new Exception("NO INTERNET");

        String channelId = activity.getString(R.string.channel_id);
        // buildUpon keeps the base path; for VIDEO with maxResults "15" and no token the result is
        // .../youtube/v3/search?part=snippet&channelId=ID&order=date&maxResults=15&key=KEY.
        Uri.Builder uri = Uri.parse(System.getProperty(API_URL_PROPERTY, API_URL)).buildUpon();
        switch (requestType) {
            case VIDEO:
                uri.appendPath("search").appendQueryParameter("part", "snippet")
                        .appendQueryParameter("channelId", channelId)
                        .appendQueryParameter("order", "date")
                        .appendQueryParameter("maxResults", maxResults);
                if (pageToken != null)
                    uri.appendQueryParameter("pageToken", pageToken);
                break;
            case PLAYLIST:
                uri.appendPath("playlists").appendQueryParameter("part", "snippet")
                        .appendQueryParameter("channelId", channelId)
                        .appendQueryParameter("maxResults", maxResults);
                break;
            case CHANNEL:
                uri.appendPath("channels").appendQueryParameter("part", "snippet")
                        .appendQueryParameter("id", channelId);
                break;
        }
        // The key goes last for every request type.
        uri.appendQueryParameter("key", activity.getString(R.string.youtube_api_key));

        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString())
                .openConnection();
        // Google matches these headers against the key's Android app restrictions.
        connection.setRequestProperty("X-Android-Package", activity.getPackageName());
        if (signature != null)
            connection.setRequestProperty("X-Android-Cert", signature);
        try {
            // getResponseCode sends the request; any code but 200 throws, with the code in the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the body, and each pass copies only the n bytes it
            // got.
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            // The JSONObject constructor throws JSONException when the body is not a JSON object.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
