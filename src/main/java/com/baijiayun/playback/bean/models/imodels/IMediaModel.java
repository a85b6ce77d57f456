/*
 * Media source view: its user and whether video and audio are on.
 */
package com.baijiayun.playback.bean.models.imodels;

public interface IMediaModel {

    IUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();
}
