/*
 * Encoder configuration subclass that AgoraAdapter.initEngine creates. Its supported-property hook
 * adds nothing, and it holds a private table that maps a frame's pixel count to a suggested
 * bitrate.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcsdk.VideoEncConfig;

public class AgoraVideoEncConfig extends VideoEncConfig {


    public AgoraVideoEncConfig() {
        super();
    }

    /**
     * Empty override, so this class contributes no entries to the supported video property list.
     */
    @Override
    protected void initSupportedVideoPropList() {
    }


    // Suggested bitrate keyed by pixel count; -1 when the size is not listed
    private int getSuggestedBitrate(int width, int height) {
        // Starting at -1 means any area that matches no case below falls to default and returns -1
        // unchanged.
        int suggestedVideoBitRate = -1;

        // Only the product of width and height is matched, so a size and its transpose agree, for
        // example 320x240 and 240x320 both give 76800 and so 200, and 160x90 gives 14400 and so
        // 50.
        switch(width*height) {
            case 14400:
                suggestedVideoBitRate = 50;
                break;
            case 19200:
                suggestedVideoBitRate = 65;
                break;
            case 32400:
                suggestedVideoBitRate = 100;
                break;
            case 43200:
                suggestedVideoBitRate = 120;
                break;
            case 57600:
                suggestedVideoBitRate = 140;
                break;
            case 76800:
                suggestedVideoBitRate = 200;
                break;
            case 101760:
                suggestedVideoBitRate = 220;
                break;
            case 129600:
                suggestedVideoBitRate = 260;
                break;
            case 172800:
                suggestedVideoBitRate = 320;
                break;
            case 230400:
                suggestedVideoBitRate = 600;
                break;
            case 307200:
                suggestedVideoBitRate = 500;
                break;
            case 403200:
                suggestedVideoBitRate = 610;
                break;
            case 691200:
                suggestedVideoBitRate = 910;
                break;
            case 921600:
                suggestedVideoBitRate = 1130;
                break;
            default:
                break;
        }

        return suggestedVideoBitRate;
    }

}
