/*
 * Holds one string read from the JSON key code.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 自习室重新进入的参加码
 */
public class LPStudyReEnterInfo extends LPDataModel {
    @SerializedName("code")
    public String code;
}
