/*
 * Settings popup for the text tool; it forwards size and color picks from the base window to
 * router subjects. When the base reports full color selection support, it also listens on
 * DrawColorAllChange for color strings and feeds them back to the base. That subscription is
 * replaced on each re-init and disposed in onDestroy. Showing the window also publishes
 * DrawTextEnable.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawTextSettingWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;

import io.reactivex.disposables.Disposable;

public class DrawTextSettingWindow extends BaseDrawTextSettingWindow {

    IRouter iRouter;
    private Disposable disposableOfColorAllChange;

    public DrawTextSettingWindow(Context context, IRouter iRouter) {
        super(context);
        this.iRouter = iRouter;
    }

    @Override
    protected void onChangeTextSize(int textSize) {
        iRouter.getSubjectByKey(EventKey.DrawTextSizeChange).onNext(textSize);
    }

    @Override
    protected boolean initColorsSelect() {
        boolean isSupportFullColorSelect = super.initColorsSelect();
        if (isSupportFullColorSelect) {
            // Disposes any earlier subscription, so repeated init calls do not leave two
            // listeners.
            if (disposableOfColorAllChange != null) {
                disposableOfColorAllChange.dispose();
            }
            disposableOfColorAllChange = iRouter.getSubjectByKey(EventKey.DrawColorAllChange)
                    .ofType(String.class)
                    .subscribe(color -> DrawTextSettingWindow.this.handleColorAllChangeRst(color));
        }

        return isSupportFullColorSelect;
    }

    @Override
    protected void onChangeColor(ColorSelectData colorSelectData) {
        // The flag is set before the color event, so subscribers already see IsChangedPaintColor
        // as true.
        iRouter.setObjectByKey(EventKey.IsChangedPaintColor,true);
        iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(colorSelectData);
    }

    @Override
    public void show(View anchor) {
        super.show(anchor);
        // Publishes only when a router is present.
        if (iRouter != null) {
            iRouter.getSubjectByKey(EventKey.DrawTextEnable).onNext(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposableOfColorAllChange != null) {
            disposableOfColorAllChange.dispose();
            disposableOfColorAllChange = null;
        }
    }
}
