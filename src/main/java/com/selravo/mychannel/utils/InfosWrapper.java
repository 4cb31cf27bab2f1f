package com.selravo.mychannel.utils;

import android.content.Context;

import com.selravo.mychannel.BuildConfig;

public class InfosWrapper {

    /**
     * Always returns false as written.
     */
    public static boolean isGooglePro() {
        return false;
    }

    // Go to other dev apps
    public static void otherApps(Context context) {
        UtilInfos.searchMarketLink(context);
    }

    // Rate this app on Google Play
    public static void rate(Context context) {
        // Opens the store page of this app's own package.
        UtilInfos.launchMarketLink(context, BuildConfig.APPLICATION_ID);
    }

    // true if this app is distributed using Google Play
    public static boolean isGoogle() {
        // Always returns true as written.
        return true;
    }
}
