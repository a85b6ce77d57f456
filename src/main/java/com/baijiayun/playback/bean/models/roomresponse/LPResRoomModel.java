/*
 * Every room signal model inherits messageType, bound from message_type, which tells which signal
 * a parsed object came from.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the room server responses: the signal's message type.
 */
public class LPResRoomModel extends LPDataModel {
    @SerializedName("message_type")
    public String messageType;
}
