/*
 * Holds one document-list room response read by Gson: page and document ids, the document list,
 * offset timestamps and an optional media event. Equality compares only page, step, document id
 * and, when this side has one, the event, while the hash code covers every field.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPDocumentModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class LPResRoomDocListModel extends LPResRoomModel {

    @SerializedName("page")
    public int page;

    @SerializedName("doc_id")
    public String docId;

    @SerializedName("doc_list")
    public List<LPDocumentModel> docList;

    public int step;

    @SerializedName("doc")
    public LPDocumentModel doc;

    @SerializedName("page_id")
    public int pageId;

    @SerializedName("offset_timestamp")
    public int offsetTimestamp;

    @SerializedName("offset_timestamp_ms")
    public int offsetTimeStampMs = -1001;

    public Event event;


    public static class Event {

        public long currentTime;
        public boolean paused;
        public boolean fullScreen;
        public String videoTargetId;
        public String name;

        @Override
        public boolean equals(Object o) {
            // TextUtils.equals treats two nulls as equal, so events with null ids and names still
            // match on their other fields.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Event event = (Event) o;
            return currentTime == event.currentTime &&
                    paused == event.paused &&
                    fullScreen == event.fullScreen &&
                    TextUtils.equals(videoTargetId, event.videoTargetId) &&
                    TextUtils.equals(name, event.name);
        }

        @Override
        public int hashCode() {

            return Objects.hash(currentTime, paused, fullScreen, videoTargetId, name);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LPResRoomDocListModel that = (LPResRoomDocListModel) o;
        // With no event on this side, the other object's event is not compared, so this model
        // equals one whose event is set if page, step and docId agree.
        if (event == null) {
            return page == that.page &&
                    step == that.step &&
                    docId.equals(that.docId);
        } else {
            return page == that.page &&
                    step == that.step &&
                    docId.equals(that.docId) &&
                    event.equals(that.event);
        }
    }

    @Override
    public int hashCode() {

        return Objects.hash(docId, page, docList, step, doc, pageId, offsetTimestamp, offsetTimeStampMs, event);
    }
}
