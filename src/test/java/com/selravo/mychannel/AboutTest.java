/*
 * Each test installs YouTubeServer before launching, so the startup fetch reaches the local
 * server. It then opens the About page and checks the rows against ENTRIES, the intent each tap
 * starts, and the store's fallback to its web page. @After stops the server again.
 */
package com.selravo.mychannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selravo.mychannel.stubs.Launch;
import com.selravo.mychannel.stubs.YouTubeServer;
import com.selravo.mychannel.utils.UtilInfos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Index i holds row i's title and content resource ids.
     */
    private static final int[][] ENTRIES = {
            {R.string.email, R.string.email_content}, {R.string.blog, R.string.blog_content},
            {R.string.youtube, R.string.youtube_content}, {R.string.facebook, R.string.facebook_content},
            {R.string.twitter, R.string.twitter_content}, {R.string.github, R.string.github_content},
            {R.string.other_apps, R.string.other_apps_content}, {R.string.rate, R.string.rate_content}};

    private YouTubeServer server;
    private MainActivity activity;
    private ListView list;

    @Before
    public void openAbout() throws Exception {
        // This must come before start, because onCreate already sends the first request.
        server = new YouTubeServer().install();
        activity = Launch.start();
        list = Launch.openAbout(activity);
    }

    @After
    public void stop() {
        server.stop();
    }

    private Intent tap(int position) {
        // No row view and id 0 are passed, so only the position tells the rows apart.
        list.performItemClick(null, position, 0);
        // Each call takes the oldest started intent not yet read, so each tap must start exactly
        // one activity for the later taps to line up.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsItsEightEntries() {
        assertEquals(ENTRIES.length, list.getAdapter().getCount());
        for (int i = 0; i < ENTRIES.length; i++) {
            // A null convertView makes the adapter inflate a fresh row each time.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(activity.getString(ENTRIES[i][0]),
                    ((TextView) row.findViewById(R.id.aboutTitle)).getText().toString());
            assertEquals(activity.getString(ENTRIES[i][1]),
                    ((TextView) row.findViewById(R.id.aboutContent)).getText().toString());
        }
    }

    @Test
    public void eachEntryStartsItsAction() {
        // Rows 1 to 5 open their content string as a VIEW link, rows 6 and 7 use market addresses,
        // and row 0 sends mail.
        for (int i = 1; i <= 5; i++) {
            Intent link = tap(i);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(activity.getString(ENTRIES[i][1]), link.getDataString());
        }
        assertEquals("market://search?q=Jane+Roe&c=apps", tap(6).getDataString());
        assertEquals("market://details?id=com.selravo.mychannel", tap(7).getDataString());

        Intent chooser = tap(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, whose address comes from
        // email_gmail, not from the row's content.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.email_gmail)},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void storeWithNoAppOpensItsWebPage() {
        String web = "http://play.google.com/store/apps/details?id=com.selravo.mychannel";
        // Registers a browser only for the web address, so that intent resolves.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, as the market one does here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        UtilInfos.launchMarketLink(activity, "com.selravo.mychannel");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
