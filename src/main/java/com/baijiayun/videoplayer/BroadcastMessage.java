/*
 * Holds one playback signal and the time used to order it; parse fills the fields from raw JSON,
 * and getTime picks the millisecond offset when present, so ListRangeUtils can binary-search lists
 * of these by time.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

/**
 * 一条回放信令：原始 JSON、信令类型和时间点。timeStamp 为秒，timeStampMs 为毫秒（-1001 表示没有）。
 */
public class BroadcastMessage {

    public static final int NO_MS_TIMESTAMP = -1001;

    /**
     * Transient, so Java serialization and Gson's default handling skip these fields.
     */
    public transient JsonObject json;
    public transient String type;
    public transient int timeStamp;
    public transient int timeStampMs = NO_MS_TIMESTAMP;
    public transient int level;

    public BroadcastMessage() {
    }

    public BroadcastMessage(JsonObject json, int timeStamp, String type) {
        this.json = json;
        this.timeStamp = timeStamp;
        this.type = type;
    }

    public BroadcastMessage(JsonObject json, int timeStamp, String type, int timeStampMs) {
        this(json, timeStamp, type);
        this.timeStampMs = timeStampMs;
    }

    /**
     * 从原始 JSON 取出类型和时间点。
     */
    public void parse(JsonObject json) {
        this.json = json;
        // Keys absent from the JSON leave the current value, so timeStampMs stays NO_MS_TIMESTAMP
        // unless offset_timestamp_ms is present.
        if (json.has("message_type")) {
            type = json.get("message_type").getAsString();
        }
        if (json.has("offset_timestamp")) {
            timeStamp = json.get("offset_timestamp").getAsInt();
        }
        if (json.has("offset_timestamp_ms")) {
            timeStampMs = json.get("offset_timestamp_ms").getAsInt();
        }
    }

    public JsonObject getJson() {
        return json;
    }

    public String getType() {
        return type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 排序和区间查找使用的时间：有毫秒时间时用毫秒，否则用秒。
     */
    public int getTime() {
        // Example: timeStamp 12 with no millisecond value gives 12, while timeStampMs 12500 gives
        // 12500, so entries of one sorted list need the same unit.
        return timeStampMs != NO_MS_TIMESTAMP ? timeStampMs : timeStamp;
    }
}
