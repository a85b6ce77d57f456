/*
 * Carries the homework upload switch as a room message.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 是否允许学生上传作业
 */
public class LPAllowUploadHomeworkModel extends LPResRoomModel {
    @SerializedName("allow_upload")
    public boolean allowUpload;

    /**
     * Sets the flag directly, so a sender can build the message in one step.
     */
    public LPAllowUploadHomeworkModel(boolean allowUpload) {
        this.allowUpload = allowUpload;
    }
}
