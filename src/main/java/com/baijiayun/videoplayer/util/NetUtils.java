/*
 * Maps the active network to one of the constants. No context gives unknown, no connected network
 * gives none, and Wi-Fi or Ethernet gives wifi. Mobile networks are graded by their subtype.
 */
package com.baijiayun.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型：0 未知，1 无网络，2 2G，3 wifi，4 3G，5 4G，6 5G。
 */
public class NetUtils {

    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_NONE = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_WIFI = 3;
    public static final int NETWORK_3G = 4;
    public static final int NETWORK_4G = 5;
    public static final int NETWORK_5G = 6;

    public static int getNetworkType(Context context) {
        if (context == null) {
            return NETWORK_UNKNOWN;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Ethernet reports as wifi, so callers cannot tell the two apart.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        // Connected networks that are neither Wi-Fi, Ethernet nor mobile, such as Bluetooth or
        // VPN, count as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            // Any mobile subtype not listed, including UMTS, HSPA and NETWORK_TYPE_UNKNOWN, counts
            // as 3G.
            default:
                return NETWORK_3G;
        }
    }
}
