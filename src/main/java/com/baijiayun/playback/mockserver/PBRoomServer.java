/*
 * Feeds a playback room from the signal engine rather than from a socket. The constructor
 * registers this server as the engine's signal listener and builds one stream per message type,
 * each bound to this server through an emitter keyed by a name. When the engine releases signals,
 * onSignalRecv hands each one to dispatchMessage by its message_type, or hands a whole batch to
 * dispatchMessageList under a list name, and the stream with the matching key emits it. Requests
 * for shapes, users and notices are passed straight to the engine.
 */
package com.baijiayun.playback.mockserver;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPMediaModel;
import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.LPPresenterChangeModel;
import com.baijiayun.playback.bean.models.LPQuestionPubModel;
import com.baijiayun.playback.bean.models.LPQuestionPullResModel;
import com.baijiayun.playback.bean.models.LPQuestionSendModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.util.LPFlowable;
import com.baijiayun.playback.util.LPObservable;
import com.baijiayun.playback.util.LPWSResponseEmitter;
import com.baijiayun.playback.util.LPWSResponseEmitterFlowable;
import com.baijiayun.videoplayer.BroadcastMessage;

import java.util.Collections;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * 回放的房间服务器：信令引擎按时间放出的信令在这里按 message_type 分发给订阅者，
 * 成批的信令（用户、画笔、课件、聊天）以列表分发。请求由信令引擎应答。
 */
public class PBRoomServer extends LPWSServer implements RoomServer, ChatServer, SAEngine.OnSignalListener {

    /**
     * The signal source; it is also the object that answers the shape, user and notice requests at
     * the end of this class.
     */
    private final SAEngine engine;

    /**
     * Each list stream is keyed in the constructor by a name such as user_list, and batches
     * dispatched under that name are the ones it emits.
     */
    private final Flowable<List<LPResRoomUserListModel>> userListFlowable;
    private final Flowable<List<LPResRoomShapeListModel>> shapeListFlowable;
    private final Flowable<List<LPResRoomDocListModel>> docListFlowable;
    private final Flowable<List<LPMessageModel>> messageListFlowable;
    /**
     * Single-message streams, each keyed by the message_type that dispatchMessage routes on.
     */
    private final Observable<LPMediaModel> mediaObservable;
    private final Observable<LPMediaModel> mediaExtObservable;
    private final Observable<LPMediaModel> mediaRepublishObservable;
    private final Observable<LPResRoomNoticeModel> noticeObservable;
    private final Observable<LPResRoomNoticeModel> noticeChangeObservable;
    private final Observable<LPQuestionPubModel> questionPubObservable;
    private final Observable<LPQuestionSendModel> questionSendObservable;
    private final Observable<LPQuestionPullResModel> questionPullObservable;
    private final Observable<LPPresenterChangeModel> presenterChangeObservable;
    /**
     * The broadcast, custom cast and clear-cache streams are Flowables like the lists, while
     * media, notice, question and presenter streams are Observables.
     */
    private final Flowable<LPJsonModel> broadcastReceiveFlowable;
    private final Flowable<LPJsonModel> broadcastCacheFlowable;
    private final Flowable<LPJsonModel> customCastReceiveFlowable;
    private final Flowable<LPJsonModel> customCastCacheFlowable;
    private final Flowable<LPMockClearCacheModel> mockClearCacheFlowable;
    private final Flowable<LPMockClearCacheModel> mockClearMessageFlowable;

    /**
     * The engine is wired first, then every stream is built exactly once here, so each getter
     * always returns the same instance.
     */
    public PBRoomServer(SAEngine engine) {
        super();
        this.engine = engine;
        // From here on the engine delivers signals through both onSignalRecv overloads of this
        // server.
        engine.setSignalListener(this);
        // Each emitter pairs a model class with the name whose messages it turns into that class.
        userListFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomUserListModel.class, "user_list"));
        shapeListFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeListModel.class, "shape_list"));
        docListFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomDocListModel.class, "doc_list"));
        messageListFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMessageModel.class, "message_list"));
        // Single messages: the string is the message_type these emitters answer to.
        mediaObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_publish"));
        mediaExtObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_publish_ext"));
        mediaRepublishObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_republish"));
        noticeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, "notice_res"));
        noticeChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, "notice_change"));
        questionPubObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionPubModel.class, "question_pub"));
        questionSendObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionSendModel.class, "question_send_res"));
        questionPullObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionPullResModel.class, "question_pull_res"));
        presenterChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPPresenterChangeModel.class, "presenter_change"));
        broadcastReceiveFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "broadcast_receive"));
        broadcastCacheFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "broadcast_cache_res"));
        customCastReceiveFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "customcast_receive"));
        customCastCacheFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "customcast_cache_res"));
        // Both clear streams share LPMockClearCacheModel; only their key strings tell them apart.
        mockClearCacheFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMockClearCacheModel.class, "mock_clear_cache"));
        mockClearMessageFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMockClearCacheModel.class, "mock_clear_message_only"));
    }

    /**
     * Single signals go to the subscription of their own message_type; a laser pointer is a shape
     * and goes to the shape list.
     */
    @Override
    public void onSignalRecv(SAEngine signalEngine, List<? extends BroadcastMessage> signals) {
        // A null batch is ignored; an empty one simply runs the loop zero times.
        if (signals == null) {
            return;
        }
        for (BroadcastMessage signal : signals) {
            // Skips null signals and signals whose JSON has no message_type key, so get below
            // never returns null.
            if (signal == null || signal.getJson() == null || !signal.getJson().has("message_type")) {
                continue;
            }
            // Example: a batch of laser, notice_change, laser produces a one-element shape_list
            // dispatch, a notice_change dispatch and another one-element shape_list dispatch, in
            // that order.
            if ("shape_laser".equals(signal.getJson().get("message_type").getAsString())) {
                dispatchMessageList(client, Collections.singletonList(signal), "shape_list");
            } else {
                // Every other type goes out alone under its own message_type.
                dispatchMessage(client, signal.getJson());
            }
        }
    }

    /**
     * The batched overload: the whole list goes out once, with source acting as the list name the
     * way shape_list does above.
     */
    @Override
    public void onSignalRecv(SAEngine saEngine, List<? extends BroadcastMessage> signals, String source) {
        // Null or empty batches are never dispatched, so subscribers do not see an empty list from
        // here.
        if (signals == null || signals.isEmpty()) {
            return;
        }
        dispatchMessageList(client, signals, source);
    }

    /**
     * Playback signals come from the signal engine, not from a socket, so there is no connection
     * to fail.
     */
    @Override
    public void onFailure(BJWebSocketClient webSocketClient, Throwable throwable) {
    }

    /**
     * All getters hand out the fields built in the constructor; repeated calls return the same
     * stream.
     */
    @Override
    public Flowable<List<LPResRoomUserListModel>> getObservableOfUserList() {
        return userListFlowable;
    }

    @Override
    public Flowable<List<LPResRoomShapeListModel>> getObservableOfShapeList() {
        return shapeListFlowable;
    }

    @Override
    public Flowable<List<LPResRoomDocListModel>> getObservableOfDocList() {
        return docListFlowable;
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMedia() {
        return mediaObservable;
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaExt() {
        return mediaExtObservable;
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublish() {
        return mediaRepublishObservable;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        return noticeObservable;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        return noticeChangeObservable;
    }

    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPub() {
        return questionPubObservable;
    }

    @Override
    public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        return questionSendObservable;
    }

    @Override
    public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        return questionPullObservable;
    }

    @Override
    public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        return presenterChangeObservable;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastReceive() {
        return broadcastReceiveFlowable;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastCache() {
        return broadcastCacheFlowable;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastReceive() {
        return customCastReceiveFlowable;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastCache() {
        return customCastCacheFlowable;
    }

    @Override
    public Flowable<List<LPMessageModel>> getObservableOfMessageList() {
        return messageListFlowable;
    }

    @Override
    public Flowable<LPMockClearCacheModel> getObservableOfMockClearCache() {
        return mockClearCacheFlowable;
    }

    @Override
    public Flowable<LPMockClearCacheModel> getObservableOfMockClearMessageOnly() {
        return mockClearMessageFlowable;
    }

    /**
     * The shapes of one page, from the start of the class up to now.
     */
    @Override
    public void requestShapeAll(String docId, int page) {
        // Only docId and page are forwarded; the engine picks the signals that answer the request.
        engine.selectSignal(docId, page);
    }

    @Override
    public void requestUserMore(int length) {
        engine.start();
    }

    @Override
    public void requestNotice() {
        // Notice requests go to the engine's announcement request.
        engine.requestAnnouncement();
    }
}
