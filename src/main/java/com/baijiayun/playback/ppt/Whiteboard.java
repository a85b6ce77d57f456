/*
 * Contract for a whiteboard that draws shapes over one document page: it reports its document,
 * page, size and offsets, accepts shape add, append, update, delete and clear events, takes whole
 * shape-model lists, resizes its display area and toggles double-tap scaling.
 */
package com.baijiayun.playback.ppt;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.videoplayer.BaseShape;

import java.util.List;

public interface Whiteboard {
    // 销毁
    void destroy();

    int getCurrentHeight();

    int getCurrentWidth();

    String getDocId();

    int getOffsetHeight();

    int getOffsetWidth();

    int getPage();

    void onShapeAdd(List<BaseShape> shapeModels);

    void onShapeAppend(List<BaseShape> shapeModels);

    void onShapeClear();

    void onShapeDelete(List<String> uuidList);

    void onShapeUpdate(List<BaseShape> shapeModelList);

    void resetDisplayRec(int displayWidth, int displayHeight);

    void setDoubleTapScaleEnable(boolean enable);

    void setShapeAppendModels(List<LPShapeModel> shapeModelList);

    void setShapeModels(List<LPShapeModel> shapeModelList);
}
