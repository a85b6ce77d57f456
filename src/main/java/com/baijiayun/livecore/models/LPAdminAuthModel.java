package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 助教的权限
 */
public class LPAdminAuthModel extends LPDataModel {
    @SerializedName("painter")
    public boolean painter;
    @SerializedName("document_upload")
    public boolean documentUpload;
    @SerializedName("document_control")
    public boolean documentControl;
    @SerializedName("class_start_end")
    public boolean classStartEnd;
    @SerializedName("cloud_record")
    public boolean cloudRecord;
    @SerializedName("forbid_and_kick")
    public boolean forbidAndKick;
    @SerializedName("notice")
    public boolean notice;
    @SerializedName("answer")
    public boolean answer;
    /**
     * 来自广播缓存
     */
    public transient boolean isCache;
}
