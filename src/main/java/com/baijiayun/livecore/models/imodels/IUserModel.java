/*
 * Read access to a room participant's identity, role, end type and group. It also links a camera
 * proxy to the user it stands in for.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

public interface IUserModel {

    String getUserId();

    String getNumber();

    LPConstants.LPUserType getType();

    String getName();

    String getAvatar();

    LPConstants.LPEndType getEndType();

    int getGroup();

    /**
     * 作为摄像头代理时所替换的用户编号，没有时为空
     */
    String getReplaceNumber();

    /**
     * 是否为替换 user 的摄像头代理
     */
    boolean canReplaceOtherUser(IUserModel user);
}
