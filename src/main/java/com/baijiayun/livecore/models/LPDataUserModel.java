/*
 * Base model that adds a Gson-mapped user_id string for subclasses to inherit.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 带发送者 id 的广播
 */
public class LPDataUserModel extends LPDataModel {
    @SerializedName("user_id")
    public String userId;
}
