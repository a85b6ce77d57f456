/*
 * Gives layers the shared router and a place to register for the room's online and offline
 * changes.
 */
package com.baijiayun.groupclassui.global;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.groupclassui.window.IRoomStatusListener;

/**
 * Implemented by the room activity: it hands out the shared router and tells the registered
 * listeners when the room goes online or offline.
 */
public interface RouterListener extends com.baijiayun.liveuibase.base.RouterListener {

    IRouter getRouter();

    Lifecycle getLifecycle();

    /**
     * BaseLayer registers itself here in init, and only when its context implements this
     * interface.
     */
    void addRoomStatusListener(IRoomStatusListener listener);
}
