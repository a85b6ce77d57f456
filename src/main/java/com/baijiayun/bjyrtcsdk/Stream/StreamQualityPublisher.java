/*
 * Detects freezes on the publishing side. Loss and frame-rate thresholds and the window size come
 * from SFUSessionOptions at construction. startCheck() runs a timer every 2 seconds that, while
 * mCheck is on, checks the video window and then the audio window. If either looks frozen, it
 * raises onVideoFreeze with the local user id and media server name. statsUpdated() does nothing,
 * so evaluation happens only on timer ticks, and reset() stops the timer and empties both windows.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.SFUSessionOptions;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StreamQualityPublisher extends StreamQualityBase {
    private static final String TAG = "StreamQualityPublisher";

    /**
     * Number of video samples carrying a frame rate that isSendingFrameOverBond needs before it
     * can judge.
     */
    private int mCheckInterval = 15;
    private int mVideoLossRateBond = 20;
    private int mAudioLossRateBond = 30;
    private int mFrameRateBond = 5;
    private int mVideoFreezeCount = 10;
    private int mVideoLostRateLevel = 20;
    private int mAudioLostRateLevel = 20;
    private StreamParams mStreamParams;
    private Timer mReportTimer;
    private int mDecodeFpsLevel = 5;
    private int mCheckReportInterval = 6;
    private static boolean isVideoAttach;

    /**
     * Overwriting mWin here also changes how many samples pushStats keeps in each window.
     */
    private void parseBondToolsConfiguration(SFUSessionOptions options) {
        mVideoLostRateLevel = options.getVideoLossRate();
        mAudioLostRateLevel = options.getmAudioLossRate();
        mDecodeFpsLevel = options.getSubFrameRate();
        mWin = options.getWin();
    }

    public StreamQualityPublisher(SFUSessionOptions options) {
        parseBondToolsConfiguration(options);
    }

    @Override
    protected void statsUpdated(boolean audio, boolean video) {

    }

    /**
     * Walks from the newest video sample backwards, summing googFrameRateSent over samples that
     * have it until mCheckInterval of them are counted. The newest sample gives the latest
     * bytesSent, and the sample where the count is reached gives the starting bytesSent. A freeze
     * means an average frame rate at or below mFrameRateBond while the bitrate is still positive;
     * in that case it clears the video window.
     */
    private boolean isSendingFrameOverBond(boolean bLoopTest) {
        if (mStatsContainerVideo.size() < mCheckInterval) {
            return false;
        }

        int count = 0;
        int totalSendingFps = 0;
        int averageSendingFps = 0;
        int nLatestSendingFps = 0;
        int nLatestBytesSent = 0;
        int endByteSent = 0;

        // walk backwards until mCheckInterval samples with a frame rate have been collected
        for (int i = mStatsContainerVideo.size() - 1; i >= 0; i--) {
            Map<String, String> item = mStatsContainerVideo.get(i);
            if (item == null) {
                continue;
            }

            int sendingFps = 0;
            String value = item.get("googFrameRateSent");
            if (value != null && !value.isEmpty()) {
                sendingFps = Integer.parseInt(value);
                count++;

                if (i == mStatsContainerVideo.size() - 1) {
                    nLatestSendingFps = sendingFps;

                    value = item.get("bytesSent");
                    if (value != null && !value.isEmpty()) {
                        nLatestBytesSent = Integer.parseInt(value);
                    }
                }

                // A reported -1 counts as 100 fps, so it cannot drag the average below the floor.
                if (sendingFps == -1) {
                    sendingFps = 100;
                }

                totalSendingFps += sendingFps;
            }

            if (count < mCheckInterval) {
                continue;
            }

            endByteSent = 0;
            value = item.get("bytesSent");
            if (value != null && !value.isEmpty()) {
                endByteSent = Integer.parseInt(value);
            }

            break;
        }

        if (count == 0 || count < mCheckInterval) {   //判空操作
            return false;
        }

        averageSendingFps = totalSendingFps / count;

        int averageBytesSent = 0;
        // All int arithmetic before Decimal2. Example: a byte difference of 1,536,000 over 15
        // samples gives 102,400, then 100 after dividing by 1024, then 800 kbps.
        averageBytesSent = (int) Util.Decimal2((nLatestBytesSent - endByteSent) / count / 1024) * 8;
        LogUtil.d(TAG, "Last fpsSent:" + nLatestSendingFps + ", average fpsSent(" + mCheckInterval + "s):" + averageSendingFps + ", average bitrate: " + averageBytesSent + "kbps    uid=" + mStreamParams.getLocalUserId());

        if (averageSendingFps <= mFrameRateBond && averageBytesSent > 0)  // 卡住
        {
            mStatsContainerVideo.clear();
            LogUtil.w(TAG, "##### PUBLISHING VIDEO FREEZED FOR A LONG TIME #####");
            return true;
        }
        return false;
    }

    /**
     * Needs a full window of mWin samples. Each sample goes through calcLostRate in order, so each
     * is compared with the one before it. The first sample is compared with the last sample of the
     * previous tick, gets -1 and is skipped. It reports a freeze when the average valid loss
     * reaches mVideoLostRateLevel or the average frame rate falls below mDecodeFpsLevel.
     */
    boolean isVideoFreezed() {
        synchronized (this) {
            if (mStatsContainerVideo.size() < mWin) {
                return false;
            }

            int nCount = 0;
            double averLostRate = 0;
            float averDecodeFps = 0;
            double sumLostRate = 0;
            int sumDecodeFps = 0;
            Map<String, String> item = null;
            String value = null;
            int viewFps = 0;
            int viewTotal = 0;
            int viewLost = 0;

            for (int i = 0; i < mStatsContainerVideo.size(); i++) {
                item = mStatsContainerVideo.get(i);

                value = item.get("googFrameRateSent");
                if (value != null && !value.isEmpty()) {
                    viewFps = Integer.parseInt(value);
                } else {
                    viewFps= 0;
                }

                value = item.get("packetsSent");
                if (value != null && !value.isEmpty()) {
                    viewTotal = Integer.parseInt(value);
                } else {
                    viewTotal = 0;
                }

                value = item.get("packetsLost");
                if (value != null && !value.isEmpty()) {
                    viewLost = Integer.parseInt(value);
                } else {
                    viewLost = 0;
                }

                double lossRate = calcLostRate(viewTotal, viewLost, true);

                if (lossRate >= 0) {
                    nCount++;
                    sumLostRate += lossRate;
                }

                sumDecodeFps += viewFps;
            }

            if (nCount == 0) { //判空操作
                return false;
            }

            averLostRate = sumLostRate / nCount;
            // Frame rate is averaged over every sample, with missing values counted as 0, while
            // loss is averaged only over valid intervals.
            averDecodeFps = (float) sumDecodeFps / mStatsContainerVideo.size();

            LogUtil.i(TAG, "[SFUSession] averLostRate: " + averLostRate + " averDecodeFps: " + averDecodeFps + " nCount: " + nCount);

            if (averLostRate >= mVideoLostRateLevel || averDecodeFps < mDecodeFpsLevel) {
                return true;
            }

            return false;
        }
    }

    /**
     * Same window rule as video, but samples with zero or missing packetsSent are skipped before
     * calcLostRate, so they do not overwrite the stored audio counters. Only the loss level
     * mAudioLostRateLevel is checked.
     */
    boolean isAudioFreezed() {
        synchronized (this) {
            if (mStatsContainerAudio.size() < mWin) {
                return false;
            }

            int nCount = 0;
            double averLostRate = 0;
            double sumLostRate = 0;
            Map<String, String> item = null;
            String value = null;
            int viewLost = 0;
            int viewTotal = 0;
            for (int i = 0; i < mStatsContainerAudio.size(); i++) {
                item = mStatsContainerAudio.get(i);

                value = item.get("packetsLost");
                if (value != null && !value.isEmpty()) {
                    viewLost = Integer.parseInt(value);
                } else {
                    viewLost = 0;
                }

                value = item.get("packetsSent");
                if (value != null && !value.isEmpty()) {
                    viewTotal = Integer.parseInt(value);
                } else {
                    viewTotal = 0;
                }

                if (viewTotal > 0) {
                    double lossRate = calcLostRate(viewTotal, viewLost, false);
                    if (lossRate >= 0) {
                        nCount++;
                        sumLostRate += lossRate;
                    }
                }
            }

            if (nCount == 0) {
                return false;
            }

            averLostRate = sumLostRate / nCount;

            LogUtil.i(TAG, "onComplete averLostRate: " + averLostRate + " nCount: " + nCount);
            if (averLostRate >= mAudioLostRateLevel) {
                return true;
            }

            return false;
        }
    }

    @Override
    public void addDefaultCheckParams(StreamParams streamParams) {
        mStreamParams = streamParams;
    }

    /**
     * Does nothing while a timer already exists. The first run happens immediately, then every
     * 2000 ms on the Timer's own thread. Because of the short-circuit ||, the audio counters are
     * not advanced on ticks when video is already judged frozen.
     */
    @Override
    public void startCheck() {
        if (mReportTimer == null) {
            mReportTimer = new Timer();

            LogUtil.i(TAG, "[freeze] onLocalFrameFreeze new report timer! mCheck\uff1a " + mCheck);

            mReportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!mCheck) {
                        return;
                    }

                    if (isVideoFreezed() || isAudioFreezed()) {
                        LogUtil.i(TAG, "[freeze] onVideoFreeze mCheck\uff1a " + mCheck);
                        // addObserver and addDefaultCheckParams must have been called before a
                        // freeze is found, since both mEvents and mStreamParams are used here.
                        mEvents.onVideoFreeze(mStreamParams.getLocalUserId(), mStreamParams.getMediaServerName());
                    }

                }
            }, 0, 2 * 1000);

        }
    }

    /**
     * Cancelling and nulling the timer lets startCheck create a fresh one. The last-packet
     * counters and mCheck are left as they are.
     */
    @Override
    public void reset() {
        if (mReportTimer != null) {
            mReportTimer.cancel();
            mReportTimer = null;
        }

        synchronized (this) {
            mStatsContainerVideo.clear();
            mStatsContainerAudio.clear();
        }
    }

    @Override
    public void changeCheckStatus(StreamParams streamParams) {

    }

    @Override
    public void changeCheckStatus(boolean enable) {

    }
}
