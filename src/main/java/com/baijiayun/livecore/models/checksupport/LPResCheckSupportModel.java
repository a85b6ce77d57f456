/*
 * Room response exposing the parsed "support_status" map of feature keys to flags. The getter
 * returns that map itself, or null when the key is missing.
 */
package com.baijiayun.livecore.models.checksupport;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 房间服务支持的功能，例如 homework
 */
public class LPResCheckSupportModel extends LPResRoomModel {
    @SerializedName("support_status")
    private Map<String, Boolean> supportStatus;

    public Map<String, Boolean> getSupportStatus() {
        return supportStatus;
    }
}
