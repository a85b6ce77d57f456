/*
 * Base of the debug replies: each subclass adds one payload field, while command_type names the
 * command being answered.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * 调试命令的回复
 */
public class LPRoomDebugDataModel extends LPDataModel {
    @SerializedName("command_type")
    public String commandType;
}
