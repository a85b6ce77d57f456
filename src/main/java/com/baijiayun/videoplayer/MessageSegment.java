/*
 * Describes one chunk of recorded messages stored as a JSON array file, with the time range it
 * covers and a ready flag that loaders check before reading it.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MessageSegment {
    public int startTimestamp;
    public int endTimestamp;

    public File file;
    public String label;
    public boolean ready;

    public MessageSegment() { }

    public MessageSegment(int startTimestamp, int endTimestamp, File file) {
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.file = file;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Streams the array and sets endTimestamp to the last element's offset_timestamp.
     * startTimestamp is taken from the first element only when it is preset below -1. An IO error
     * is printed and leaves the fields as far as they were read.
     */
    public void loadOffsets() {
        JsonReader reader = null;
        try {
            reader = PBJsonUtils.gson.newJsonReader(new FileReader(file));
            reader.beginArray();
            while (reader.hasNext()) {
                // Each element must be a JSON object with an integer offset_timestamp; otherwise
                // the cast or the get throws an unchecked exception, which is not caught here.
                JsonObject object = (JsonObject) TypeAdapters.JSON_ELEMENT.read(reader);
                int timestamp = object.get("offset_timestamp").getAsInt();
                if (startTimestamp < -1) {
                    startTimestamp = timestamp;
                }
                endTimestamp = timestamp;
            }
            reader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
