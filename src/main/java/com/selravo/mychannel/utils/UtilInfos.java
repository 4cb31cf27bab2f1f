/*
 * Opens app store pages, store searches, web links and an e-mail chooser by starting activities
 * from any Context. Each store method first tries a store app's own URI scheme. If startActivity
 * throws because nothing handles that scheme, it retries with the matching web address. Every
 * intent passed to startActivity carries FLAG_ACTIVITY_NEW_TASK, which Android requires when the
 * context is not an Activity. The methods are independent and share only the constants, and
 * INTENT_SHARE titles the chooser.
 */
package com.selravo.mychannel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.selravo.mychannel.R;

@SuppressWarnings("unused")
public class UtilInfos {

    public static final String GOOGLE_PRO_PACKAGE = "com.selravo.mychannel.pro";

    public static final String INTENT_SHARE = "Share";

    public static final String REMOVE_ADS = "remove_ads";
    public static final String ABOUT_KEY   = "about";
    public static final String RATE_KEY    = "rate";
    public static final String OTHERS_KEY  = "others";
    public static final String CONTACT_KEY = "contact";

    // Redirect user to Google Play app
    public static void launchMarketLink(Context context, final String packageName) {
        // A null context or package name makes the call do nothing. startActivity throws
        // ActivityNotFoundException when no installed app handles the market scheme, and that
        // sends control to the web fallback; catching Exception also catches any other failure
        // there. Only the first start is guarded, so if the fallback fails too, its exception
        // reaches the caller.
        if (context != null && packageName != null) {
            // try to open Google Play app
            try {

                // The package name becomes the id query value of the details URI.
                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=" + packageName));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);

            } catch (Exception anfe) {
                // if launch of Google Play failed, user is redirected to Google Play web site
                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + packageName));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);
            }
        }

    }

    // Redirect user to Samsung Apps
    @SuppressLint("InlinedApi")
    public static void launchSamsungLink(Context context, final String packageName) {
        // This store intent carries data but no action, so which app opens it depends on the URI
        // alone.
        if (context != null && packageName != null) {
            try {
                Intent myMarket = new Intent();
                myMarket.setData(Uri.parse("samsungapps://ProductDetail/" + packageName));
                // CLEAR_TOP clears activities above an existing instance of the target in its task
                // instead of stacking a new one.
                int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
                // FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12, so it is added only on
                // those versions. The InlinedApi suppression covers the use of that constant on
                // older builds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                myMarket.addFlags(flags);
                context.startActivity(myMarket);

            } catch (Exception anfe) {
                // The web fallback repeats the same flags and version check with the store's web
                // address.
                Intent myMarket = new Intent();
                myMarket.setData(Uri.parse(
                        "http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName));
                int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                myMarket.addFlags(flags);
                context.startActivity(myMarket);
            }
        }

    }

    /**
     * Follows the same null guard and app-then-web order as launchMarketLink.
     */
    public static void launchSlideme(Context context, final String packageName) {
        if (context != null && packageName != null) {
            // try to open SlideMe app
            try {

                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "sam://details?bundleId=YOUR_BUNDLE_ID"));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);

            } catch (Exception anfe) {
                // if launch of SlideMe failed, user is redirected to SlideMe web site
                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://slideme.org/application/world-cup-2014"));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);
            }
        }

    }

    /**
     * The package name goes into the p query value of both the app URI and the web URI.
     */
    public static void launchAmazon(Context context, final String packageName) {
        if (context != null && packageName != null) {
            // try to open Amazon app
            try {

                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "amzn://apps/android?p=" + packageName));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);

            } catch (Exception anfe) {
                // if launch of Amazon failed, user is redirected to Amazon web site
                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);
            }
        }

    }

    // Search other apps from Google Play app
    public static void searchMarketLink(Context context) {
        // Searches with a fixed query. A null context does nothing, and a failing web fallback
        // still throws to the caller.
        if (context != null) {
            // try to open Google Play app
            try {

                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://search?q=Jane+Roe&c=apps"));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);

            } catch (Exception anfe) {
                // if launch of Google Play failed, user is redirected to Google Play web site
                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/search?q=Jane+Roe&c=apps"));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);
            }
        }
    }

    /**
     * Follows the same two-step pattern and flags as launchSamsungLink, but opens a seller page
     * instead of one product.
     */
    @SuppressLint("InlinedApi")
    public static void searchSamsungLink(Context context) {
        if (context != null) {
            // try to open Samsung Apps
            try {

                Intent myMarket = new Intent();
                myMarket.setData(Uri.parse("samsungapps://SellerDetail/YOUR_SELLER_ID"));
                int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                myMarket.addFlags(flags);
                context.startActivity(myMarket);

            } catch (Exception anfe) {
                Intent myMarket = new Intent();
                myMarket.setData(Uri.parse(
                        "http://www.samsungapps.com/appquery/sellerProductList.as?" +
                                "SellerID=YOUR_SELLER_ID"));
                int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                myMarket.addFlags(flags);
                context.startActivity(myMarket);
            }
        }
    }

    /**
     * Runs a fixed publisher search in the store app and falls back to the store's web page.
     */
    public static void searchSlideme(Context context) {
        if (context != null) {
            // try to open SlideMe app
            try {

                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("sam://search?q=pub:janeroe"));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);

            } catch (Exception anfe) {
                // if launch of SlideMe failed, user is redirected to SlideMe web site
                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://slideme.org/user/janeroe"));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);
            }
        }
    }

    /**
     * Follows the same app-then-web order, with a fixed search query.
     */
    public static void searchAmazon(Context context) {
        if (context != null) {
            // try to open Amazon app
            try {

                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "amzn://apps/android?s=Jane Roe"));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);

            } catch (Exception anfe) {
                // if launch of Amazon failed, user is redirected to Amazon web site
                Intent myMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://www.amazon.com/gp/mas/dl/android?s=Jane Roe"
                ));
                myMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myMarket);
            }
        }

    }

    // Redirect user to an url
    public static void launchUrl(Context context, String url) {
        // Ignores null, empty and whitespace-only URLs: a url of three spaces trims to "" and
        // nothing starts. There is no fallback here, so a URL that no app can open makes
        // startActivity throw.
        if(context != null && url != null && !"".equals(url.trim())) {
            // open with the default viewer
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }

    // Contact the developer by e-mail
    public static void contact(Context context) {
        // create the send intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // This method has no null check, so context must not be null.
        shareIntent.setType("text/plain");
        // EXTRA_EMAIL takes a String array, here holding one address read from resources.
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email_gmail)});
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject));

        // NEW_TASK is set on the chooser, since that is the intent actually started. The send
        // intent only rides inside it.
        Intent intent = Intent.createChooser(shareIntent, INTENT_SHARE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
