/*
 * Holds the parsed extension settings, with defaults in place before parsing. Both lists start
 * empty and are never null.
 */
package com.baijiayun.bjyrtcengine.Defines;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension settings the server sends with the join parameters (see BaseAdapter.parseWebrtcExt).
 */
public class WebRTCExtParams {

    /**
     * One encoding preset per resolution name: its size, frame rate, video bitrate range and audio
     * bitrate.
     */
    public static class AVParams {
        public String resolutionName;
        public int width;
        public int height;
        public int frameRate;
        public int minBitrate;
        public int maxBitrate;
        public int audioBitrate;
    }

    public List<AVParams> mAVParams = new ArrayList<>();
    public List<String> mLogServersUrl = new ArrayList<>();
    /**
     * Stays 0 unless the parsed settings give another value.
     */
    public int videoKeyframeInterval = 0;
    public boolean enableAutoSwitch = false;
    public String autoSwitchThreshold = "";
}
