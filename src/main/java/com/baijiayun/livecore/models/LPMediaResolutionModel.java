/*
 * Mutable width and height of captured video, which LPMediaModel.setVideoResolution copies into a
 * stream.
 */
package com.baijiayun.livecore.models;

/**
 * 采集视频的宽高
 */
public class LPMediaResolutionModel {
    public int width;
    public int height;

    public LPMediaResolutionModel(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
