/*
 * Copies four values from an LPPlayCloudVideoModel at construction and keeps no reference to the
 * source model.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;

/**
 * 云端视频拉流的最近状态：status 0 结束、1 播放、2 暂停；currentTime 单位秒。
 */
public class LPRtmpStreamModel {
    public int status;
    public String url;
    public int currentTime;
    public float rate;

    public LPRtmpStreamModel(LPPlayCloudVideoModel model) {
        status = model.status;
        url = model.getUrl();
        currentTime = model.currentTime;
        // playbackRate is stored as rate; the url comes from getUrl rather than from a field.
        rate = model.playbackRate;
    }
}
