/*
 * Watches a subscribed remote stream's stats samples, kept in the base class's video and audio
 * lists, and raises freeze events through mEvents. One path is a timer started by startCheck that,
 * every two seconds, averages packet loss and decode fps over the sample window and reports
 * onVideoFreeze with false. The other path runs in statsUpdated: it looks for video that has
 * stopped or keeps freezing, reports a switch count once, and, when auto switching is on, calls
 * onVideoFreeze with true. Both paths are gated by mCheck, and both read mStreamParams, so
 * addDefaultCheckParams must run before either can report.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.SFUSessionOptions;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StreamQualitySubscriber extends StreamQualityBase {
    private final static String TAG = "StreamQualitySubscriber";
    //Server switch threshold
    private int mCheckInterval = 15;
    /**
     * Average inter-frame delay in ms, compared against googInterframeDelayMax.
     */
    private int mCriticalFreezeLevel = 600;
    /**
     * Number of samples with a delay of at least 1000 ms, or -1, that counts as a critical freeze.
     */
    private int mCriticalFreezeCount = 7;
    private int mVideoLostRateLevel = 20;
    private int mAudioLostRateLevel = 20;
    private int mDecodeFpsLevel = 5;

    /**
     * Number of newest samples that isVideoStopped inspects; all of them need 0 output fps.
     */
    private int mVideoStoppedCount = 10;
    /**
     * Passed as is to onSetSwitchCount when a critical freeze is detected.
     */
    private int mSwitchCount = 20;
    private int mCheckReportInterval = 6;
    private boolean mEnableAutoSwitchMediaServer;
    private StreamParams mStreamParams;
    private Timer mReportTimer;

    /**
     * Options replace the defaults field by field. parseThresholds runs first, so the frame-delay
     * value from the options then overwrites any freeze level parsed from the threshold string.
     */
    public StreamQualitySubscriber(SFUSessionOptions mSFUOptions) {
        mCheck = true;
        if (null != mSFUOptions)
            this.mSFUOptions = mSFUOptions;
        if (null != this.mSFUOptions) {
            mEnableAutoSwitchMediaServer = this.mSFUOptions.isAutoSwitchEnabled();
            if (null != this.mSFUOptions.getAutoSwitchThresholds()) {
                parseThresholds(this.mSFUOptions.getAutoSwitchThresholds());
            }
            mCriticalFreezeLevel = this.mSFUOptions.getVideoFrameDelay();
            mVideoLostRateLevel = this.mSFUOptions.getVideoLossRate();
            mAudioLostRateLevel = this.mSFUOptions.getmAudioLossRate();
            mDecodeFpsLevel = this.mSFUOptions.getSubFrameRate();
            mWin = this.mSFUOptions.getWin();
        }

    }

    @Override
    public void startCheck() {
        // Calling this again while the timer exists does nothing; reset nulls the field so a later
        // call can start a new timer.
        if (mReportTimer == null) {
            mReportTimer = new Timer();
            LogUtil.i(TAG, "[freeze] onRemoteFrameFreeze new report timer! mCheck: " + mCheck );
            // Runs on the Timer's own thread, at once and then every 2000 ms, until reset cancels
            // it.
            mReportTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // Once statsUpdated has cleared mCheck, the periodic reports stop as well,
                    // until the check is enabled again.
                    if (!mCheck) {
                        return;
                    }
                    if (isVideoFreezed() || isAudioFreezed()) {
                        LogUtil.i(TAG, "[freeze] onVideoFreeze mCheck： " + mCheck);
                        mEvents.onVideoFreeze(mStreamParams.getSubscriberUserId(),
                                mStreamParams.getMediaServerName(),
                                false);
                    }
                }

            }, 0, 1000 * 2);
        }

    }



    @Override
    public void reset(){
        // Cancelling and nulling the timer lets startCheck schedule a fresh one; the sample lists
        // are cleared so old stats cannot trigger a report after a restart.
        if (null != mReportTimer) {
            mReportTimer.cancel();
            mReportTimer.purge();
            mReportTimer = null;
            LogUtil.i(TAG, "[freeze] onRemoteFrameFreeze...............reset mUserId: " );
        }
        mStatsContainerVideo.clear();
        mStatsContainerAudio.clear();
    }

    /**
     * Reads comma-separated integers: interval, freeze level, freeze count, then an optional
     * stopped count and an optional switch count. Integer.valueOf throws on a non-numeric field.
     * For example, "10,300,8,12,30" gives interval 10, keeps the level because 300 is below 400,
     * and sets count 8, stopped count 12 and switch count 30.
     */
    private void parseThresholds(String str) {
        if (str == null || str.isEmpty()) {
            return;
        }
        LogUtil.i(TAG, "Enable auto switch [" + mEnableAutoSwitchMediaServer + "] " +
                "with [" + str + "]");
        String[] thresholds = str.split(",");
        // With fewer than three fields every default is kept.
        if (thresholds.length < 3) {
            return;
        }
        if (Integer.valueOf(thresholds[0]) > 0)
            mCheckInterval = Integer.valueOf(thresholds[0]);

        if (Integer.valueOf(thresholds[1]) >= 400)
            mCriticalFreezeLevel = Integer.valueOf(thresholds[1]);

        // The freeze count is at least half the interval. With "10,800,3", 3 is not above 10 / 2 =
        // 5, so the count becomes 5.
        if (Integer.valueOf(thresholds[2]) > (mCheckInterval / 2))
            mCriticalFreezeCount = Integer.valueOf(thresholds[2]);
        else
            mCriticalFreezeCount = mCheckInterval / 2;

        if (thresholds.length >= 4 && Integer.valueOf(thresholds[3]) > 0)
            mVideoStoppedCount = Integer.valueOf(thresholds[3]);

        if (thresholds.length >= 5 && Integer.valueOf(thresholds[4]) > 20)
            mSwitchCount = Integer.valueOf(thresholds[4]);

        LogUtil.d(TAG, "parseThreshold finished and mCheckInterval is ["
                + mCheckInterval + "];mVideoFreezeLevelThreshold is[" + mCriticalFreezeLevel
                + "];mVideoFreezeCount is [" + mCriticalFreezeCount + "]; mVideoStoppedCount is ["
                + mVideoStoppedCount + "]");
    }

    // Video counts as stopped when the output fps stays 0 over the last mVideoStoppedCount
    // samples and almost no bytes were received in that window
    private boolean isVideoStopped() {
        // The window is sized by mVideoStoppedCount, but this guard uses mCriticalFreezeCount; the
        // count check after the loop still needs mVideoStoppedCount usable samples.
        if (mStatsContainerVideo.size() < mCriticalFreezeCount)
            return false;

        int count = 0;
        long byteReceived0 = 0;
        long byteReceived1 = 0;
        int lastFpsOutput = 0;

        int iRet = 0;

        // reverse iterator
        for (int i = mStatsContainerVideo.size() - 1; i >= 0; i--) {
            Map<String, String> statsState = mStatsContainerVideo.get(i);
            if (statsState == null)
                continue;

            String s = statsState.get("googFrameRateOutput");
            if (s != null && !s.isEmpty()) {
                int fps = Integer.parseInt(s);
                if (fps == 0) {
                    iRet++;
                }
            }

            // The newest sample supplies the end byte counter; the oldest inspected sample
            // supplies the start.
            if (i == mStatsContainerVideo.size() - 1) {
                String d1 = statsState.get("bytesReceived");
                if (d1 != null && !d1.isEmpty()) {
                    byteReceived1 = Long.parseLong(d1);
                }

                String f = statsState.get("googFrameRateOutput");
                if (f != null && !f.isEmpty()) {
                    lastFpsOutput = Integer.parseInt(f);
                }
            }

            count++;
            if (count < mVideoStoppedCount)
                continue;

            String d0 = statsState.get("bytesReceived");
            if (d0 != null && !d0.isEmpty()) {
                byteReceived0 = Long.parseLong(d0);
            }
            break;
        }

        if (count == 0 || count < mVideoStoppedCount)
            return false;

        // The byte difference is divided by the sample count and by 1024 with long integer
        // division before Decimal2, and the result is multiplied by 8 after the cast. For example,
        // 40960 bytes over 10 samples gives 4 before Decimal2.
        int averageByteReceivedDiff =
                (int) Util.Decimal2((byteReceived1 - byteReceived0) / count / 1024) * 8;

        LogUtil.d(TAG, "Last fps_output:" + lastFpsOutput + ", average received bitrate:"
                + averageByteReceivedDiff + "kbps, freezed fps:"
                + iRet);

        // check last threshold statistics
        if (iRet >= mVideoStoppedCount && averageByteReceivedDiff < 5) {
            LogUtil.w(TAG, "##### VIDEO STOPPED FOR A LONG TIME #####");
            // Clearing the samples means the next detection needs a full new window.
            mStatsContainerVideo.clear();
            return true;
        }

        return false;
    }

    /**
     * Walks the newest mCheckInterval samples that carry googInterframeDelayMax; samples without
     * that key are skipped and not counted. A delay of -1 is summed as 1001 ms and counted as a
     * freeze, like any delay of at least 1000 ms. For example, with interval 15 and limit 600, 8
     * samples at 1200 ms and 7 at 100 ms average 10300 / 15 = 686 ms, which is a freeze.
     */
    private boolean isVideoCriticalFreezed(int limit, int freezeLimit) {
        if (mStatsContainerVideo.size() < mCheckInterval)
            return false;

        int sum = 0;
        int lastFrameDelay = 0;
        int iRet = 0;
        int count = 0;
        long byteReceived0 = 0;
        long byteReceived1 = 0;

        // reverse iterator
        for (int i = mStatsContainerVideo.size() - 1; i >= 0; i--) {
            Map<String, String> statsState = mStatsContainerVideo.get(i);
            if (statsState == null)
                continue;

            String s = statsState.get("googInterframeDelayMax");
            if (s == null || s.isEmpty())
                continue;

            int delay = Integer.parseInt(s);
            // lastFrameDelay and the end byte counter come only from the newest list entry, and
            // only if that entry has the delay key.
            if (i == mStatsContainerVideo.size() - 1) {
                lastFrameDelay = delay;

                String d1 = statsState.get("bytesReceived");
                if (d1 != null && !d1.isEmpty()) {
                    byteReceived1 = Long.parseLong(d1);
                }
            }

            if (delay == -1){
                sum += 1001;
            } else {
                sum += delay;
            }
            count++;
            if (delay >= 1000 || delay == -1) {
                iRet++;
            }
            if (count < mCheckInterval)
                continue;

            String d0 = statsState.get("bytesReceived");
            if (d0 != null && !d0.isEmpty()) {
                byteReceived0 = Long.parseLong(d0);
            }
            break;
        }

        if (count == 0 || count < mCheckInterval)
            return false;

        int averageFrameDelay = sum / count;
        int averageByteReceivedDiff =
                (int) Util.Decimal2((byteReceived1 - byteReceived0) / count / 1024) * 8;

        LogUtil.d(TAG, "Last InterFrame:" + lastFrameDelay + ", average InterFrame("
                + mCheckInterval + "s):" + averageFrameDelay + ", video freeze count:" + iRet +
                ", average bitrate: " + averageByteReceivedDiff + "kbps" + "    uid=" +
                mStreamParams.getSubscriberUserId()
        );

        // check last threshold statistics
        if ((averageFrameDelay >= limit || iRet >= freezeLimit) && averageByteReceivedDiff > 0) {
            mStatsContainerVideo.clear();
            LogUtil.w(TAG, "##### INTERMITTENT VIDEO FREEZED FOR A LONG TIME #####");
            return true;
        }
        return false;
    }

    /**
     * Called from the timer thread and synchronized on this instance, like isAudioFreezed. The
     * loop reads every stored sample, not just the last mWin, once at least mWin are present.
     */
    boolean isVideoFreezed() {
        synchronized (this) {
            if (mStatsContainerVideo.size() < mWin) {
                return false;
            }

            double lostRateCount = 0.0;
            int decodeFpsRateCount = 0;
            boolean ret = false;
            int nCount = 0;
            int nFpsCount = 0;
            double lostRate;

            // Every video sample must carry googFrameRateDecoded, packetsLost and packetsReceived.
            // A missing key makes parseInt throw. Decode fps is summed and averaged only over
            // samples with received packets.
            for (int i = 0; i < mStatsContainerVideo.size() && i != mStatsContainerVideo.size(); i++) {
                Map<String, String> musterState = mStatsContainerVideo.get(i);

                // 每秒解码出来的帧率
                String nDecodedMatchFrames = musterState.get("googFrameRateDecoded");
                int nDecodeFps = Integer.parseInt(nDecodedMatchFrames);

                String nPacketsLostMatchFrames = musterState.get("packetsLost");
                int nPacketsLost = Integer.parseInt(nPacketsLostMatchFrames);

                String nPacketsReceivedMatchFrames = musterState.get("packetsReceived");
                int nPacketsReceived = Integer.parseInt(nPacketsReceivedMatchFrames);

                if (nPacketsReceived > 0) {
                    lostRate = calcLostRate(nPacketsReceived, nPacketsLost, true);
                    // Negative results from calcLostRate are left out of the loss average, but
                    // that sample's decode fps is still averaged.
                    if (lostRate >= 0) {
                        lostRateCount += lostRate;
                        nCount++;
                        LogUtil.i(TAG, "onComplete video nPacketsLost: " + nPacketsLost + " " +
                                "nPacketsReceived: " + nPacketsReceived + " lostrate: " +
                                lostRate + " nDecodeFps: " + nDecodeFps + " index: " + i);
                    }
                    decodeFpsRateCount += nDecodeFps;
                    nFpsCount++;
                }
            }//end for

            // nFpsCount is never smaller than nCount, so once nCount is positive the fps division
            // cannot be by zero.
            if (nCount == 0) {
                return false;
            }
            double averLostRate = lostRateCount / nCount;
            float averDecodeFps = (float) decodeFpsRateCount / nFpsCount;

            LogUtil.i(TAG, "[SFUSession] averLostRate: " + averLostRate + " averDecodeFps: " + averDecodeFps + " nCount: " + nCount);
            // 如果丢包率大于设定的范围或者解码帧率小于设定值,则认为视频卡顿
            if (averLostRate >= mVideoLostRateLevel || averDecodeFps < mDecodeFpsLevel) {
                ret = true;
            }

            return ret;
        }
    }


    /**
     * Same loss-rate averaging as the video check, without a decode-fps condition; null samples
     * are skipped, but a sample missing a key still makes parseInt throw.
     */
    boolean isAudioFreezed() {
        synchronized (this) {
            if (mStatsContainerAudio.size() < mWin) {
                return false;
            }
            double lostRateCount = 0.0;

            boolean ret = false;
            int i = 0;
            int nCount = 0;
            double lostRate;

            for (i = 0; i < mStatsContainerAudio.size(); i++) {
                Map<String, String> musterState = mStatsContainerAudio.get(i);

                // avoid NPE
                if (musterState == null) {
                    continue;
                }

                String MuterLostMatchFrames = musterState.get("packetsLost");
                int nAudioPacketsLost = Integer.parseInt(MuterLostMatchFrames);

                String MuterReceivedMatchFrames = musterState.get("packetsReceived");
                int nAudioPacketsReceived = Integer.parseInt(MuterReceivedMatchFrames);

                if (nAudioPacketsReceived > 0) {
                    lostRate = calcLostRate(nAudioPacketsReceived, nAudioPacketsLost, false);

                    if (lostRate >= 0) {
                        lostRateCount += lostRate;
                        nCount++;
                    }
                }
            }//end for

            if (nCount == 0)
                return false;

            double averLostRate = lostRateCount / nCount;
            // 如果丢包率大于设定的范围,则认为音频卡顿
            if (averLostRate >= mAudioLostRateLevel) {
                ret = true;
            }

            return ret;
        }
    }


    @Override
    protected void statsUpdated(boolean isAudio, boolean isVideo) {
        // Only video updates are checked. isVideoStopped runs first, and because of
        // short-circuiting the critical-freeze check runs only when video has not stopped.
        if (mCheck && isVideo &&
                (isVideoStopped() ||
                        isVideoCriticalFreezed(mCriticalFreezeLevel, mCriticalFreezeCount)
                )
                ) {
            // Clearing mCheck limits this to one report per detection; changeCheckStatus(true) or
            // toggleCheck with video attached re-enables it.
            mCheck = false;
            if (null != mEvents) {
                mEvents.onSetSwitchCount(mSwitchCount, mStreamParams.getSubscriberUserId());
                if (mEnableAutoSwitchMediaServer) {
                    mEvents.onVideoFreeze(mStreamParams.getSubscriberUserId(),
                            mStreamParams.getMediaServerName(), true);
                }
            }
        }
    }

    @Override
    public void addDefaultCheckParams(StreamParams connectParams) {
        LogUtil.d(TAG, "check  == ?" + connectParams.isVideoAttach()
                + " and uid = " + connectParams.getSubscriberUserId()
        );
        // Must be set before the timer or statsUpdated can report, because both read the user id
        // and server name from it.
        mStreamParams = connectParams;
        toggleCheck(connectParams.isVideoAttach());
    }

    @Override
    public void changeCheckStatus(StreamParams params) {
        // video attach status change
        if (mStatsContainerVideo != null && mStreamParams.isVideoAttach())
            mStatsContainerVideo.clear();
        LogUtil.d(TAG, "[enableCheck()] The video is " + params.isVideoAttach() +
                " and audio is " + params.isAudioAttach());
        toggleCheck(params.isVideoAttach());

    }

    @Override
    public void changeCheckStatus(boolean check) {
        // Samples gathered while checking was off are dropped on the switch from off to on, so a
        // resumed check starts from an empty window.
        if (check && !mCheck && null != mStatsContainerVideo) {
            mStatsContainerVideo.clear();
        }
        mCheck = check;

    }


}
