/*
 * Lets OnlineUserPresenter tell the view which part of the user list to refresh. Each room stream
 * maps to one or two of these calls.
 */
package com.baijiayun.groupclassui.user;

/**
 * Told by the online user presenter when the room's users change.
 */
public interface IUserInteractionListener {
    void notifyOnlineUserDataSetChange();

    void notifyActiveUserDataChange();

    void notifyHandsUpUserDataSetChange();

    void notifyForbidStatus();

    void notifyForbidHandUp(boolean isForbid);

    void notifyOnlineUserCountChange();

    void notifyUserDataChange();

    void notifySpeakApplyResult();

    void showBlockedUserFreeAllUI();

    /**
     * Called after the waiting user has been published on UserWhenFullActiveAdd.
     */
    void notifyCurrentSeatFull();

    void notifyStudyRoomSwitch();
}
