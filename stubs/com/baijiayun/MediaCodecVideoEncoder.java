// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Hardware encoder support as the device codec list reports it.
 */
public class MediaCodecVideoEncoder {

    public static boolean isVp8HwSupported() {
        return hasHardwareEncoder("video/x-vnd.on2.vp8", false);
    }

    public static boolean isVp9HwSupported() {
        return hasHardwareEncoder("video/x-vnd.on2.vp9", false);
    }

    public static boolean isH264HwSupported() {
        return hasHardwareEncoder("video/avc", false);
    }

    public static boolean isH264HighProfileHwSupported() {
        return hasHardwareEncoder("video/avc", true);
    }

    private static boolean hasHardwareEncoder(String mime, boolean highProfile) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                // Every encoder outside these two software name prefixes counts as hardware here,
                // while WebRTC's check accepts only listed hardware codec prefixes on supported
                // SDK levels.
                if (!info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase(mime)) {
                        continue;
                    }
                    if (!highProfile) {
                        return true;
                    }
                    for (MediaCodecInfo.CodecProfileLevel level : info.getCapabilitiesForType(type).profileLevels) {
                        if (level.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) {
                            return true;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }
}
