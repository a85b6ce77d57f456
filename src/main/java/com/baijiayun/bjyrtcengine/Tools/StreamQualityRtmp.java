/*
 * Polls a bjyMediaPlayer every 2000 ms, starting immediately, and reports a freeze for the stored
 * user id. startCheckFreeze starts the timer only if none exists, and stopCheckFreeze cancels it
 * and clears the field so it can be started again. The listener must be set through
 * addStreamQualityRtmpEvent before the first tick, since the task calls it directly on the Timer
 * thread.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class StreamQualityRtmp {
    private final String TAG = "StreamQualityRtmp";

    private String mUserId;
    private bjyMediaPlayer mPlayer;

    private Timer mReportTimer;

    private StreamQualityRtmpEvent mStreamQualityRtmpEvent;

    public StreamQualityRtmp(String userId, bjyMediaPlayer player) {
        mUserId = userId;
        mPlayer = player;
    }

    public void addStreamQualityRtmpEvent(StreamQualityRtmpEvent event) {
        mStreamQualityRtmpEvent = event;
    }

    public void startCheckFreeze() {
        if (mReportTimer == null) {
            mReportTimer = new Timer();
            mReportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Either condition alone triggers a report. For example, a video output of 3
                    // fps raises a freeze even while audio is still queued.
                    if (mPlayer.isAudioQueueEmpty() || mPlayer.getVideoOutputFps() < 5) {
                        mStreamQualityRtmpEvent.onRemoteFrameFreeze(mUserId);
                    }
                }
            }, 0, 2000);
        }

    }

    public void stopCheckFreeze() {
        if (mReportTimer != null) {
            mReportTimer.cancel();
            mReportTimer.purge();
            mReportTimer = null;
        }
    }

    public interface StreamQualityRtmpEvent {
        void onRemoteFrameFreeze(String userId);
    }
}
