/*
 * Declares whiteboard shape playback with start, a request for all shapes on one page of a
 * document, and destroy; the nested listener takes shape lists to add, append, update or delete,
 * plus two deleteAllShape overloads told apart by their model type.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;

import java.util.List;

/**
 * 回放白板画笔
 */
public interface ShapeVM {

    void start();

    void requestPageAllShape(String docId, int page);

    void destroy();

    interface LPShapeReceiverListener {

        void addShape(List<LPResRoomShapeListModel> list);

        void appendShape(List<LPResRoomShapeListModel> list);

        void updateShape(List<LPResRoomShapeListModel> list);

        void deleteShape(List<LPResRoomShapeListModel> list);

        void deleteAllShape(LPResRoomShapeListModel model);

        void deleteAllShape(LPMockClearCacheModel model);
    }
}
