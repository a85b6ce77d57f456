/*
 * Builds image-processing query strings for course and avatar images; getScaledUrl delegates to
 * the playback module's class of the same name.
 */
package com.baijiayun.livecore.ppt.util;

import android.text.TextUtils;

/**
 * 课件与头像图片的缩放地址（对象存储的图片处理参数）。
 */
public class AliCloudImageUtil {

    /**
     * See the playback copy: mode such as m_lfit, the box given by width and height.
     */
    public static String getScaledUrl(String url, String mode, int width, int height) {
        return com.baijiayun.playback.ppt.util.AliCloudImageUtil.getScaledUrl(url, mode, width, height);
    }

    /**
     * The avatar filled into a size x size square and cut to a circle; addresses that cannot take
     * processing come back as they are.
     */
    public static String getRoundedAvatarUrl(String url, int size) {
        // Urls that are empty, not http, or already processed come back unchanged, so parameters
        // are never added twice.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.contains("x-oss-process=")) {
            return url;
        }
        // Integer division: size 100 gives w_100, h_100 and r_50, and size 101 also gives r_50.
        // The parameter joins with & when a query already exists.
        String params = "x-oss-process=image/resize,m_fill,w_" + size + ",h_" + size + "/circle,r_" + size / 2;
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
