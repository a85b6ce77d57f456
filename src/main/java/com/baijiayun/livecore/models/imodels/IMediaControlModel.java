/*
 * Describes a remote audio and video control on a user, with its agreed flag and the sender's id.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * 对用户音视频的远程控制
 */
public interface IMediaControlModel {

    IUserModel getUser();

    boolean isApplyAgreed();

    boolean isAudioOn();

    boolean isVideoOn();

    /**
     * 发出控制的用户 id
     */
    String getSenderUserId();
}
