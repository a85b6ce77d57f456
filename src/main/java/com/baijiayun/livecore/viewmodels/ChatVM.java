/*
 * Declares a room's chat features: sending text, image and emoji messages to everyone or to one
 * user, optionally with a nickname. It also covers receiving messages and translations as streams,
 * reading the kept message list, and requests for revoking, sticky messages, whisper lists,
 * reports and quick replies. Most requests return void, and their answers are read from separate
 * getObservableOf streams such as getObservableOfMsgRevoke.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import java.util.List;

public interface ChatVM {
    void sendMessage(String message);

    /**
     * Width and height travel with the URL, as in the image data that
     * LPChatMessageParser.getDataFromContent builds.
     */
    void sendImageMessage(String imageUrl, int width, int height);

    /**
     * Takes only an expression key, matching LPChatMessageParser, whose data for an emoji message
     * carries the key and no URL.
     */
    void sendEmojiMessage(String key);

    void sendMessage(String message, String nickname);

    void sendMessageToUser(IUserModel toUserModel, String message);

    void sendImageMessageToUser(IUserModel toUserModel, String imageUrl, int width, int height);

    void sendEmojiMessageToUser(IUserModel toUserModel, String key);

    void sendMessageToUser(IUserModel toUserModel, String message, String nickname);

    Flowable<IMessageModel> getObservableOfReceiveMessage();

    void setMessagePoolSize(int poolSize);

    void sendTranslateMessage(String text, String lang, String username, String userId, String messageId, String nickname);

    Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage();

    List<IMessageModel> getMessageList();

    int getMessageCount();

    IMessageModel getMessage(int position);

    Flowable<List<IMessageModel>> getObservableOfNotifyDataChange();

    List<IExpressionModel> getExpressions();

    boolean isLiveCanWhisper();

    void destroy();

    void requestMsgRevoke(String msgId, String token);

    Observable<LPMessageRevoke> getObservableOfMsgRevoke();

    void requestMsgStickyList(List<IMessageModel> messageList);

    Observable<List<IMessageModel>> getObservableOfMsgStickyList();

    /**
     * tokenTag is an Object passed with the upload, and progress arrives through the
     * BJProgressCallback rather than a stream.
     */
    void uploadImageWithProgress(String message, Object tokenTag, BJProgressCallback callback);

    int getStudentPrivateChatRole();

    void requestWhisperList(String key, int page);

    Observable<LPWhisperListModel> getObservableOfWhisperList();

    /**
     * Unlike the void requests, reporting answers through the returned Observable of Boolean.
     */
    Observable<Boolean> reportMessage(List<String> reasons, IMessageModel model);

    Observable<List<String>> getObservableOfChatQuickReplyList();
}
