/*
 * Shape drawing menu that reports the chosen shape, line width and color as router events on
 * GraphDrawEnable, CustomGraphWidthChange and DrawColorChange. When full color selection is
 * supported, color strings from DrawColorAllChange are fed back to the base. This uses a single
 * subscription, released in onDestroy. A default shape handed over through initDefaultDrawable is
 * stored, then published from the constructor once the router is set.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import io.reactivex.disposables.Disposable;

public class GraphMenuWindow extends BaseGraphMenuWindow {

    private IRouter iRouter;
    private Disposable disposableOfColorAllChange;
    /**
     * Has no initializer, so a value stored while the base constructor runs is not reset
     * afterwards.
     */
    private OnShapeChangeModel defaultModel;

    public GraphMenuWindow(Context context, IRouter iRouter) {
        super(context);
        this.iRouter = iRouter;
        // Runs only after iRouter is assigned. If initDefaultDrawable was called during the base
        // constructor, the stored model becomes the first GraphDrawEnable event.
        if(defaultModel!=null){
            onChangeShape(defaultModel);
        }
    }

    @Override
    protected void initDefaultDrawable(OnShapeChangeModel onShapeChangeModel) {
        // Only stores the model; publishing needs iRouter and happens in the constructor.
        defaultModel=onShapeChangeModel;
    }

    @Override
    protected void onChangeShape(OnShapeChangeModel onShapeChangeModel) {
        iRouter.getSubjectByKey(EventKey.GraphDrawEnable).onNext(onShapeChangeModel);
    }

    @Override
    protected void onChangeWidth(WidthSelectData widthSelectData) {
        iRouter.getSubjectByKey(EventKey.CustomGraphWidthChange).onNext(widthSelectData);
    }

    @Override
    protected boolean initColorsSelect() {
        boolean isSupportFullColorSelect = super.initColorsSelect();
        if (isSupportFullColorSelect) {
            if (disposableOfColorAllChange != null) {
                disposableOfColorAllChange.dispose();
            }
            disposableOfColorAllChange = iRouter.getSubjectByKey(EventKey.DrawColorAllChange)
                    .ofType(String.class)
                    .subscribe(color -> GraphMenuWindow.this.handleColorAllChangeRst(color));
        }

        return isSupportFullColorSelect;
    }

    @Override
    protected void onChangeColor(ColorSelectData colorSelectData) {
        iRouter.setObjectByKey(EventKey.IsChangedPaintColor,true);
        iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(colorSelectData);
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
