/*
 * Builds the list of video encoder presets for the BRTC engine. Each preset pairs the base size,
 * frame rate and bitrate with a BRTCDef.BRTCVideoEncParam. updateProps copies the base values into
 * that param, so changing a preset and calling updateProps is what changes what the encoder gets.
 * All presets run at 15 fps.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.baijiayun.bjyrtcsdk.VideoEncConfig;

import org.brtc.sdk.BRTCDef;

/**
 * Encoder presets for the BRTC SDK. Each preset carries the BRTC encoder param that the adapter
 * hands to the engine, kept in step with the preset's size, frame rate and bitrate.
 */
public class BRTCVideoEncConfig extends VideoEncConfig {
    /**
     * An inner, non-static class, so each preset holds a reference to the config that created it.
     */
    public class BRTCVideoProps extends VideoBaseProps {

        BRTCDef.BRTCVideoEncParam brtcVideoParam;

        /**
         * The param has to exist before updateProps runs, because updateProps writes into it;
         * reversing these two steps throws a NullPointerException.
         */
        BRTCVideoProps(String szName, VideoResolution res, int fps, int bitrate) {
            super(szName, res, fps, bitrate);
            brtcVideoParam = new BRTCDef.BRTCVideoEncParam();
            updateProps();
        }

        /**
         * Copies size, frame rate and bitrate into the BRTC param, so updateVideoPropByName
         * reaches the encoder.
         */
        @Override
        public void updateProps() {
            // Example: the V_640_480 preset gives width 640, height 480, fps 15 and bandWidth 600.
            brtcVideoParam.width = resolution.width;
            brtcVideoParam.height = resolution.height;
            brtcVideoParam.fps = frameRate;
            brtcVideoParam.bandWidth = bitRate;
        }

        @Override
        public String toString() {
            // Prints the values held in the BRTC param rather than the base fields, so it shows
            // what the encoder will receive. resolutionMode is never set in this class and shows
            // whatever value the param was created with.
            return "[" + name + ", " + brtcVideoParam.width + "x" + brtcVideoParam.height + "@" + brtcVideoParam.fps
                    + "fps, bps:" + brtcVideoParam.bandWidth + ", resolutionMode:" + brtcVideoParam.resolutionMode + "]";
        }
    }

    public BRTCVideoEncConfig() {
        super();
    }

    @Override
    protected void initSupportedVideoPropList() {
        // Every preset uses 15 fps, with the bitrates (kbps) of the Tencent presets of the same
        // size.
        int fps = 15;
        // The presets are not sorted by size, so code that walks lstVideoProps must not assume any
        // order.
        lstVideoProps.add(new BRTCVideoProps(V_320_240, new VideoBaseProps.VideoResolution(320, 240), fps, 250));
        lstVideoProps.add(new BRTCVideoProps(V_640_480, new VideoBaseProps.VideoResolution(640, 480), fps, 600));
        lstVideoProps.add(new BRTCVideoProps(V_1280_720, new VideoBaseProps.VideoResolution(1280, 720), fps, 1200));
        lstVideoProps.add(new BRTCVideoProps(V_1920_1080, new VideoBaseProps.VideoResolution(1920, 1080), fps, 2000));
        lstVideoProps.add(new BRTCVideoProps(V_160_90, new VideoBaseProps.VideoResolution(160, 90), fps, 100));
        lstVideoProps.add(new BRTCVideoProps(V_160_120, new VideoBaseProps.VideoResolution(160, 120), fps, 100));
        lstVideoProps.add(new BRTCVideoProps(V_240_180, new VideoBaseProps.VideoResolution(240, 180), fps, 150));
        lstVideoProps.add(new BRTCVideoProps(V_256_144, new VideoBaseProps.VideoResolution(256, 144), fps, 150));
        lstVideoProps.add(new BRTCVideoProps(V_320_180, new VideoBaseProps.VideoResolution(320, 180), fps, 250));
        lstVideoProps.add(new BRTCVideoProps(V_480_270, new VideoBaseProps.VideoResolution(480, 270), fps, 350));
        lstVideoProps.add(new BRTCVideoProps(V_480_360, new VideoBaseProps.VideoResolution(480, 360), fps, 400));
        lstVideoProps.add(new BRTCVideoProps(V_640_360, new VideoBaseProps.VideoResolution(640, 360), fps, 550));
        lstVideoProps.add(new BRTCVideoProps(V_960_540, new VideoBaseProps.VideoResolution(960, 540), fps, 850));
        lstVideoProps.add(new BRTCVideoProps(V_960_720, new VideoBaseProps.VideoResolution(960, 720), fps, 1000));
    }
}
