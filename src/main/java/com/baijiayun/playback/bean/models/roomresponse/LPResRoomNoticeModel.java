/*
 * Announcement room response parsed by Gson, exposing its content and link through
 * IAnnouncementModel; it is Serializable and compares and hashes by both fields.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class LPResRoomNoticeModel extends LPResRoomModel implements IAnnouncementModel, Serializable {

    @SerializedName("content")
    public String content;
    @SerializedName("link")
    public String link;

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getLink() {
        // A null or empty link comes back as "", so callers get a non-null string; content has no
        // such guard and may return null.
        return TextUtils.isEmpty(link) ? "" : link;
    }

    @Override
    public String toString() {
        return "LPResRoomNoticeModel{" +
                "content='" + content + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LPResRoomNoticeModel that = (LPResRoomNoticeModel) o;
        // Compares the raw fields, so a null link and an empty link are unequal even though
        // getLink returns "" for both.
        return Objects.equals(content, that.content) &&
                Objects.equals(link, that.link);
    }

    @Override
    public int hashCode() {

        return Objects.hash(content, link);
    }
}
