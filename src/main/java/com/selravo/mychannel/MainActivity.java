/*
 * Shows a modal progress dialog and runs the fetch on a worker thread, since Android does not
 * allow network calls on the main thread. The worker asks YouTubeHelper for the newest 15 channel
 * videos, passing the signature from SHA1Generator. It turns the answer into a VideosList and
 * writes it through FileManager. Whether that succeeds or throws, it then posts to the main
 * thread, which closes the dialog and fills the pager.
 */
package com.selravo.mychannel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.mychannel.fragments.AboutFragment;
import com.selravo.mychannel.fragments.VideosFragment;
import com.selravo.mychannel.model.RequestType;
import com.selravo.mychannel.model.VideosList;
import com.selravo.mychannel.utils.FileManager;
import com.selravo.mychannel.utils.SHA1Generator;
import com.selravo.mychannel.utils.ScreenNames;
import com.selravo.mychannel.utils.YouTubeHelper;

import org.json.JSONObject;

/**
 * Fetches the first page of videos into cache.dat, then shows the Videos and About screens, which
 * the user switches between. When the fetch fails, the screens show the cache saved before.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title(R.string.loading).content(R.string.please_wait).progress(true, 0).show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null page token asks for the first page, and "15" goes as is into the
                    // maxResults query parameter.
                    JSONObject fetched = new YouTubeHelper(MainActivity.this,
                            SHA1Generator.generateSignature(getPackageManager()),
                            RequestType.VIDEO, "15", null).callAPI();
                    VideosList videosList = new VideosList(fetched);
                    // When the answer has no items array, getJSONArray throws, so save is skipped
                    // and cache.dat keeps what an earlier run wrote.
                    videosList.addVideos(fetched.getJSONArray("items"));
                    new FileManager().save(MainActivity.this, videosList, "cache.dat");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Views may only be touched on the main thread; this is posted after the save, so
                // the pager is built once cache.dat has been written.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        showScreens();
                    }
                });
            }
        }).start();
    }

    private void showScreens() {
        ((ViewPager) findViewById(R.id.pager)).setAdapter(
                new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        // FragmentPagerAdapter asks for a fragment only the first time a position
                        // is shown; 0 gives Videos and 1 gives About, the same order as
                        // getPageTitle.
                        return position == 0 ? new VideosFragment() : new AboutFragment();
                    }

                    @Override
                    public int getCount() {
                        return 2;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return position == 0 ? ScreenNames.VIDEOS : ScreenNames.ABOUT;
                    }
                });
    }
}
