/*
 * Gson binds doc_id into docId; message_type comes from the parent class.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * doc_del: a document removed.
 */
public class LPResRoomDocDelModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
}
