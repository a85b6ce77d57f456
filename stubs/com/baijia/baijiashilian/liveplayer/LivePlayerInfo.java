// Stand-in for the native live player's stream statistics (device): counters of one stream.
package com.baijia.baijiashilian.liveplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The play info object holds a "stream" map with the counters the live core reads.
 */
public class LivePlayerInfo {
    private final HashMap<Object, Object> playInfoObject = new HashMap<>();
    private int captureFps;
    private int videoLossRate;
    private int audioLossRate;

    public LivePlayerInfo() {
        HashMap<Object, Object> stream = new HashMap<>();
        stream.put("audioBufferLength", 0d);
        stream.put("videoBufferLength", 0d);
        stream.put("bufferTimeMax", 0d);
        stream.put("audioBytesPerSecond", 0);
        stream.put("videoBytesPerSecond", 0);
        stream.put("audioLossRate", 0);
        stream.put("videoLossRate", 0);
        playInfoObject.put("stream", stream);
    }

    public Map<Object, Object> getPlayInfoObject() {
        return playInfoObject;
    }

    public int getCaptureFps() {
        return captureFps;
    }

    public int getVideoLossRate() {
        return videoLossRate;
    }

    public int getAudioLossRate() {
        return audioLossRate;
    }
}
