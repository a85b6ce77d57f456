/*
 * Gson maps a batch of shapes for one page or layer. shape_list and shape_append_list are separate
 * keys, and whichever the JSON leaves out stays null, so readers must check both.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一页的全部图形，或追加的多个图形
 */
public class LPResRoomShapeMultipleModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page")
    public int page;
    @SerializedName("layer")
    public String layer;
    @SerializedName("shape_list")
    public List<LPShapeModel> shapeList;
    @SerializedName("shape_append_list")
    public List<LPShapeModel> shapeAppendList;
}
