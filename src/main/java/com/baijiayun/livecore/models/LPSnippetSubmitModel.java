package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 参与或提交小黑板
 */
public class LPSnippetSubmitModel extends LPResRoomModel {
    @SerializedName("from")
    public LPUserModel from;
}
