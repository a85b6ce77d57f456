/*
 * Keeps user_in, user_out and user_count_change signals in the order doSelector receives them, and
 * answers time-range queries over that list. slice keeps a cursor in selectedCount, so each
 * non-inclusive call searches only from where the previous one ended. An inclusive query searches
 * the full list and resets the cursor to 0, so the next normal call starts from the beginning
 * again.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the user signals (user_in, user_out, user_count_change) in time order.
 */
public class UserSignalSelector extends BaseSignalSelector {

    public List<BroadcastMessage> items = new ArrayList<>();

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean doSelector(String type, int time, JsonObject json) {
        // Returns true only for these three types; any other type returns false and is not stored.
        if ("user_in".equals(type) || "user_out".equals(type) || "user_count_change".equals(type)) {
            items.add(new BroadcastMessage(json, time, type));
            return true;
        }
        return false;
    }

    /**
     * Signals in [start, end), or [start, end] when inclusive. Normal play continues from the
     * cursor; an inclusive (catch-up) query searches the whole list and resets it.
     */
    @Override
    public List<? extends BroadcastMessage> slice(int start, int end, boolean inclusive) {
        int from, to;
        if (inclusive) {
            from = ListRangeUtils.findIndex(items, start, false);
            to = ListRangeUtils.findIndex(items, end, true);
            selectedCount = 0;
        } else {
            from = ListRangeUtils.findIndexFrom(items, selectedCount, start, false);
            to = ListRangeUtils.findIndexFrom(items, selectedCount, end, false);
            // The next non-inclusive call begins its search at this end index rather than at 0.
            selectedCount = to;
        }
        return ListRangeUtils.subList(items, from, to);
    }

    /**
     * Every user signal up to and including the given second, from which the user list at that
     * time is rebuilt.
     */
    public List<? extends BroadcastMessage> getUserSignalAt(int timeInSecond) {
        return ListRangeUtils.subList(items, 0, ListRangeUtils.findIndex(items, timeInSecond, true));
    }
}
