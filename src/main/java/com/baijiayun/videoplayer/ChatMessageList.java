/*
 * Collects "message_send" signals into items and hands back windows of them. doSelector appends
 * each message that passes the teacher-only or group filter, and sliceWithLimit finds positions
 * for from and end through ListRangeUtils. The inherited selectedCount carries the last stop
 * position between calls, so non-forced calls resume searching where the previous one ended. slice
 * always returns null, so windows come only from sliceWithLimit.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageList extends BaseSignalSelector {
    public List<BroadcastMessage> items = new ArrayList<>();

    public boolean m_teacherOnly = false;
    public int m_groupId = -1;

    public List<? extends BroadcastMessage> sliceWithLimit(int from, int end, int count, boolean force) {
        int start, stop;
        if (force) {
            start = ListRangeUtils.findIndex(items, from, false);
            stop = ListRangeUtils.findIndex(items, end, false);
            // A forced lookup searches the whole list, and zeroing selectedCount makes the next
            // non-forced call search again from the start.
            selectedCount = 0;
        } else {
            start = ListRangeUtils.findIndexFrom(items, selectedCount, from, false);
            stop = ListRangeUtils.findIndexFrom(items, selectedCount, end, false);
            // Remembering stop lets the next incremental call skip entries already handed out.
            selectedCount = stop;
        }
        // Caps the window to at most count entries ending at stop: start 2, stop 10, count 5 gives
        // first 5; start 8 with the same stop and count keeps first 8.
        int first = Math.max(start, stop - count);
        return ListRangeUtils.subList(items, first, stop);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean doSelector(String method, int time, JsonObject msg) {
        boolean processed = false;
        if (TextUtils.equals("message_send", method)) {
            // Any message_send counts as processed, even when the filters below drop it.
            processed = true;
            int fromType = -1;
            int group = 0;

            try {
                JsonObject fromObj = msg.getAsJsonObject("from");
                fromType = fromObj.get("type").getAsInt();
                group = fromObj.get("group").getAsInt();
            } catch (Exception e) {
                // A missing or malformed "from" leaves fromType at -1, so teacher-only mode drops
                // it; group keeps 0 if reading it failed, which group mode accepts.
                fromType = -1;
                e.printStackTrace();
            }
            // Teacher-only mode overrides the group filter and keeps only sender types 1 and 2.
            if (m_teacherOnly) {
                if (fromType == 1 || fromType == 2) {
                    BroadcastMessage item = new BroadcastMessage(msg, time, method);
                    items.add(item);
                }
            } else {
                if (m_groupId >= 0) {
                    // Group 0 messages reach every group; m_groupId of -1 (the default) disables
                    // group filtering.
                    if (group == 0 || group == m_groupId) {
                        BroadcastMessage item = new BroadcastMessage(msg, time, method);
                        items.add(item);
                    }
                } else {
                    BroadcastMessage item = new BroadcastMessage(msg, time, method);
                    items.add(item);
                }
            }
        }

        return processed;
    }

    public void setTeacherOnly(boolean teacherOnly) {
        this.m_teacherOnly = teacherOnly;
    }

    public void setGroupId(int groupId) {
        this.m_groupId = groupId;
    }

    @Override
    public List<? extends BroadcastMessage> slice(int from, int end, boolean force) {
        return null;
    }
}
