/*
 * The constructor picks marker or pencil widths and tags every event with the matching source. It
 * then builds three width buttons in one group, merges the colour buttons into a second group, and
 * lays everything out with createView. Clicks become WidthSelectData or ColorSelectData objects
 * handed to the subclass. The group ids used here must match the keys in initViewDataHashMap.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.view.View;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 画笔（或荧光笔）粗细与颜色选择弹窗，选择结果交给子类
 */
public abstract class BaseDrawWidthSettingWindow extends BaseAutoArrangePopupWindow {

    //画笔宽度 group id
    private final int widthGroupId = 1;
    //颜色 group id
    private final int colorGroupId = 2;

    /**
     * 画笔与荧光笔的粗细档位，第 1 档为默认
     */
    public static final float[] pencilPaintSize = {2f, 4f, 6f};
    /**
     * Index i here and in pencilPaintSize feeds the i-th width button.
     */
    public static final float[] markerPaintSize = {8f, 14f, 20f};

    private final BaseUIConstant.SelectSrc selectSrc;

    public BaseDrawWidthSettingWindow(boolean showMarker, Context context) {
        super(context);
        selectSrc = showMarker ? BaseUIConstant.SelectSrc.Marker : BaseUIConstant.SelectSrc.Brush;
        float[] widths = showMarker ? markerPaintSize : pencilPaintSize;
        List<ResSet> resSets = new ArrayList<>();
        // Each lambda captures widths, so the second button reports 14f in a marker window and 4f
        // in a pencil window.
        resSets.add(new ResSet(getDrawable(R.drawable.base_draw_graph_width_1_unpress), getDrawable(R.drawable.base_draw_graph_width_1_press, true), widthGroupId, null, (View v) -> onChangeWidth(new WidthSelectData(selectSrc, widths[0]))));
        resSets.add(new ResSet(getDrawable(R.drawable.base_draw_graph_width_2_unpress), getDrawable(R.drawable.base_draw_graph_width_2_press, true), widthGroupId, null, (View v) -> onChangeWidth(new WidthSelectData(selectSrc, widths[1]))));
        resSets.add(new ResSet(getDrawable(R.drawable.base_draw_graph_width_3_unpress), getDrawable(R.drawable.base_draw_graph_width_3_press, true), widthGroupId, null, (View v) -> onChangeWidth(new WidthSelectData(selectSrc, widths[2]))));
        // Colour clicks carry the same source as width clicks, so the subclass can tell marker
        // colours from brush colours.
        setResSetsMergeColors(resSets, colorGroupId, color -> onChangeColor(new ColorSelectData(selectSrc, color)));
        setSelectMode(GROUP_SINGLE);
        setContentPadding(0, 0, 0, 4);
        createView();
        // 默认选中第 1 档
        updateCheckedIndex(1);
    }

    protected abstract void onChangeWidth(WidthSelectData widthSelectData);

    protected abstract void onChangeColor(ColorSelectData colorSelectData);

    @Override
    protected void initViewDataHashMap() {
        viewDataHashMap = new HashMap<Integer, GroupViewData>() {
            {
                // Keyed by the same group ids as the constructor's buttons; a group missing here
                // has no layout data.
                put(widthGroupId, new GroupViewData(context, 130, 32, 32, 32, 3));
                put(colorGroupId, new GroupViewData(context, 130, 32, 24, 24, 4));
            }
        };
    }

    @Override
    public void show(View parent) {
        // Always opens toward the left-bottom of the anchor view.
        showWithViewOfDirection(parent, LEFT_BOTTOM);
    }
}
