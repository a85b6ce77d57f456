/*
 * Gson maps definition names to LPConstants.VideoDefinition values and turns names it cannot match
 * into null entries.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 发布者可用的清晰度变更
 */
public class LPResRoomVideoResolutionChangeModel extends LPResRoomModel {
    @SerializedName("definitions")
    public List<LPConstants.VideoDefinition> definitions;
}
