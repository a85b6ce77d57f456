/*
 * Picks play_media broadcasts for a time window and returns only the newest one in it. When
 * selection ends, it puts a made-up broadcast with playing set to false at the head of the list.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * messageType: broadcast_receive
 * key: play_media
 */
public class PlayMediaSelector extends BroadcastMessageHandler {
    @Override
    public String getBroadcastKey() {
        return "play_media";
    }

    @Override
    public List<? extends BroadcastMessage> slice(int timeStart, int timeEnd, boolean isSeek) {
        int indexStart;
        int indexEnd;
        // In seek mode both indexes are searched over the whole list and selectedCount restarts at
        // 0. Otherwise the search begins at selectedCount, which then moves to the end index so
        // the next call resumes from there.
        if (isSeek) {
            indexStart = ListRangeUtils.findIndexAt(messages, timeStart, false);
            indexEnd = ListRangeUtils.findIndexAt(messages, timeEnd, false);
            selectedCount = 0;
        } else {
            indexStart = ListRangeUtils.findIndexFrom(messages, selectedCount, timeStart, false);
            indexEnd = ListRangeUtils.findIndexFrom(messages, selectedCount, timeEnd, false);
            selectedCount = indexEnd;
        }
        List<? extends BroadcastMessage> lists = ListRangeUtils.subList(messages, indexStart, indexEnd);
        // Trims the window to its last message, so three broadcasts in range yield only the third.
        if (lists.size() > 0) {
            lists = lists.subList(lists.size() - 1, lists.size());
        }
        return lists;
    }

    @Override
    public void onSelectionEnd() {
        if (messages.size() > 0) {
            JsonObject closeMedia = PBJsonUtils.toJsonObject(
                    "{\n" +
                            "agent_id: 0,\n" +
                            "agent_policy: 3,\n" +
                            "class_id: \"0\",\n" +
                            "key: \"play_media\",\n" +
                            "message_type: \"broadcast_receive\",\n" +
                            "offset_timestamp: -1,\n" +
                            "timestamp: 0,\n" +
                            "user_id: \"0\",\n" +
                            "value: {\n" +
                            "playing: false\n" +
                            "}\n" +
                            "}");
            // Added only when real messages exist, at position 0 with time stamp -1, so the list
            // starts with a playing false state.
            messages.add(0, new BroadcastMessage(closeMedia, -1, "broadcast_receive"));
        }
    }
}
