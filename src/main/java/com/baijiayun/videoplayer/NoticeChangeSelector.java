/*
 * Keeps every notice_change message in arrival order and hands out at most one of them: either the
 * entry found for a slice's end time or the last one stored.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects notice_change messages.
 */
public class NoticeChangeSelector extends BaseSignalSelector {

    public List<BroadcastMessage> items = new ArrayList<>();

    @Override
    public List<? extends BroadcastMessage> slice(int timeStart, int timeEnd, boolean isSeek) {
        // Only timeEnd matters here, and timeStart and isSeek are ignored. The result is either
        // one message whose time stamp is not after timeEnd or an empty list.
        int indexEnd = ListRangeUtils.findIndex(items, timeEnd);
        if (items.size() > indexEnd && indexEnd >= 0 && timeEnd >= items.get(indexEnd).timeStamp) {
            List<BroadcastMessage> list = new LinkedList<>();
            list.add(items.get(indexEnd));
            return list;
        }
        return Collections.emptyList();
    }

    @Override
    public void clear() {
        items.clear();
    }

    public List<? extends BroadcastMessage> getLatest() {
        if (items.size() <= 0) {
            return Collections.emptyList();
        }
        // Returns a view of the last stored message that is backed by items, not a separate list.
        return items.subList(items.size() - 1, items.size());
    }

    @Override
    public boolean doSelector(String messageType, int time, JsonObject obj) {
        if ("notice_change".equals(messageType)) {
            BroadcastMessage item = new BroadcastMessage(obj, time, messageType);
            items.add(item);
            return true;
        }
        return false;
    }
}
