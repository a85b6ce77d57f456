// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

public class MediaStreamTrack {

    public enum State {
        LIVE,
        ENDED
    }

    public enum MediaType {
        MEDIA_TYPE_AUDIO,
        MEDIA_TYPE_VIDEO
    }

    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    private final String mId;
    private final String mKind;
    private boolean mEnabled = true;
    private State mState = State.LIVE;
    private boolean mDisposed;

    MediaStreamTrack(String id, String kind) {
        mId = id;
        mKind = kind;
    }

    public String id() {
        return mId;
    }

    public String kind() {
        return mKind;
    }

    public boolean enabled() {
        return mEnabled;
    }

    /**
     * This stub always returns true and only stores the flag. WebRTC hands the flag to the native
     * track and returns the native track's answer.
     */
    public boolean setEnabled(boolean enable) {
        mEnabled = enable;
        return true;
    }

    public State state() {
        return mState;
    }

    /**
     * False once the track has been disposed.
     */
    public boolean isNativeTrackExists() {
        return !mDisposed;
    }

    public void dispose() {
        mDisposed = true;
        mState = State.ENDED;
    }
}
