/*
 * Exposes endType through ILoginConflictModel, so callers can use the interface. The value is null
 * when end_type is missing or matches no enum constant.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.google.gson.annotations.SerializedName;

/**
 * 同一账号在其他设备登录
 */
public class LPResRoomLoginConflictModel extends LPResRoomModel implements ILoginConflictModel {
    @SerializedName("end_type")
    public LPConstants.LPEndType endType;

    @Override
    public LPConstants.LPEndType getConflictEndType() {
        return endType;
    }
}
