/*
 * Gson maps duration and super_duration; each is 0 when its key is absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 全体禁言的状态：分组内与大班，时长为秒
 */
public class LPRoomForbidChatAllModel extends LPResRoomModel {
    @SerializedName("duration")
    public long duration;
    @SerializedName("super_duration")
    public long superDuration;
}
