/*
 * Gson maps the roll-call length; a missing key gives 0.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 点名，duration 为秒
 */
public class LPRoomRollCallModel extends LPResRoomModel {
    @SerializedName("duration")
    public int duration;
}
