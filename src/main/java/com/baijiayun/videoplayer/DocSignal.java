/*
 * Parses one page_change signal into document id, page, step and whiteboard page, using defaults
 * for missing keys, and derives its millisecond time for the timeline.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

/**
 * 一次翻页（page_change）。time 为毫秒时间（没有时按秒换算），sequence 为秒时间。
 */
public class DocSignal extends DocumentInfo {

    public int page;
    public int step;
    public int whiteboardPage;
    public int time;
    public int sequence;

    public DocSignal(JsonObject json, int timeStamp, String type) {
        super(json, timeStamp, type);
        docId = json.has("doc_id") ? json.get("doc_id").getAsString() : "0";
        page = json.has("page") ? json.get("page").getAsInt() : 0;
        step = json.has("step") ? json.get("step").getAsInt() : 0;
        // Without page_id the whiteboard page falls back to page.
        whiteboardPage = json.has("page_id") ? json.get("page_id").getAsInt() : page;
        sequence = timeStamp;
        if (json.has("offset_timestamp_ms")) {
            timeStampMs = json.get("offset_timestamp_ms").getAsInt();
            time = timeStampMs;
        } else {
            // Example: timeStamp 7 with no millisecond key gives time 7000, but timeStampMs stays
            // unset, so getTime still returns 7.
            time = timeStamp * 1000;
        }
        offsetTimeStampMs = time;
    }

    public int getPage() {
        return page;
    }

    public int getIndex() {
        return page;
    }

    public int getStep() {
        return step;
    }

    public int getWhiteboardPage() {
        return whiteboardPage;
    }
}
