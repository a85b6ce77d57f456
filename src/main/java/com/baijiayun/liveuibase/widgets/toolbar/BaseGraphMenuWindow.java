/*
 * Builds a popup menu for drawing shapes with three item groups: nine shape icons, four stroke
 * widths (dotted plus three solid), and a color palette. The constructor assembles ResSet entries
 * in that order, and each click goes through onItemClick with its group id and payload, which is
 * cast and forwarded to one of the abstract callbacks. The menu starts with the first shape and
 * the thinnest solid width checked. The subclass also receives a separate straight-line model
 * flagged as the initial drawable, so it can tell startup apart from a user choice.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseGraphMenuWindow extends BaseAutoArrangePopupWindow {

    /**
     * Inner rather than static so it can load icons through the window's getDrawable; pairs a
     * shape type with its normal and selected icons.
     */
    public class OnShapeChangeModel {
        LPConstants.ShapeType shapeType;
        Drawable selectDrawable;
        Drawable normalDrawable;
        /**
         * True only on the startup model built in the constructor; the clickable models keep
         * false.
         */
        boolean isInitDrawable = false;

        public OnShapeChangeModel(LPConstants.ShapeType shapeType, @DrawableRes int normalDrawable, @DrawableRes int selectDrawable) {
            this.shapeType = shapeType;
            this.selectDrawable = getDrawable(selectDrawable, true);
            this.normalDrawable = getDrawable(normalDrawable);
        }

        public LPConstants.ShapeType getShapeType() {
            return shapeType;
        }

        public Drawable getSelectDrawable() {
            return selectDrawable;
        }

        public Drawable getNormalDrawable() {
            return normalDrawable;
        }

        public boolean isInitDrawable() {
            return isInitDrawable;
        }

        public void setInitDrawable(boolean initDrawable) {
            isInitDrawable = initDrawable;
        }
    }

    /**
     * The order here fixes the order of the shape icons and their indices 0 to 8.
     */
    private OnShapeChangeModel[] models = {
            new OnShapeChangeModel(LPConstants.ShapeType.StraightLine, R.drawable.base_ic_graph_line_unpress, R.drawable.base_ic_graph_line_press),
            new OnShapeChangeModel(LPConstants.ShapeType.Arrow, R.drawable.base_ic_graph_arrow_unpress, R.drawable.base_ic_graph_arrow_press),
            new OnShapeChangeModel(LPConstants.ShapeType.DoubleArrow, R.drawable.base_ic_graph_doublearrow_unpress, R.drawable.base_ic_graph_doublearrow_press),
            new OnShapeChangeModel(LPConstants.ShapeType.Rect, R.drawable.base_ic_graph_rect_unpress, R.drawable.base_ic_graph_rect_press),
            new OnShapeChangeModel(LPConstants.ShapeType.Oval, R.drawable.base_ic_graph_oval_unpress, R.drawable.base_ic_graph_oval_press),
            new OnShapeChangeModel(LPConstants.ShapeType.Triangle, R.drawable.base_ic_graph_triangle_unpress, R.drawable.base_ic_graph_triangle_press),
            new OnShapeChangeModel(LPConstants.ShapeType.RectSolid, R.drawable.base_ic_graph_solid_rect_unpress, R.drawable.base_ic_graph_solid_rect_press),
            new OnShapeChangeModel(LPConstants.ShapeType.OvalSolid, R.drawable.base_ic_graph_solid_oval_unpress, R.drawable.base_ic_graph_solid_oval_press),
            new OnShapeChangeModel(LPConstants.ShapeType.TriangleSolid, R.drawable.base_ic_graph_solid_triangle_unpress, R.drawable.base_ic_graph_solid_triangle_press),
    };


    //多套资源对应的图形形状 group id
    private final int imgGroupId = 1;
    //画笔虚线和实线宽度 group id
    private final int widthGroupId = 2;
    //多套资源对应的颜色 group id
    private final int colorGroupId = 3;

    //画笔实线宽度
    private final float paintSizeTiny = 2f;
    private final float paintSizeSmall = 4f;
    private final float paintSizeMedium = 6f;
    //画笔虚线宽度
    private final float paintSizeDotted = 0f;

    public BaseGraphMenuWindow(Context context) {
        super(context);
        List<ResSet> resSets = new ArrayList<>();
        for (int i = 0; i < models.length; i++) {
            // Copy of i so the lambda can capture an effectively final value.
            int finalI = i;
            resSets.add(new ResSet(models[i].normalDrawable, models[i].selectDrawable, imgGroupId, null, (View v) -> onItemClick(imgGroupId, models[finalI])));
        }
        // Width items follow the nine shapes, so they sit at indices 9 to 12: dotted, 2, 4, 6.
        resSets.add(new ResSet(getDrawable(R.drawable.base_iv_graph_group_dotted_nor), getDrawable(R.drawable.base_iv_graph_group_dotted_select, true), widthGroupId, null, (View v) -> onItemClick(widthGroupId, paintSizeDotted)));
        resSets.add(new ResSet(getDrawable(R.drawable.base_draw_graph_width_1_unpress), getDrawable(R.drawable.base_draw_graph_width_1_press, true), widthGroupId, null, (View v) -> onItemClick(widthGroupId, paintSizeTiny)));
        resSets.add(new ResSet(getDrawable(R.drawable.base_draw_graph_width_2_unpress), getDrawable(R.drawable.base_draw_graph_width_2_press, true), widthGroupId, null, (View v) -> onItemClick(widthGroupId, paintSizeSmall)));
        resSets.add(new ResSet(getDrawable(R.drawable.base_draw_graph_width_3_unpress), getDrawable(R.drawable.base_draw_graph_width_3_press, true), widthGroupId, null, (View v) -> onItemClick(widthGroupId, paintSizeMedium)));
        // Every picked color reaches onItemClick under group 3.
        setResSetsMergeColors(resSets, colorGroupId, color -> onItemClick(colorGroupId, color));
        // Each group keeps its own checked item.
        setSelectMode(GROUP_SINGLE);
        setContentPadding(0, 0, 0, 4);
        createView();
        // With shapes at 0 to 8 and dotted at 9, index 0 checks the straight line and index 10
        // checks the 2f width.
        updateCheckedIndex(0);
        updateCheckedIndex(10);
        // A fresh model rather than models[0], so the init flag never sticks to the clickable
        // item.
        OnShapeChangeModel initModel = new OnShapeChangeModel(LPConstants.ShapeType.StraightLine, R.drawable.base_ic_graph_line_unpress, R.drawable.base_ic_graph_line_press);
        initModel.setInitDrawable(true);
        initDefaultDrawable(initModel);
    }

    private void onItemClick(int groupId, Object data) {
        if (groupId == imgGroupId) {
            // Payload types must match the group; a wrong type throws ClassCastException.
            onChangeShape((OnShapeChangeModel) data);
        } else if (groupId == widthGroupId) {
            // The payload is a boxed Float, and the cast unboxes it.
            onChangeWidth(new WidthSelectData(BaseUIConstant.SelectSrc.Graph, (float) data));
        } else {
            // Any group id other than 1 and 2 is treated as a color.
            onChangeColor(new ColorSelectData(BaseUIConstant.SelectSrc.Graph, (int) data));
        }
    }

    protected abstract void onChangeShape(OnShapeChangeModel onGraphImgChangeModel);

    protected abstract void onChangeWidth(WidthSelectData selectData);

    protected abstract void onChangeColor(ColorSelectData selectData);

    /**
     * Called once from the constructor with the startup straight-line model.
     */
    protected abstract void initDefaultDrawable(OnShapeChangeModel model);

    @Override
    protected void initViewDataHashMap() {
        // One layout entry per group id used by the ResSets above.
        viewDataHashMap = new HashMap<Integer, GroupViewData>() {
            {
                put(imgGroupId, new GroupViewData(context, 140, 38, 32, 32, 3));
                put(widthGroupId, new GroupViewData(context, 130, 32, 24, 32, 4));
                put(colorGroupId, new GroupViewData(context, 130, 32, 24, 24, 4));
            }
        };
    }

    @Override
    public void show(View parent) {
        // Unlike the text window, showing resets no state, so checked items carry over.
        showWithViewOfDirection(parent, LEFT_BOTTOM);
    }
}
