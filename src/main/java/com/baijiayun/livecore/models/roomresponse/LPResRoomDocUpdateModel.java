/*
 * Names the document by docId and keeps its position data in the extra object, parsed as
 * LPDocUpdateExtraModel.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocUpdateExtraModel;
import com.google.gson.annotations.SerializedName;

/**
 * 文档位置更新
 */
public class LPResRoomDocUpdateModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("extra")
    public LPDocUpdateExtraModel docUpdateExtraModel;
}
