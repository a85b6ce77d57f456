/*
 * Builds the encoder presets for the TRTC engine, each wrapping a TRTCVideoEncParam whose
 * resolution constant, frame rate and bitrate also seed the generic preset fields. The static mode
 * field is read by initSupportedVideoPropList, so it must be set before that hook runs. It selects
 * landscape (0) or portrait (any other non-negative value) for every preset, and a negative value
 * leaves the list empty. updateProps writes the generic bitrate and frame rate back into the
 * wrapped parameters.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.baijiayun.bjyrtcsdk.VideoEncConfig;
import com.tencent.trtc.TRTCCloudDef;

public class TcVideoEncConfig extends VideoEncConfig {
    /**
     * Non-static inner class, because its constructor calls the enclosing instance's
     * convertToVideoResolution.
     */
    public class TcVideoProps extends VideoBaseProps {

        /**
         * Held by reference, so updateProps changes this same parameter object in place.
         */
        TRTCCloudDef.TRTCVideoEncParam encParam;

        public TcVideoProps(String szName, TRTCCloudDef.TRTCVideoEncParam param) {
            // The base resolution comes from the switch in convertToVideoResolution; constants
            // that the switch does not list, such as the 160x90 one, take its 320x240 fallback.
            super(szName, convertToVideoResolution(param.videoResolution), param.videoFps, param.videoBitrate);
            encParam = param;
        }

        /**
         * Copies only bitrate and frame rate; the resolution constant in encParam stays as set at
         * construction.
         */
        @Override
        public void updateProps() {
            encParam.videoBitrate = bitRate;
            encParam.videoFps = frameRate;
        }

        /**
         * Reads fps and bitrate from encParam, so the text shows the values as of the last
         * updateProps call.
         */
        public String toString() {
            return "[" + name + ", " + resolution.width + "x" + resolution.height + "@" + encParam.videoFps + "fps, bps:" + encParam.videoBitrate + ", resolutionMode:" + encParam.videoResolutionMode + ", enableAdjustRes:" + encParam.enableAdjustRes + "]";
        }
    }

    /**
     * A resolutionMode of 0 gives landscape, and every other value, including 1 or 5, gives
     * portrait.
     */
    TRTCCloudDef.TRTCVideoEncParam createParam(int resolution, int fps, int bitrate, int resolutionMode) {
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = resolution;
        param.videoResolutionMode = (resolutionMode == 0) ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        param.videoFps = fps;
        param.videoBitrate = bitrate;

        return param;
    }

    /**
     * Static, so one value is shared by every instance; it defaults to 0, which gives landscape.
     */
    public static int mode;

    public TcVideoEncConfig() {
        super();
    }

    @Override
    protected void initSupportedVideoPropList() {
        initParam(mode);
    }

    /**
     * A negative mode returns before anything is added, leaving lstVideoProps without any of these
     * presets.
     */
    private void initParam(int mode) {
        if (mode < 0) {
            return;
        }
        // All 19 presets below share this frame rate and differ only in resolution constant and
        // bitrate.
        int fps = 15;

        lstVideoProps.add(new TcVideoProps("mobileQVGA", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240, fps, 250, mode)));
        lstVideoProps.add(new TcVideoProps("mobileVGA", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480, fps, 600, mode)));
        lstVideoProps.add(new TcVideoProps("mobileHD", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720, fps, 1200, mode)));

        lstVideoProps.add(new TcVideoProps("mobile160x90", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90, fps, 100, mode)));
        lstVideoProps.add(new TcVideoProps("mobile120x120", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_120_120, fps, 80, mode)));
        lstVideoProps.add(new TcVideoProps("mobile160x160", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160, fps, 100, mode)));
        lstVideoProps.add(new TcVideoProps("mobile270x270", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_270_270, fps, 200, mode)));
        lstVideoProps.add(new TcVideoProps("mobile160x120", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_120, fps, 100, mode)));

        lstVideoProps.add(new TcVideoProps("mobile240x180", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_240_180, fps, 150, mode)));
        lstVideoProps.add(new TcVideoProps("mobile256x144", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_256_144, fps, 150, mode)));
        lstVideoProps.add(new TcVideoProps("mobile280x210", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_280_210, fps, 200, mode)));
        lstVideoProps.add(new TcVideoProps("mobile320x180", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180, fps, 250, mode)));
        lstVideoProps.add(new TcVideoProps("mobile400x300", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_400_300, fps, 300, mode)));
        lstVideoProps.add(new TcVideoProps("mobile480x270", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270, fps, 350, mode)));
        lstVideoProps.add(new TcVideoProps("mobile480x360", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_360, fps, 400, mode)));

        lstVideoProps.add(new TcVideoProps("mobile480x480", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_480, fps, 350, mode)));
        lstVideoProps.add(new TcVideoProps("mobile640x360", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360, fps, 550, mode)));

        lstVideoProps.add(new TcVideoProps("mobile960x540", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540, fps, 850, mode)));
        lstVideoProps.add(new TcVideoProps("mobile960x720", createParam(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_720, fps, 1000, mode)));
    }

    /**
     * Maps eight TRTC resolution constants to width and height; for example,
     * TRTC_VIDEO_RESOLUTION_960_720 gives 960 and 720.
     */
    public VideoBaseProps.VideoResolution convertToVideoResolution(int resolution) {
        VideoBaseProps.VideoResolution videoRes;

        // Unlisted resolutions fall back to 320x240
        int width = 320, height = 240;
        switch (resolution) {
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_240_180: {
                width = 240;
                height = 180;
                break;
            }
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240: {
                width = 320;
                height = 240;
                break;
            }
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180: {
                width = 320;
                height = 180;
                break;
            }
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_360: {
                width = 480;
                height = 360;
                break;
            }

            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480: {
                width = 640;
                height = 480;
                break;
            }

            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_720: {
                width = 960;
                height = 720;
                break;
            }

            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360: {
                width = 640;
                height = 360;
                break;
            }
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720: {
                width = 1280;
                height = 720;
                break;
            }
        }

        // Returns a new object on each call, so presets never share a resolution instance.
        videoRes = new VideoBaseProps.VideoResolution(width, height);

        return videoRes;
    }
}
