/*
 * Builds the reported version from a fixed core version and, once set, an underscore and the app's
 * part; setting null or an empty string brings back the fixed version alone.
 */
package com.baijiayun.livecore.utils;

import android.text.TextUtils;

/**
 * The version the live core reports in its User-Agent, with the app's part once set.
 */
public class LPSdkVersionUtils {
    private static final String SDK_VERSION = "Android_LiveCore_2.5.0";
    private static String extraVersion;

    public static void setSdkVersion(String extra) {
        extraVersion = extra;
    }

    public static String getSdkVersion() {
        return TextUtils.isEmpty(extraVersion) ? SDK_VERSION : SDK_VERSION + "_" + extraVersion;
    }
}
