/*
 * Popup window that, when the base class's colour selection setup reports it should, subscribes to
 * the router's DrawColorAllChange events filtered to strings and passes each one to
 * handleColorAllChangeRst. The subscription is held in one field, so a repeated setup replaces it
 * and onDestroy releases it.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import io.reactivex.disposables.Disposable;

public abstract class BasePopupWindow extends BaseAutoArrangePopupWindow implements LifecycleObserver {

    protected IRouter iRouter;
    private Disposable disposableOfColorAllChange;

    public BasePopupWindow(Context context) {
        this(context, null);
    }

    public BasePopupWindow(Context context, IRouter iRouter) {
        super(context);
        this.iRouter = iRouter;
    }

    @Override
    protected boolean initColorsSelect() {
        boolean should = super.initColorsSelect();
        if (should) {
            // Disposing the previous subscription before making a new one keeps at most one
            // handler active.
            if (disposableOfColorAllChange != null) {
                disposableOfColorAllChange.dispose();
            }
            disposableOfColorAllChange = iRouter.getSubjectByKey(EventKey.DrawColorAllChange).ofType(String.class)
                    .subscribe(this::handleColorAllChangeRst);
        }
        return should;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposableOfColorAllChange != null) {
            disposableOfColorAllChange.dispose();
            // Cleared so the field shows that no subscription is held.
            disposableOfColorAllChange = null;
        }
    }

}
