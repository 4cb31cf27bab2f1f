/*
 * Holds one page of video results as five parallel lists: ids, titles, descriptions, dates and
 * thumbnails, where index i in each describes the same video. The constructor reads only the page
 * tokens from the response. addVideos then walks an items array and appends each video entry,
 * reformatting its date and downloading its thumbnail before it moves on. The getters return the
 * internal lists themselves, so a caller that changes one changes this object.
 */
package com.selravo.mychannel.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosList implements Serializable {

    private final ArrayList<String> ids = new ArrayList<>(),
            titles = new ArrayList<>(),
            descs = new ArrayList<>(),
            dates = new ArrayList<>();
    private final ArrayList<MyBitmap> thumbs = new ArrayList<>();
    /**
     * Each token is null when the response has no key of that name.
     */
    private String nextPageToken, prevPageToken;

    public VideosList(JSONObject fetched) throws JSONException {

        if (fetched.has("nextPageToken"))
            this.nextPageToken = fetched.getString("nextPageToken");
        else
            this.nextPageToken = null;
        if (fetched.has("prevPageToken"))
            this.prevPageToken = fetched.getString("prevPageToken");
        else
            this.prevPageToken = null;

    }

    /**
     * Appends only items whose id kind is youtube#video, and other kinds in the same array are
     * skipped. Each nested object is rebuilt from its toString, and a missing key throws
     * JSONException. The description is cut at its first '.', ';', '?' or '!': "Big news! Watch
     * now" keeps "Big news", text without those marks is kept whole, and an empty description
     * stays empty. The thumbnail download blocks, so this must run off the main thread, where
     * Android refuses network calls.
     */
    public void addVideos(JSONArray videoArray) throws JSONException {

        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject item = new JSONObject(videoArray.get(i).toString());

            if (new JSONObject(item.get("id").toString()).get("kind").toString().equals("youtube#video")) {
                this.addVideo(
                    new JSONObject(item.get("id").toString()).get("videoId").toString(),
                    new JSONObject(item.get("snippet").toString()).get("title").toString(),
                    new JSONObject(item.get("snippet").toString()).get("publishedAt").toString(),
                    new JSONObject(item.get("snippet").toString()).get("description").toString().split("[.;?!]", -1)[0]
                );
            }
        }
    }

    private void addVideo(final String id, final String title, final String date, final String desc) {
        this.ids.add(id);
        this.titles.add(title);
        this.descs.add(desc);
        // The ISO timestamp from the response is reprinted as day/month/year, with no leading
        // zeros on the day or month.
        this.dates.add(DateTimeFormat.forPattern("d/M/y").print(DateTime.parse(date)));
        try {
            // The thumbnail is fetched here, once per video, and the call blocks until it arrives.
            // An IOException prints the trace and adds an empty bitmap, so that thumbs stays as long
            // as titles.
            this.thumbs.add(new MyBitmap(
                    ((BitmapDrawable) drawableFromUrl("http://img.youtube.com/vi/" + id +
                            "/mqdefault.jpg")).getBitmap()
            ));
        } catch (IOException e) {
            e.printStackTrace();
            this.thumbs.add(new MyBitmap(null));
        }
    }

    /**
     * BitmapFactory returns null when the bytes are not an image. The stream is closed by
     * try-with-resources before the finally block disconnects.
     */
    private static Drawable drawableFromUrl(final String url) throws IOException {
        Bitmap bitmap;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();


        try (InputStream in = connection.getInputStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }

        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public ArrayList<String> getDescs() {
        return descs;
    }

    public ArrayList<String> getDates() {
        return dates;
    }

    public ArrayList<MyBitmap> getThumbs() {
        return thumbs;
    }

    public String getId(final int index) {
        return ids.get(index);
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public String getPrevPageToken() {
        return prevPageToken;
    }

}
