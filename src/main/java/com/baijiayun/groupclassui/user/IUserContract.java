/*
 * Lets a user list row send a seat change, a chat forbid or lift, or a kick to its fragment, which
 * may pass each one to OnlineUserPresenter.
 */
package com.baijiayun.groupclassui.user;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * Actions the user list rows hand to their fragment.
 */
public interface IUserContract {
    void upOrDownSeatContainer(IUserModel userModel, boolean up);

    void forbidChat(IUserModel userModel);

    void unForbidChat(IUserModel userModel);

    void kickUserOut(IUserModel userModel);
}
