/*
 * Fixed text names for the Latest, Videos and About screens.
 */
package com.selravo.mychannel.utils;

public class ScreenNames {

    public static final String LATEST = "Latest";
    public static final String VIDEOS = "Videos";
    public static final String ABOUT = "About";

}
