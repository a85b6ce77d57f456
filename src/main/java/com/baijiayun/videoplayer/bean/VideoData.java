/*
 * Holds a response's code and msg next to its VideoItem payload.
 */
package com.baijiayun.videoplayer.bean;

/**
 * 点播播放信息接口的返回。
 */
public class VideoData {
    public int code;
    public String msg;
    public VideoItem data;
}
