/*
 * Room message that switches video mirroring, either for everyone or for the user given by to,
 * with separate integer modes for the horizontal and vertical axes.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 切换用户视频的镜像，1 为开启
 */
public class LPMirrorModeModel extends LPResRoomModel {
    @SerializedName("is_to_all")
    public boolean isToAll;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("to")
    public String to;
    @SerializedName("horizon_mirror_mode")
    public int horizonMirrorMode;
    @SerializedName("vertical_mirror_mode")
    public int verticalMirrorMode;
}
