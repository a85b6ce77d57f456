// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

public interface VideoDecoderFactory {
    VideoCodecInfo[] getSupportedCodecs();
}
