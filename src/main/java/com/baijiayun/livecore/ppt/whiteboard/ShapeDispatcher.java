/*
 * Routes whiteboard shape events from the room (add, bulk update, full redraw, stroke append,
 * delete, clear) to the registered board showing the event's document and page, and pushes tool
 * and view settings to every registered board. Each incoming event first resolves its target
 * through checkWbStatus or the delete handlers, which store it in the shared whiteboard field that
 * the rest of the handler then uses. In sbb mode the target key comes from the model's layer
 * instead of its docId, with layer "0" mapped to "s_0". In animated-PPT mode only the first board
 * in the list is ever matched. Shapes are converted to pixel form with the target board's current
 * size and offsets, or handed over as raw models while that width is still zero.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.ArrayList;
import java.util.List;

public class ShapeDispatcher implements ShapeVM.LPShapeReceiverListener {
    /**
     * Target board picked by the most recent lookup; handlers read it right after the lookup, so
     * it is only meaningful until the next event reassigns it.
     */
    private Whiteboard whiteboard;
    /**
     * Registered boards in insertion order; getPageIndex returns positions in this list, so order
     * decides which board wins when two share a docId and page.
     */
    private List<Whiteboard> whiteboardList;
    /**
     * When true, events are matched against the first board only, and the shape type, edit mode,
     * flip and mock-clear calls do nothing.
     */
    private boolean isAnimPPTEnabled = false;
    /**
     * Kept so that boards added later through addWhiteboard get the same setting already pushed to
     * existing boards.
     */
    private boolean isShowPaintOwnerEnable = false;
    /**
     * When true, events are keyed by their layer field rather than docId, and bitmap shapes have
     * their images fetched by URL.
     */
    private boolean isInSbbMode;

    public ShapeDispatcher() {
        whiteboardList = new ArrayList<>();
    }

    /**
     * Applies the stored paint-owner flag before registering; List.add does not reject a board
     * that is already present.
     */
    public void addWhiteboard(Whiteboard whiteboard) {
        whiteboard.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        whiteboardList.add(whiteboard);
    }

    public void removeWhiteboard(Whiteboard whiteboard) {
        whiteboardList.remove(whiteboard);
    }

    /**
     * Uses equals on the list, so it returns -1 when the object is not registered.
     */
    public int getIndexOfWhiteboard(Object o) {
        return whiteboardList.indexOf(o);
    }

    public void clearWhiteboardList() {
        whiteboardList.clear();
    }

    public void setAnimPPTEnabled(boolean animPPTEnabled) {
        isAnimPPTEnabled = animPPTEnabled;
    }

    /**
     * Adds one shape to the matched board. Example: in sbb mode a model with layer "0" and page 2
     * goes to the board whose docId is "s_0" and page is 2; outside sbb mode layer is ignored and
     * docId is used.
     */
    @Override
    public void updateShapeInfo(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) {
        String docId = lpResRoomShapeSingleModel.docId;
        if (isInSbbMode) {
            docId = lpResRoomShapeSingleModel.layer;
            if ("0".equals(docId)) {
                docId = "s_0";
            }
        }
        if (!checkWbStatus(docId, lpResRoomShapeSingleModel.page)) {
            return;
        }
        // Conversion needs the board's width and height, so an unsized board receives the raw
        // model instead of a converted shape.
        if (whiteboard.getCurrentWidth() == 0) {
            whiteboard.onShapeModelAdd(lpResRoomShapeSingleModel.shape);
        } else {
            Shape shape = LPShapeConverter.getShapeFromModel(lpResRoomShapeSingleModel.shape, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(), whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
            if (shape != null) {
                // The image loads asynchronously, so the shape is added here without a bitmap and
                // onShapeAdd is called again on the same object once the image arrives.
                if (isInSbbMode && shape instanceof BitmapShape) {
                    loadBitmapShape((BitmapShape) shape, lpResRoomShapeSingleModel.shape.url);
                }
                whiteboard.onShapeAdd(shape);
            }
        }
    }

    /**
     * Loads the image asynchronously, scaled to fit the default bitmap size. Only the success
     * callback is overridden, so a failed load leaves the shape without a bitmap. The callback
     * adds the shape to the board that was selected when the load started.
     */
    private void loadBitmapShape(final BitmapShape bitmapShape, String url) {
        // Captured now because later events can reassign the shared field before the image
        // finishes loading.
        final Whiteboard targetWhiteboard = whiteboard;
        // Requests a copy scaled to fit within the default bitmap width and height.
        String scaledUrl = AliCloudImageUtil.getScaledUrl(url, "m_lfit", LPConstants.DEFAULT_BITMAP_WIDTH, LPConstants.DEFAULT_BITMAP_HEIGHT);
        // The cast means this path requires the target board to be a WhiteboardView, or it throws
        // ClassCastException.
        Glide.with(((WhiteboardView)whiteboard).getContext()).asBitmap().load(scaledUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bitmapShape.setBitmap(resource);
                targetWhiteboard.onShapeAdd(bitmapShape);
            }
        });
    }

    /**
     * Replaces the matched board's shapes through onShapesUpdate; models that convert to null are
     * dropped from the list rather than aborting the update.
     */
    @Override
    public void updateShape(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel) {
        String docId = lpResRoomShapeMultipleModel.docId;
        if (isInSbbMode) {
            docId = lpResRoomShapeMultipleModel.layer;
            if ("0".equals(docId)) {
                docId = "s_0";
            }
        }
        if (!checkWbStatus(docId, lpResRoomShapeMultipleModel.page)) {
            return;
        }
        if (whiteboard.getCurrentWidth() == 0) {
            whiteboard.setShapeModels(lpResRoomShapeMultipleModel.shapeList);
        } else {
            List<Shape> list = new ArrayList<>();
            Shape shape;
            for (LPShapeModel lpShapeModel : lpResRoomShapeMultipleModel.shapeList) {
                shape = LPShapeConverter.getShapeFromModel(lpShapeModel, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(), whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
                if (shape != null) {
                    list.add(shape);
                }
            }
            whiteboard.onShapesUpdate(list);
        }
    }

    /**
     * Clears the first board matching the model's key and page. Boards with an empty docId never
     * match, and the loop returns after the first match, so a duplicate entry is left untouched.
     */
    @Override
    public void deleteAllShape(LPResRoomShapeDelModel lpResRoomShapeDelModel1) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        String docId;
        if (isInSbbMode) {
            for (Whiteboard wb : whiteboardList) {
                docId = lpResRoomShapeDelModel1.layer;
                if ("0".equals(docId)) {
                    docId = "s_0";
                }
                if (!TextUtils.isEmpty(wb.getDocId()) && wb.getDocId().equals(docId) && wb.getPage() == lpResRoomShapeDelModel1.page) {
                    wb.onShapeClear();
                    return;
                }
            }
        } else if (!isAnimPPTEnabled) {
            for (Whiteboard wb : whiteboardList) {
                if (!TextUtils.isEmpty(wb.getDocId()) && wb.getDocId().equals(lpResRoomShapeDelModel1.docId) && wb.getPage() == lpResRoomShapeDelModel1.page) {
                    wb.onShapeClear();
                    return;
                }
            }
        } else {
            // Animated-PPT branch reassigns the shared target to the first board as a side effect,
            // even when the doc or page check below then returns.
            whiteboard = whiteboardList.get(0);
            if (lpResRoomShapeDelModel1.docId == null || !lpResRoomShapeDelModel1.docId.equals(whiteboard.getDocId())) {
                return;
            }
            if (lpResRoomShapeDelModel1.page != whiteboard.getPage()) {
                return;
            }
            whiteboard.onShapeClear();
        }
    }

    /**
     * A mock cache clear wipes every registered board regardless of doc or page, and does nothing
     * in animated-PPT mode.
     */
    @Override
    public void deleteAllShape(LPMockClearCacheModel lpMockClearCacheModel) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        if (!isAnimPPTEnabled) {
            for (Whiteboard whiteboardImpl : whiteboardList) {
                whiteboardImpl.onShapeClear();
            }
        }
    }

    private void deleteShape(Whiteboard whiteboard, String key) {
        whiteboard.onShapeDelete(key);
    }

    /**
     * Same routing as deleteAllShape, but removes only the shape whose key equals the model's
     * shapeId.
     */
    @Override
    public void deleteShape(LPResRoomShapeDelModel lpResRoomShapeDelModel) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        String docId;
        if (isInSbbMode) {
            for (Whiteboard wb : whiteboardList) {
                docId = lpResRoomShapeDelModel.layer;
                if ("0".equals(docId)) {
                    docId = "s_0";
                }
                if (!TextUtils.isEmpty(wb.getDocId()) && wb.getDocId().equals(docId) && wb.getPage() == lpResRoomShapeDelModel.page) {
                    deleteShape(wb, lpResRoomShapeDelModel.shapeId);
                    return;
                }
            }
        } else if (!isAnimPPTEnabled) {
            for (Whiteboard wb : whiteboardList) {
                if (!TextUtils.isEmpty(wb.getDocId()) && wb.getDocId().equals(lpResRoomShapeDelModel.docId) && wb.getPage() == lpResRoomShapeDelModel.page) {
                    deleteShape(wb, lpResRoomShapeDelModel.shapeId);
                    return;
                }
            }
        } else {
            whiteboard = whiteboardList.get(0);
            if (lpResRoomShapeDelModel.docId == null || !lpResRoomShapeDelModel.docId.equals(whiteboard.getDocId())) {
                return;
            }
            if (lpResRoomShapeDelModel.page != whiteboard.getPage()) {
                return;
            }
            deleteShape(whiteboard, lpResRoomShapeDelModel.shapeId);
        }
    }

    /**
     * Full redraw of the matched board: shapeList replaces its contents through onShapeAll, then
     * shapeAppendList continues partial strokes through onShapeAppend with each model's smooth
     * flag.
     */
    @Override
    public void drawAllShape(LPResRoomShapeMultipleModel lPResRoomShapeMultipleModel) {
        String docId = lPResRoomShapeMultipleModel.docId;
        if (isInSbbMode) {
            docId = lPResRoomShapeMultipleModel.layer;
            if ("0".equals(docId)) {
                docId = "s_0";
            }
        }
        if (!checkWbStatus(docId, lPResRoomShapeMultipleModel.page)) {
            return;
        }
        List<Shape> list = new ArrayList<>();
        Shape shape;
        // Unsized board: both lists are passed on as raw models, so the replace happens before the
        // append here too.
        if (whiteboard.getCurrentWidth() == 0) {
            whiteboard.setShapeModels(lPResRoomShapeMultipleModel.shapeList);
            whiteboard.onShapeModelAppend(lPResRoomShapeMultipleModel.shapeAppendList);
        } else {
            if (lPResRoomShapeMultipleModel.shapeList != null) {
                for (LPShapeModel lPShapeModel : lPResRoomShapeMultipleModel.shapeList) {
                    shape = LPShapeConverter.getShapeFromModel(lPShapeModel, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(), whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
                    if (shape != null) {
                        // Doodles from the snapshot are flagged with isEnd, marking them as
                        // finished strokes before they reach the board.
                        if (shape instanceof DoodleShape) {
                            ((DoodleShape) shape).isEnd = true;
                        } else if (shape instanceof BitmapShape && isInSbbMode) {
                            loadBitmapShape((BitmapShape) shape, lPShapeModel.url);
                        }
                        list.add(shape);
                    }
                }
                // Called only when shapeList is non-null, so a null shapeList leaves the board's
                // existing shapes in place while appends still run.
                whiteboard.onShapeAll(list);
            }
            if (lPResRoomShapeMultipleModel.shapeAppendList != null) {
                for (LPShapeModel lPShapeModel : lPResRoomShapeMultipleModel.shapeAppendList) {
                    shape = LPShapeConverter.getShapeFromModel(lPShapeModel, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(), whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
                    if (shape != null) {
                        // Each append entry is cast to DoodleShape, so it must convert to a
                        // doodle; any other shape type throws ClassCastException.
                        whiteboard.onShapeAppend(((DoodleShape) shape), lPShapeModel.smooth);
                    }
                }
            }
        }
    }

    /**
     * Extends a stroke on the matched board using the converted shape and the model's smooth flag;
     * the converted shape must be a DoodleShape for the cast to succeed.
     */
    @Override
    public void appendShape(LPResRoomShapeSingleModel lPResRoomShapeSingleModel) {
        String docId = lPResRoomShapeSingleModel.docId;
        if (isInSbbMode) {
            docId = lPResRoomShapeSingleModel.layer;
            if ("0".equals(docId)) {
                docId = "s_0";
            }
        }
        if (!checkWbStatus(docId, lPResRoomShapeSingleModel.page)) {
            return;
        }
        if (whiteboard.getCurrentWidth() == 0) {
            whiteboard.onShapeModelAppend(lPResRoomShapeSingleModel.shape);
        } else {
            Shape shape = LPShapeConverter.getShapeFromModel(lPResRoomShapeSingleModel.shape, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(), whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
            if (shape != null) {
                whiteboard.onShapeAppend((DoodleShape) shape, lPResRoomShapeSingleModel.shape.smooth);
            }
        }
    }

    /**
     * Pushes the drawing tool to every board; ignored in animated-PPT mode or when shapeType is
     * null.
     */
    public void setCustomShapeType(LPConstants.ShapeType shapeType) {
        if (isAnimPPTEnabled || whiteboardList == null || whiteboardList.isEmpty() || shapeType == null) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            whiteboardImpl.setCustomShapeType(shapeType);
        }
    }

    public void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        if (isAnimPPTEnabled || whiteboardList == null || whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard wb : whiteboardList) {
            wb.setPPTEditMode(pptEditMode);
        }
    }

    /**
     * Returns whatever the matched board's eraseShapes returns, or an empty string when no board
     * matches.
     */
    public String eraseShapes(String docId, int pageId) {
        int pageIndex = getPageIndex(docId, pageId);
        if (pageIndex >= 0 && whiteboardList.get(pageIndex) != null) {
            return whiteboardList.get(pageIndex).eraseShapes();
        }
        return "";
    }

    public void changePPTFlipEnable(boolean enable) {
        if (isAnimPPTEnabled) {
            return;
        }
        if (whiteboardList == null || whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            whiteboardImpl.setFlipEnable(enable);
        }
    }

    /**
     * Like the other setters that cast below, this requires every registered board to be a
     * WhiteboardView.
     */
    public void setPaintTextSize(int textSize) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            ((WhiteboardView)whiteboardImpl).setPaintTextSize(textSize);
        }
    }

    public void setCustomShapeStrokeWidth(float strokeWidth) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            ((WhiteboardView)whiteboardImpl).setCustomShapeStrokeWidth(strokeWidth);
        }
    }

    /**
     * Returns false when no board matches, so false does not prove that the board holds shapes.
     */
    public boolean isShapeListEmpty(String docId, int pageId) {
        int pageIndex = getPageIndex(docId, pageId);
        if (pageIndex >= 0 && whiteboardList.get(pageIndex) != null) {
            return whiteboardList.get(pageIndex).isShapeListEmpty();
        }
        return false;
    }

    /**
     * A null show way is ignored rather than forwarded.
     */
    public void setPPTShowWay(LPConstants.LPPPTShowWay way) {
        if (way == null || whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            whiteboardImpl.setPPTShowWay(way);
        }
    }

    public void setTouchAble(boolean value) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            whiteboardImpl.setTouchAble(value);
        }
    }

    /**
     * A null listener is ignored, so existing listeners cannot be cleared through this method.
     */
    public void setOnViewTapListener(OnViewTapListener listener) {
        if (listener == null || whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            whiteboardImpl.setOnViewTapListener(listener);
        }
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        if (listener == null || whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            whiteboardImpl.setOnDoubleTapListener(listener);
        }
    }

    public void setDoubleTapScaleEnable(boolean value) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            whiteboardImpl.setDoubleTapScaleEnable(value);
        }
    }

    public void setZoomable(boolean zoomable) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            whiteboardImpl.setZoomable(zoomable);
        }
    }

    public void setShapeStrokeWidth(float width) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            ((WhiteboardView)whiteboardImpl).setShapeStrokeWidth(width);
        }
    }

    public void sendDrawTextConfirmed(String oldStr, String newStr) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl :whiteboardList) {
            ((WhiteboardView)whiteboardImpl).sendDrawTextConfirmed(oldStr, newStr);
        }
    }

    public void invalidateCurrentPage() {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            ((WhiteboardView)whiteboardImpl).invalidateTextBoundary();
        }
    }

    public void setPaintColor(int color) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboardImpl : whiteboardList) {
            ((WhiteboardView)whiteboardImpl).setShapeColor(color);
        }
    }

    /**
     * Linear search for the first board with an equal docId and page. Example: boards (a,0),
     * (a,1), (b,0) and a call with ("a", 1) returns 1. It returns -1 for an empty docId, a
     * negative page, an empty list or no match.
     */
    private int getPageIndex(String docId, int pageId) {
        if (TextUtils.isEmpty(docId) || pageId < 0 || whiteboardList.isEmpty()) {
            return -1;
        }
        int index = 0;
        for (Whiteboard whiteboardImpl : whiteboardList) {
            if (docId.equals(whiteboardImpl.getDocId()) && pageId == whiteboardImpl.getPage()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Every add, update, redraw and append handler calls this first; it returns false on an empty
     * list, and on success leaves the chosen board in the shared field.
     */
    private boolean checkWbStatus(String docId, int page) {
        if (whiteboardList.isEmpty()) {
            return false;
        }
        if (!isAnimPPTEnabled) {
            int pageIndex = getPageIndex(docId, page);
            if (pageIndex < 0) {
                return false;
            }
            whiteboard = whiteboardList.get(pageIndex);
            return true;
        }
        // In animated-PPT mode the first board becomes the target even when the check then fails.
        whiteboard = whiteboardList.get(0);
        return (docId != null) && docId.equals(whiteboard.getDocId()) && page == whiteboard.getPage();
    }

    /**
     * Once a non-zero width is set, later events convert shapes to pixel form instead of handing
     * raw models to the boards.
     */
    public void setWhiteboardWidthAndHeight(int width, int height) {
        for (Whiteboard whiteboard : whiteboardList) {
            ((WhiteboardView)whiteboard).setCurrentWidth(width);
            ((WhiteboardView)whiteboard).setCurrentHeight(height);
            // Runs after the width and height are stored, so each board resets its display
            // rectangle with the new size already in place.
            whiteboard.resetDisplayRec(width, height);
        }
    }

    public void setPPTAuth(boolean value) {
        for (Whiteboard whiteboardImpl : whiteboardList) {
            whiteboardImpl.setPPTAuth(value);
        }
    }

    public void setIsInSbbMode(boolean sbb) {
        isInSbbMode = sbb;
    }

    /**
     * Stores the flag for future boards and applies it to the current ones.
     */
    public void setShowPaintOwnerEnable(boolean show) {
        isShowPaintOwnerEnable = show;
        for (Whiteboard whiteboard : whiteboardList) {
            whiteboard.setShowPaintOwnerEnable(show);
        }
    }

    /**
     * Calls touchEnd on every board, ending any touch gesture still in progress on each.
     */
    public void forceTouchEnd() {
        for (Whiteboard whiteboardImpl : whiteboardList) {
            ((WhiteboardView)whiteboardImpl).touchEnd();
        }
    }

    /**
     * Forwards the event only to the first board showing that doc and page; docId must be non-null
     * because equals is called on it.
     */
    public void onZXYBMotionEvent(String docId, int page, LPMotionEvent event) {
        for (Whiteboard whiteboardImpl : whiteboardList) {
            if (!docId.equals(whiteboardImpl.getDocId()) || page != whiteboardImpl.getPage()) {
                continue;
            }
            WhiteboardView view = (WhiteboardView)whiteboardImpl;
            view.onTouchEvent(event);
            break;
        }
    }

    /**
     * Destroys the current target, then each listed board, and empties the list; afterwards the
     * event handlers return early because the list is empty.
     */
    public void onDestroy() {
        if (whiteboard != null) {
            whiteboard.destroy();
        }
        whiteboard = null;
        if (whiteboardList != null && !whiteboardList.isEmpty()) {
            for (Whiteboard whiteboardImpl : whiteboardList) {
                whiteboardImpl.destroy();
            }
            whiteboardList.clear();
        }
    }
}
