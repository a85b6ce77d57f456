// Stand-in for the native RTMP player of the RTC engine. It decodes nothing: it keeps the
// source, the surface and the playback state, and counts the position on the clock at the set
// speed while playing. An MP4 source's duration is read from its movie header when it first
// starts, as the media player stand-in reads it; at its end the player pauses and calls its
// completion listener on the main looper. A live source has no duration and no end. When it first
// starts, the player opens its source off the main looper (a file that exists; an address whose
// host answers a request for it, an RTMP one over HTTP) and then calls its first-frame listener,
// or its error listener when the source cannot be had, on the main looper unless stopped before.
package com.baijiayun.bjyrtcengine.iPlayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.danmaku.ijk.media.bjplayer.Mp4Duration;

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

    public interface OnCompletionListener {
        void onCompletion(bjyMediaPlayer player);
    }

    public interface OnFirstFrameListener {
        void onFirstFrame(bjyMediaPlayer player);
    }

    public interface OnErrorListener {
        void onError(bjyMediaPlayer player);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mEnd = this::end;
    private OnCompletionListener mOnCompletionListener;
    private OnFirstFrameListener mOnFirstFrameListener;
    private OnErrorListener mOnErrorListener;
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
    private long mDurationMs = -1;

    public synchronized void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public synchronized void setOnFirstFrameListener(OnFirstFrameListener listener) {
        mOnFirstFrameListener = listener;
    }

    public synchronized void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public synchronized void setDataSource(String url, boolean playAudio, boolean playVideo) {
        mUrl = url;
        mPlayAudio = playAudio;
        mPlayVideo = playVideo;
        mPositionMs = 0;
        mDurationMs = -1;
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
        if (mDurationMs < 0) {
            mDurationMs = Mp4Duration.read(mUrl);
            open(mUrl);
        }
        if (mState != PLAYER_STATE.PLAYING) {
            mStartedAtMs = SystemClock.elapsedRealtime();
            mState = PLAYER_STATE.PLAYING;
        }
        scheduleEnd();
    }

    public synchronized void pause() {
        if (mState == PLAYER_STATE.PLAYING) {
            mPositionMs = getCurrentPosition();
            mState = PLAYER_STATE.PAUSED;
        }
        scheduleEnd();
    }

    public synchronized void stop() {
        mHandler.removeCallbacks(mEnd);
        mState = PLAYER_STATE.STOPPING;
        mSurface = null;
        mState = PLAYER_STATE.STOPPED;
    }

    public synchronized void seekTo(long positionMs) {
        mPositionMs = Math.max(0, positionMs);
        mStartedAtMs = SystemClock.elapsedRealtime();
        scheduleEnd();
    }

    public synchronized void setSpeed(float speed) {
        mPositionMs = getCurrentPosition();
        mStartedAtMs = SystemClock.elapsedRealtime();
        mSpeed = speed;
        scheduleEnd();
    }

    public synchronized long getCurrentPosition() {
        if (mState != PLAYER_STATE.PLAYING) {
            return mPositionMs;
        }
        long position = mPositionMs + (long) ((SystemClock.elapsedRealtime() - mStartedAtMs) * mSpeed);
        return mDurationMs > 0 ? Math.min(position, mDurationMs) : position;
    }

    public synchronized long getDuration() {
        return Math.max(mDurationMs, 0);
    }

    /**
     * While playing a source with a duration, its end is due when the rest has played at the speed.
     */
    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        if (mState == PLAYER_STATE.PLAYING && mDurationMs > 0 && mSpeed > 0) {
            mHandler.postDelayed(mEnd, (long) ((mDurationMs - getCurrentPosition()) / mSpeed));
        }
    }

    private void end() {
        OnCompletionListener listener;
        synchronized (this) {
            if (mState != PLAYER_STATE.PLAYING) {
                return;
            }
            mPositionMs = mDurationMs;
            mState = PLAYER_STATE.PAUSED;
            listener = mOnCompletionListener;
        }
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    private void open(String url) {
        new Thread(() -> {
            boolean opened = reachable(url);
            mHandler.post(() -> {
                OnFirstFrameListener firstFrame;
                OnErrorListener error;
                synchronized (this) {
                    if (mState == PLAYER_STATE.STOPPED) {
                        return;
                    }
                    firstFrame = mOnFirstFrameListener;
                    error = mOnErrorListener;
                }
                if (opened && firstFrame != null) {
                    firstFrame.onFirstFrame(this);
                } else if (!opened && error != null) {
                    error.onError(this);
                }
            });
        }).start();
    }

    private static boolean reachable(String url) {
        if (!url.contains("://") || url.startsWith("file:")) {
            return new File(url.replace("file://", "")).exists();
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.replaceFirst("^rtmp", "http")).build()).execute()) {
            return response.isSuccessful();
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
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
