/*
 * Receives whiteboard shape events and applies them to one Whiteboard, keeping only shapes whose
 * document and page match the board. Incoming models are flattened by collectShapeModels and, once
 * the board has a nonzero width, converted into shapes scaled to its current size and offsets.
 * While the width is still 0 the raw models are handed to the board to keep rather than converted.
 * Deletions and clears are forwarded without conversion.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.ppt.Whiteboard;
import com.baijiayun.playback.ppt.util.LPShapeConverter;
import com.baijiayun.playback.viewmodel.ShapeVM;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardShapeListener implements ShapeVM.LPShapeReceiverListener {

    public Whiteboard whiteboard;

    public WhiteboardShapeListener(Whiteboard whiteboard) {
        this.whiteboard = whiteboard;
    }

    public final boolean isOtherPage(LPResRoomShapeListModel model) {
        // True for a null board, a null docId, a different docId or a different page; e.g. with
        // the board on page 2 of doc d1, a model for page 3 of d1 is skipped.
        return whiteboard == null || model.docId == null || !model.docId.equals(whiteboard.getDocId()) || model.page != whiteboard.getPage();
    }

    public final List<LPShapeModel> collectShapeModels(List<LPResRoomShapeListModel> shapeList) {
        List<LPShapeModel> lpShapeModelList = new ArrayList<>();
        for (LPResRoomShapeListModel resRoomShapeListModel : shapeList) {
            if (isOtherPage(resRoomShapeListModel)) {
                continue;
            }
            // One model can carry both a single shape and a list, and both are kept, the single
            // shape first.
            if (resRoomShapeListModel.shape != null) {
                lpShapeModelList.add(resRoomShapeListModel.shape);
            }
            if (resRoomShapeListModel.shapeList != null && resRoomShapeListModel.shapeList.size() > 0) {
                lpShapeModelList.addAll(resRoomShapeListModel.shapeList);
            }
        }
        return lpShapeModelList;
    }

    public final List<BaseShape> convertToShapes(List<LPShapeModel> shapeModels) {
        List<BaseShape> shapes = new ArrayList<>();
        // Needs a non-null board; every caller checks for null first. Models the converter returns
        // null for are dropped.
        for (LPShapeModel shapeModel : shapeModels) {
            BaseShape shape = LPShapeConverter.getShapeFromModel(
                    shapeModel,
                    whiteboard.getCurrentWidth(),
                    whiteboard.getCurrentHeight(),
                    whiteboard.getOffsetWidth(),
                    whiteboard.getOffsetHeight()
            );
            if (shape != null) shapes.add(shape);
        }
        return shapes;
    }

    @Override
    public void addShape(List<LPResRoomShapeListModel> list) {
        if (whiteboard == null) {
            return;
        }
        List<LPShapeModel> shapeModels = collectShapeModels(list);
        // With a width of 0 nothing can be scaled, so the raw models are stored on the board
        // instead, even when the list is empty.
        if (whiteboard.getCurrentWidth() == 0) {
            whiteboard.setShapeModels(shapeModels);
        } else {
            List<BaseShape> shapes = convertToShapes(shapeModels);
            if (!shapes.isEmpty()) {
                whiteboard.onShapeAdd(shapes);
            }
        }
    }

    @Override
    public void deleteAllShape(LPResRoomShapeListModel lpResRoomShapeListModel) {
        // isOtherPage is true for a null board, so onShapeClear is only reached when a board is
        // set.
        if (!isOtherPage(lpResRoomShapeListModel)) {
            whiteboard.onShapeClear();
        }
    }

    @Override
    public void deleteAllShape(LPMockClearCacheModel clearCacheModel) {
        if (whiteboard == null) {
            return;
        }
        // Clears regardless of document or page.
        whiteboard.onShapeClear();
    }

    @Override
    public void deleteShape(List<LPResRoomShapeListModel> list) {
        if (whiteboard == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        // Ids are not filtered by page; a comma-separated shapeId is split with empty pieces
        // dropped, e.g. "a,,b" gives a and b, while an id without a comma is added as is.
        // onShapeDelete runs even when no ids remain.
        for (LPResRoomShapeListModel shape : list) {
            if (shape.shapeId.contains(",")) {
                String[] arr = shape.shapeId.split(",");
                for (String s : arr) {
                    if (!TextUtils.isEmpty(s)) {
                        ids.add(s);
                    }
                }
            } else {
                ids.add(shape.shapeId);
            }
        }
        whiteboard.onShapeDelete(ids);
    }

    @Override
    public void updateShape(List<LPResRoomShapeListModel> list) {
        if (whiteboard == null) {
            return;
        }
        List<LPShapeModel> shapeModels = collectShapeModels(list);
        // Same flow as addShape, ending in onShapeUpdate once the board has a width.
        if (whiteboard.getCurrentWidth() == 0) {
            whiteboard.setShapeModels(shapeModels);
        } else {
            List<BaseShape> shapes = convertToShapes(shapeModels);
            if (!shapes.isEmpty()) {
                whiteboard.onShapeUpdate(shapes);
            }
        }
    }

    @Override
    public void appendShape(List<LPResRoomShapeListModel> shapes) {
        if (whiteboard == null) {
            return;
        }
        List<LPShapeModel> shapeModels = collectShapeModels(shapes);
        // Appended models are kept through setShapeAppendModels, apart from those given by
        // addShape and updateShape.
        if (whiteboard.getCurrentWidth() == 0) {
            whiteboard.setShapeAppendModels(shapeModels);
        } else {
            List<BaseShape> shapeList = convertToShapes(shapeModels);
            if (!shapeList.isEmpty()) {
                whiteboard.onShapeAppend(shapeList);
            }
        }
    }
}
