package com.baijiayun.bjyrtcengine.Defines;

/**
 * One user seen by the TRTC engine, keyed by the engine's numeric uid. The flags make each
 * publish, first-frame and audio-available event fire once per peer.
 */
public class TencentPeer {
    private final int mUid;
    private boolean mVideoAttach;
    private boolean mAudioAttach;
    private boolean mHasFiredPublishResult;
    private boolean mHasFiredFirstVideoFrame;
    private boolean mHasFiredAudioAvailable;

    public TencentPeer(int uid) {
        mUid = uid;
    }

    public boolean isVideoAttach() {
        return mVideoAttach;
    }

    public void setVideoAttach(boolean videoAttach) {
        mVideoAttach = videoAttach;
    }

    public boolean isAudioAttach() {
        return mAudioAttach;
    }

    public void setAudioAttach(boolean audioAttach) {
        mAudioAttach = audioAttach;
    }

    public boolean hasFiredPublishResult() {
        return mHasFiredPublishResult;
    }

    public void setHasFiredPublishResult(boolean fired) {
        mHasFiredPublishResult = fired;
    }

    public boolean hasFiredFirstVideoFrame() {
        return mHasFiredFirstVideoFrame;
    }

    public void setmHasFiredFirstVideoFrame(boolean fired) {
        mHasFiredFirstVideoFrame = fired;
    }

    public void setHasFiredAudioAvailable(boolean fired) {
        mHasFiredAudioAvailable = fired;
    }
}
