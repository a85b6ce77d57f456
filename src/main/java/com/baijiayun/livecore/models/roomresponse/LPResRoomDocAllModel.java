/*
 * Gives every document in the room together with the current position. docId and page name the
 * document and page shown, and pageId and step add finer position values, all as raw ints. docList
 * is null when doc_list is absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocumentModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 全部文档与当前页
 */
public class LPResRoomDocAllModel extends LPResRoomModel {
    @SerializedName("doc_list")
    public List<LPDocumentModel> docList;
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page")
    public int page;
    @SerializedName("page_id")
    public int pageId;
    @SerializedName("step")
    public int step;
}
