/*
 * Read-only user view that IMessageModel returns for sender and receiver; user type and end type
 * come as PBConstants enums.
 */
package com.baijiayun.playback.bean.models.imodels;

import com.baijiayun.playback.context.PBConstants;

public interface IUserModel {

    String getUserId();

    String getNumber();

    PBConstants.LPUserType getType();

    String getName();

    String getAvatar();

    PBConstants.LPEndType getEndType();

    int getGroup();
}
