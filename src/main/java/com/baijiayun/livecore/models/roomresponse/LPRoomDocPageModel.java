/*
 * Gson maps the document and page id of an added or removed whiteboard page.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 白板加页或删页
 */
public class LPRoomDocPageModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page_id")
    public int pageId;
}
