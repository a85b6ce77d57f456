/*
 * Checks the local sending frame rate on a timer and raises an upload freeze when the average
 * falls below the frame-rate threshold. startCheck creates one java.util.Timer that fires
 * immediately and then every 2000 ms. On each tick it does nothing while mCheck is false;
 * otherwise it asks isLocalSendingFrameFreeze and, on true, calls onUploadFreeze. reset cancels
 * and drops that timer and clears the local stat lists, so a later startCheck builds a fresh
 * timer. The thresholds, stat lists and event listener all come from StreamQualityCalculatorBase.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class StreamQualityLocalCalculator extends StreamQualityCalculatorBase {
    private static final String TAG = "LocalCalculator";
    private Timer mReportTimer;
    private int upLoadFreezeCount = 0;
    private int downLoadFreezeCount = 0;
    private int sendFrameFreezeCount = 0;

    /**
     * Returns true only when the average upload loss rate is above mVideoLoss. An average of -1 is
     * treated as too few samples and gives false.
     */
    private boolean isLocalUploadLossRateFreeze() {
        int averUploadLossRate = mLocalUploadLossRateFStatsList.getAverage();
        if (averUploadLossRate == -1) {
            LogUtil.d(TAG, "Leak of information, wait more stats.");
            return false;
        }

        LogUtil.d(TAG, "mLocalUploadLossRateFStatsList.getAverage() is " + averUploadLossRate + "maxLossRAte is " + mVideoLoss);
        if (averUploadLossRate > mVideoLoss) {
            return true;
        }

        return false;
    }

    /**
     * Compares the average sending fps with mFrameRate, so an average of 8 against a threshold of
     * 10 returns true. An average of -1 means no data and gives false.
     */
    private boolean isLocalSendingFrameFreeze() {
        int averSendingFrameRate = mLocalFpsStatsList.getAverage();
        if (averSendingFrameRate == -1) {
            LogUtil.d(TAG, "Leak of information, wait more stats.");
            return false;
        }

        if (averSendingFrameRate < mFrameRate) {
            return true;
        }

        return false;
    }

    /**
     * Gives no verdict only when both averages are -1. If just one is -1, that value is still
     * compared, so the other average alone can trigger a freeze.
     */
    private boolean isLossRateFreeze() {
        int averVideo = mLocalVideoLostStatsList.getAverage();
        int averAudio = mLocalAudioStatsList.getAverage();
        if (averVideo == -1 && averAudio == -1) {
            return false;
        }

        LogUtil.d(TAG, "isLossRateFreeze averVideo: " + averVideo + " mVideoLoss: " + mVideoLoss  + " averAudio: " + averAudio + " mAudioLoss: " +  mAudioLoss);
        if (averVideo > mVideoLoss || averAudio > mAudioLoss) {
            return true;
        }

        return false;
    }

    @Override
    public void reset() {
        // Nulling the field is what lets startCheck create a new timer, because startCheck only
        // builds one when the field is null.
        if (mReportTimer != null) {
            mReportTimer.purge();
            mReportTimer.cancel();
            mReportTimer = null;
        }

        mLocalFpsStatsList.clear();
        mLocalUploadLossRateFStatsList.clear();
        mLocalDownloadLossRateStatsList.clear();
    }

    @Override
    public void localStatsUpdate() {

    }

    @Override
    public void remoteStatsUpdate(boolean freeze) {

    }

    @Override
    public void startCheck(boolean disableVideo, boolean disableAudio) {
        // The null guard means repeated startCheck calls never stack extra timers.
        if (mReportTimer == null) {
            mReportTimer = new Timer();
            mReportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Read on every tick, so clearing mCheck pauses reports without cancelling the
                    // timer. The listener is called on the Timer's background thread.
                    if (!mCheck) {
                        return;
                    }
                    if (isLocalSendingFrameFreeze()) {
                        mStreamQualityEvent.onUploadFreeze();
                    }
                }
            }, 0, 2000);
        }
    }

}
