/*
 * Gson maps the user who entered, and getUser hands it out through IUserInModel; it is null when
 * the user key is absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.google.gson.annotations.SerializedName;

/**
 * 用户进入教室
 */
public class LPResRoomUserInModel extends LPResRoomModel implements IUserInModel {
    @SerializedName("user")
    public LPUserModel user;

    @Override
    public LPUserModel getUser() {
        return user;
    }
}
