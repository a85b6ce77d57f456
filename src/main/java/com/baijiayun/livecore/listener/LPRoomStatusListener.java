/*
 * Adds to the launch callbacks one notification for leaving the room.
 */
package com.baijiayun.livecore.listener;

/**
 * 教室状态回调：进入教室的过程，以及退出教室
 */
public interface LPRoomStatusListener extends LPLaunchListener {
    void onQuitRoom();
}
