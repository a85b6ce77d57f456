/*
 * Chat operations are split into calls that return nothing and RxJava Observables that deliver
 * what the server sends: messages, translations, revokes and private chat history. Because the
 * send methods return nothing, results are seen only through the observables.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.Observable;

/**
 * 聊天服务器：收发聊天消息、翻译、撤回、私聊记录与禁言。
 */
public interface ChatServer {

    /**
     * @param toUser null sends to everyone
     */
    void sendMessage(String content, LPUserModel from, IUserModel toUser, String nickname);

    /**
     * An overload that adds an LPMessageDataModel argument; the other arguments match the first
     * sendMessage.
     */
    void sendMessage(String content, LPMessageModel.LPMessageDataModel data, LPUserModel from, IUserModel toUser, String nickname);

    Observable<LPMessageModel> getObservableOfReceiveMessage();

    void sendTranslateMessage(String text, String lang, String userName, String userId, String messageId, String nickname);

    Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage();

    void requestMsgRevoke(String messageId, String token, String roomId, String userId);

    /**
     * Revokes of messages by others.
     */
    Observable<LPMessageRevoke> getObservableOfMsgRevoke();

    /**
     * Answers to this user's own revokes.
     */
    Observable<LPMessageRevoke> getObservableOfMsgRevokeRes();

    /**
     * The private chat between the user and the user numbered toNumber, count messages from start.
     */
    void requestWhisperList(String roomId, String userNumber, String toNumber, int start, int count);

    Observable<LPWhisperListModel> getObservableOfWhisperList();

    /**
     * @param duration seconds; -1 lifts the ban
     */
    void requestForbidAll(long roomId, LPUserModel from, int group, int duration);

    /**
     * Unlike requestForbidAll, this targets one user given by to and takes a long duration.
     */
    void requestForbidChat(long roomId, LPUserModel from, LPUserModel to, long duration);
}
