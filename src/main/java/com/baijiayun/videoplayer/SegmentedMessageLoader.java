/*
 * Serves broadcast messages for a time window from a set of on-disk segments, loading only one
 * segment's messages at a time. queryMessages maps the window end to a segment with
 * findSegmentIndex. When that index differs from currentSegment, it clears the ChatMessageList and
 * reads the new segment's JSON array into it one message at a time, then slices the result.
 * getMessages returns every message in range, getLatestMessages caps the result at 50, and
 * resetSegment makes the next query reload.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SegmentedMessageLoader {
    public MessageSegment[] segments;
    public ChatMessageList dispatcher;
    /**
     * Index of the segment held in the dispatcher, or -1 when none is held; volatile, so a write
     * from another thread is seen by the next query.
     */
    public volatile int currentSegment;

    public SegmentedMessageLoader(MessageSegment[] segments) {
        this.dispatcher = new ChatMessageList();
        this.segments = segments;
        this.currentSegment = -1;
    }

    public void clear() {
        dispatcher.clear();
    }

    public List<? extends BroadcastMessage> getLatestMessages(int from, int end) {
        return queryMessages(from, end, 50, true);
    }

    public void resetSegment() {
        currentSegment = -1;
    }

    public final void loadSegment(MessageSegment segment) throws IOException {
        // A null or not-ready segment loads nothing, leaving the dispatcher empty after the caller
        // has cleared it.
        if (segment == null || !segment.ready) {
            return;
        }
        // load segment
        JsonReader reader = PBJsonUtils.gson.newJsonReader(new FileReader(segment.file));
        reader.beginArray();
        while (reader.hasNext()) {
            parseMessage(reader);
        }
        reader.endArray();
        reader.close();
    }

    public void setGroupId(int groupId) {
        dispatcher.setGroupId(groupId);
    }

    public MessageSegment[] getSegments() {
        return segments;
    }

    /**
     * Elements that are not objects, or that lack message_type or offset_timestamp, are skipped;
     * the others go to the dispatcher with their type and timestamp.
     */
    public final void parseMessage(JsonReader reader) throws IOException {
        JsonElement element = TypeAdapters.JSON_ELEMENT.read(reader);
        if (!(element instanceof JsonObject)) {
            return;
        }
        JsonObject object = (JsonObject) element;
        if (!object.has("message_type")) {
            return;
        }
        if (!object.has("offset_timestamp")) {
            return;
        }
        String messageType = object.get("message_type").getAsString();
        int timestamp = object.get("offset_timestamp").getAsInt();
        dispatcher.doSelector(messageType, timestamp, object);
    }

    public List<? extends BroadcastMessage> getMessages(int from, int end) {
        return queryMessages(from, end, Integer.MAX_VALUE, false);
    }

    public List<? extends BroadcastMessage> queryMessages(int from, int end, int limit, boolean fromFront) {
        if (segments == null) {
            return Collections.emptyList();
        }
        int searchingSegment = findSegmentIndex(end);
        // Switching segments forces fromFront, so even getMessages slices from the front after a
        // switch; an index of -1 keeps whatever is already loaded.
        if (searchingSegment >= 0 && searchingSegment != currentSegment) {
            fromFront = true;
            dispatcher.clear();
            // Set before loading, so a failed read is not retried until the index changes or
            // resetSegment is called.
            currentSegment = searchingSegment;
            try {
                loadSegment(segments[currentSegment]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dispatcher.sliceWithLimit(from, end, limit, fromFront);
    }

    public void setTeacherOnly(boolean teacherOnly) {
        dispatcher.setTeacherOnly(teacherOnly);
    }

    /**
     * Segment i covers the range from the previous end, exclusive, to its own end, inclusive. The
     * first segment also covers everything earlier, and the last covers everything later. Example:
     * with ends 100 and 200, time 150 maps to index 1 and time 250 also maps to 1. Segments that
     * are not ready are never returned.
     */
    public final int findSegmentIndex(int time) {
        for (int i = 0; i < segments.length; i++) {
            if (!segments[i].ready) {
                continue;
            }
            // The previous end is read whether or not that segment is ready. With ends 100, 200
            // (not ready) and 300, time 150 returns -1 rather than a neighbour.
            if (i == 0 && time <= segments[i].endTimestamp
                    || i == segments.length - 1 && time > segments[i].endTimestamp
                    || time <= segments[i].endTimestamp && time > segments[i - 1].endTimestamp) {
                return i;
            }
        }
        return -1;
    }
}
