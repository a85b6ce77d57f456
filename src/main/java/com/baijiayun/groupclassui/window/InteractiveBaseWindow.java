package com.baijiayun.groupclassui.window;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.liveuibase.base.BaseWindow;

/**
 * Window of the group class room. It takes the shared router from its context, registers itself
 * for room status changes, and reports a status change as handled only when the status really
 * changed.
 */
public abstract class InteractiveBaseWindow extends BaseWindow implements IRoomStatusListener {

    protected IRouter iRouter;
    private BasePresenter basePresenter;
    private boolean isOnline;

    public InteractiveBaseWindow(Context context) {
        super(context);
        if (context instanceof RouterListener) {
            ((RouterListener) context).addRoomStatusListener(this);
        }
    }

    /**
     * Runs before onCreateView, so the router is there while the view is built.
     */
    @Override
    protected void doOnCreateView(Context context) {
        if (context instanceof RouterListener) {
            iRouter = ((RouterListener) context).getRouter();
        }
    }

    @Override
    public boolean onRoomStatusChange(boolean isOnline) {
        if (this.isOnline == isOnline) {
            return false;
        }
        this.isOnline = isOnline;
        return true;
    }

    /**
     * Hands the router to the presenter and starts it; the presenter is destroyed with the window.
     */
    protected void setBasePresenter(BasePresenter basePresenter) {
        this.basePresenter = basePresenter;
        basePresenter.setRouter(iRouter);
        basePresenter.subscribe();
    }

    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    @Override
    protected boolean isAdmin() {
        return iRouter != null && iRouter.getLiveRoom() != null && iRouter.getLiveRoom().isTeacherOrAssistant();
    }

    protected boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void requestPermissions(String[] permissions, int requestCode) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }

    @Override
    public void onDestroy() {
        if (basePresenter != null) {
            basePresenter.destroy();
            basePresenter = null;
        }
        // A destroyed window starts over when the room comes online again.
        isOnline = false;
        super.onDestroy();
    }
}
