/*
 * Per-user award summary with a total count, a name and a count for each award type.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 一个用户获得的奖励：总数与各类型的数量
 */
public class LPAwardUserInfo extends LPDataModel {
    @SerializedName("count")
    public int count;
    @SerializedName("name")
    public String name;
    @SerializedName("type_count")
    public Map<String, Integer> typeCount;

    /**
     * The name is not set here and stays null.
     */
    public LPAwardUserInfo(int count, Map<String, Integer> typeCount) {
        this.count = count;
        this.typeCount = typeCount;
    }
}
