/*
 * A contract for a board that draws the shapes of one document page. Shapes arrive either as built
 * Shape objects through the onShape methods or as raw LPShapeModel data through onShapeModel and
 * setShapeModels. Display, edit mode, permission and touch switches are set one by one, and
 * listeners report taps, double taps and shape selection.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import java.util.List;

/**
 * 白板：一页课件上的画笔图形，及其显示与编辑方式。
 */
public interface Whiteboard {

    String getDocId();

    int getPage();

    int getCurrentWidth();

    int getCurrentHeight();

    /**
     * The offset of an animated PPT's page inside the board; 0 for other documents.
     */
    int getOffsetWidth();

    int getOffsetHeight();

    void resetDisplayRec(int currentWidth, int currentHeight);

    void setPPTEditMode(LPConstants.PPTEditMode pptEditMode);

    void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay);

    void setPPTAuth(boolean isAuth);

    void setCustomShapeType(LPConstants.ShapeType shapeType);

    void setTouchAble(boolean enable);

    void setFlipEnable(boolean flipEnable);

    void setDoubleTapScaleEnable(boolean enable);

    void setZoomable(boolean zoomable);

    void setShowPaintOwnerEnable(boolean enable);

    void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener);

    void setOnViewTapListener(OnViewTapListener onViewTapListener);

    void setOnShapeSelectedListener(OnShapeSelectedListener onShapeSelectedListener);

    boolean isShapeListEmpty();

    /**
     * Erases the selected shapes and returns their ids.
     */
    String eraseShapes();

    void onShapeAll(List<Shape> shapes);

    void onShapeAdd(Shape shape);

    void onShapeUpdate(Shape shape);

    void onShapesUpdate(List<Shape> shapes);

    /**
     * The deletion comes as one string, just as eraseShapes returns its ids as one string.
     */
    void onShapeDelete(String deleteStr);

    void onShapeClear();

    void onShapeAppend(DoodleShape shape, boolean smooth);

    void onShapeModelAdd(LPShapeModel shapeModel);

    /**
     * Overloaded to take one model or a whole list of models.
     */
    void onShapeModelAppend(LPShapeModel shapeModel);

    void onShapeModelAppend(List<LPShapeModel> shapeModelList);

    void setShapeModels(List<LPShapeModel> shapeModels);

    void destroy();

    /**
     * Of the nested listeners, only OnShapeSelectedListener has a setter in this interface; the
     * other two are set elsewhere.
     */
    interface OnPageSelectedListener {
        void onPageSelected(int position, String docId);

        void onH5PageChangeFinish(LPAnimPPTPageChangeEndModel pageChangeEndModel);

        void onH5PageCountChange(String docId, int pageCount);
    }

    interface onPageScrolledListener {
        void onPageScrolled();
    }

    interface OnShapeSelectedListener {
        void onShapeSelected(boolean selected);
    }
}
