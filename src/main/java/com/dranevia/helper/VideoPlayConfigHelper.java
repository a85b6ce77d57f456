/*
 * Wraps a persisted integer for the video-play mode behind a lazily created singleton. Each check
 * rereads the stored value, so a save is seen at once by later calls.
 */
package com.dranevia.helper;

import com.dranevia.helper.sp.SharedPrefsHelper;

/**
 * 视频播放配置
 */

public class VideoPlayConfigHelper {

    private static volatile VideoPlayConfigHelper instance;

    private VideoPlayConfigHelper() {

    }

    /**
     * Double-checked locking; the volatile field makes the new instance visible to other threads.
     */
    public static VideoPlayConfigHelper getInstance() {
        if (instance == null) {

            synchronized (VideoPlayConfigHelper.class) {
                if (instance == null) {

                    instance = new VideoPlayConfigHelper();
                }
            }
        }

        return instance;
    }


    private static final int VIDEO_PLAY_NEXT = 1;
    private static final int VIDEO_PLAY_PAUSE = 2;
    private static final int VIDEO_PLAY_LOOP = 3;


    public boolean isVideoPlayStatusNext() {
        return SharedPrefsHelper.getVideoPlayStatus() == VIDEO_PLAY_NEXT;
    }

    public boolean isVideoPlayStatusPause() {
        return SharedPrefsHelper.getVideoPlayStatus() == VIDEO_PLAY_PAUSE;
    }

    public boolean isVideoPlayStatusLoop() {
        return SharedPrefsHelper.getVideoPlayStatus() == VIDEO_PLAY_LOOP;
    }

    /**
     * 保存视频播放状态
     */
    public void saveVideoPlayStatus(int status) {
        // Any int is stored; a value other than 1, 2 or 3 makes all three checks return false.
        SharedPrefsHelper.setVideoPlayStatus(status);
    }


}
