/*
 * Base for signals tied to one document: adds the document id, which subclasses set, and an
 * appearance time that stays NO_MS_TIMESTAMP until a subclass assigns it.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

/**
 * 一个文档出现的信令，offsetTimeStampMs 为文档出现的毫秒时间。
 */
public class DocumentInfo extends BroadcastMessage {

    public String docId;
    public int offsetTimeStampMs = NO_MS_TIMESTAMP;

    public DocumentInfo(JsonObject json, int timeStamp, String type) {
        super(json, timeStamp, type);
    }

    public String getDocId() {
        return docId;
    }
}
