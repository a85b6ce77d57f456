/*
 * Holds a request to show a video window's menu at a touch point, or, when empty, a request to
 * close it.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.groupclassui.window.video.VideoWindow;

/**
 * A request to open a video window's menu at a touch point; an empty model (no window, not shown)
 * closes the open menu.
 */
public class VideoMenuControlModel {
    private VideoWindow videoWindow;
    /**
     * Public as well as readable through the getters, so a holder can move the point after
     * construction.
     */
    public int currX;
    public int currY;
    private boolean isShow;

    /**
     * Leaves videoWindow null and isShow false, which is the close request.
     */
    public VideoMenuControlModel() {
    }

    public VideoMenuControlModel(VideoWindow videoWindow, int currX, int currY, boolean isShow) {
        this.videoWindow = videoWindow;
        this.currX = currX;
        this.currY = currY;
        this.isShow = isShow;
    }

    public VideoWindow getVideoWindow() {
        return videoWindow;
    }

    public int getCurrX() {
        return currX;
    }

    public int getCurrY() {
        return currY;
    }

    public boolean isShow() {
        return isShow;
    }
}
