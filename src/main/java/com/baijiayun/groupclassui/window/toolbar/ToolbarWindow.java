/*
 * Builds a vertical column of tool icons inside a draggable layout and turns each tap into a
 * change of the ShapePaint that GroupClassActivity hands out. Every tool goes through addTool,
 * whose click wrapper updates the selected icon and removes any open text input before the tool's
 * own action runs. Router events from the shape menu, the width picker and the text tools feed the
 * same paint, and the text events open a single TextEditWindow that is made on first use.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.widget.DragRelativeLayout;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing toolbar over the documents: move the windows, turn pages, draw with the brush or
 * erase. Each tool sets the room's shared paint, which every document window follows; the chosen
 * tool is shown selected. The shape and text tools open their menus, and the text tool (or a
 * double tap on a text) opens the input bar at the bottom of the bar's layer. The bar can be
 * dragged within its layer; the full screen layer holds the one bar of the room.
 */
public class ToolbarWindow extends InteractiveBaseWindow {

    /**
     * Has no initializer on purpose: onCreateView sets it during the super constructor, and a
     * field initializer would run afterwards and overwrite it.
     */
    private DragRelativeLayout dragLayout;
    /**
     * Icons in the order they were added; index 0 is the select tool.
     */
    private final List<ImageView> tools = new ArrayList<>();
    private GraphMenuWindow graphMenuWindow;
    private DrawTextSettingWindow drawTextSettingWindow;
    private TextEditWindow textEditWindow;
    /**
     * Last shape the shape menu reported; it is reapplied when the menu is opened again.
     */
    private LPConstants.ShapeType graphShapeType;

    public ToolbarWindow(Context context, boolean isFullScreen) {
        super(context);
        // The bar is the only child that onCreateView gave the drag layout.
        LinearLayout bar = (LinearLayout) dragLayout.getChildAt(0);
        addTool(bar, R.drawable.bjy_group_ic_toolbar_select_selector, v -> setEditMode(LPConstants.PPTEditMode.Normal));
        addTool(bar, R.drawable.bjy_group_ic_toolbar_ppt_touch_selector, v -> setEditMode(LPConstants.PPTEditMode.PPTTouchMode));
        // Same effect as setShape with the Brush source and the Doodle shape.
        addTool(bar, R.drawable.bjy_group_ic_toolbar_brush_selector, v -> {
            ShapePaint shapePaint = getShapePaint();
            if (shapePaint != null) {
                shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
                shapePaint.setShapeType(BaseUIConstant.SelectSrc.Brush, LPConstants.ShapeType.Doodle);
            }
        });
        addTool(bar, R.drawable.bjy_group_ic_toolbar_eraser_selector, v -> setEditMode(LPConstants.PPTEditMode.EraserMode));
        // The shape menu sends its default shape when it is made; later it is shown again with the
        // shape last chosen.
        addTool(bar, R.drawable.base_ic_graph_rect_unpress, v -> {
            // The else branch is what puts a plain reopen back into shape drawing, since the click
            // wrapper itself changes only the icon selection.
            if (graphMenuWindow == null) {
                graphMenuWindow = new GraphMenuWindow(context, iRouter);
            } else {
                setShape(BaseUIConstant.SelectSrc.Graph, graphShapeType);
            }
            graphMenuWindow.show(v);
        });
        addTool(bar, R.drawable.base_draw_text_strength, v -> {
            // Made once and reused, like the shape menu.
            if (drawTextSettingWindow == null) {
                drawTextSettingWindow = new DrawTextSettingWindow(context, iRouter);
            }
            drawTextSettingWindow.show(v);
        });
        // Changes only the icon state; the paint mode stays as it was until a tool is tapped.
        tools.get(0).setSelected(true);
        // Without a router the bar still works by taps, but no menu or text events reach it.
        if (iRouter != null) {
            // Shape choices from the menu arrive here, whichever tool icon is selected.
            compositeDisposable.add(iRouter.getSubjectByKey(EventKey.GraphDrawEnable).ofType(BaseGraphMenuWindow.OnShapeChangeModel.class)
                    .subscribe(model -> {
                        // Stored before it is applied, so the next reopen of the menu repeats this
                        // shape.
                        graphShapeType = model.getShapeType();
                        setShape(BaseUIConstant.SelectSrc.Graph, graphShapeType);
                    }));
            // A width from the custom picker goes straight to the paint, whatever tool is
            // selected.
            compositeDisposable.add(iRouter.getSubjectByKey(EventKey.CustomGraphWidthChange).ofType(WidthSelectData.class)
                    .subscribe(width -> {
                        ShapePaint shapePaint = getShapePaint();
                        if (shapePaint != null) {
                            shapePaint.setCustomStrokeWidth(width.getWidth());
                        }
                    }));
            // Only true turns text drawing on; false events are dropped by the filter.
            compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DrawTextEnable).ofType(Boolean.class)
                    .filter(enable -> enable)
                    .subscribe(enable -> {
                        setShape(BaseUIConstant.SelectSrc.Text, LPConstants.ShapeType.Text);
                        showTextEdit("");
                    }));
            // Opens the input bar filled with the existing text to edit.
            compositeDisposable.add(iRouter.getSubjectByKey(EventKey.EditTextShape).ofType(String.class)
                    .subscribe(this::showTextEdit));
        }
    }

    @Override
    protected View onCreateView(Context context) {
        dragLayout = new DragRelativeLayout(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(0xFFFFFFFF);
        dragLayout.addView(bar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dragLayout;
    }

    private void addTool(LinearLayout bar, int iconRes, View.OnClickListener onClick) {
        ImageView tool = new ImageView(context);
        tool.setImageResource(iconRes);
        // Square icons sized from the toolbar item dimension, with 6 dp of padding inside.
        int size = context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_item_width);
        int padding = DisplayUtils.dip2px(context, 6);
        tool.setPadding(padding, padding, padding, padding);
        // This wrapper runs first for every tool: only the tapped icon stays selected, and an open
        // input bar is taken out of its layer before the new tool acts.
        tool.setOnClickListener(v -> {
            for (ImageView item : tools) {
                item.setSelected(item == v);
            }
            if (textEditWindow != null) {
                CommonUtils.removeSelfFromParent(textEditWindow.getView());
            }
            onClick.onClick(v);
        });
        tools.add(tool);
        bar.addView(tool, new LinearLayout.LayoutParams(size, size));
    }

    private ShapePaint getShapePaint() {
        // Outside GroupClassActivity there is no paint, and every paint change in this class then
        // does nothing.
        return context instanceof GroupClassActivity ? ((GroupClassActivity) context).getShapePaint() : null;
    }

    /**
     * Switches the paint into shape drawing and records which control chose the shape.
     */
    private void setShape(BaseUIConstant.SelectSrc selectSrc, LPConstants.ShapeType shapeType) {
        ShapePaint shapePaint = getShapePaint();
        if (shapePaint != null) {
            shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
            shapePaint.setShapeType(selectSrc, shapeType);
        }
    }

    /**
     * The input bar sits at the bottom of the layer that holds the bar.
     */
    private void showTextEdit(String text) {
        if (textEditWindow == null) {
            textEditWindow = new TextEditWindow(context);
        }
        // Attaches only once, and only when the drag layout already sits in a ViewGroup; otherwise
        // the text is set on a view that is not shown.
        if (textEditWindow.getView().getParent() == null && dragLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) dragLayout.getParent()).addView(textEditWindow.getView());
        }
        // An empty string gives a blank field for a new text.
        textEditWindow.setEditText(text);
    }

    private void setEditMode(LPConstants.PPTEditMode editMode) {
        ShapePaint shapePaint = getShapePaint();
        if (shapePaint != null) {
            shapePaint.setPPtEditMode(editMode);
        }
    }

    /**
     * The size of the area the bar may be dragged in.
     */
    public void setDragParam(int width, int height) {
        dragLayout.setDragParams(width, height);
    }

    public void setOnUpdateLayoutParamsListener(DragRelativeLayout.OnUpdateLayoutParamsListener listener) {
        dragLayout.setOnUpdateLayoutParamsListener(listener);
    }
}
