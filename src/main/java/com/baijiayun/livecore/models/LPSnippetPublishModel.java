package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 发布小黑板
 */
public class LPSnippetPublishModel extends LPResRoomModel {
    @SerializedName("from")
    public LPUserModel from;
}
