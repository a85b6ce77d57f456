/*
 * Conversion progress for one file id, with an error type and message; the two-argument
 * constructor builds a result that carries only the error.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 文档转换进度，progress 为 -1 时没有查到
 */
public class LPDocTranslateProgressModel extends LPDataModel {
    @SerializedName("fid")
    public String fid;
    @SerializedName("progress")
    public int progress;
    @SerializedName("error_type")
    public int errorType;
    @SerializedName("error_msg")
    public String errMsg;

    /**
     * Explicit no-arg constructor, which Java no longer supplies once the error constructor is
     * declared.
     */
    public LPDocTranslateProgressModel() {
    }

    /**
     * Leaves fid null and progress at 0, so only the error fields carry meaning.
     */
    public LPDocTranslateProgressModel(int errorType, String errMsg) {
        this.errorType = errorType;
        this.errMsg = errMsg;
    }
}
