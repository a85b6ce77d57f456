/*
 * Plain settings passed to the core when opening media; decodeType defaults to 1 and every other
 * field to zero, false or null.
 */
package com.baijiayun.player;

/**
 * 交给播放器内核打开的一个播放项。
 */
public class BJYMediaPlayerItem {
    public String path;
    public int startPos;
    public int defType;
    public int duration;
    public int decodeType = 1;
    public int isStartServer;
    public boolean isForHuYou;
    public boolean isLiveMedia;
    public boolean is360Vr;
    public String m3u8Key;
}
