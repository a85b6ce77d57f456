/*
 * Gson fills the header that every room signal shares from the message_type, class_id and user_id
 * keys; subclasses add the payload of one message type.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * 房间信令的基类：信令类型与发送的课程、用户
 */
public class LPResRoomModel extends LPDataModel {
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("class_id")
    public String classId;
    @SerializedName("user_id")
    public String userId;

    public String getMessageType() {
        return messageType;
    }
}
