/*
 * Base for stream-quality checkers. It holds thresholds (frame rate, video and audio loss, window
 * size), eight sliding-window sample buffers and one event listener. setConfigurations must run
 * before any stats arrive, because it creates the buffers. addLocalStats and addRemoteStats push
 * truncated samples and then call the subclass's update hook, which, along with reset and
 * startCheck, decides when to raise freeze events.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

public abstract class StreamQualityCalculatorBase {

    public interface StreamQualityEvent {

        void onDownLoadFreeze();
        void onUploadFreeze();
        void onRemoteFrameFreeze( String streamID );
        void onRemoteReportFreeze( String streamID );
    }

    /**
     * Defaults apply until setConfigurations; mWin is the window length passed to each
     * QualityInspectionArray.
     */
    int mFrameRate = 5;
    int mVideoLoss = 20;
    int mAudioLoss = 30;
    int mWin = 6;

    QualityInspectionArray mLocalFpsStatsList ;
    QualityInspectionArray mLocalUploadLossRateFStatsList ;
    QualityInspectionArray mLocalDownloadLossRateStatsList ;

    QualityInspectionArray mRemoteFrameStatsList;
    QualityInspectionArray mRemoteVideoLostStatsList;
    QualityInspectionArray mRemoteAudioStatsList;

    QualityInspectionArray mLocalVideoLostStatsList;
    QualityInspectionArray mLocalAudioStatsList;

    boolean mCheck = false;

    /**
     * Only one listener is held; each addStreamQualityEvent call replaces the previous one.
     */
    StreamQualityEvent mStreamQualityEvent;
    int videoWidth = 0;
    int videoHeight = 0;

    public void addStreamQualityEvent( StreamQualityEvent event )
    {
        mStreamQualityEvent = event;
    }

    /**
     * Reports whether the size differs from the stored one, e.g. 640x480 then 1280x720 returns
     * true, then stores the new size.
     */
    public boolean updateVideoDimension( int videoWidth, int videoHeight ){
        boolean changed = (videoWidth != this.videoWidth || videoHeight != this.videoHeight);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        return changed;
    }

    /**
     * Calling again replaces every window, which discards all samples collected so far.
     */
    public void setConfigurations( int frameRate, int videoLossRate, int audioLossRate, int sizeOfData){
        this.mFrameRate = frameRate;
        this.mVideoLoss = videoLossRate;
        this.mAudioLoss = audioLossRate;
        this.mWin = sizeOfData;

        mLocalFpsStatsList = new QualityInspectionArray(mWin);
        mLocalUploadLossRateFStatsList = new QualityInspectionArray(mWin);
        mLocalDownloadLossRateStatsList = new QualityInspectionArray(mWin);

        mRemoteFrameStatsList = new QualityInspectionArray(mWin);
        mRemoteVideoLostStatsList = new QualityInspectionArray(mWin);
        mRemoteAudioStatsList = new QualityInspectionArray(mWin);

        mLocalVideoLostStatsList = new QualityInspectionArray(mWin);
        mLocalAudioStatsList = new QualityInspectionArray(mWin);
    }

    /**
     * Static, so setMaxCapability changes the value for every instance.
     */
    private static int MAX_CAPABILITY = 10;
    public void setMaxCapability( int count ){
        MAX_CAPABILITY = count;
    }

    public void addLocalStats( BJYRtcEventObserver.LocalStreamStats stats,
                               BJYRtcCommon.BJYEngineType engineType,
                               boolean publishAudio) {

        // Double.valueOf(..).intValue() truncates toward zero, so a 12.9 loss rate is stored as
        // 12.
        mLocalVideoLostStatsList.add(Double.valueOf(stats.videoPacketsLostRateSent).intValue());
        mLocalAudioStatsList.add(Double.valueOf(stats.audioPacketsLostRateSent).intValue());
        mLocalFpsStatsList.add(stats.fpsSent);

        localStatsUpdate();
    }

    public void addRemoteStats( BJYRtcEventObserver.RemoteStreamStats stats,
                                boolean isAudioOnly,
                                boolean subscribeAudio,
                                BJYRtcCommon.BJYEngineType engineType,
                                boolean hasHighProfile,
                                boolean isMajor) {

        // Remote samples are truncated to ints the same way before entering their windows.
        mRemoteVideoLostStatsList.add(Double.valueOf(stats.receivedVideoLostRate).intValue());
        mRemoteAudioStatsList.add(Double.valueOf(stats.receivedAudioLossRate).intValue());
        mRemoteFrameStatsList.add(Double.valueOf(stats.fps).intValue());

        // isMajor is passed through unchanged to the subclass hook.
        remoteStatsUpdate(isMajor);
    }

    public void toggleCheck( boolean flag ){
        mCheck = flag;
    }

    public abstract void reset();

    public abstract void localStatsUpdate();

    public abstract void remoteStatsUpdate(boolean isMajor);

    public abstract void startCheck( boolean isAllStreamsAudioOnly, boolean hasScreenStream);
}
