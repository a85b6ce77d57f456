/*
 * Static, stateless helpers. One maps SDK session types to engine session types, and two pick a
 * video resolution from a numeric level or from a target small-stream height and aspect mode.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;

public class Utility {
    /**
     * Each BACKUP value maps to the matching SLAVE value. Any enum value not listed maps to
     * BJY_SESSION_TYPE_UNKNOWN, and a null argument throws NullPointerException when the switch
     * runs.
     */
    public static BJYRtcCommon.BJYSessionType convertFromSDKSessionType(Enums.BJYSessionType bjySessionType) {
        BJYRtcCommon.BJYSessionType sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN;
        switch (bjySessionType) {
            case BJY_SESSION_CAMERA_MASTER:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                break;

            case BJY_SESSION_CAMERA_BACKUP:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_SLAVE;
                break;

            case BJY_SESSION_SCREEN_MASTER:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_SCREEN_MASTER;
                break;

            case BJY_SESSION_SCREEN_BACKUP:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_SCREEN_SLAVE;
                break;

            case BJY_SESSION_FILE_MASTER:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_FILE_MASTER;
                break;

            case BJY_SESSION_FILE_BACKUP:
                sdkType = BJYRtcCommon.BJYSessionType.BJY_SESSION_FILE_SLAVE;
                break;

            default:
                break;
        }

        return sdkType;
    }

    /**
     * Levels 0 to 3 rise from 320x240 to 1920x1080, and level 4 is 480x360. Any other level,
     * including a negative one, falls back to 320x240, the same as level 0.
     */
    public static VideoBaseProps.VideoResolution getVideoResolutionByLevel(int level) {
        switch (level) {
            case 0:
                return new VideoBaseProps.VideoResolution(320, 240);
            case 1:
                return new VideoBaseProps.VideoResolution(640, 480);
            case 2:
                return new VideoBaseProps.VideoResolution(1280, 720);
            case 3:
                return new VideoBaseProps.VideoResolution(1920, 1080);
            case 4:
                return new VideoBaseProps.VideoResolution(480, 360);
            default:
                return new VideoBaseProps.VideoResolution(320, 240);
        }
    }

    /*
     * 动态适配小流
     */
    public static VideoBaseProps.VideoResolution getSmallVideoResolution(int smallVideoAspectMode, int smallHeight) {
        int smallWidth;
        // Mode 0 gives a 4:3 width, and any other mode gives 16:9. Integer division truncates, so
        // 16*240/9 gives 426, and 4*360/3 gives 480.
        if (smallVideoAspectMode == 0) {
            smallWidth = 4 * smallHeight / 3;
        } else {
            smallWidth = 16 * smallHeight / 9;
        }

        // The computed width is used only for heights 360, 720 and 180; the other listed heights
        // get a fixed width. Any height not listed returns 320x240 and discards the requested
        // height.
        switch (smallHeight) {
            // Fixed at 320 in both modes, so a 16:9 request at height 240 still yields 320x240
            // instead of 426x240.
            case 240:
                smallWidth = 320;
                break;
            // Fixed at 480, which equals the 16:9 width; a 4:3 request at 270 (360 wide) also
            // becomes 480x270.
            case 270:
                smallWidth = 480;
                break;
            case 360:
                // A 4:3 request gives 480, which stays 480; a 16:9 request gives 640, which stays
                // 640. Any width between them is rounded down to 480.
                if (smallWidth <= 480) {
                    smallWidth = 480;
                } else if (smallWidth > 480 && smallWidth < 640) {
                    smallWidth = 480;
                } else if (smallWidth >= 640) {
                    smallWidth = 640;
                }
                break;
            case 480:
                smallWidth = 640;
                break;
            case 720:
                // A 4:3 request gives 960 and a 16:9 request gives 1280. Values in between snap
                // down to 960.
                if (smallWidth <= 960) {
                    smallWidth = 960;
                } else if (smallWidth > 960 && smallWidth < 1280) {
                    smallWidth = 960;
                } else if (smallWidth >= 1280) {
                    smallWidth = 1280;
                }
                break;
            // Always 1920, so a 4:3 request at 1080 (1440 wide) still becomes 1920x1080.
            case 1080:
                smallWidth = 1920;
                break;

            case 180:
                // A 4:3 request gives 240 and a 16:9 request gives 320, so this height yields
                // either 240x180 or 320x180.
                if (smallWidth <= 240) {
                    smallWidth = 240;
                } else if (smallWidth > 240 && smallWidth < 320) {
                    smallWidth = 240;
                } else if (smallWidth >= 320) {
                    smallWidth = 320;
                }
                break;
            default:
                return new VideoBaseProps.VideoResolution(320, 240);
        }

        return new VideoBaseProps.VideoResolution(smallWidth, smallHeight);
    }
}
