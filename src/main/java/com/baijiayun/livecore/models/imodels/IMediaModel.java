/*
 * Read access to one media stream, its publisher and its on/off flags. The screen-share flag is
 * the only value that can be set through this interface.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

import java.util.List;

/**
 * 一路音视频流：发布者与音视频开关
 */
public interface IMediaModel {

    IUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();

    boolean isKeepAlive();

    boolean isHandUp();

    boolean isScreenShare();

    void setScreenShareFlag(boolean screenShareFlag);

    /**
     * 流 id，主摄像头为用户 id
     */
    String getMediaId();

    /**
     * 带来源后缀的流 id，例如 "1000_2"
     */
    String getRealMediaId();

    LPConstants.MediaSourceType getMediaSourceType();

    /**
     * Extra streams hang off one model as a list of further IMediaModel instances.
     */
    boolean hasExtraStreams();

    List<IMediaModel> getExtraStreams();
}
