/*
 * Base courseware entry parsed from JSON. Its identity for equals and hashCode is only its number
 * plus the transient coursewareType, not its other fields.
 */
package com.baijiayun.livecore.models.courseware;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPUploadDocumentUserModel;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 课件列表里的一项：文档或音视频
 */
public class LPCoursewareModel extends LPDataModel {
    @SerializedName("number")
    public String number;
    @SerializedName("name")
    public String name;
    @SerializedName("ext")
    public String ext;
    @SerializedName("size")
    public long size;
    /**
     * 1 为关联到教室的资料
     */
    @SerializedName("bind_source")
    public int bindSource;
    @SerializedName("last_modified")
    public int lastModified;
    @SerializedName("user")
    public LPUploadDocumentUserModel userModel;
    /**
     * Transient, so it is never parsed and stays null on a plain instance; LPMediaCoursewareModel
     * sets it to MEDIA in its constructor.
     */
    public transient LPCoursewareType coursewareType;

    public enum LPCoursewareType {
        DOC, MEDIA
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass check, a subclass instance never equals a plain
        // LPCoursewareModel.
        if (o == null || getClass() != o.getClass()) return false;
        LPCoursewareModel that = (LPCoursewareModel) o;
        // The same number with types DOC and MEDIA gives two distinct entries, e.g. two elements
        // in a HashSet.
        return Objects.equals(number, that.number) && coursewareType == that.coursewareType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(number, coursewareType);
    }
}
