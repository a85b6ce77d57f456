// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

public class RtpReceiver {
    private final String mId;
    private final MediaStreamTrack mTrack;

    RtpReceiver(String id, MediaStreamTrack track) {
        mId = id;
        mTrack = track;
    }

    public String id() {
        return mId;
    }

    public MediaStreamTrack track() {
        return mTrack;
    }
}
