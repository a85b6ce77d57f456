// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

public class AudioSource {
    private final MediaConstraints mConstraints;
    private boolean mDisposed;

    AudioSource(MediaConstraints constraints) {
        mConstraints = constraints;
    }

    /**
     * dispose only marks the source as disposed here, while WebRTC's AudioSource.dispose frees its
     * native source.
     */
    public void dispose() {
        mDisposed = true;
    }
}
