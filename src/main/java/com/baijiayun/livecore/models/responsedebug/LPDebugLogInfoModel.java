/*
 * Adds local_log_info beside the inherited command_type, and Gson fills both from one reply
 * object.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

/**
 * 本地日志的回复
 */
public class LPDebugLogInfoModel extends LPRoomDebugDataModel {
    @SerializedName("local_log_info")
    public LPDebugLocalLoginfo lpDebugLocalLoginfo;
}
