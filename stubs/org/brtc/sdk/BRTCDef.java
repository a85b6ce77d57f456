// Stand-in for the BRTC RTC vendor engine (native, not served): a plain object that keeps the
// settings it is given and tells its listener about room entry and exit; no media.
package org.brtc.sdk;

import android.view.View;

public class BRTCDef {

    public enum BRTCAudioQuality { BRTCAudioQualitySpeech, BRTCAudioQualityDefault, BRTCAudioQualityMusic }

    public enum BRTCLogLevel { BRTCLogLevelVerbose, BRTCLogLevelDebug, BRTCLogLevelInfo, BRTCLogLevelWarn, BRTCLogLevelError, BRTCLogLevelNone }

    public enum BRTCStreamState { Inited, Connecting, Connected, Disconnected, Failed, Closed }

    public enum BRTCVideoFillMode { BRTCVideoFillMode_Fill, BRTCVideoFillMode_Fit }

    public enum BRTCVideoResolutionMode { BRTCVideoResolutionModeLandscape, BRTCVideoResolutionModePortrait }

    public enum BRTCVideoRotation { BRTCVideoRotation_0, BRTCVideoRotation_90, BRTCVideoRotation_180, BRTCVideoRotation_270 }

    public enum BRTCVideoStreamType { BRTCVideoStreamTypeBig, BRTCVideoStreamTypeSmall, BRTCVideoStreamTypeSub }

    public static class BRTCUser {
        public int userId;

        public BRTCUser(int userId) {
            this.userId = userId;
        }
    }

    public static class BRTCParams {
        public String appId;
        public String roomId;
        public BRTCUser user;
        public String sign;

        public BRTCParams(String appId, String roomId, BRTCUser user, String sign) {
            this.appId = appId;
            this.roomId = roomId;
            this.user = user;
            this.sign = sign;
        }
    }

    public static class BRTCVideoEncParam {
        public int width = 640;
        public int height = 360;
        public int fps = 15;
        public int bandWidth = 550;
        public BRTCVideoResolutionMode resolutionMode = BRTCVideoResolutionMode.BRTCVideoResolutionModePortrait;
    }

    public static class BRTCRenderParams {
        public BRTCVideoRotation rotation = BRTCVideoRotation.BRTCVideoRotation_0;
        public BRTCVideoFillMode fillMode = BRTCVideoFillMode.BRTCVideoFillMode_Fill;
    }

    public static class BRTCScreenShareParams {
        public View floatingView;
    }

    public static class BRTCVolumeInfo {
        public String userId;
    }
}
