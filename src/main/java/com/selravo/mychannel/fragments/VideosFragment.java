/*
 * Shows one page of videos in a list, starting from a page read through FileManager from
 * "cache.dat" and paging through the YouTube API with two buttons. Each load builds the new page
 * in videoListTmp and copies its page tokens into the token fields; render then moves it into
 * videoList, which item clicks read, and rebuilds the adapter. updateButtons shows each button
 * only while its token is non-null. API loads run on a background thread and hand results back to
 * the UI thread, so the pending list, the tokens and the fetched JSON are shared across both
 * threads.
 */
package com.selravo.mychannel.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.mychannel.R;
import com.selravo.mychannel.helpers.MyListAdapter;
import com.selravo.mychannel.model.RequestType;
import com.selravo.mychannel.model.VideosList;
import com.selravo.mychannel.utils.FileManager;
import com.selravo.mychannel.utils.SHA1Generator;
import com.selravo.mychannel.utils.ScreenNames;
import com.selravo.mychannel.utils.YouTubeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends Fragment {

    /**
     * Page currently on screen; the item click handler reads video ids from it by list position.
     */
    private VideosList videoList;
    /**
     * Page being loaded or parsed; render moves it into videoList and sets this back to null.
     */
    private VideosList videoListTmp;

    /**
     * Tokens of the most recently parsed page; null means there is no page in that direction,
     * which hides the matching button.
     */
    private String nextPageToken;
    private String prevPageToken;

    private MyListAdapter videoAdapter;
    private ListView allVideosList;
    private Button nextVideosButton;
    private Button prevVideosButton;

    /**
     * Created in optionOnClick and dismissed by whichever result runnable then runs on the UI
     * thread.
     */
    private MaterialDialog progressDialog;
    /**
     * Raw API response, written on the background thread and read by processJson on that same
     * thread.
     */
    private JSONObject fetchedVideos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        FirebaseAnalytics.getInstance(getActivity()).logEvent(ScreenNames.VIDEOS, new Bundle());

        allVideosList = view.findViewById(R.id.allVideosList);
        // nextVideosButton is bound to the view with id oldVideosButton and prevVideosButton to
        // newVideosButton.
        nextVideosButton = view.findViewById(R.id.oldVideosButton);
        prevVideosButton = view.findViewById(R.id.newVideosButton);

        try {
            // An exception whose message is exactly "NO INTERNET" shows a dialog that closes the
            // activity on OK. Any other exception shows the error dialog, and no adapter is set.
            videoListTmp = (new FileManager()).read(getContext(), "cache.dat");
            videoAdapter = new MyListAdapter(getActivity(), videoListTmp);

            prevPageToken = videoListTmp.getPrevPageToken();
            nextPageToken = videoListTmp.getNextPageToken();

            updateButtons();

            render();
        } catch (Exception e1) {

            // Only here does the no-internet dialog finish the activity; the same message while
            // paging shows a dialog that just closes.
            if ("NO INTERNET".equals(e1.getMessage())) {
                new MaterialDialog.Builder(getActivity()).title(R.string.no_internet)
                        .content(R.string.no_internet_content).titleColorRes(R.color.title_black)
                        .positiveText(R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getActivity().finish();
                    }
                }).show();
            } else {
                new MaterialDialog.Builder(getActivity()).title(R.string.error)
                        .content(R.string.error_content).titleColorRes(R.color.title_black)
                        .positiveText(R.string.ok).show();
            }
        }

        // Open the clicked video on YouTube
        allVideosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://www.youtube.com/watch?v=" + videoList.getId(position))));
            }
        });

        nextVideosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped button is hidden and disabled before the load so it cannot be pressed
                // again meanwhile; render or an error path calls updateButtons to restore it from
                // the new or current tokens.
                nextVideosButton.setEnabled(false);
                nextVideosButton.setActivated(false);
                nextVideosButton.setVisibility(View.INVISIBLE);
                optionOnClick(nextPageToken);
            }
        });


        prevVideosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prevVideosButton.setEnabled(false);
                prevVideosButton.setActivated(false);
                prevVideosButton.setVisibility(View.INVISIBLE);
                optionOnClick(prevPageToken);
            }
        });

        return view;
    }

    /**
     * Shows a progress dialog, then runs the request and parsing on a new thread. Every path posts
     * back to the UI thread through the activity that started the load, which dismisses the dialog
     * before showing the result or an error, or does nothing once the screen is gone. Each error
     * path shows the buttons again from the tokens of the page on screen.
     */
    private void optionOnClick(final String pageToken) {
        final FragmentActivity activity = getActivity();
        progressDialog = new MaterialDialog.Builder(getActivity()).title(R.string.loading)
                .content(R.string.please_wait).progress(true, 0).show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure inside processAPI goes to the outer catch and one inside
                    // processJson to the inner catch; both show the same dialogs.
                    fetchedVideos = processAPI(pageToken);
                    try {
                        // Parsing runs on this background thread, so the pending list and tokens
                        // are updated here before render is posted.
                        processJson();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded())
                                    return;
                                progressDialog.dismiss();
                                render();
                            }
                        });
                    } catch (final Exception e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded())
                                    return;
                                progressDialog.dismiss();
                                // If parsing threw at the items array, the token fields were not
                                // yet reassigned, so the buttons come back for the page still on
                                // screen.
                                updateButtons();

                                // Unlike the first load, this dialog has no callback, so the
                                // activity stays open and the user can retry with the restored
                                // button.
                                if ("NO INTERNET".equals(e.getMessage())) {
                                    new MaterialDialog.Builder(getActivity()).title(R.string.no_internet)
                                            .content(R.string.no_internet_content)
                                            .titleColorRes(R.color.title_black)
                                            .positiveText(R.string.ok).show();
                                } else {
                                    new MaterialDialog.Builder(getActivity()).title(R.string.error)
                                            .content(R.string.error_content)
                                            .titleColorRes(R.color.title_black)
                                            .positiveText(R.string.ok).show();
                                }
                            }
                        });
                    }
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded())
                                return;
                            progressDialog.dismiss();
                            updateButtons();

                            if ("NO INTERNET".equals(e.getMessage())) {
                                new MaterialDialog.Builder(getActivity()).title(R.string.no_internet)
                                        .content(R.string.no_internet_content)
                                        .titleColorRes(R.color.title_black)
                                        .positiveText(R.string.ok).show();
                            } else {
                                new MaterialDialog.Builder(getActivity()).title(R.string.error)
                                        .content(R.string.error_content)
                                        .titleColorRes(R.color.title_black)
                                        .positiveText(R.string.ok).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs on the background thread from optionOnClick; pageToken comes from a button that
     * updateButtons shows only while that token is non-null.
     */
    private JSONObject processAPI(String pageToken) throws Exception {
        // The request combines the app signature from SHA1Generator, RequestType.VIDEO, the fixed
        // "15" and the page token.
        return new YouTubeHelper(getActivity(), SHA1Generator.generateSignature(getActivity()
                .getApplicationContext().getPackageManager()), RequestType.VIDEO, "15", pageToken)
                .callAPI();
    }

    /**
     * The VideosList constructor gets the whole response, then the videos come from its "items"
     * array, which throws JSONException if absent; the tokens are reassigned only after both steps
     * succeed.
     */
    private void processJson() throws JSONException {
        videoListTmp = new VideosList(fetchedVideos);
        videoListTmp.addVideos(fetchedVideos.getJSONArray("items"));
        prevPageToken = videoListTmp.getPrevPageToken();
        nextPageToken = videoListTmp.getNextPageToken();
        // An empty page still replaces the shown list; the toast, shown on the UI thread, only
        // tells the user.
        if (videoListTmp.getIds().size() == 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked because the fragment may be detached by the time this posted
                    // runnable runs.
                    if (isAdded())
                        Toast.makeText(getContext(), getString(R.string.no_more_videos),
                                Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Each button is shown and enabled only while its token is non-null; e.g. a page with a null
     * prevPageToken and a non-null nextPageToken leaves only nextVideosButton visible. INVISIBLE
     * keeps the button's layout space.
     */
    private void updateButtons() {
        if (prevPageToken != null) {
            prevVideosButton.setEnabled(true);
            prevVideosButton.setActivated(true);
            prevVideosButton.setVisibility(View.VISIBLE);
        } else {
            prevVideosButton.setEnabled(false);
            prevVideosButton.setActivated(false);
            prevVideosButton.setVisibility(View.INVISIBLE);
        }

        if (nextPageToken != null) {
            nextVideosButton.setEnabled(true);
            nextVideosButton.setActivated(true);
            nextVideosButton.setVisibility(View.VISIBLE);
        } else {
            nextVideosButton.setEnabled(false);
            nextVideosButton.setActivated(false);
            nextVideosButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Buttons are updated from the current tokens first, then the pending page becomes the shown
     * one and a new adapter is built for it; videoListTmp must be set before each call, because it
     * is nulled here.
     */
    private void render() {
        updateButtons();
        videoList = videoListTmp;
        videoListTmp = null;
        videoAdapter = new MyListAdapter(getActivity(), videoList);
        allVideosList.setAdapter(videoAdapter);
    }
}
