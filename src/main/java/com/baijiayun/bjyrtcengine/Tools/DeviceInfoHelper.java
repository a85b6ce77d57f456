/*
 * Gathers device and media-codec diagnostics into strings that are also written to the log, and
 * records per-codec decoder instance limits. printMediaCodecInfo walks every codec and, on API 23
 * and above, overwrites the static limits from decoders whose lowercase names lack "google" and
 * end in "decoder.avc", "decoder.vp8", "decoder.hevc" or "decoder.vp9". checkDecoderMaxInstances
 * then compares a stream count against those limits, which stay at their default of 8 until
 * printMediaCodecInfo has run.
 */
package com.baijiayun.bjyrtcengine.Tools;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Size;

import com.baijiayun.MediaCodecVideoEncoder;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.Arrays;
import java.util.List;

public class DeviceInfoHelper {
    // Qualcomm vendor specific color formats
    private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka = 0x7FA30C02;
    private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka = 0x7FA30C01;
    private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka = 0x7FA30C03;
    private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;

    private static final String TAG = "bjyrtc-DeviceInfoHelper";
    private static final List<Integer> supportedDecoderColorList = Arrays.asList(
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
            COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka,
            COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka,
            COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka,
            COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m
    );

    private static final int[] supportedEncoderColorList = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
            COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m
    };

    /**
     * Builds one labelled line per Build field, logs the whole text at warning level and returns
     * the same text.
     */
    public static String printDeviceInfo(){
        StringBuffer sbInfo = new StringBuffer();
        sbInfo.append("\n主板：" + android.os.Build.BOARD);
        sbInfo.append("\n系统启动程序版本号：" + android.os.Build.BOOTLOADER);
        sbInfo.append("\n系统定制商：" + android.os.Build.BRAND);
        sbInfo.append("\nCPU指令集：" + android.os.Build.CPU_ABI);
        sbInfo.append("\nCPU指令集2：" + android.os.Build.CPU_ABI2);
        sbInfo.append("\n设置参数：" + android.os.Build.DEVICE);
        sbInfo.append("\n显示屏参数：" + android.os.Build.DISPLAY);
        sbInfo.append("\n无线电固件版本："+android.os.Build.getRadioVersion());
        sbInfo.append("\n硬件识别码："+android.os.Build.FINGERPRINT);
        sbInfo.append("\n硬件名称：" + android.os.Build.HARDWARE);
        sbInfo.append("\nHOST:" + android.os.Build.HOST);
        sbInfo.append("\n修订版本列表："+android.os.Build.ID);
        sbInfo.append("\n硬件制造商："+android.os.Build.MANUFACTURER);
        sbInfo.append("\n版本："+android.os.Build.MODEL);
        sbInfo.append("\n硬件序列号："+android.os.Build.SERIAL);
        sbInfo.append("\n手机制造商："+android.os.Build.PRODUCT);
        sbInfo.append("\n描述Build的标签：" + android.os.Build.TAGS);
        sbInfo.append("\nTIME:" + android.os.Build.TIME);
        sbInfo.append("\nBuild类型："+ android.os.Build.TYPE);
        sbInfo.append("\nUSER:" + android.os.Build.USER);
        sbInfo.append("\n系统SDK版本:" + android.os.Build.VERSION.SDK_INT);

        LogUtil.w(TAG, sbInfo.toString());

        return sbInfo.toString();
    }

    public static String printMediaCodecInfo() {
        int numCodecs = 0;
        StringBuffer codecsInfo = new StringBuffer();
        try {
            // If the codec count cannot be read, returns this message and leaves every instance
            // limit at its current value.
            numCodecs = MediaCodecList.getCodecCount();
        } catch (Exception e) {
            LogUtil.e(TAG, "##### Failed to get codec count!");
            e.printStackTrace();
            return "Failed to get codec count!";
        }

        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = null;
            try {
                codecInfo = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "Cannot retrieve decoder codec info" + e.getMessage());
            }

            // Codecs whose info could not be read are skipped instead of ending the loop.
            if (codecInfo == null) {
                continue;
            }

            StringBuffer info = new StringBuffer();

            String codecName = codecInfo.getName();
            info.append("\n" + codecName);
            info.append(", [");
            // Per MIME type the output reads like "name, [video/avc, supported size:WxH max
            // inst:N, 0x13 0x15] [", repeated for each type.
            for (String type : codecInfo.getSupportedTypes()) {
                info.append(type).append(",");

                MediaCodecInfo.CodecCapabilities capabilities;
                try {
                    capabilities = codecInfo.getCapabilitiesForType(type);
                } catch (IllegalArgumentException e) {
                    LogUtil.e(TAG,
                            "Cannot retrieve decoder capabilities for ("
                                    + codecName + ", " + type + "), " + e.getMessage());
                    // A type without readable capabilities keeps its name in the output but
                    // contributes no size, instance or color data.
                    continue;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                    if (videoCapabilities != null) {
                        // The upper bounds of the supported width and height ranges give the
                        // largest size; Size prints as e.g. "4096x2304".
                        Size maxBounds = new Size((int) videoCapabilities.getSupportedWidths().getUpper(), (int) videoCapabilities.getSupportedHeights().getUpper());
                        info.append(" supported size:").append(maxBounds);
                    }
                }

                if (Build.VERSION.SDK_INT >= 23) {
                    int maxinstance = capabilities.getMaxSupportedInstances();
                    info.append(" max inst:").append(maxinstance).append(",");

                    // Example: "OMX.qcom.video.decoder.avc" lowercases to a name ending in
                    // "decoder.avc" without "google", so its count sets the H264 limit; if several
                    // decoders match, the last one seen wins.
                    String codecNameLower = codecName.toLowerCase();
                    if (!codecNameLower.contains("google") && codecNameLower.endsWith("decoder.avc"))
                        mMaxH264EncoderInstanceSupported = maxinstance;

                    if (!codecNameLower.contains("google") && codecNameLower.endsWith("decoder.vp8"))
                        mMaxVP8EncoderInstanceSupported = maxinstance;

                    if (!codecNameLower.contains("google") && codecNameLower.endsWith("decoder.hevc"))
                        mMaxH265EncoderInstanceSupported = maxinstance;

                    if (!codecNameLower.contains("google") && codecNameLower.endsWith("decoder.vp9"))
                        mMaxVP9EncoderInstanceSupported = maxinstance;
                }

                // Each supported color format is appended as a hex value.
                int[] cc = capabilities.colorFormats;
                String colors = "";
                for(int c : cc){
                    colors += " 0x" + Integer.toHexString(c);
                }
                info.append(colors);
                info.append("] [");
            }

            codecsInfo.append(info.toString());

            LogUtil.w(TAG, info.toString());
        }

        // Appends the WebRTC encoder's hardware support flags; the high-profile H264 flag is
        // queried only when hardware H264 is reported.
        boolean vp8HwSupport = MediaCodecVideoEncoder.isVp8HwSupported();
        boolean vp9HwSupport = MediaCodecVideoEncoder.isVp9HwSupported();
        boolean h264HwSupport = MediaCodecVideoEncoder.isH264HwSupported();
        StringBuffer sbWebrtc = new StringBuffer();
        sbWebrtc.append("\nWebRTC codec support: HwVP8=").append(vp8HwSupport)
                .append(", HwVP9=").append(vp9HwSupport)
                .append(", Hw264=").append(h264HwSupport);
        if (h264HwSupport)
            sbWebrtc.append(", Hw264HighProfile=").append(MediaCodecVideoEncoder.isH264HighProfileHwSupported());

        LogUtil.w(TAG, sbWebrtc.toString());

        codecsInfo.append(sbWebrtc.toString());

        return codecsInfo.toString();
    }

    /**
     * Default of 8 per codec, used whenever printMediaCodecInfo has not run or found no matching
     * decoder.
     */
    private static int mMaxH264EncoderInstanceSupported = 8;
    private static int mMaxVP8EncoderInstanceSupported = 8;
    private static int mMaxVP9EncoderInstanceSupported = 8;
    private static int mMaxH265EncoderInstanceSupported = 8;
    /**
     * Returns true only when the limit exceeds currentStreamCount + 1; with the default 8, counts
     * up to 6 pass and 7 fails. codecType is matched case-sensitively, and any other value returns
     * false.
     */
    public static boolean checkDecoderMaxInstances(int currentStreamCount, String codecType) {

        switch (codecType) {
            case "H264": return mMaxH264EncoderInstanceSupported > (currentStreamCount + 1);
            case "H265": return mMaxH265EncoderInstanceSupported > (currentStreamCount + 1);
            case "VP8": return mMaxVP8EncoderInstanceSupported > (currentStreamCount + 1);
            case "VP9": return mMaxVP9EncoderInstanceSupported > (currentStreamCount + 1);
        }

        return false;
    }
}
