/*
 * Appends an image-resize query to remote image addresses.
 */
package com.baijiayun.playback.ppt.util;

import android.text.TextUtils;

/**
 * 课件图片存放在支持图片处理参数的对象存储上：在地址后加上缩放参数，取回缩放后的图片。
 */
public class AliCloudImageUtil {

    /**
     * mode 为缩放方式（如 m_lfit 等比缩放到框内），width、height 为目标框。
     * 空地址、本地文件和已带处理参数的地址原样返回。
     */
    public static String getScaledUrl(String url, String mode, int width, int height) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.contains("x-oss-process=")) {
            return url;
        }
        String params = "x-oss-process=image/resize," + mode + ",w_" + width + ",h_" + height;
        // Joins with & when a query already exists; example: an address ending in a.jpg?v=1 with
        // m_lfit, 100 and 50 gains &x-oss-process=image/resize,m_lfit,w_100,h_50.
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
