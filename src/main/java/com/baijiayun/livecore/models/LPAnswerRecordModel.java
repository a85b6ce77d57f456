/*
 * Gson model that wraps one map of per-user answer details, with keys typed as Object.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 一次答题的作答记录，按用户编号
 */
public class LPAnswerRecordModel extends LPDataModel {
    @SerializedName("user_details")
    public Map<Object, LPUserAnswerDetail> userDetails;
}
