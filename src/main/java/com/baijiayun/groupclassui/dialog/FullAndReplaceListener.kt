/*
 * Narrows IUserInteractionListener so that implementers must supply only the user-data and
 * active-user change callbacks, while every other notification gets an empty default body and is
 * ignored unless overridden.
 */
package com.baijiayun.groupclassui.dialog

import com.baijiayun.groupclassui.user.IUserInteractionListener

interface FullAndReplaceListener : IUserInteractionListener {
    override fun notifyUserDataChange()
    override fun notifyActiveUserDataChange()
    override fun notifyOnlineUserDataSetChange() {}
    override fun notifyHandsUpUserDataSetChange() {}
    override fun showBlockedUserFreeAllUI() {}
    override fun notifyForbidHandUp(isForbid: Boolean) {}
    override fun notifySpeakApplyResult() {}
    override fun notifyOnlineUserCountChange() {}
    override fun notifyCurrentSeatFull() {}
    override fun notifyForbidStatus() {}
    override fun notifyStudyRoomSwitch() {}
}
