/*
 * Wraps an incoming debug command. data stays an untyped JsonObject, so its contents, command_type
 * included, are read by key rather than bound to fields.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 收到的调试命令，data 里的 command_type 为命令
 */
public class LPResRoomDebugModel extends LPResRoomModel {
    @SerializedName("data")
    public JsonObject data;
    @SerializedName("from")
    public String from;
    @SerializedName("to")
    public String to;
}
