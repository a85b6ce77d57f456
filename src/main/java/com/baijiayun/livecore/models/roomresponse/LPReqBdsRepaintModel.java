/*
 * Builds a repaint request that can be sent as a room message.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * 请求重绘 bds 文档：文档 id、页码、已完成比例与发起人
 */
public class LPReqBdsRepaintModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page")
    public int page;
    @SerializedName("done_rate")
    public float doneRate;
    @SerializedName("from")
    public LPUserModel from;

    /**
     * from holds a whole LPUserModel, so the full user object is serialized into the request, not
     * just an id.
     */
    public LPReqBdsRepaintModel(String docId, int page, float doneRate, LPUserModel from) {
        this.docId = docId;
        this.page = page;
        this.doneRate = doneRate;
        this.from = from;
    }
}
