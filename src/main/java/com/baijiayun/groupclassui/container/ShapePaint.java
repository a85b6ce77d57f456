/*
 * Holds the whiteboard drawing settings and pushes each change to every registered
 * IShapePaintListener. The settings are the shape type and the source it was picked from, colors
 * and doodle widths per source, a custom stroke width, the text size and the PPT edit mode. Colors
 * and doodle widths are keyed by SelectSrc, and their getters read the entry for the source last
 * passed to setShapeType, so before that call both return 0. The constructor fills the defaults
 * before any listener can register, so those first setter calls notify nobody.
 */
package com.baijiayun.groupclassui.container;

import com.baijiayun.livecore.context.LPConstants.PPTEditMode;
import com.baijiayun.livecore.context.LPConstants.ShapeType;
import com.baijiayun.liveuibase.base.BaseUIConstant.SelectSrc;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.baijiayun.groupclassui.window.toolbar.DrawWidthSettingWindow.markerPaintSize;
import static com.baijiayun.groupclassui.window.toolbar.DrawWidthSettingWindow.pencilPaintSize;

public class ShapePaint {
    private float mCustomStrokeWidth; //自定义画笔
    /**
     * The constructor fills only Brush and Marker, so Graph and Text read a doodle width of 0
     * unless one is set later.
     */
    private HashMap<SelectSrc, Float> mDoodleStrokeWidth; //涂鸦
    /**
     * The constructor fills Graph, Text, Brush and Marker with the same default color.
     */
    private HashMap<SelectSrc, Integer> mShapeColor; //图形
    private int mTextSize = 20; //文本
    /**
     * Null until the first setShapeType call.
     */
    private ShapeType shapeType;
    //设置图形来源，涂鸦图形颜色时使用
    private SelectSrc shapeSelectSrc;
    private PPTEditMode pptEditMode = PPTEditMode.Normal;

    /**
     * Listeners are called in registration order on the calling thread. One registered twice is
     * called twice, and unregister removes only the first match.
     */
    private List<IShapePaintListener> shapePaintListeners = new ArrayList<>();

    public ShapePaint(int defaultColor, float StrokeWidth) {
        //自定义画笔的默认值
        setCustomStrokeWidth(StrokeWidth);

        //刷子和记号笔的宽度初始值
        setDoodleStrokeWidth(new WidthSelectData(SelectSrc.Brush, pencilPaintSize[1]));
        setDoodleStrokeWidth(new WidthSelectData(SelectSrc.Marker, markerPaintSize[1]));

        //所有图形颜色的默认值
        setShapeColor(new ColorSelectData(SelectSrc.Graph, defaultColor));
        setShapeColor(new ColorSelectData(SelectSrc.Text, defaultColor));
        setShapeColor(new ColorSelectData(SelectSrc.Brush, defaultColor));
        setShapeColor(new ColorSelectData(SelectSrc.Marker, defaultColor));
    }

    public void setCustomStrokeWidth(float mCustomStrokeWidth) {
        this.mCustomStrokeWidth = mCustomStrokeWidth;
        for (IShapePaintListener item : shapePaintListeners) {
            item.onShapeCustomStrokeWidthChange(mCustomStrokeWidth);
        }
    }

    public void setShapeColor(ColorSelectData colorSelectData) {
        // The field has no initializer, and the constructor's first setShapeColor call reaches
        // this point, so the map is created here.
        if (mShapeColor == null) {
            mShapeColor = new HashMap<>();
        }
        // A second put for the same source overwrites the first. Listeners hear the new color even
        // when it belongs to a source other than the current one.
        mShapeColor.put(colorSelectData.getSelectSrc(), colorSelectData.getSelectColor());
        for (IShapePaintListener item : shapePaintListeners) {
            item.onShapeColorChange(colorSelectData.getSelectColor());
        }
    }

    public void setDoodleStrokeWidth(WidthSelectData widthSelectData) {
        if (mDoodleStrokeWidth == null) {
            mDoodleStrokeWidth = new HashMap<>();
        }
        mDoodleStrokeWidth.put(widthSelectData.getSelectSrc(), widthSelectData.getWidth());
        for (IShapePaintListener item : shapePaintListeners) {
            item.onShapeDoodleStrokeWidthChange(widthSelectData.getWidth());
        }
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    /**
     * Besides the new type, each listener is sent the color and doodle width stored for the new
     * source, so every tool gets back its own remembered values. For example, choosing Text sends
     * Text's color but no width callback, because Text has no width entry.
     */
    public void setShapeType(SelectSrc selectSrc, ShapeType shapeType) {
        this.shapeType = shapeType;
        this.shapeSelectSrc = selectSrc;
        for (IShapePaintListener item : shapePaintListeners) {
            item.onShapeTypeChange(shapeType);

            // Non-null here because the constructor always fills both maps.
            Integer shapeColor = mShapeColor.get(selectSrc);
            if (shapeColor != null) {
                item.onShapeColorChange(shapeColor);
            }

            Float doodleStrokeWidth = mDoodleStrokeWidth.get(selectSrc);
            if (doodleStrokeWidth != null) {
                item.onShapeDoodleStrokeWidthChange(doodleStrokeWidth);
            }
        }
    }

    public void setPPtEditMode(PPTEditMode editMode) {
        pptEditMode = editMode;
        for (IShapePaintListener item : shapePaintListeners) {
            item.onShapeEditModeChange(pptEditMode);
        }
    }

    public PPTEditMode getPPtEditMode() {
        return pptEditMode;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        for (IShapePaintListener item : shapePaintListeners) {
            item.onShapeTextSizeChange(textSize);
        }
    }

    /**
     * Only forwards the confirmed text to listeners; nothing is stored.
     */
    public void sendTextConfirmed(String text, String wraptext) {
        for (IShapePaintListener item : shapePaintListeners) {
            item.onSendDrawTextConfirmed(text, wraptext);
        }
    }

    public int getTextSize() {
        return mTextSize;
    }

    public float getCustomStrokeWidth() {
        return mCustomStrokeWidth;
    }

    public float getDoodleStrokeWidth() {
        // Width for the current source, or 0 when none is stored, as for Graph, Text or no source
        // yet.
        Float size = mDoodleStrokeWidth.get(shapeSelectSrc);
        return size == null ? 0 : size;
    }

    public int getShapeColor() {
        //图形、文本、画笔
        Integer shapeColor = mShapeColor.get(shapeSelectSrc);
        return shapeColor == null ? 0 : shapeColor;
    }

    public SelectSrc getShapeSelectSrc() {
        return shapeSelectSrc;
    }

    public void registerShapePaintListener(IShapePaintListener shapePaintListener) {
        shapePaintListeners.add(shapePaintListener);
    }

    public void unregisterShapePaintListener(IShapePaintListener shapePaintListener) {
        shapePaintListeners.remove(shapePaintListener);
    }

    public void removeAllListener() {
        shapePaintListeners.clear();
    }

    /**
     * Fired by the setters: each setter calls only its matching callback, except setShapeType,
     * which may also fire the color and width callbacks.
     */
    public interface IShapePaintListener {
        void onShapeColorChange(int colorValue);

        void onShapeCustomStrokeWidthChange(float width);

        void onShapeDoodleStrokeWidthChange(float width);

        void onShapeTypeChange(ShapeType shapeType);

        void onShapeTextSizeChange(int size);

        void onShapeEditModeChange(PPTEditMode pptEditMode);

        void onSendDrawTextConfirmed(String text, String wrapText);
    }
}
