// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import java.util.HashMap;

/**
 * The engine's own software encoders, VP8 and VP9; no hardware encoder is used.
 */
public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[]{
                new VideoCodecInfo("VP8", new HashMap<String, String>()),
                new VideoCodecInfo("VP9", new HashMap<String, String>())};
    }
}
