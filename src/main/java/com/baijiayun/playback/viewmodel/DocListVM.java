/*
 * Declares playback document state: the document list both as view items and as raw room models,
 * Flowable streams with backpressure for list changes, page-index changes and page changes
 * carrying their model, and an Observable of room outlines, with handleRoomOutlineList taking raw
 * outline data.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.videoplayer.DocListViewModel;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * 回放课件列表和翻页
 */
public interface DocListVM {

    List<DocListViewModel.DocInfo> getDocList();

    List<LPResRoomDocListModel> getListModels();

    Flowable<List<DocListViewModel.DocInfo>> getObservableOfDocListChanged();

    Flowable<LPAnimChangeModel> getObservableOfDocPageIndex();

    Flowable<LPResRoomDocListModel> getObservableOfPageChangeWithEvent();

    Observable<List<RoomOutlineBean>> getObservableOfRoomOutline();

    void handleRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> beanList);

    boolean isContainH5PPTDoc();

    void release();

    void destroy();
}
