/*
 * Speaks the chat protocol over the websocket kept by LPWSServer. Each send method builds a
 * JsonObject whose message_type names the request and hands it to sendJsonRequest. Each
 * getObservableOf method turns the replies of one message_type into models. onChatLoginSuccess
 * starts the heart beat and disconnect stops it; nothing else in this class starts it. The reply
 * observables are built on first use and cached in fields, so all subscribers share one observable
 * per reply type. sdkContext supplies the room id for ordinary messages.
 */
package com.baijiayun.livecore;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.playback.util.LPObservable;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * 聊天服务器连接。Each request is one JSON frame named by message_type; after login a heart beat
 * goes out every 10 seconds while connected.
 */
public class LPChatServer extends LPWSServer implements ChatServer {
    /**
     * Also used as the client name and as the server name that getWSServerName reports.
     */
    private static final String TAG = "LPChatServer";

    /**
     * These are the values of message_type. The send methods use login_req, heart_beat,
     * message_send and the names ending in _req or _trigger; the observables listen for the
     * others.
     */
    private static final String LOGIN_REQ = "login_req";
    private static final String LOGIN_RES = "login_res";
    private static final String HEART_BEAT = "heart_beat";
    private static final String MESSAGE_SEND = "message_send";
    private static final String MESSAGE_RECEIVE = "message_receive";
    private static final String MESSAGE_TRANSLATE_REQ = "message_translate_req";
    private static final String MESSAGE_TRANSLATE_RES = "message_translate_res";
    private static final String MESSAGE_REVOKE_TRIGGER = "message_revoke_trigger";
    private static final String MESSAGE_REVOKE = "message_revoke";
    private static final String MESSAGE_REVOKE_RES = "message_revoke_res";
    private static final String MESSAGE_WHISPER_LIST_REQ = "message_whisper_list_req";
    private static final String MESSAGE_WHISPER_LIST_RES = "message_whisper_list_res";
    private static final String MESSAGE_SEND_FORBID_TRIGGER = "message_send_forbid_trigger";
    private static final String MESSAGE_SEND_FORBID_ALL_TRIGGER = "message_send_forbid_all_trigger";

    private final LPSDKContext sdkContext;
    /**
     * Each of these is built on first use by its getter and is null until then.
     */
    private Observable<LPResChatLoginModel> chatLoginObservable;
    private Observable<LPMessageModel> receiveMessageObservable;
    private Observable<LPMessageTranslateModel> translateObservable;
    private Observable<LPMessageRevoke> revokeObservable;
    private Observable<LPMessageRevoke> revokeResObservable;
    private Observable<LPWhisperListModel> whisperListObservable;
    /**
     * Holds the running heart-beat timer, so a new login can replace it and disconnect can stop
     * it.
     */
    private Disposable heartBeatDisposable;

    public LPChatServer(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
        setClientName(TAG);
    }

    @Override
    public String getWSServerName() {
        return TAG;
    }

    public void sendChatLogin(String roomId, LPUserModel user, String partnerId) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", LOGIN_REQ);
        req.addProperty("class_id", roomId);
        req.addProperty("partner_id", partnerId);
        // The user goes as a nested JSON object, not as flat fields.
        req.add("user", LPJsonUtils.toJsonObject(user));
        sendJsonRequest(req);
    }

    public Observable<LPResChatLoginModel> getObservableOfChatLogin() {
        if (chatLoginObservable == null) {
            // The emitter is given this server, the reply model class and the message_type it
            // answers to.
            chatLoginObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResChatLoginModel.class, LOGIN_RES));
        }
        return chatLoginObservable;
    }

    /**
     * Starts the heart beat of the logged-in connection.
     */
    public void onChatLoginSuccess() {
        // Disposing any earlier timer first keeps a second login from running two heart beats at
        // once.
        LPRxUtils.dispose(heartBeatDisposable);
        // Ticks keep coming while the socket is disconnected but are filtered out, so no beat is
        // sent then; after a reconnect, beats resume without another login call.
        // Observable.interval runs on RxJava's computation scheduler, so sendJsonRequest is called
        // off the main thread.
        heartBeatDisposable = Observable.interval(10, TimeUnit.SECONDS)
                .filter(tick -> getWSConnectionState() == BJWebSocketClient.State.Connected)
                .subscribe(tick -> {
                    JsonObject req = new JsonObject();
                    req.addProperty("message_type", HEART_BEAT);
                    sendJsonRequest(req);
                });
    }

    @Override
    public void disconnect() {
        // The timer is stopped first so it does not outlive the connection; a later login starts a
        // new one.
        LPRxUtils.dispose(heartBeatDisposable);
        super.disconnect();
    }

    @Override
    public void sendMessage(String content, LPUserModel from, IUserModel toUser, String nickname) {
        // Sends a message without extra data; the five-argument form leaves the data field out
        // when it is null.
        sendMessage(content, null, from, toUser, nickname);
    }

    @Override
    public void sendMessage(String content, LPMessageModel.LPMessageDataModel data, LPUserModel from, IUserModel toUser, String nickname) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", MESSAGE_SEND);
        // Here the room id comes from the SDK context, unlike the revoke and whisper requests,
        // which take it from the caller.
        req.addProperty("class_id", String.valueOf(sdkContext.getRoomInfo().roomId));
        req.addProperty("content", content);
        if (data != null) {
            req.add("data", LPJsonUtils.toJsonObject(data));
        }
        req.add("from", LPJsonUtils.toJsonObject(from));
        // "-1" addresses the whole room; a private message names its receiver.
        req.addProperty("to", toUser == null ? "-1" : toUser.getUserId());
        // to_user is sent only for a private message, alongside its id in to.
        if (toUser != null) {
            req.add("to_user", LPJsonUtils.toJsonObject(toUser));
        }
        // An empty or null nickname leaves the field out entirely.
        if (!TextUtils.isEmpty(nickname)) {
            req.addProperty("nickname", nickname);
        }
        sendJsonRequest(req);
    }

    @Override
    public Observable<LPMessageModel> getObservableOfReceiveMessage() {
        if (receiveMessageObservable == null) {
            receiveMessageObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMessageModel.class, MESSAGE_RECEIVE));
        }
        return receiveMessageObservable;
    }

    @Override
    public void sendTranslateMessage(String text, String lang, String userName, String userId, String messageId, String nickname) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", MESSAGE_TRANSLATE_REQ);
        req.addProperty("text", text);
        // Here to holds the target language, not a user.
        req.addProperty("to", lang);
        req.addProperty("user_name", userName);
        req.addProperty("user_id", userId);
        req.addProperty("message_id", messageId);
        req.addProperty("nickname", nickname);
        sendJsonRequest(req);
    }

    @Override
    public Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage() {
        if (translateObservable == null) {
            translateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMessageTranslateModel.class, MESSAGE_TRANSLATE_RES));
        }
        return translateObservable;
    }

    @Override
    public void requestMsgRevoke(String messageId, String token, String roomId, String userId) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", MESSAGE_REVOKE_TRIGGER);
        req.addProperty("message_id", messageId);
        req.addProperty("token", token);
        req.addProperty("class_id", roomId);
        req.addProperty("from", userId);
        sendJsonRequest(req);
    }

    @Override
    public Observable<LPMessageRevoke> getObservableOfMsgRevoke() {
        // The two revoke observables listen for message_revoke and message_revoke_res, and both
        // parse into LPMessageRevoke.
        if (revokeObservable == null) {
            revokeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMessageRevoke.class, MESSAGE_REVOKE));
        }
        return revokeObservable;
    }

    @Override
    public Observable<LPMessageRevoke> getObservableOfMsgRevokeRes() {
        if (revokeResObservable == null) {
            revokeResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMessageRevoke.class, MESSAGE_REVOKE_RES));
        }
        return revokeResObservable;
    }

    @Override
    public void requestWhisperList(String roomId, String userNumber, String toNumber, int start, int count) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", MESSAGE_WHISPER_LIST_REQ);
        req.addProperty("class_id", roomId);
        req.addProperty("user_number", userNumber);
        req.addProperty("to_number", toNumber);
        // start and count are sent as given, as JSON numbers; the reply arrives on
        // getObservableOfWhisperList.
        req.addProperty("start", start);
        req.addProperty("count", count);
        sendJsonRequest(req);
    }

    @Override
    public Observable<LPWhisperListModel> getObservableOfWhisperList() {
        if (whisperListObservable == null) {
            whisperListObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPWhisperListModel.class, MESSAGE_WHISPER_LIST_RES));
        }
        return whisperListObservable;
    }

    @Override
    public void requestForbidAll(long roomId, LPUserModel from, int group, int duration) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", MESSAGE_SEND_FORBID_ALL_TRIGGER);
        // Room ids arrive as a long but go out as strings, just as class_id does in sendMessage.
        req.addProperty("class_id", String.valueOf(roomId));
        req.add("from", LPJsonUtils.toJsonObject(from));
        // group and duration are sent as given; this request names no receiver, unlike
        // requestForbidChat, which names one in to.
        req.addProperty("group", group);
        req.addProperty("duration", duration);
        sendJsonRequest(req);
    }

    @Override
    public void requestForbidChat(long roomId, LPUserModel from, LPUserModel to, long duration) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", MESSAGE_SEND_FORBID_TRIGGER);
        req.addProperty("class_id", String.valueOf(roomId));
        req.add("from", LPJsonUtils.toJsonObject(from));
        req.add("to", LPJsonUtils.toJsonObject(to));
        // duration is a long here but an int in requestForbidAll; both are written as JSON
        // numbers.
        req.addProperty("duration", duration);
        sendJsonRequest(req);
    }
}
