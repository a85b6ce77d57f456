/*
 * Base layer that links each group class layer to the room's shared state. On init it takes the
 * router from a RouterListener context and registers itself for status changes. Each change then
 * goes through onRoomStatusChange, which runs onRoomActive or onRoomInActive once per real change.
 * onDestroy resets the stored status and drops the router unless a subclass keeps it through
 * isDestroyRouter.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.window.IRoomStatusListener;

/**
 * Layer of the group class room. It takes the shared router from its context, registers itself
 * for room status changes, and reports a status change as handled only when the status really
 * changed.
 */
public class BaseLayer extends com.baijiayun.liveuibase.base.BaseLayer implements IRoomStatusListener {

    protected IRouter router;
    /**
     * Starts false, so a first offline report returns false and calls nothing; onDestroy sets it
     * back to false so the next online report runs onRoomActive again.
     */
    private boolean isOnline;

    public BaseLayer(Context context) {
        super(context);
    }

    public BaseLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        super.init();
        Context context = getContext();
        // In any other context the router stays null and the layer is never told of status
        // changes.
        if (context instanceof RouterListener) {
            router = ((RouterListener) context).getRouter();
            ((RouterListener) context).addRoomStatusListener(this);
        }
    }

    /**
     * Returns true only when the status really changed, after calling onRoomActive or
     * onRoomInActive.
     */
    @Override
    public boolean onRoomStatusChange(boolean isOnline) {
        // Repeated reports are ignored: two online reports in a row run onRoomActive once, and the
        // second returns false.
        if (this.isOnline == isOnline) {
            return false;
        }
        this.isOnline = isOnline;
        if (isOnline) {
            onRoomActive();
        } else {
            onRoomInActive();
        }
        return true;
    }

    protected void onRoomActive() {
    }

    protected void onRoomInActive() {
    }

    /**
     * Whether the layer lets go of the router when it is destroyed (also when it leaves the
     * window); a layer that is moved between parents keeps it.
     */
    protected boolean isDestroyRouter() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOnline = false;
        // A subclass that keeps the router can still use it after the layer is attached to another
        // parent.
        if (isDestroyRouter()) {
            router = null;
        }
    }
}
