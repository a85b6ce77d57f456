/*
 * Document-window change broadcast: target doc, action, next action and the full list of window
 * geometries.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 课件窗口变化的广播，all 为全部课件窗口
 */
public class LPDocViewUpdateModel extends LPDataModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("action")
    public String action;
    @SerializedName("next_action")
    public String nextAction;
    @SerializedName("all")
    public List<LPDocViewElementModel> all;
    /**
     * The sender id and cache flag are transient, so Gson skips them and they are filled only by
     * code.
     */
    public transient String userId;
    public transient boolean isFromCache;
}
