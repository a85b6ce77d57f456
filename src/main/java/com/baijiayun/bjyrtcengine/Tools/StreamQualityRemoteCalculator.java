/*
 * Watches one remote user's stream and reports freezes tagged with the user id given to the
 * constructor. startCheck stores the mute flags and, once only, starts a timer that fires
 * immediately and then every 2000 ms. On each tick while mCheck is set, it flags a freeze when
 * either the average frame rate or the average loss rate crosses its threshold, and calls
 * onRemoteFrameFreeze. remoteStatsUpdate passes on a freeze that was decided elsewhere as
 * onRemoteReportFreeze. reset stops the timer and clears the remote stat lists, so a later
 * startCheck can start over.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class StreamQualityRemoteCalculator extends StreamQualityCalculatorBase {
    private Timer mReportTimer;
    private static final String TAG = "RemoteCalculator";
    private int mFrameFreezeCount = 0;
    private int mLossFreezeCount = 0;
    private String mUserId;
    private boolean mMuteVideo = false;
    private boolean mMuteAudio = false;

    /**
     * The stored id is passed with every freeze event this instance raises.
     */
    public StreamQualityRemoteCalculator(String userId) {
        this.mUserId = userId;
    }

    /**
     * While video is muted, this check always reports no freeze, whatever the frame statistics
     * say. Otherwise a -1 average means no data, and an average below mFrameRate means a freeze.
     */
    private boolean isFrameRateFreeze() {
        if (mMuteVideo) {
            return false;
        }
        int averFrameRate = mRemoteFrameStatsList.getAverage();
        LogUtil.d(TAG, "[onRemoteFrameFreeze] remote average framerate is: " + averFrameRate);
        if (averFrameRate == -1) {
            return false;
        }

        if (averFrameRate < mFrameRate) {
            return true;
        }

        return false;
    }

    /**
     * Returns false only when both averages are -1. A single available average above its limit,
     * video against mVideoLoss or audio against mAudioLoss, is enough to report a freeze.
     */
    private boolean isLossRateFreeze() {
        int averVideo = mRemoteVideoLostStatsList.getAverage();
        int averAudio = mRemoteAudioStatsList.getAverage();
        if (averVideo == -1 && averAudio == -1) {
            return false;
        }

        LogUtil.d(TAG, "remote video loss rate is: " + averVideo + " averAudio: " + averAudio);
        if (averVideo > mVideoLoss || averAudio > mAudioLoss) {
            return true;
        }

        return false;
    }

    @Override
    public void reset() {
        if (mReportTimer != null) {
            mReportTimer.purge();
            mReportTimer.cancel();
            mReportTimer = null;
            LogUtil.i(TAG, "[freeze] onRemoteFrameFreeze...............reset mUserId: " + mUserId);
        }

        mRemoteFrameStatsList.clear();
        mRemoteVideoLostStatsList.clear();
        mRemoteAudioStatsList.clear();
    }

    @Override
    public void localStatsUpdate() {

    }

    @Override
    public void remoteStatsUpdate(boolean freeze) {
        // The outside freeze verdict is forwarded only while checking is enabled.
        if (mCheck && freeze) {
            mStreamQualityEvent.onRemoteReportFreeze(mUserId);
        }
    }

    @Override
    public void startCheck(boolean disableVideo, boolean disableAudio) {
        LogUtil.i(TAG, "[freeze] onRemoteFrameFreeze new report timer! mUserId： " + mUserId + " mCheck:" + mCheck);
        // These flags are written on every call, even when the timer already exists. A later
        // startCheck therefore updates the mute state used by the running task.
        mMuteVideo = disableVideo;
        mMuteAudio = disableAudio;
        if (mReportTimer == null) {
            mReportTimer = new Timer();
            mReportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!mCheck) {
                        return;
                    }
                    // Because of short-circuit evaluation, the loss-rate check runs only when the
                    // frame-rate check returns false.
                    if (isFrameRateFreeze() || isLossRateFreeze()) {
                        LogUtil.i(TAG, "[freeze] onRemoteFrameFreeze...............mUserId: " + mUserId);
                        mStreamQualityEvent.onRemoteFrameFreeze(mUserId);
                    }
                }
            }, 0, 2000);
        }
    }
}
