/*
 * Parses the room's blackboard colour as a raw string from "blackboard_color".
 */
package com.baijiayun.livecore.models.launch;

import com.google.gson.annotations.SerializedName;

/**
 * 教室的自定义颜色
 */
public class CustomColor {
    @SerializedName("blackboard_color")
    public String blackboardColor;
}
