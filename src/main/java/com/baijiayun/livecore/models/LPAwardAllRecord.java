/*
 * Gson model that holds each user's award summary in one HashMap.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 全部奖励记录，按用户编号
 */
public class LPAwardAllRecord extends LPDataModel {
    @SerializedName("record_award")
    public HashMap<String, LPAwardUserInfo> recordAward;
}
