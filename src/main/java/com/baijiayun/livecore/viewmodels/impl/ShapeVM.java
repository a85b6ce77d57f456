/*
 * Every sending and erasing method has two overloads, one with an isMirrorMode flag and one
 * without, so mirrored and plain callers share one contract. Shapes travel as single models,
 * multiple models or delete models, and a whole page is requested by document id and page. The
 * nested LPShapeReceiverListener is the inbound side. It has a callback for each kind of change:
 * single-shape info, append, multiple update, full redraw, delete and delete-all. Delete-all also
 * accepts an LPMockClearCacheModel.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;

/**
 * 画笔数据：请求、发送与擦除白板上的图形；房间下发的图形交给各个接收器。
 */
public interface ShapeVM {
    void destroy();

    void requestPageAllShape(String docId, int docPage);

    /**
     * Long form adds a sequence string and a filterZero flag; the two-argument form supplies
     * neither.
     */
    void requestPageAllShape(String docId, int docPage, String sequence, boolean filterZero);

    /**
     * done is an int passed along with the shape; requestShapeAppend takes no such value.
     */
    void requestShapeAdd(LPResRoomShapeSingleModel shapeModel, int done);

    void requestShapeAdd(LPResRoomShapeSingleModel shapeModel, int done, boolean isMirrorMode);

    void requestShapeAppend(LPResRoomShapeSingleModel shapeModel);

    void requestShapeAppend(LPResRoomShapeSingleModel shapeModel, boolean isMirrorMode);

    /**
     * requestShapeUpdate is overloaded on model type, so callers pick it by passing a multiple or
     * a single shape model.
     */
    void requestShapeUpdate(LPResRoomShapeMultipleModel shapeModel);

    void requestShapeUpdate(LPResRoomShapeMultipleModel shapeModel, boolean isMirrorMode);

    void requestShapeUpdate(LPResRoomShapeSingleModel shapeModel);

    void requestShapeUpdate(LPResRoomShapeSingleModel shapeModel, boolean isMirrorMode);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel shapeModel);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel shapeModel, boolean isMirrorMode);

    void eraseShape(LPResRoomShapeDelModel shapeDelModel);

    void eraseShape(LPResRoomShapeDelModel shapeDelModel, boolean isMirrorMode);

    /**
     * Shares LPResRoomShapeDelModel with eraseShape, so the two differ by method, not by argument
     * type.
     */
    void eraseAllShape(LPResRoomShapeDelModel shapeDelModel);

    void eraseAllShape(LPResRoomShapeDelModel shapeDelModel, boolean isMirrorMode);

    /**
     * doneRate is a float, unlike the int done value of requestShapeAdd.
     */
    void bdsRepaintShape(String docId, int page, float doneRate);

    /**
     * Receives the shapes of the room's whiteboards.
     */
    interface LPShapeReceiverListener {
        void updateShapeInfo(LPResRoomShapeSingleModel shapeModel);

        void updateShape(LPResRoomShapeMultipleModel shapeModel);

        void deleteAllShape(LPResRoomShapeDelModel shapeDelModel);

        /**
         * Overload for clearing from an LPMockClearCacheModel instead of a room delete model.
         */
        void deleteAllShape(LPMockClearCacheModel clearCacheModel);

        void deleteShape(LPResRoomShapeDelModel shapeDelModel);

        /**
         * Takes the same multiple model as updateShape, so receivers tell a full redraw from an
         * update by which callback fires, not by the argument.
         */
        void drawAllShape(LPResRoomShapeMultipleModel shapeModel);

        void appendShape(LPResRoomShapeSingleModel shapeModel);
    }
}
