/*
 * Plain key, URL and charge flag describing one item to preload.
 */
package com.baijiayun.player;

/**
 * 预加载项。
 */
public class BJYMediaPlayerPreloadItem {
    public String key;
    public String url;
    public int isCharge;
}
