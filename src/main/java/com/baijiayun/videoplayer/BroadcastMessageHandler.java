/*
 * Collects broadcast signals whose key matches the subclass's getBroadcastKey into the public
 * messages list, which clear empties.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public abstract class BroadcastMessageHandler extends BaseSignalSelector {

    public List<BroadcastMessage> messages = new ArrayList<>();

    @Override
    public void clear() {
        messages.clear();
    }

    public abstract String getBroadcastKey();

    /**
     * Only cache-response and receive events are considered; returns true when the signal was
     * stored, and false when its key differs or cannot be read as a string.
     */
    @Override
    public boolean doSelector(String event, int seq, JsonObject signal) {
        if (!"broadcast_cache_res".equals(event) && !"broadcast_receive".equals(event)) {
            return false;
        }
        String key = null;
        try {
            key = signal.get("key").getAsString();
        } catch (ClassCastException | IllegalStateException e) {
            e.printStackTrace();
        }
        if (key == null) {
            return false;
        }
        if (key.equals(getBroadcastKey())) {
            BroadcastMessage msg = new BroadcastMessage(signal, seq, event);
            messages.add(msg);
            return true;
        }
        return false;
    }
}
