/*
 * Carries the added document as an LPDocumentModel; doc is null if the key is missing.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocumentModel;
import com.google.gson.annotations.SerializedName;

/**
 * 添加文档
 */
public class LPResRoomDocAddModel extends LPResRoomModel {
    @SerializedName("doc")
    public LPDocumentModel doc;
}
