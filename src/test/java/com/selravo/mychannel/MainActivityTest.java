/*
 * Robolectric tests of the Videos screen. Each test installs YouTubeServer and launches the
 * activity, and the helpers read a row's texts or a thumbnail pixel from freshly inflated rows.
 * Some tests point the API address at serve()'s one-answer server instead, and that setting stays
 * until the next @Before calls install again. Tests drive loads with the paging buttons and wait
 * through load, which blocks until the progress dialog closes.
 */
package com.selravo.mychannel;

import static com.selravo.mychannel.stubs.Launch.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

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
        // Reads pixel (1,1) because the server gives each video's thumbnail one colour, so one
        // pixel tells thumbnails apart.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1);
    }

    private int visibility(int button) {
        return activity.findViewById(button).getVisibility();
    }

    /** Taps the button and waits until the progress dialog that it shows is gone. */
    private MaterialDialog load(int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        // The dialog must be the latest one shown after the click, and its title confirms it is
        // the loading dialog.
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.loading), progress.getTitleView().getText().toString());
        idleUntil(() -> !progress.isShowing());
        return progress;
    }

    private void offline() {
        // A null active network makes YouTubeHelper throw "NO INTERNET".
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Points the API address at a server that answers each request with body once answer opens. */
    private static HttpServer serve(String body, CountDownLatch answer) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // A latch of 0 answers at once, while a latch of 1 holds the reply until the test
                // counts it down.
                answer.await();
            } catch (InterruptedException ignored) {
            }
            // body.length() counts chars, which equals the bytes written only while the body is
            // ASCII, as every body here is.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        // The context is "/", so whatever path the helper appends, such as search, reaches the
        // handler.
        System.setProperty("youtube.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /**
     * The JVM proxy set by install stays in place, so this video's thumbnail is asked of
     * YouTubeServer, which answers 404 because gone01 is not among its entries.
     */
    private static final String GONE_VIDEO_PAGE = "{\"items\":[{\"id\":{\"kind\":\"youtube#video\","
            + "\"videoId\":\"gone01\"},\"snippet\":{\"title\":\"Removed video\","
            + "\"publishedAt\":\"2019-01-05T10:00:00Z\",\"description\":\"Gone.\"}}]}";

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
        // The first page starts at 0, so the server sends no prevPageToken, but it does send a
        // nextPageToken.
        assertEquals(View.INVISIBLE, visibility(R.id.newVideosButton));
        assertEquals(View.VISIBLE, visibility(R.id.oldVideosButton));
    }

    @Test
    public void offlineStartShowsTheCachedPageWithItsThumbnails() throws Exception {
        int first = thumbnailPixel(0);
        assertFalse(first == thumbnailPixel(1));
        // The relaunch's fetch throws, so the screen falls back to the cache.dat written by the
        // launch in @Before.
        offline();
        activity = Launch.start();
        list = activity.findViewById(R.id.allVideosList);
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("Unboxing the new camera", text(0, R.id.item));
        // An equal pixel shows the thumbnail survived the cache, which MyBitmap writes as lossless
        // PNG.
        assertEquals(first, thumbnailPixel(0));

        new FileManager().delete(activity, "cache.dat");
        // Reading a deleted file gives null.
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

        // Going back to the newest page hides the newer button again.
        load(R.id.newVideosButton);
        assertEquals("Unboxing the new camera", text(0, R.id.item));
        assertEquals(View.INVISIBLE, visibility(R.id.newVideosButton));
    }

    @Test
    public void videoWhoseThumbnailFailsStillShowsItsRow() throws Exception {
        // With a latch of 0 the page is answered at once.
        HttpServer page = serve(GONE_VIDEO_PAGE, new CountDownLatch(0));
        load(R.id.oldVideosButton);
        page.stop(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Removed video", text(0, R.id.item));
    }

    @Test
    public void leavingWhileAPageLoadsDoesNotCrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions on the loader thread are collected, and the previous handler is
        // restored at the end.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Built with its own controller so the test can pause, stop and destroy it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> controller.get().findViewById(R.id.allVideosList) != null);
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer page = serve(GONE_VIDEO_PAGE, answer);
        controller.get().findViewById(R.id.oldVideosButton).performClick();
        // The load is held at the latch while the activity is destroyed, and countDown then lets
        // it finish after the destroy.
        controller.pause().stop().destroy();
        answer.countDown();
        // Waits up to 500 × 10 ms, that is 5 s, until a crash is recorded or the main looper has
        // work queued.
        for (int i = 0; i < 500 && crashes.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(10);
        // Runs any posted callbacks so that a crash inside them shows up.
        shadowOf(Looper.getMainLooper()).idle();
        page.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void pageWithNoVideosShowsTheToastAndIsRendered() throws Exception {
        load(R.id.oldVideosButton);
        // The page after the second one comes back empty.
        MaterialDialog progress = load(R.id.oldVideosButton);
        assertEquals(activity.getString(R.string.no_more_videos), ShadowToast.getTextOfLatestToast());
        // Still the progress dialog, so no error dialog opened after it.
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, visibility(R.id.oldVideosButton));
    }

    @Test
    public void loadErrorsShowTheirDialogs() throws Exception {
        // The answer "{}" has no items array, so the load ends in the error dialog.
        HttpServer noItems = serve("{}", new CountDownLatch(0));
        load(R.id.oldVideosButton);
        noItems.stop(0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error), dialog.getTitleView().getText().toString());
        // The tapped button comes back, so the load can be tried again.
        assertEquals(View.VISIBLE, visibility(R.id.oldVideosButton));
        assertTrue(activity.findViewById(R.id.oldVideosButton).isEnabled());

        // Offline, the same button gives the no_internet dialog instead.
        offline();
        load(R.id.oldVideosButton);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_internet), dialog.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.oldVideosButton));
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
        // "Videos" was logged at launch in @Before, and "About" is logged by this switch.
        Launch.openAbout(activity);
        assertEquals(Arrays.asList("Videos", "About"), EventsShadow.events);
    }
}
