/*
 * Gson maps one shape for a document page or layer; a missing shape key leaves shape null, and a
 * missing page leaves 0.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;

/**
 * 添加或更新一个图形
 */
public class LPResRoomShapeSingleModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page")
    public int page;
    /**
     * 图形所在的层，小黑板等用它代替 doc_id
     */
    @SerializedName("layer")
    public String layer;
    @SerializedName("shape")
    public LPShapeModel shape;
}
