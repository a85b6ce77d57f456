/*
 * Collects a report of SDK, app, room, user and device details. The constructor fills the app,
 * network and screen fields from the Context. The system and device fields come from Build through
 * field initializers, which run before the constructor body. SDK, partner, room and user fields
 * stay null or zero for the caller to set. Failed package or telephony lookups fall back to empty
 * strings.
 */
package com.baijiayun.livecore.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 进教室后上报的 SDK、应用与设备信息；设备与应用部分在构造时读取
 */
public class LPSDKReportModel {
    /**
     * 平台：Android 为 2
     */
    private static final int PLATFORM_ANDROID = 2;

    public String sdkName;
    public String sdkVersion;
    public String appId;
    public String appName;
    public String appVersion;
    public String appBuildVersion;
    public int appPlatForm = PLATFORM_ANDROID;
    public String partnerId;
    public String roomId;
    public int roomType;
    public int webrtcType;
    public String userId;
    public String userNumber;
    public int userRole;
    public int userGroup;
    public String networkType;
    public String carrierName;
    public String systemName = "Android";
    public String systemVersion = Build.VERSION.RELEASE;
    public String deviceSupplier = Build.MANUFACTURER;
    public String deviceModel = Build.MODEL;
    public String deviceId;
    public String screenResolution;
    public String screenSize;
    public String extInfo = "";

    public LPSDKReportModel(Context context) {
        appId = context.getPackageName();
        appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        try {
            // Flag 0 requests no extra package data, since only the version name and version code
            // are read.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appId, 0);
            appVersion = packageInfo.versionName;
            appBuildVersion = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, both version fields become empty strings
            // rather than null.
            appVersion = "";
            appBuildVersion = "";
        }
        networkType = getNetworkType(context);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the carrier name is an empty string instead of null.
        carrierName = telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Joins the width and height in pixels with an asterisk, for example 1080*2340.
        screenResolution = metrics.widthPixels + "*" + metrics.heightPixels;
        // Diagonal in inches: divide each side's pixels by that axis's dpi, then apply Pythagoras.
        // For example, 1080/400 = 2.7 and 2340/400 = 5.85, and the square root of 7.29 + 34.22
        // gives about 6.44.
        double inches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
        // The English locale forces a dot as the decimal mark, and one decimal place turns 6.44
        // into "6.4".
        screenSize = String.format(java.util.Locale.ENGLISH, "%.1f", inches);
    }

    /**
     * Returns "none" when there is no connectivity service, no active network or only a
     * disconnected one. Any connected type other than Wi-Fi is reported as "mobile".
     */
    private static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
