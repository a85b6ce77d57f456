/*
 * Records "media_publish", "media_republish" and "media_publish_ext" signals that carry audio_on
 * or video_on, as MediaPublishMessage items. slice returns the entries between the positions found
 * for from and end. It shares the inherited selectedCount cursor with the same forced and
 * incremental rules as the chat list, but has no count cap.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MediaPublishList extends BaseSignalSelector {
    public List<BroadcastMessage> items = new ArrayList<>();


    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean doSelector(String method, int time, JsonObject msg) {
        boolean processed = false;
        if (TextUtils.equals("media_publish", method)
                || TextUtils.equals("media_republish", method)
                || TextUtils.equals("media_publish_ext", method)
        ) {
            // A publish signal with neither key is not stored and doSelector returns false for it.
            if (msg.has("audio_on") || msg.has("video_on")) {
                BroadcastMessage item = PBJsonUtils.parseJsonObject(msg, MediaPublishMessage.class);
                // After Gson maps the fields, parse reads the same JSON into the item again.
                item.parse(msg);
                items.add(item);
                processed = true;
            }
        }
        return processed;
    }

    @Override
    public List<? extends BroadcastMessage> slice(int from, int end, boolean force) {
        int startIndex, endIndex;
        if (force) {
            startIndex = ListRangeUtils.findIndex(items, from, false);
            endIndex = ListRangeUtils.findIndex(items, end, false);
            // A forced slice searches the whole list and resets the cursor so later incremental
            // slices start from index 0.
            selectedCount = 0;
        } else {
            startIndex = ListRangeUtils.findIndexFrom(items, selectedCount, from, false);
            endIndex = ListRangeUtils.findIndexFrom(items, selectedCount, end, false);
            // Incremental slices resume searching from the previous end position.
            selectedCount = endIndex;
        }
        return ListRangeUtils.subList(items, startIndex, endIndex);
    }
}
