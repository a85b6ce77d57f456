/*
 * Adds the runtime_info payload, one LPRuntimeInfoModel snapshot, to the shared command_type.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

/**
 * 运行信息的回复
 */
public class LPRoomDebugDataRuntimeInfoModel extends LPRoomDebugDataModel {
    @SerializedName("runtime_info")
    public LPRuntimeInfoModel runtimeInfo;
}
