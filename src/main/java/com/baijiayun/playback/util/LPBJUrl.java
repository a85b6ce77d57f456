package com.baijiayun.playback.util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 地址的各个部分。解析失败时各部分为空。
 */
public class LPBJUrl {

    private final String scheme;
    private final String host;
    private final int port;
    private final String path;

    private LPBJUrl(String scheme, String host, int port, String path) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.path = path;
    }

    public static LPBJUrl parse(String url) {
        try {
            URI uri = new URI(url);
            return new LPBJUrl(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath());
        } catch (URISyntaxException | NullPointerException e) {
            return new LPBJUrl(null, null, -1, null);
        }
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }
}
