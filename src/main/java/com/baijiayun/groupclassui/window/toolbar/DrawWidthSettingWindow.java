/*
 * Pen width and color settings popup. Width and color picks from the base window become events on
 * DrawWidthChange and DrawColorChange. With full color selection support, color strings from
 * DrawColorAllChange are passed back to the base. This goes through one subscription that is
 * swapped on re-init and disposed in onDestroy. The showMarker flag is passed to the base and also
 * kept here.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import io.reactivex.disposables.Disposable;

public class DrawWidthSettingWindow extends BaseDrawWidthSettingWindow {

    private IRouter iRouter;
    private boolean showMarker = false;
    private Disposable disposableOfColorAllChange;

    public DrawWidthSettingWindow(boolean showMarker, Context context, IRouter iRouter) {
        super(showMarker, context);
        this.iRouter = iRouter;
        this.showMarker = showMarker;
    }

    @Override
    protected void onChangeWidth(WidthSelectData widthSelectData) {
        iRouter.getSubjectByKey(EventKey.DrawWidthChange).onNext(widthSelectData);
    }

    @Override
    protected boolean initColorsSelect() {
        boolean isSupportFullColorSelect = super.initColorsSelect();
        if (isSupportFullColorSelect) {
            // Drops the previous subscription first, so only one listener is active.
            if (disposableOfColorAllChange != null) {
                disposableOfColorAllChange.dispose();
            }
            disposableOfColorAllChange = iRouter.getSubjectByKey(EventKey.DrawColorAllChange)
                    .ofType(String.class)
                    .subscribe(color -> DrawWidthSettingWindow.this.handleColorAllChangeRst(color));
        }

        return isSupportFullColorSelect;
    }

    @Override
    protected void onChangeColor(ColorSelectData lightColorSelectData) {
        // Marks the paint color as changed before the new color is published.
        iRouter.setObjectByKey(EventKey.IsChangedPaintColor,true);
        iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(lightColorSelectData);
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
