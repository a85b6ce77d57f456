/*
 * Serializable so PBRoomUI can put it in an Intent extra; a fresh instance allows seeking and
 * leaves break-point play and background audio off.
 */
package com.baijiayun.videoplayer.ui.bean;

import java.io.Serializable;

/**
 * 回放和点播界面的设置。
 */
public class VideoPlayerConfig implements Serializable {
    /**
     * 是否支持断点续播
     */
    public boolean supportBreakPointPlay;
    /**
     * 是否支持后台播放音频
     */
    public boolean supportBackgroundAudio;
    /**
     * 是否允许拖动进度
     */
    public boolean supportSeek = true;
    public String userName;
    public String userId;
}
