/*
 * HOST STAND-IN: Robolectric plays the device. This class starts the app's launcher activity
 * against YouTubeServer, runs its main thread and prints what the screen shows. It is not part
 * of the app; the README's start command runs it.
 */
package com.selravo.mychannel.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selravo.mychannel.MainActivity;
import com.selravo.mychannel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        YouTubeServer server = new YouTubeServer().install();
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        System.out.println("== " + pager.getAdapter().getPageTitle(0));
        print(activity.findViewById(R.id.allVideosList));
        for (int id : new int[]{R.id.newVideosButton, R.id.oldVideosButton}) {
            TextView button = activity.findViewById(id);
            System.out.println("[" + button.getText() + "] "
                    + (button.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }

        ListView about = openAbout(activity);
        System.out.println("== " + pager.getAdapter().getPageTitle(1));
        print(about);
        server.stop();
    }

    /** Starts the launcher activity and runs its main thread until the Videos screen shows. */
    public static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idleUntil(() -> activity.findViewById(R.id.allVideosList) != null);
        return activity;
    }

    /** Switches to the About screen, as a swipe or a tap on its tab does, and returns its list. */
    public static ListView openAbout(MainActivity activity) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idleUntil(() -> activity.findViewById(R.id.aboutList) != null);
        return activity.findViewById(R.id.aboutList);
    }

    /** Prints each row of the list as the texts of its views, in order. */
    private static void print(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder();
            appendTexts(row, line);
            System.out.println(line);
        }
    }

    private static void appendTexts(View view, StringBuilder line) {
        if (view instanceof TextView)
            line.append(line.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                appendTexts(((ViewGroup) view).getChildAt(i), line);
    }

    /** Runs the main thread, as the device does, until the condition holds (20 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 2000)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
