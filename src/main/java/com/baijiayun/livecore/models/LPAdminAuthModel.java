/*
 * Gson-mapped set of assistant permission flags; Gson runs the implicit no-arg constructor, so the
 * true initialisers remain for any key the JSON leaves out.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 助教的权限；没有设置的权限为有
 */
public class LPAdminAuthModel extends LPDataModel {
    @SerializedName("painter")
    public boolean painter = true;
    @SerializedName("document_upload")
    public boolean documentUpload = true;
    @SerializedName("document_control")
    public boolean documentControl = true;
    @SerializedName("class_start_end")
    public boolean classStartEnd = true;
    @SerializedName("cloud_record")
    public boolean cloudRecord = true;
    @SerializedName("forbid_and_kick")
    public boolean forbidAndKick = true;
    @SerializedName("notice")
    public boolean notice = true;
    @SerializedName("answer")
    public boolean answer = true;
    /**
     * 来自广播缓存
     */
    public transient boolean isCache;
}
