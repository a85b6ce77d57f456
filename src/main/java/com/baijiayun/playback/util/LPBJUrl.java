/*
 * Pulls the host out of an address with java.net.URI.
 */
package com.baijiayun.playback.util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 地址的主机名。解析失败时为空。
 */
public class LPBJUrl {

    private final String host;

    private LPBJUrl(String host) {
        this.host = host;
    }

    public static LPBJUrl parse(String url) {
        try {
            URI uri = new URI(url);
            return new LPBJUrl(uri.getHost());
        } catch (URISyntaxException | NullPointerException e) {
            return new LPBJUrl(null);
        }
    }

    public String getHost() {
        return host;
    }
}
