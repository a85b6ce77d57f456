/*
 * Collects presenter_change messages and returns every one that falls inside a requested window,
 * rather than only the latest.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects presenter_change messages.
 */
public class PresenterChangeSelector extends BaseSignalSelector {

    public List<PresenterChangeMessage> items = new ArrayList<>();

    @Override
    public List<? extends BroadcastMessage> slice(int timeStart, int timeEnd, boolean isSeek) {
        int indexStart;
        int indexEnd;
        // Seek mode searches the whole list and resets selectedCount to 0. Otherwise the search
        // starts at selectedCount and moves it to the end index, so the next window begins its
        // search there.
        if (isSeek) {
            indexStart = ListRangeUtils.findIndexAt(items, timeStart, false);
            indexEnd = ListRangeUtils.findIndexAt(items, timeEnd, false);
            selectedCount = 0;
        } else {
            indexStart = ListRangeUtils.findIndexFrom(items, selectedCount, timeStart, false);
            indexEnd = ListRangeUtils.findIndexFrom(items, selectedCount, timeEnd, false);
            selectedCount = indexEnd;
        }
        return ListRangeUtils.subList(items, indexStart, indexEnd);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean doSelector(String messageType, int time, JsonObject obj) {
        if ("presenter_change".equals(messageType)) {
            PresenterChangeMessage item = new PresenterChangeMessage(obj, time, messageType);
            // The presenter_id field is optional; when it is absent the message is stored without
            // calling the setter.
            if (obj.has("presenter_id")) {
                item.setPresenterId(obj.get("presenter_id").getAsString());
            }
            items.add(item);
            return true;
        }
        return false;
    }
}
