/*
 * Plain size record for one user's video stream.
 */
package com.baijiayun.livecore.models;

/**
 * 一路视频的尺寸
 */
public class LPVideoSizeModel {
    public String userId;
    /**
     * 流的序号
     */
    public int sessionType;
    public int width;
    public int height;

    /**
     * Leaves sessionType at 0.
     */
    public LPVideoSizeModel(String userId, int width, int height) {
        this.userId = userId;
        this.width = width;
        this.height = height;
    }

    /**
     * Delegates to the three-argument constructor, then sets sessionType.
     */
    public LPVideoSizeModel(String userId, int sessionType, int width, int height) {
        this(userId, width, height);
        this.sessionType = sessionType;
    }
}
