// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VP8, VP9 and H264; H264 is offered in high profile when that is asked for and the device has
 * a high profile hardware encoder.
 */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    private final boolean mEnableIntelVp8Encoder;
    private final boolean mEnableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        // The flag is stored but never read, while WebRTC's factory passes it on to its hardware
        // encoder factory.
        mEnableIntelVp8Encoder = enableIntelVp8Encoder;
        mEnableH264HighProfile = enableH264HighProfile;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        List<VideoCodecInfo> codecs = new ArrayList<>();
        codecs.add(new VideoCodecInfo("VP8", new HashMap<String, String>()));
        codecs.add(new VideoCodecInfo("VP9", new HashMap<String, String>()));
        Map<String, String> h264 = new HashMap<>();
        h264.put("level-asymmetry-allowed", "1");
        h264.put("packetization-mode", "1");
        h264.put("profile-level-id", mEnableH264HighProfile && MediaCodecVideoEncoder.isH264HighProfileHwSupported() ? "640c1f" : "42e01f");
        codecs.add(new VideoCodecInfo("H264", h264));
        return codecs.toArray(new VideoCodecInfo[0]);
    }
}
