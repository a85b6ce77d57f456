/*
 * Reads the app's own version name from the package manager, turning both a missing package and a
 * null versionName into an empty string.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class LPReportUtil {
    /**
     * The app's versionName; empty when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
