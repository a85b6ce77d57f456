/*
 * Keeps the room's chat history and gates outgoing chat. The history is seeded in reverse from the
 * login model's stored messages, grows with incoming messages that pass the whisper filter,
 * shrinks on revokes and pool trimming, and the same list instance is republished on a
 * BehaviorSubject after changes. Four send methods apply the same mute and whisper rules before
 * handing text, image or emoji to the chat server, and they report blocked sends to the room error
 * listener. Subjects and parser are built before the task queue and server subscriptions that use
 * them start; destroy completes the subjects, disposes subscriptions and stops the queue.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.os.Build;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.livecore.utils.LPChatMessageParser;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.ChatVM;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LPChatViewModel extends LPBaseViewModel implements ChatVM {

    /**
     * Starting cap on messages kept in messageList; trimMessageList drops the oldest beyond it
     * until setMessagePoolSize changes it.
     */
    private static final int DEFAULT_POOL_SIZE = 500;
    /**
     * Cut-off used by the two-argument sendMessageToUser, where a 450-character message goes out
     * as its first 400 characters; the image, emoji and nickname send paths do not apply it.
     */
    private static final int MAX_MESSAGE_LENGTH = 400;

    /**
     * Page size for requestWhisperList, which turns a zero-based page into an offset: page 3 asks
     * for 20 items starting at 60.
     */
    private static final int WHISPER_PAGE_SIZE = 20;

    private int messagePoolSize = DEFAULT_POOL_SIZE;

    private LPSDKTaskQueue taskQueue;

    /**
     * The single history list for the room; getMessageList and every messageListSubject emission
     * hand out this same instance, so holders see later additions, removals and trims.
     */
    private ArrayList<IMessageModel> messageList = new ArrayList<>();

    private PublishSubject<List<IMessageModel>> stickyListSubject;
    /**
     * Created with no initial value, so subscribers get nothing until the first emission from the
     * task-queue finish, an incoming message or a matched revoke; late subscribers then get the
     * latest list.
     */
    private BehaviorSubject<List<IMessageModel>> messageListSubject;
    private PublishSubject<IMessageModel> messageSubject;
    private Disposable messageDisposable;
    private Disposable forbidChatDisposable;

    private Disposable retryDisposable;
    private PublishSubject<LPMessageTranslateModel> translateSubject;
    private Disposable translateDisposable;
    private LPChatMessageParser messageParser;
    /**
     * Personal mute flag pushed by the global view model; isChatForbidden reads it only for users
     * who are not teachers or assistants.
     */
    private boolean isForbidChat = false;

    private PublishSubject<LPMessageRevoke> revokeSubject;
    private Disposable revokeDisposable;

    private Disposable noticeDisposable;

    /**
     * Order matters: initSubjects creates the parser, subjects and seeded list that the task-queue
     * listener and server subscriptions use, so it runs first.
     */
    public LPChatViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        initSubjects();
        createAndStartTaskQueue();
        subscribeObservers();
    }

    private void createAndStartTaskQueue() {
        taskQueue = getLPSDKContext().createChatTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue) {
                // 暂时不需要在这里做什么
            }

            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue, LPSDKTaskQueue.TaskItem task) {
                // A task that carries an error pauses the queue, and a one-second timer on the
                // main thread then calls retry on that queue.
                boolean needPause = task.getError() != null;
                if (needPause) {
                    retryDisposable = Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        taskQueue.retry();
                    });
                }
                return needPause;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue taskQueue) {
                // Stored messages are walked from last to first, so they are appended in reverse
                // of their stored order; the same walk runs in initSubjects, so messages already
                // in the list are skipped.
                List<LPMessageModel> messages = getLPSDKContext().getChatLoginModel() == null ? null : getLPSDKContext().getChatLoginModel().messageList;
                for (int i = messages == null ? -1 : messages.size() - 1; i >= 0; i--) {
                    LPMessageModel lm = messages.get(i);
                    if (messageList.contains(lm)) continue;
                    lm.parse(messageParser);
                    messageList.add(lm);
                }
                // Emits even when nothing new was added, which hands subscribers the list seeded
                // in initSubjects.
                messageListSubject.onNext(messageList);
            }
        });
        taskQueue.start();
    }

    /**
     * 上一次进房间留下来的消息
     */
    private void initSubjects() {
        messageSubject = PublishSubject.create();
        revokeSubject = PublishSubject.create();
        stickyListSubject = PublishSubject.create();
        messageListSubject = BehaviorSubject.create();
        translateSubject = PublishSubject.create();
        messageParser = new LPChatMessageParser(getLPSDKContext().getExpressions());

        // Either the login model or its messageList may be null, leaving the history empty.
        // Nothing is emitted here; the first list emission comes later.
        if (getLPSDKContext().getChatLoginModel() != null &&
                getLPSDKContext().getChatLoginModel().messageList != null) {
            List<LPMessageModel> messages = getLPSDKContext().getChatLoginModel().messageList;
            for (int i = messages.size() - 1; i >= 0; i--) {
                LPMessageModel lm = messages.get(i);
                lm.parse(messageParser);
                messageList.add(lm);
            }
        }
    }

    private void subscribeObservers() {
        // Parsing and the whisper filter run on the emitting thread, and only onMessageReceived
        // moves to the main thread. Private chats are dropped when the room disallows whispering.
        messageDisposable = getLPSDKContext().getChatServer().getObservableOfReceiveMessage()
                .map(this::parseMessage)
                .filter(this::shouldShowMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageReceived);
        translateDisposable = getLPSDKContext().getChatServer().getObservableOfReceiveTranslateMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTranslateReceived);
        // Both revoke streams share one handler; events without a messageId are dropped because
        // onMessageRevoked calls equals on it.
        revokeDisposable = getLPSDKContext().getChatServer().getObservableOfMsgRevoke().mergeWith(getLPSDKContext().getChatServer().getObservableOfMsgRevokeRes())
                .filter(LPChatViewModel::hasRevokeMessageId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageRevoked);
        // Both notice streams share one handler; the sticky filter comes after observeOn, so it
        // runs on the main thread, and non-sticky notices never reach stickyListSubject.
        noticeDisposable = getLPSDKContext().getRoomServer().getObservableOfNoticeChange().mergeWith(getLPSDKContext().getRoomServer().getObservableOfNotice())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(LPChatViewModel::isStickyNotice)
                .subscribe(this::onStickyListReceived);
        // No observeOn here, so isForbidChat is written on whatever thread the global view model's
        // subject emits on.
        forbidChatDisposable = getLPSDKContext().getGlobalVM().getPublishSubjectForbidChatSelf().subscribe(this::onForbidChatChanged);
    }

    private LPMessageModel parseMessage(LPMessageModel message) throws Exception {
        message.parse(messageParser);
        return message;
    }

    /**
     * With whispering allowed every message passes; otherwise only non-private ones do.
     */
    private boolean shouldShowMessage(LPMessageModel message) throws Exception {
        return isLiveCanWhisper() || !message.isPrivateChat();
    }

    private void onMessageReceived(LPMessageModel message) throws Exception {
        // Order: add, emit the single message, trim, then emit the list. With the pool at 500 and
        // 500 stored, the add makes 501, and the trim drops the oldest before the list is
        // published.
        messageList.add(message);
        messageSubject.onNext(message);
        trimMessageList();
        messageListSubject.onNext(messageList);
    }

    private void onTranslateReceived(LPMessageTranslateModel messageTranslateModel) throws Exception {
        translateSubject.onNext(messageTranslateModel);
    }

    private static boolean hasRevokeMessageId(LPMessageRevoke lpMessageRevoke) throws Exception {
        return lpMessageRevoke.messageId != null;
    }

    private void onMessageRevoked(LPMessageRevoke lpMessageRevoke) throws Exception {
        // Removes only the first message whose id matches; the break is required because removing
        // inside a for-each loop could make the next iteration throw
        // ConcurrentModificationException.
        for (IMessageModel msg : messageList) {
            if (lpMessageRevoke.messageId.equals(msg.getId())) {
                messageList.remove(msg);
                trimMessageList();
                messageListSubject.onNext(messageList);
                break;
            }
        }
        // The revoke is forwarded even when no stored message matched.
        revokeSubject.onNext(lpMessageRevoke);
    }

    private static boolean isStickyNotice(LPResRoomNoticeModel notice) throws Exception {
        return notice.isSticky;
    }

    private void onStickyListReceived(LPResRoomNoticeModel notice) throws Exception {
        // A null stickyList is published as an empty list and a non-null one as a fresh copy, so
        // subscribers always receive a non-null list of their own.
        ArrayList<IMessageModel> list = new ArrayList<>();
        if (notice.stickyList != null) {
            stickyListSubject.onNext(new ArrayList<>(notice.stickyList));
        } else {
            stickyListSubject.onNext(list);
        }
    }

    private void onForbidChatChanged(Boolean isForbidSelf) throws Exception {
        isForbidChat = isForbidSelf;
    }

    private void unSubscribeObservers() {
        // Subjects complete first so downstream subscribers receive onComplete; the upstream
        // subscriptions are disposed after that.
        messageSubject.onComplete();
        revokeSubject.onComplete();
        messageListSubject.onComplete();
        translateSubject.onComplete();
        stickyListSubject.onComplete();

        LPRxUtils.dispose(messageDisposable);
        LPRxUtils.dispose(forbidChatDisposable);
        LPRxUtils.dispose(retryDisposable);
        LPRxUtils.dispose(translateDisposable);
        LPRxUtils.dispose(revokeDisposable);
        LPRxUtils.dispose(noticeDisposable);
    }


    /**
     * A null recipient means a room-wide message: the mute checks in sendMessageToUser still
     * apply, but the student-to-student whisper check is skipped.
     */
    @Override
    public void sendMessage(String message) {
        sendMessageToUser(null, message);
    }

    @Override
    public void sendImageMessage(String imageUrl, int width, int height) {
        sendImageMessageToUser(null, imageUrl, width, height);
    }

    @Override
    public void sendEmojiMessage(String key) {
        sendEmojiMessageToUser(null, key);
    }

    @Override
    public void sendMessage(String message, String nickname) {
        sendMessageToUser(null, message, nickname);
    }

    /**
     * Null counts as neither, so room-wide sends take the non-teacher branch in the send methods.
     */
    private boolean isTeacherOrAssistantUser(IUserModel userModel) {
        return userModel != null &&
                (userModel.getType() == LPConstants.LPUserType.Teacher
                        || userModel.getType() == LPConstants.LPUserType.Assistant);
    }

    /**
     * 老师和助教（含分组）不受个人禁言限制，其他人返回自身禁言状态
     */
    public boolean isChatForbidden() {
        // Other roles get the flag set by onForbidChatChanged, which is false until its first
        // event.
        if (getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant()) {
            return false;
        }
        return isForbidChat;
    }

    /**
     * 全体禁言状态下，按合作方配置判断能否给老师或助教发送消息
     */
    public boolean canSendInForbidMode() {
        if (getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant()) {
            return true;
        }
        // Without group mute any sender may message a teacher or assistant; under group mute the
        // partner config decides, and a missing config refuses.
        if (!getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP)) {
            return true;
        }
        LPEnterRoomNative.LPPartnerConfig config = getLPSDKContext().getPartnerConfig();
        return config != null && config.canWisperTeacherInForbidAllMode == 1;
    }

    @Override
    public void sendMessageToUser(IUserModel toUserModel, String message) {
        // Check order: empty text returns silently with no error. Personal mute is tested before
        // the target's role, so a personally muted student cannot whisper a teacher even when the
        // partner config would allow it.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isChatForbidden()) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "您已经被禁言了"));
            return;
        }
        // For room-wide or non-teacher targets, group mute blocks only student and visitor
        // senders, and only student senders are refused when whispering a student or visitor.
        if (!isTeacherOrAssistantUser(toUserModel)) {
            if (getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP)
                    && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student ||
                    getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "禁言状态不能发送消息"));
                return;
            }
            if (toUserModel != null &&
                    (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student) &&
                    (toUserModel.getType() == LPConstants.LPUserType.Student ||
                            toUserModel.getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "学生不能与学生私聊"));
                return;
            }
        } else {// 发给老师或助教时，按全体禁言下的配置判断
            if (!canSendInForbidMode()) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "禁言状态不能发送消息"));
                return;
            }
        }
        // 超过400个字，砍掉
        String msg = message.length() > MAX_MESSAGE_LENGTH ? message.substring(0, MAX_MESSAGE_LENGTH) : message;
        getLPSDKContext().getChatServer().sendMessage(msg, getLPSDKContext().getCurrentUser(), toUserModel, null);
    }

    @Override
    public void sendImageMessageToUser(IUserModel toUserModel, String imageUrl, int width, int height) {
        // A zero width or height falls back to a plain text send of the URL, which then gets the
        // empty check and the 400-character cut; otherwise the URL itself is never tested for
        // emptiness.
        if (width == 0 || height == 0) {
            sendMessageToUser(toUserModel, imageUrl);
            return;
        }
        if (isChatForbidden()) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "您已经被禁言了"));
            return;
        }

        if (!isTeacherOrAssistantUser(toUserModel)) {
            if (getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP)
                    && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student ||
                    getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "禁言状态不能发送消息"));
                return;
            }
            if (toUserModel != null &&
                    (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student) &&
                    (toUserModel.getType() == LPConstants.LPUserType.Student ||
                            toUserModel.getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "学生不能与学生私聊"));
                return;
            }
        } else {// 发给老师或助教时，按全体禁言下的配置判断
            if (!canSendInForbidMode()) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "禁言状态不能发送消息"));
                return;
            }
        }

        // The URL goes as message text, along with extra data the parser builds from it and the
        // dimensions.
        getLPSDKContext().getChatServer().sendMessage(imageUrl, messageParser.getDataFromContent(imageUrl, width, height), getLPSDKContext().getCurrentUser(), toUserModel, null);
    }

    @Override
    public void sendEmojiMessageToUser(IUserModel toUserModel, String key) {
        if (TextUtils.isEmpty(key)) return;
        if (isChatForbidden()) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "您已经被禁言了"));
            return;
        }

        if (!isTeacherOrAssistantUser(toUserModel)) {
            if (getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP)
                    && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student ||
                    getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "禁言状态不能发送消息"));
                return;
            }
            if (toUserModel != null &&
                    (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student) &&
                    (toUserModel.getType() == LPConstants.LPUserType.Student ||
                            toUserModel.getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "学生不能与学生私聊"));
                return;
            }
        } else {// 发给老师或助教时，按全体禁言下的配置判断
            if (!canSendInForbidMode()) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "禁言状态不能发送消息"));
                return;
            }
        }

        // Emoji keys go through the same parser call with zero dimensions.
        getLPSDKContext().getChatServer().sendMessage(key, messageParser.getDataFromContent(key, 0, 0), getLPSDKContext().getCurrentUser(), toUserModel, null);
    }

    @Override
    public void sendMessageToUser(IUserModel toUserModel, String message, String nickname) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isChatForbidden()) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-15, "您已经被禁言了"));
            return;
        }

        if (!isTeacherOrAssistantUser(toUserModel)) {
            // As in the other send paths, group mute here blocks only students and visitors.
            if (getLPSDKContext().getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP)
                    && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student ||
                    getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "禁言状态不能发送消息"));
                return;
            }
            if (toUserModel != null
                    && (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student)
                    && (toUserModel.getType() == LPConstants.LPUserType.Student ||
                    toUserModel.getType() == LPConstants.LPUserType.Visitor)) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "学生不能与学生私聊"));
                return;
            }
        } else {// 发给老师或助教时，按全体禁言下的配置判断
            if (!canSendInForbidMode()) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MESSAGE_SEND_FORBID, "禁言状态不能发送消息"));
                return;
            }
        }
        // Unlike the two-argument overload, the text is sent whole, without the 400-character cut,
        // together with the nickname.
        getLPSDKContext().getChatServer().sendMessage(message, getLPSDKContext().getCurrentUser(), toUserModel, nickname);
    }


    @Override
    public Flowable<IMessageModel> getObservableOfReceiveMessage() {
        // LATEST backpressure: a slow consumer keeps only the newest undelivered message and loses
        // the ones in between.
        return messageSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Examples: 50 becomes 100 and 5000 becomes 1000. The list is not trimmed here; a smaller size
     * takes effect on the next received message or matched revoke.
     */
    @Override
    public void setMessagePoolSize(int poolSize) {
        // 限制消息数在100-1000以内
        messagePoolSize = Math.max(100, Math.min(poolSize, 1000));
    }

    @Override
    public void sendTranslateMessage(String text, String lang, String username, String userId, String messageId, String nickname) {
        getLPSDKContext().getChatServer().sendTranslateMessage(text, lang, username, userId, messageId, nickname);
    }

    @Override
    public Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage() {
        return translateSubject;
    }

    @Override
    public List<IMessageModel> getMessageList() {
        // Returns the live list, not a copy.
        return messageList;
    }

    @Override
    public int getMessageCount() {
        return messageList.size();
    }

    @Override
    public IMessageModel getMessage(int position) {
        // Out-of-range positions, negatives included, give null instead of throwing.
        if (position >= 0 && position < messageList.size()) {
            return messageList.get(position);
        }
        return null;
    }

    @Override
    public Flowable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        // Each emission is the same list instance; LATEST keeps only the newest pending one for
        // slow consumers.
        return messageListSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public List<IExpressionModel> getExpressions() {
        // Returns a new list on each call, so callers may modify it without touching the context's
        // expressions.
        return new ArrayList<>(getLPSDKContext().getExpressions());
    }

    /**
     * 直播间能否私聊
     */
    @Override
    public boolean isLiveCanWhisper() {
        LPEnterRoomNative.LPPartnerConfig config = getLPSDKContext().getPartnerConfig();
        // A missing partner config allows whispering; otherwise only the value 1 does.
        return config == null || config.isLiveCanWhisper == 1;
    }

    private void putDeviceInfo(HashMap<String, String> params) {
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("version", Build.VERSION.RELEASE);
    }

    @Override
    public void destroy() {
        // Clears the base CompositeDisposable first, then completes the subjects, disposes this
        // class's own subscriptions, empties the history and stops the queue; the null check lets
        // a second destroy skip the stop.
        super.destroy();
        unSubscribeObservers();
        messageList.clear();
        if (taskQueue != null) {
            taskQueue.stop();
        }
        taskQueue = null;
    }

    @Override
    public void requestMsgRevoke(String msgId, String token) {
        // Sends the room id as a string and the current user's id along with the message id and
        // token.
        getLPSDKContext().getChatServer().requestMsgRevoke(msgId, token, String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser().userId);
    }

    @Override
    public Observable<LPMessageRevoke> getObservableOfMsgRevoke() {
        return revokeSubject;
    }

    @Override
    public void requestMsgStickyList(List<IMessageModel> messageList) {
        getLPSDKContext().getRoomServer().requestChatSticky(messageList);
    }

    @Override
    public Observable<List<IMessageModel>> getObservableOfMsgStickyList() {
        return stickyListSubject;
    }

    @Override
    public void uploadImageWithProgress(final String message, final Object tokenTag, final BJProgressCallback callback) {
        getLPSDKContext().getWebServer().uploadChatFile(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), message, tokenTag, callback);
    }

    @Override
    public int getStudentPrivateChatRole() {
        return getLPSDKContext().getRoomInfo().studentPrivateChatRole;
    }

    @Override
    public void requestWhisperList(String key, int page) {
        // The page is zero-based: page 0 requests items 0 to 19.
        getLPSDKContext().getChatServer().requestWhisperList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser().number,
                key, page * WHISPER_PAGE_SIZE, WHISPER_PAGE_SIZE);
    }

    @Override
    public Observable<LPWhisperListModel> getObservableOfWhisperList() {
        return getLPSDKContext().getChatServer().getObservableOfWhisperList();
    }

    @Override
    public Observable<Boolean> reportMessage(List<String> reasons, IMessageModel model) {
        return getLPSDKContext().getWebServer().reportChatMessage(reasons,
                getLPSDKContext().getPartnerId(), String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser(), model);
    }

    @Override
    public Observable<List<String>> getObservableOfChatQuickReplyList() {
        // Students ask with 0, and every other user type asks with 1.
        return getLPSDKContext().getWebServer().getChatQuickReplyList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Student ? 0 : 1);
    }

    private void trimMessageList() {
        // Drops the oldest entries from the front. With pool 500 and 503 messages, the loop runs
        // for i = 3, 2 and 1, removing index 0 three times.
        if (messageList.size() <= messagePoolSize) return;
        for (int i = messageList.size() - messagePoolSize; i > 0; i--) {
            messageList.remove(0);
        }
    }

}
