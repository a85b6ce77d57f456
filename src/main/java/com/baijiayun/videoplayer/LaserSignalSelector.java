/*
 * Keeps shape_laser signals in arrival order and, for each playback step, returns only the latest
 * one in the requested time range.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the laser pointer signals (shape_laser).
 */
public class LaserSignalSelector extends BaseSignalSelector {

    public List<BroadcastMessage> items = new ArrayList<>();

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean doSelector(String type, int time, JsonObject json) {
        if ("shape_laser".equals(type)) {
            items.add(new BroadcastMessage(json, time, type));
            return true;
        }
        return false;
    }

    /**
     * Only the last laser position in the range matters.
     */
    @Override
    public List<? extends BroadcastMessage> slice(int start, int end, boolean inSeek) {
        int from, to;
        // During a seek the whole list is searched and the cursor restarts at 0; in normal play
        // the search starts at selectedCount, the end of the previous slice, so each call only
        // scans forward.
        if (inSeek) {
            from = ListRangeUtils.findIndex(items, start, false);
            to = ListRangeUtils.findIndex(items, end, false);
            selectedCount = 0;
        } else {
            from = ListRangeUtils.findIndexFrom(items, selectedCount, start, false);
            to = ListRangeUtils.findIndexFrom(items, selectedCount, end, false);
            selectedCount = to;
        }
        List<BroadcastMessage> range = ListRangeUtils.subList(items, from, to);
        // Example: items at 100, 200 and 300 with start 150 and end 350 give the range 200, 300,
        // and only 300 is returned; an empty range is returned as it is.
        return range.isEmpty() ? range : range.subList(range.size() - 1, range.size());
    }
}
