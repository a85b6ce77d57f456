/*
 * Connects the whiteboard's shape traffic between the room server and local shape receivers. The
 * constructor subscribes to the server's streams for shape add/delete, full page, update, append,
 * laser and repaint. Each handler switches to the Android main thread, adds an "s_" prefix to
 * docId when the message type starts with "s_", and passes the model to every registered receiver.
 * Outgoing add and append requests first stamp the current user's name on the shape, and local
 * laser moves go through a debounced subject before being sent. The receiver list is shared by all
 * handlers; destroy disposes every subscription, completes the repaint subject and clears the
 * list.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPReqBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LPShapeViewModel extends LPBaseViewModel implements ShapeVM {

    /**
     * Debounce window in milliseconds, applied both to incoming laser broadcasts and to outgoing
     * local laser updates.
     */
    private static final int INTERVAL_PAINTER_LASER_BROADCAST = 50;
    private List<LPShapeReceiverListener> shapeReceivers;//画板数据接收器列表
    private Disposable wbShapeAllSubscription;//白板全量数据订阅
    private Disposable wbShapeLaserSubscription;//白板激光数据订阅
    private Disposable wbShapeUpdateSubscription;//白板修改数据订阅
    private Disposable wbShapeAppendSubscription;//白板追加数据订阅
    private Disposable wbShapeAddAndDelSubscription;//白板图形添加与删除数据订阅
    private Disposable wbBdsRepaintSubscription;//重绘数据订阅
    private Disposable disposableOfLaserShape;
    private Disposable laserTimer;
    /**
     * When set, incoming laser shapes go only to this listener through updateShapeInfo; when null,
     * all receivers get an update followed by a timed deletion.
     */
    private LPShapeReceiverListener laserShapeListener;
    /**
     * Holds the latest local laser shape; each setParameter emits a change that the debounced
     * pipeline built in start sends to the server.
     */
    private final LPKVOSubject<LPResRoomShapeSingleModel> laserShapeKVOSubject = new LPKVOSubject<>();
    /**
     * Emits isSuccess for each repaint reply from the server, and is completed in destroy.
     */
    private PublishSubject<Boolean> publishSubjectOfBdsRepaint;

    /**
     * The subject is created before start() because the repaint subscription made in start pushes
     * into it; a null listener is simply not added.
     */
    public LPShapeViewModel(LPSDKContext lpSDKContext, LPShapeReceiverListener lpShapeReceiverListener) {
        super(lpSDKContext);
        shapeReceivers = new ArrayList<>();
        if (lpShapeReceiverListener != null) {
            shapeReceivers.add(lpShapeReceiverListener);
        }
        publishSubjectOfBdsRepaint = PublishSubject.create();
        start();
    }

    /**
     * Null is ignored, but duplicates are not checked, so a listener added twice receives every
     * event twice.
     */
    public void addShapeReceiver(LPShapeReceiverListener LPShapeReceiverListener) {
        if (shapeReceivers != null && LPShapeReceiverListener != null)
            shapeReceivers.add(LPShapeReceiverListener);
    }

    public void removeShapeReceiver(LPShapeReceiverListener LPShapeReceiverListener) {
        if (shapeReceivers != null)
            shapeReceivers.remove(LPShapeReceiverListener);
    }

    /**
     * The dedicated laser listener is taken out of the general list so it is not also driven by
     * the fan-out loops; passing null switches laser handling back to the receiver-list path.
     */
    public void setLaserShapeListener(LPShapeReceiverListener laserShapeListener) {
        this.laserShapeListener = laserShapeListener;
        removeShapeReceiver(laserShapeListener);
    }

    private void start() {
        // Delete models are cast to the shared base type so this stream can be merged with the add
        // stream and handled by one subscriber.
        Flowable<LPResRoomModel> fShapeDel = getLPSDKContext().getRoomServer().getObservableOfShapeDel().map(it -> (LPResRoomModel) it);//画板删除数据刷新
        wbShapeAddAndDelSubscription = getLPSDKContext().getRoomServer().getObservableOfShapeAdd().map(it -> (LPResRoomModel) it)
                .mergeWith(fShapeDel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The message type decides which model class to cast to; messages of any other
                    // type fall through both branches and are ignored.
                    if ("shape_add".equals(o.getMessageType()) || "s_shape_add".equals(o.getMessageType())) {
                        LPResRoomShapeSingleModel shapeModel = (LPResRoomShapeSingleModel) o;
                        //以s_开头的消息，在docId前加上前缀s_以示区分
                        if (o.getMessageType().startsWith("s_")) {
                            shapeModel.docId = "s_" + shapeModel.docId;
                        }
                        for (LPShapeReceiverListener LPShapeReceiverListener : shapeReceivers) {
                            LPShapeReceiverListener.updateShapeInfo(shapeModel);
                        }
                    } else if ("shape_del".equals(o.getMessageType()) || "s_shape_del".equals(o.getMessageType())) {
                        LPResRoomShapeDelModel shapeModel = (LPResRoomShapeDelModel) o;
                        if (o.getMessageType().startsWith("s_")) {
                            shapeModel.docId = "s_" + shapeModel.docId;
                        }
                        // A null or empty shapeId means clear the whole page, so receivers get
                        // deleteAllShape; eraseAllShape and bdsRepaintShape rely on this by
                        // sending an empty id.
                        if (TextUtils.isEmpty(shapeModel.shapeId)) {
                            for (LPShapeReceiverListener LPShapeReceiverListener : shapeReceivers) {
                                LPShapeReceiverListener.deleteAllShape(shapeModel);
                            }
                        } else {
                            for (LPShapeReceiverListener LPShapeReceiverListener : shapeReceivers) {
                                LPShapeReceiverListener.deleteShape(shapeModel);
                            }
                        }
                    }
                });

        // Full snapshot of a page, such as the reply to requestPageAllShape; each receiver redraws
        // it through drawAllShape.
        wbShapeAllSubscription = getLPSDKContext().getRoomServer().getObservableOfShapeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (o.getMessageType().startsWith("s_")) {
                        o.docId = "s_" + o.docId;
                    }
                    for (LPShapeReceiverListener LPShapeReceiverListener : shapeReceivers) {
                        LPShapeReceiverListener.drawAllShape(o);
                    }
                });

        // Updates from other users always pass, but the user's own update passes only when it
        // holds exactly one text shape: an own update with two shapes is dropped, while an own
        // single text edit is kept. This filter runs before observeOn, on the upstream thread.
        wbShapeUpdateSubscription = getLPSDKContext().getRoomServer().getObservableOfShapeUpdate()
                .filter(o -> !o.userId.equals(getLPSDKContext().getCurrentUser().getUserId()) || (o.shapeList != null && o.shapeList.size() == 1 && o.shapeList.get(0).getShapeType() == LPConstants.ShapeType.Text))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (o.getMessageType().startsWith("s_")) {
                        o.docId = "s_" + o.docId;
                    }
                    // Updates with a null or empty shape list are not forwarded.
                    if (o.shapeList != null && o.shapeList.size() > 0) {
                        for (LPShapeReceiverListener LPShapeReceiverListener : shapeReceivers) {
                            LPShapeReceiverListener.updateShape(o);
                        }
                    }
                });

        // Debounce keeps only the last laser message after 50 ms of quiet, so during a fast
        // continuous stream receivers see nothing until the sender pauses.
        wbShapeLaserSubscription = getLPSDKContext().getRoomServer().getObservableOfShapeLaser()
                .debounce(INTERVAL_PAINTER_LASER_BROADCAST, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (o.getMessageType().startsWith("s_")) {
                        o.docId = "s_" + o.docId;
                    }
                    // The user's own laser echo is dropped here, after the docId prefix has
                    // already been applied.
                    if (getLPSDKContext().getCurrentUser().getUserId().equals(o.userId)) {
                        return;
                    }
                    // Because the id is fixed, each new laser position replaces the previous one,
                    // and the timer below can remove it by deleting shapeId "laser".
                    o.shape.id = "laser";//激光图形使用固定的id和number
                    o.shape.number = "laser_shape";
                    if (o.shape.getShapeType() == LPConstants.ShapeType.Doodle || o.shape.getShapeType() == LPConstants.ShapeType.MarkerDoodle)
                        o.shape.setShapeType(LPConstants.ShapeType.Mouse); //涂鸦类的激光按鼠标类型显示

                    if (laserShapeListener != null) {
                        laserShapeListener.updateShapeInfo(o);
                    } else {
                        // Each laser message cancels the pending timer and starts a new 3-second
                        // one; for example, messages at 0 s and 1 s lead to a single deletion at 4
                        // s. docId and page are copied into locals so the timer uses this
                        // message's values.
                        LPRxUtils.dispose(laserTimer);
                        String docId = o.docId;
                        int page = o.page;
                        laserTimer = Observable.timer(3, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(v -> {
                                    LPResRoomShapeDelModel lpResRoomShapeDelModel = new LPResRoomShapeDelModel();
                                    lpResRoomShapeDelModel.docId = docId;
                                    lpResRoomShapeDelModel.page = page;
                                    lpResRoomShapeDelModel.shapeId = "laser";
                                    for (LPShapeReceiverListener shapeReceiverListener : shapeReceivers) {
                                        shapeReceiverListener.deleteShape(lpResRoomShapeDelModel);
                                    }
                                });

                        // The single laser shape is wrapped in a one-element multiple model so
                        // receivers apply it through updateShape, the same path used for normal
                        // updates.
                        LPResRoomShapeMultipleModel shapeModel = new LPResRoomShapeMultipleModel();
                        shapeModel.docId = o.docId;
                        shapeModel.page = o.page;
                        shapeModel.shapeList = new ArrayList<>();
                        shapeModel.shapeList.add(o.shape);

                        for (LPShapeReceiverListener LPShapeReceiverListener : shapeReceivers) {
                            LPShapeReceiverListener.updateShape(shapeModel);
                        }
                    }
                });

        wbShapeAppendSubscription = getLPSDKContext().getRoomServer().getObservableOfShapeAppend()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (o.getMessageType().startsWith("s_")) {
                        o.docId = "s_" + o.docId;
                    }
                    for (LPShapeReceiverListener LPShapeReceiverListener : shapeReceivers) {
                        LPShapeReceiverListener.appendShape(o);
                    }
                });

        // Rapid requestShapeLaserUpdate calls collapse here, and only the value still current
        // after 50 ms of quiet is sent to the server, from the main thread.
        disposableOfLaserShape = laserShapeKVOSubject.newObservableOfParameterChanged()
                .debounce(INTERVAL_PAINTER_LASER_BROADCAST, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> getLPSDKContext().getRoomServer().requestShapeLaserUpdate(o));

        // Only the success flag of each repaint reply is passed on to subscribers of
        // getPublishSubjectOfBdsRepaint.
        wbBdsRepaintSubscription = getLPSDKContext().getRoomServer().getObservableOfBdsRepaint()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resBdsRepaint -> publishSubjectOfBdsRepaint.onNext(resBdsRepaint.isSuccess));

    }

    @Override
    public void destroy() {
        super.destroy();
        LPRxUtils.dispose(wbShapeAllSubscription);
        LPRxUtils.dispose(wbShapeUpdateSubscription);
        LPRxUtils.dispose(wbShapeAppendSubscription);
        LPRxUtils.dispose(wbShapeLaserSubscription);
        LPRxUtils.dispose(wbShapeAddAndDelSubscription);
        LPRxUtils.dispose(laserTimer);
        LPRxUtils.dispose(disposableOfLaserShape);
        LPRxUtils.dispose(wbBdsRepaintSubscription);

        publishSubjectOfBdsRepaint.onComplete();
        shapeReceivers.clear();
        laserShapeListener = null;
    }

    /**
     * Stamps the current user's name on the shape and ignores a null shape; callers pass
     * shapeModel.shape, so the outer model itself must not be null.
     */
    private void addShapeUser(LPShapeModel shapeModel) {
        if (shapeModel == null) return;
        shapeModel.userName = getLPSDKContext().getCurrentUser().name;
    }

    /**
     * Subscribers get true or false for each repaint reply until destroy completes the subject.
     */
    public PublishSubject<Boolean> getPublishSubjectOfBdsRepaint() {
        return publishSubjectOfBdsRepaint;
    }

    @Override
    public void requestPageAllShape(String docId, int docPage) {
        getLPSDKContext().getRoomServer().requestShapeAll(docId, docPage);
    }

    @Override
    public void requestPageAllShape(String docId, int docPage, String sequence, boolean filterZero) {
        getLPSDKContext().getRoomServer().requestShapeAll(docId, docPage, sequence, filterZero);
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel shapeModel, int done) {
        addShapeUser(shapeModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAdd(shapeModel, done);
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel shapeModel, int done, boolean isMirrorMode) {
        addShapeUser(shapeModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAdd(shapeModel, done, isMirrorMode);
    }

    @Override
    public void requestShapeAppend(LPResRoomShapeSingleModel shapeModel) {
        addShapeUser(shapeModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAppendAdd(shapeModel);
    }

    @Override
    public void requestShapeAppend(LPResRoomShapeSingleModel shapeModel, boolean isMirrorMode) {
        addShapeUser(shapeModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAppendAdd(shapeModel, isMirrorMode);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel shapeModel) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(shapeModel);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel shapeModel, boolean isMirrorMode) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(shapeModel, isMirrorMode);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel shapeModel) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(shapeModel);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel shapeModel, boolean isMirrorMode) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(shapeModel, isMirrorMode);
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel shapeModel) {
        laserShapeKVOSubject.setParameter(shapeModel);
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel shapeModel, boolean isMirrorMode) {
        getLPSDKContext().getRoomServer().requestShapeLaserUpdate(shapeModel, isMirrorMode);
    }

    @Override
    public void eraseShape(LPResRoomShapeDelModel shapeDelModel) {
        eraseShape(shapeDelModel, false);
    }

    @Override
    public void eraseShape(LPResRoomShapeDelModel shapeDelModel, boolean isMirrorMode) {
        getLPSDKContext().getRoomServer().requestShapeDel(shapeDelModel, isMirrorMode);
    }

    @Override
    public void eraseAllShape(LPResRoomShapeDelModel shapeDelModel) {
        eraseAllShape(shapeDelModel, false);
    }

    @Override
    public void eraseAllShape(LPResRoomShapeDelModel shapeDelModel, boolean isMirrorMode) {
        shapeDelModel.shapeId = "";
        getLPSDKContext().getRoomServer().requestShapeDel(shapeDelModel, isMirrorMode);
    }

    @Override
    public void bdsRepaintShape(String docId, int page, float doneRate) {
        //重绘前先删除所有图形，shapeId为空表示删除全部
        LPResRoomShapeDelModel resRoomShapeDelModel = new LPResRoomShapeDelModel();
        resRoomShapeDelModel.docId = "0";
        resRoomShapeDelModel.shapeId = "";
        resRoomShapeDelModel.page = 0;
        getLPSDKContext().getRoomServer().requestShapeDel(resRoomShapeDelModel, false);

        // The request carries the given docId, page and doneRate together with the current user
        // object; its result comes back through publishSubjectOfBdsRepaint.
        LPReqBdsRepaintModel lpReqBdsRepaintModel = new LPReqBdsRepaintModel(docId, page, doneRate, getLPSDKContext().getCurrentUser());
        getLPSDKContext().getRoomServer().requestBdsRepaint(lpReqBdsRepaintModel);
    }
}
