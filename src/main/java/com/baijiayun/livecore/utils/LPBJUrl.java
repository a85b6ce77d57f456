/*
 * Wraps android.net.Uri parsing so that a null URL parses as an empty one and getHost never
 * returns null.
 */
package com.baijiayun.livecore.utils;

import android.net.Uri;

/**
 * The parts of a URL that the whiteboard needs.
 */
public class LPBJUrl {
    private final Uri uri;

    private LPBJUrl(Uri uri) {
        this.uri = uri;
    }

    public static LPBJUrl parse(String url) {
        return new LPBJUrl(Uri.parse(url == null ? "" : url));
    }

    /**
     * The host, or an empty string for a URL without one.
     */
    public String getHost() {
        String host = uri.getHost();
        return host == null ? "" : host;
    }
}
