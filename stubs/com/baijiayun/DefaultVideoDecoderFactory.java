// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import java.util.HashMap;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // This list is fixed, unlike WebRTC's factory, which joins its hardware and software
        // decoders.
        return new VideoCodecInfo[]{
                new VideoCodecInfo("VP8", new HashMap<String, String>()),
                new VideoCodecInfo("VP9", new HashMap<String, String>()),
                new VideoCodecInfo("H264", new HashMap<String, String>())};
    }
}
