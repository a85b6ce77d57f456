// Stand-in for the WebRTC-style voice engine settings of the RTC SDK.
package com.baijiayun.voiceengine;

public final class WebRtcAudioUtils {
    private static boolean sUseWebRtcBasedAcousticEchoCanceler;

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        sUseWebRtcBasedAcousticEchoCanceler = enable;
    }
}
