/*
 * Read-only homework record parsed from JSON. Its getters feed LPUploadHomeworkModel.copyData and
 * the paged list in LPResHomeworkAllModel. Its file fields are named fid and fext, so it does not
 * match IFileModel directly and is adapted through LPUploadHomeworkModel instead.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * 作业
 */
public class LPHomeworkModel extends LPDataModel {
    @SerializedName("homework_id")
    private String homeworkId;
    /**
     * The file id, separate from homeworkId. copyData moves it into LPUploadHomeworkModel's
     * fileId.
     */
    @SerializedName("fid")
    private String fid;
    @SerializedName("name")
    private String name;
    @SerializedName("fext")
    private String fext;
    @SerializedName("size")
    private long size;
    /**
     * 1 为老师关联的作业
     */
    @SerializedName("bind_source")
    private int bindSource;
    @SerializedName("last_modified_time")
    private long lastModifiedTime;
    @SerializedName("is_anim")
    private boolean isAnim;
    /**
     * Both this flag and isAnim stay false when their keys are missing.
     */
    @SerializedName("can_preview")
    private boolean canPreview;
    /**
     * copyData hands this same reference to the upload model without copying it.
     */
    @SerializedName("user")
    private LPUploadHomeworkUserModel userModel;

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getFext() {
        return fext;
    }

    public long getSize() {
        return size;
    }

    public int getBindSource() {
        return bindSource;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public boolean isAnim() {
        return isAnim;
    }

    public boolean isCanPreview() {
        return canPreview;
    }

    public LPUploadHomeworkUserModel getUserModel() {
        return userModel;
    }
}
