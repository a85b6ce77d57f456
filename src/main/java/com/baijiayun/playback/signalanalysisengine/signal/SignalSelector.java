/*
 * Declares a signal selector that can be cleared, fed keyed items with a time and JSON extra
 * through doSelector, sliced by a time range with a seek flag, and told when selection ends.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.baijiayun.videoplayer.BroadcastMessage;
import com.google.gson.JsonObject;

import java.util.List;

public interface SignalSelector {
    void clear();

    boolean doSelector(String key, int time, JsonObject extra);

    List<? extends BroadcastMessage> slice(int start, int end, boolean inSeek);

    void onSelectionEnd();
}
