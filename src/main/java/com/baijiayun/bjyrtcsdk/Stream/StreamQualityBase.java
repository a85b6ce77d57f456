/*
 * Keeps short sliding windows of stats maps, one for video and one for audio, and converts
 * cumulative packet counters into per-interval loss percentages. pushStats() files each sample by
 * its mediaType and trims each window to mWin entries by dropping the oldest. It then calls the
 * subclass hook statsUpdated() while still holding the object lock, which subclasses also take
 * when reading the windows. Subclasses decide how checks start, stop and react, and mCheck is the
 * shared enable flag.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.SFUSessionOptions;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.util.ArrayList;
import java.util.Map;

public abstract class StreamQualityBase {
    protected static int STATS_CAPACITY = 120;
    private static final String TAG = "StreamQualityBase";
    protected ArrayList<Map<String, String>> mStatsContainerVideo = new ArrayList<>();
    protected ArrayList<Map<String, String>> mStatsContainerAudio = new ArrayList<>();

    protected StreamQualityEvents mEvents;

    /**
     * Previous cumulative counters, kept separately per media type, used by calcLostRate to
     * compute deltas.
     */
    private int mLastVideoPackets = 0;
    private int mLastVideoLostPackets = 0;
    private int mLastAudioPackets = 0;
    private int mLastAudioLostPackets = 0;

    /**
     * Window length for both lists; defaults to 4 and can be replaced by subclass configuration.
     */
    protected int mWin = 4;
    boolean mCheck = false;

    protected SFUSessionOptions mSFUOptions;

    public abstract void addDefaultCheckParams(StreamParams streamParams);

    public void addObserver(StreamQualityEvents observer) {
        mEvents = observer;
    }

    /**
     * A sample with no mediaType is ignored. One whose mediaType contains both "audio" and "video"
     * is added to both windows as the same map object.
     */
    public void pushStats(Map<String, String> stats) {
        synchronized (this) {
            String mediaType = stats.get("mediaType");

            if (mediaType == null) {
                return;
            }

            boolean hasAudio = mediaType.contains("audio");
            boolean hasVideo = mediaType.contains("video");

            if (hasVideo) {
                if (mStatsContainerVideo.size() >= mWin) {
                    mStatsContainerVideo.remove(0);
                }

                mStatsContainerVideo.add(stats);
            }

            if (hasAudio) {
                if (mStatsContainerAudio.size() >= mWin) {
                    mStatsContainerAudio.remove(0);
                }

                mStatsContainerAudio.add(stats);
            }

            statsUpdated(hasAudio, hasVideo);
        }
    }

    abstract protected void statsUpdated(boolean audio, boolean video);

    /**
     * Always stores the new totals, even when it returns -1, so the next call measures from this
     * sample. It returns -1 when no new packets arrived or the lost count went down. Example:
     * previous 1000/10 and now 1200/20 gives 10 lost of 200, which is 5.0. The result is clamped
     * to the range 0–100.
     */
    public double calcLostRate(int TotalPackets, int LostPackets, boolean video) {
        int interval_TotalPackets = 0;
        int interval_LostPackets = 0;
        if (video) {
            interval_TotalPackets = TotalPackets - mLastVideoPackets;
            interval_LostPackets = LostPackets - mLastVideoLostPackets;
            mLastVideoPackets = TotalPackets;
            mLastVideoLostPackets = LostPackets;
        } else {
            interval_TotalPackets = TotalPackets - mLastAudioPackets;
            interval_LostPackets = LostPackets - mLastAudioLostPackets;
            mLastAudioPackets = TotalPackets;
            mLastAudioLostPackets = LostPackets;
        }

        if (interval_TotalPackets <= 0 || interval_LostPackets < 0) {
            return -1;
        }

        double rate = Util.Decimal2((double)interval_LostPackets / (double)interval_TotalPackets	* 100);

        if (rate < 0) {
            rate = 0;
        }

        if (rate > 100) {
            rate = 100;
        }

        return rate;
    }

    public abstract void startCheck();

    public abstract void reset();

    /**
     * Read by subclass check timers; while false, their periodic checks return without evaluating
     * anything.
     */
    public void toggleCheck(boolean enable) {
        mCheck = enable;
    }

    public abstract void changeCheckStatus(StreamParams streamParams);

    public abstract void changeCheckStatus(boolean enable);
}
