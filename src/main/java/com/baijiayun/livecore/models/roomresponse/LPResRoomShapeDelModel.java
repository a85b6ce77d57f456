/*
 * Holds one deletion on a board page; Gson parses it through the empty constructor, or code builds
 * it with the three-value constructor.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 删除图形；shape_id 为空时清除整页
 */
public class LPResRoomShapeDelModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page")
    public int page;
    @SerializedName("layer")
    public String layer;
    @SerializedName("shape_id")
    public String shapeId;

    public LPResRoomShapeDelModel() {
    }

    /**
     * layer stays null on this path, so only docId, page and shapeId are set.
     */
    public LPResRoomShapeDelModel(String docId, int page, String shapeId) {
        this.docId = docId;
        this.page = page;
        this.shapeId = shapeId;
    }
}
