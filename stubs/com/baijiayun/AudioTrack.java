// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
