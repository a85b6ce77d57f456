/*
 * Turns whiteboard shape message batches from the room server into calls on an
 * LPShapeReceiverListener. Nothing is received until start subscribes to the server shape stream
 * and to the global clear-cache stream; destroy disposes both subscriptions. Each batch is sorted
 * into local lists, so no shape state is kept between batches, and is sent as at most one
 * delete-all followed by append, add, update and delete calls. A clear-cache signal, observed on
 * the Android main thread, becomes a deleteAllShape call. requestPageAllShape only forwards a
 * full-page request to the room server.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.ShapeVM;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShapeManager extends BaseModule implements ShapeVM {

    /**
     * The shape-list subscription has no observeOn, so receiver calls for shape batches run on
     * whatever thread that stream emits on.
     */
    public LPShapeReceiverListener receiver;
    public Disposable shapeListDisposable, globalDisposable;

    public ShapeManager(LPSDKContext context, LPShapeReceiverListener receiver) {
        super(context);
        this.receiver = receiver;
    }

    /**
     * Messages in one batch are sorted into four lists, then sent to the receiver as delete-all,
     * append, add, update and finally delete.
     */
    private void onShapeListReceived(Object rawObject) throws Exception {
        List<LPResRoomShapeListModel> modelList = (List<LPResRoomShapeListModel>) rawObject;
        List<LPResRoomShapeListModel>
                addShapeList = new ArrayList<>(),
                appendShapeList = new ArrayList<>(),
                deleteShapeList = new ArrayList<>(),
                updateShapeList = new ArrayList<>();
        LPResRoomShapeListModel deleteAllModel = null;

        for (LPResRoomShapeListModel model : modelList) {
            switch (model.getMessageType()) {
                // Example: shape_append, shape_append, then shape_add in one batch leaves an empty
                // append list and one add, so only the add is sent.
                case "shape_add":
                    // 添加
                    appendShapeList.clear();//需清空之前收到的追加形状，直接显示最终状态
                    addShapeList.add(model);
                    break;
                case "shape_update":
                    // 更新
                    if (model.shapeList != null && model.shapeList.size() > 0) {
                        updateShapeList.add(model);
                    }
                    break;
                case "shape_del":
                    // 删除
                    if (!TextUtils.isEmpty(model.shapeId)) {//如果有删除的形状的ID，单独删除此形状
                        // Drops a pending add that equals the delete message, and every pending
                        // append whose shape equals the deleted shape, so a shape added and
                        // deleted in one batch is never drawn.
                        addShapeList.remove(model);
                        Iterator iterator = appendShapeList.iterator();
                        while (iterator.hasNext()) {
                            LPResRoomShapeListModel m = (LPResRoomShapeListModel) iterator.next();
                            if (m.shape.equals(model.shape)) {
                                iterator.remove();
                            }
                        }
                        updateShapeList.remove(model);
                        deleteShapeList.add(model);
                    } else {//没有ID，删除所有形状，并下个消息中直接显示最终形状
                        deleteShapeList.clear();
                        addShapeList.clear();
                        updateShapeList.clear();
                        appendShapeList.clear();
                        // Only the last delete-all in a batch is kept; messages after it are still
                        // collected, so delete-all then add sends deleteAllShape followed by
                        // addShape.
                        deleteAllModel = model;
                    }
                    break;
                case "shape_laser":
                    // 激光笔
                    model.shape.id = "laser";
                    model.shape.number = "laser_shape";
                    addShapeList.add(model);
                    break;
                case "shape_append":
                    // 追加
                    appendShapeList.add(model);
                    break;
                case "shape_all_res":
                    // 白板内容数据全量响应
                    if (model.shapeList != null && model.shapeList.size() > 0) {
                        addShapeList.add(model);
                    }
                    if (model.shapeAppendList != null && model.shapeAppendList.size() > 0) {
                        appendShapeList.add(model);
                    }
                    break;
            }
        }

        // Delete-all is sent first so that shapes added later in the same batch are drawn onto the
        // cleared board and not erased.
        if (deleteAllModel != null) {
            receiver.deleteAllShape(deleteAllModel);
        }

        if (!appendShapeList.isEmpty()) {
            receiver.appendShape(appendShapeList);
        }

        if (!addShapeList.isEmpty()) {
            receiver.addShape(addShapeList);
        }

        if (!updateShapeList.isEmpty()) {
            receiver.updateShape(updateShapeList);
        }

        if (!deleteShapeList.isEmpty()) {
            receiver.deleteShape(deleteShapeList);
        }
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(globalDisposable);
        LPRxUtils.dispose(shapeListDisposable);
    }

    @Override
    public void requestPageAllShape(String docId, int page) {
        getLPSDKContext().getRoomServer().requestShapeAll(docId, page);
    }

    @Override
    public void start() {
        // Subscriptions start here and not in the constructor, so the receiver gets no calls
        // before start.
        shapeListDisposable = getLPSDKContext().getRoomServer()
                .getObservableOfShapeList()
                .subscribe(this::onShapeListReceived);

        // 清空缓存
        globalDisposable = getLPSDKContext().getGlobalVM().getMockClearCacheSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMockClearCache);
    }

    private void onMockClearCache(LPMockClearCacheModel model) throws Exception {
        receiver.deleteAllShape(model);
    }
}
