/*
 * Keeps a bounded, in-memory list of chat messages received from the room server and publishes it
 * to views. The constructor creates the subjects and the parser before subscribing, because the
 * message callback uses both. For each batch, non-private messages are parsed, then the whole
 * batch is appended, so private ones are added unparsed. The list is trimmed to the pool size and
 * published twice: the full list on one subject and a copy of the batch on the other. Clear-cache
 * events from the global view model and the room server empty the list on the main thread.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPChatMessageParser;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.ChatVM;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receive message from RoomServer and send to view.
 */
public class ChatMessageViewModel extends BaseViewModel implements ChatVM {
    /**
     * Each emission passes the same messages list instance, so subscribers see later additions,
     * trims and clears on it.
     */
    public PublishSubject<List<IMessageModel>> notifyDataChangeSubject;
    /**
     * Emits a fresh copy of each received batch.
     */
    public PublishSubject<List<IMessageModel>> messageReceivedSubject;
    public LPChatMessageParser messageParser;

    /**
     * Starts at 500; setMessagePoolSize clamps new values to between 100 and 1000.
     */
    public int messagePoolSize = 500;
    public ArrayList<IMessageModel> messages = new ArrayList<>();
    /**
     * The room subscription has no observeOn, so batches are handled on the thread the room
     * observable emits on. The clear-cache subscription switches to the main thread.
     */
    public Disposable roomSubscription, globalSubscription;

    private void onMessageListReceived(List<LPMessageModel> models) throws Exception {
        for (LPMessageModel messageModel : models) {
            if (messageModel.isPrivateChat()) {
                continue;
            }
            messageModel.parse(messageParser);
        }
        messages.addAll(models);
        trimMessagePool();

        notifyDataChangeSubject.onNext(messages);
        messageReceivedSubject.onNext(new ArrayList<>(models));
    }

    public ChatMessageViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        initSubjects();
        subscribeMessages();
    }

    public final void initSubjects() {
        notifyDataChangeSubject = PublishSubject.create();
        messageReceivedSubject = PublishSubject.create();
        this.messageParser = new LPChatMessageParser();
    }

    public final void subscribeMessages() {
        roomSubscription = getLPSDKContext()
                .getRoomServer()
                .getObservableOfMessageList()
                .subscribe(this::onMessageListReceived);

        // The global subject is turned into a Flowable that keeps only the latest event under
        // backpressure, then merged with clear-only messages from the room server.
        globalSubscription = getLPSDKContext().getGlobalVM().getMockClearCacheSubject()
                .toFlowable(BackpressureStrategy.LATEST)
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfMockClearMessageOnly())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMockClearCache);
    }

    @Override
    public void destroy() {

        // Subjects are completed here, so any later onNext on them is dropped.
        disposeSubscriptions();
        messages.clear();
    }

    public final void trimMessagePool() {
        if (messages.size() <= this.messagePoolSize) {
            return;
        }
        // Removes the oldest messages from the front. With 503 messages and a pool of 500, three
        // are removed.
        for (int i = messages.size() - messagePoolSize; i > 0; --i) {
            messages.remove(0);
        }
    }

    public final void disposeSubscriptions() {
        notifyDataChangeSubject.onComplete();
        messageReceivedSubject.onComplete();
        LPRxUtils.dispose(roomSubscription);
        LPRxUtils.dispose(globalSubscription);
    }

    @Override
    public HashMap<String, String> getExpressions() {
        return messageParser.getHmEmojiServer();
    }

    @Override
    public IMessageModel getMessage(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Observable<List<IMessageModel>> getObservableOfMessageReceived() {
        return messageReceivedSubject;
    }

    @Override
    public Observable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return notifyDataChangeSubject;
    }

    @Override
    public void release() {
        // Empties the list and pushes the empty list to views but keeps the subscriptions, unlike
        // destroy.
        messages.clear();
        if (notifyDataChangeSubject != null) {
            notifyDataChangeSubject.onNext(messages);
        }
    }

    @Override
    public void setExpressions(List<LPExpressionModel> expressions) {
        if (messageParser != null) {
            messageParser.setExpressions(expressions);
        }
    }

    @Override
    public void setMessagePoolSize(final int size) {
        // Clamps the value, so 50 becomes 100 and 2000 becomes 1000. The existing list is trimmed
        // on the next batch, not here.
        this.messagePoolSize = Math.max(100, Math.min(size, 1000));
    }

    private void onMockClearCache(LPMockClearCacheModel mockClearCacheModel) throws Exception {
        messages.clear();
        notifyDataChangeSubject.onNext(messages);
    }

}
