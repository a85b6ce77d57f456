// Stand-in for the native RTMP player of the RTC engine. It decodes nothing: it keeps the
// source, the surface and the playback state, and counts the position on the clock at the set
// speed while playing. A live source has no duration.
package com.baijiayun.bjyrtcengine.iPlayer;

import android.os.SystemClock;

public class bjyMediaPlayer {

    public enum PLAYER_STATE {
        UINT,
        INITED,
        PREPARING,
        PLAYING,
        PAUSED,
        STOPPING,
        STOPPED
    }

    private PLAYER_STATE mState = PLAYER_STATE.UINT;
    private String mUrl;
    private SurfaceRenderView mSurface;
    private boolean mPlayAudio;
    private boolean mPlayVideo;
    private float mSpeed = 1.0f;
    private int mDisplayMode;
    private float mBufferTime;
    private long mPositionMs;
    private long mStartedAtMs;

    public synchronized void setDataSource(String url, boolean playAudio, boolean playVideo) {
        mUrl = url;
        mPlayAudio = playAudio;
        mPlayVideo = playVideo;
        mPositionMs = 0;
        mState = PLAYER_STATE.INITED;
    }

    public synchronized void setDisplay(SurfaceRenderView surface) {
        mSurface = surface;
    }

    public synchronized void setDisplayMode(int mode) {
        mDisplayMode = mode;
    }

    public synchronized void setBufferTime(float seconds) {
        mBufferTime = seconds;
    }

    public synchronized void start() {
        if (mState == PLAYER_STATE.UINT || mState == PLAYER_STATE.STOPPED) {
            return;
        }
        if (mState != PLAYER_STATE.PLAYING) {
            mStartedAtMs = SystemClock.elapsedRealtime();
            mState = PLAYER_STATE.PLAYING;
        }
    }

    public synchronized void pause() {
        if (mState == PLAYER_STATE.PLAYING) {
            mPositionMs = getCurrentPosition();
            mState = PLAYER_STATE.PAUSED;
        }
    }

    public synchronized void stop() {
        mState = PLAYER_STATE.STOPPING;
        mSurface = null;
        mState = PLAYER_STATE.STOPPED;
    }

    public synchronized void seekTo(long positionMs) {
        mPositionMs = Math.max(0, positionMs);
        mStartedAtMs = SystemClock.elapsedRealtime();
    }

    public synchronized void setSpeed(float speed) {
        mPositionMs = getCurrentPosition();
        mStartedAtMs = SystemClock.elapsedRealtime();
        mSpeed = speed;
    }

    public synchronized long getCurrentPosition() {
        if (mState != PLAYER_STATE.PLAYING) {
            return mPositionMs;
        }
        return mPositionMs + (long) ((SystemClock.elapsedRealtime() - mStartedAtMs) * mSpeed);
    }

    public synchronized long getDuration() {
        return 0;
    }

    public synchronized PLAYER_STATE getState() {
        return mState;
    }

    /**
     * Nothing is decoded, so a playing player with audio has no queued samples.
     */
    public synchronized boolean isAudioQueueEmpty() {
        return mState == PLAYER_STATE.PLAYING && mPlayAudio;
    }

    public synchronized int getVideoOutputFps() {
        return 0;
    }
}
