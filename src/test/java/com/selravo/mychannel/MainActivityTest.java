package com.selravo.mychannel;

import static com.selravo.mychannel.stubs.Launch.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.mychannel.model.VideosList;
import com.selravo.mychannel.stubs.Launch;
import com.selravo.mychannel.stubs.YouTubeServer;
import com.selravo.mychannel.utils.FileManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private YouTubeServer server;
    private MainActivity activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        server = new YouTubeServer().install();
        activity = Launch.start();
        list = activity.findViewById(R.id.allVideosList);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String text(int row, int view) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(view)).getText().toString();
    }

    private int thumbnailPixel(int row) {
        ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.icon);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1);
    }

    private int visibility(int button) {
        return activity.findViewById(button).getVisibility();
    }

    /** Taps the button and waits until the progress dialog that it shows is gone. */
    private MaterialDialog load(int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.loading), progress.getTitleView().getText().toString());
        idleUntil(() -> !progress.isShowing());
        return progress;
    }

    private void offline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void startSavesTheFirstPageAndShowsItsVideos() {
        VideosList cached = new FileManager().read(activity, "cache.dat");
        // The stand-in's first page holds 15 entries, one of them a playlist.
        assertEquals(14, cached.getIds().size());
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("Unboxing the new camera", text(0, R.id.item));
        assertEquals("Unboxing and more", text(0, R.id.textView1));
        assertEquals("28/11/2019", text(0, R.id.dateView));
        assertEquals("Rainy day vlog", text(7, R.id.item));
        assertEquals(View.INVISIBLE, visibility(R.id.newVideosButton));
        assertEquals(View.VISIBLE, visibility(R.id.oldVideosButton));
    }

    @Test
    public void offlineStartShowsTheCachedPageWithItsThumbnails() throws Exception {
        int first = thumbnailPixel(0);
        assertFalse(first == thumbnailPixel(1));
        offline();
        activity = Launch.start();
        list = activity.findViewById(R.id.allVideosList);
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("Unboxing the new camera", text(0, R.id.item));
        assertEquals(first, thumbnailPixel(0));

        new FileManager().delete(activity, "cache.dat");
        assertNull(new FileManager().read(activity, "cache.dat"));
    }

    @Test
    public void tapOnARowOpensItsVideo() {
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.youtube.com/watch?v=v02xBq", intent.getDataString());
    }

    @Test
    public void buttonsPageThroughOlderAndNewerVideos() throws Exception {
        load(R.id.oldVideosButton);
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("Old lens test", text(0, R.id.item));
        assertEquals(View.VISIBLE, visibility(R.id.newVideosButton));
        assertEquals(View.VISIBLE, visibility(R.id.oldVideosButton));

        load(R.id.newVideosButton);
        assertEquals("Unboxing the new camera", text(0, R.id.item));
        assertEquals(View.INVISIBLE, visibility(R.id.newVideosButton));
    }

    @Test
    public void pageWithNoVideosShowsTheToastAndIsRendered() throws Exception {
        load(R.id.oldVideosButton);
        MaterialDialog progress = load(R.id.oldVideosButton);
        assertEquals(activity.getString(R.string.no_more_videos), ShadowToast.getTextOfLatestToast());
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, visibility(R.id.oldVideosButton));
    }

    @Test
    public void loadErrorsShowTheirDialogs() throws Exception {
        HttpServer noItems = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noItems.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        noItems.start();
        System.setProperty("youtube.api.url", "http://127.0.0.1:" + noItems.getAddress().getPort() + "/");
        load(R.id.oldVideosButton);
        noItems.stop(0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error), dialog.getTitleView().getText().toString());

        offline();
        load(R.id.oldVideosButton);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_internet), dialog.getTitleView().getText().toString());
    }

    @Implements(FirebaseAnalytics.class)
    public static class EventsShadow {
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(name);
        }
    }

    @Test
    @Config(shadows = EventsShadow.class)
    public void openingEachScreenLogsAnEvent() throws Exception {
        Launch.openAbout(activity);
        assertEquals(Arrays.asList("Videos", "About"), EventsShadow.events);
    }
}
