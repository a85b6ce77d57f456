/*
 * Carries a seat's video window, its user number and the update that gives the window's position.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

/**
 * A seat's video window to place on the blackboard at the position the update gives.
 */
public class PlayerViewActionModel {
    public String userNumber;
    public VideoWindow videoWindow;
    /**
     * Supplies the position and size the window is placed with.
     */
    public LPPlayerViewUpdateModel playerViewUpdateModel;

    public PlayerViewActionModel(String userNumber, VideoWindow videoWindow, LPPlayerViewUpdateModel playerViewUpdateModel) {
        this.userNumber = userNumber;
        this.videoWindow = videoWindow;
        this.playerViewUpdateModel = playerViewUpdateModel;
    }
}
