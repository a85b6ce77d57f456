/*
 * A single callback for the room going online or offline.
 */
package com.baijiayun.groupclassui.window;

/**
 * Told when the room comes online (true) or goes offline (false). Returns whether the change was
 * handled.
 */
public interface IRoomStatusListener {
    boolean onRoomStatusChange(boolean isOnline);
}
