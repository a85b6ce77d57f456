/*
 * A broadcast message that also carries a source id, clip id, index and media URL. All four are
 * filled in after construction through setters and read back through getters.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

/**
 * Holds the media fields through setters; the constructor passes only the base fields, the
 * millisecond time stamp among them.
 */
public class MediaMessage extends BroadcastMessage {

    public String sourceId;
    public String clipId;
    public int index;

    public String mediaUrl;

    public MediaMessage(JsonObject obj, int timeStamp, String type, int timeStampMs) {
        super(obj, timeStamp, type,timeStampMs);
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * The override has an empty body, so a level passed to a MediaMessage is not stored by this
     * class.
     */
    @Override
    public void setLevel(int level) {

    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getClipId() {
        return clipId;
    }

    public int getIndex() {
        return index;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
