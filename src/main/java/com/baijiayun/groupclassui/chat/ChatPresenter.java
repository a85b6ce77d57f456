/*
 * Keeps the chat window's list model on the main thread. View positions run through messages first
 * and then uploadingImages. subscribe rebuilds the expression map and the message list from the
 * room, then listens for new, revoked and translated messages, the forbid-all flag and the online
 * count, all observed on the main thread so the lists only change there. Sends, recalls, reports
 * and translations go to the room's chat view model. setRouter must come before subscribe; destroy
 * drops the subscriptions, view, context and router.
 */
package com.baijiayun.groupclassui.chat;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.groupclassui.widget.ChatMessageView;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat of the room for the chat window: the received messages that pass the filter, followed by
 * the current user's images still uploading; sending text, emoji and images, recalling,
 * reporting and translating messages, and forbidding chat for everyone.
 */
public class ChatPresenter implements IChatContract.Presenter {
    /**
     * Recall states of a message: none, recall (own message), delete (teacher or assistant on
     * another's message).
     */
    private static final int RECALL_NONE = 0;
    private static final int RECALL_REVOKE = 1;
    private static final int RECALL_DELETE = 2;

    private IChatContract.View view;
    private Context context;
    private IRouter iRouter;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Only messages that pass isShown, in arrival order; index i here is also view position i.
     */
    private final List<IMessageModel> messages = new ArrayList<>();
    /**
     * Listed after all messages, so the upload at index k is view position messages.size()+k. An
     * entry is removed when the room echoes the image back.
     */
    private final List<UploadingImageModel> uploadingImages = new ArrayList<>();
    /**
     * Both "[key]" and the box name map to the image URL, so either form in a message finds its
     * picture.
     */
    private final Map<String, String> expressions = new HashMap<>();
    private OnChatFilterListener onChatFilterListener;

    public ChatPresenter(IChatContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void setRouter(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    @Override
    public void subscribe() {
        // Cleared first so a repeated subscribe leaves no stale entries; if two keys collide, the
        // later one wins.
        expressions.clear();
        for (LPExpressionModel expression : iRouter.getLiveRoom().getExpressions()) {
            expressions.put("[" + expression.getKey() + "]", expression.getUrl());
            expressions.put(expression.getBoxName(), expression.getUrl());
        }
        // The history is filtered here once, so a filter set after subscribe only affects messages
        // that arrive later.
        messages.clear();
        for (IMessageModel message : iRouter.getLiveRoom().getChatVM().getMessageList()) {
            if (isShown(message)) {
                messages.add(message);
            }
        }
        // A full refresh, because the whole list may have changed.
        view.notifyMessageDataSetChange();
        disposables.add(iRouter.getLiveRoom().getChatVM().getObservableOfReceiveMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageReceived));
        // Only the first shown message with that id is removed; uploads are never matched because
        // only messages is searched.
        disposables.add(iRouter.getLiveRoom().getChatVM().getObservableOfMsgRevoke()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(revoke -> {
                    for (int i = 0; i < messages.size(); i++) {
                        if (TextUtils.equals(messages.get(i).getId(), revoke.messageId)) {
                            messages.remove(i);
                            // i is also the view position, because messages come before uploads.
                            view.notifyMessageItemRemove(i);
                            break;
                        }
                    }
                }));
        disposables.add(iRouter.getLiveRoom().getChatVM().getObservableOfReceiveTranslateMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(translateModel -> view.notifyTranslateMessage(translateModel)));
        // The event's value is ignored and the current flag is read from the room instead.
        disposables.add(iRouter.getLiveRoom().getObservableOfForbidAllChatStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> view.notifyForbidStatus(getForbidAllChatStatus())));
        disposables.add(iRouter.getLiveRoom().getOnlineUserVM().getObservableOfOnLineUserCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> view.notifyOnlineUserCountChange()));
    }

    private boolean isShown(IMessageModel message) {
        // Without a filter every message is shown; a filter that returns true hides the message.
        return onChatFilterListener == null || !onChatFilterListener.filterMessage(message);
    }

    /**
     * A received message goes in front of the images still uploading; the current user's image
     * replaces its uploading stand-in.
     */
    private void onMessageReceived(IMessageModel message) {
        if (!isShown(message)) {
            return;
        }
        // Compares user numbers. A message with no sender, or no current user, counts as someone
        // else's.
        boolean isFromMine = message.getFrom() != null && getCurrentUser() != null
                && TextUtils.equals(message.getFrom().getNumber(), getCurrentUser().getNumber());
        // The echo is paired with the first upload still in progress; failed uploads are skipped
        // and stay listed.
        int uploadingIndex = indexOfUploadingImage();
        // Removing the upload and appending the message at the boundary between the two lists
        // shifts positions, so the whole list is refreshed instead of one insert. No
        // ChatMessageReceived event is published for this echo.
        if (isFromMine && message.getMessageType() == LPConstants.MessageType.Image && uploadingIndex >= 0) {
            uploadingImages.remove(uploadingIndex);
            messages.add(message);
            view.notifyMessageDataSetChange();
            return;
        }
        messages.add(message);
        // messages.size()-1 is the new message's view position, which lies before any uploads.
        view.notifyMessageItemInsert(messages.size() - 1, isFromMine);
        // Publishes only messages that passed the filter, on the router's ChatMessageReceived
        // subject.
        iRouter.getSubjectByKey(EventKey.ChatMessageReceived).onNext(message);
    }

    private int indexOfUploadingImage() {
        for (int i = 0; i < uploadingImages.size(); i++) {
            if (uploadingImages.get(i).getStatus() == UploadingImageModel.STATUS_UPLOADING) {
                return i;
            }
        }
        return -1;
    }

    public void unSubscribe() {
        disposables.dispose();
        // A disposed CompositeDisposable immediately disposes anything added later, so it is
        // replaced to allow subscribe to run again.
        disposables = new CompositeDisposable();
    }

    @Override
    public void destroy() {
        unSubscribe();
        // With these nulled, upload callbacks that finish later skip the view update, and
        // onResponse treats the missing router as a failure.
        view = null;
        context = null;
        iRouter = null;
    }

    public void setOnChatFilterListener(OnChatFilterListener onChatFilterListener) {
        this.onChatFilterListener = onChatFilterListener;
    }

    public int getMessageCount() {
        // Messages plus uploads: for example, 10 messages and 2 pending images give 12 rows.
        return messages.size() + uploadingImages.size();
    }

    public IMessageModel getMessage(int position) {
        // With 10 messages, position 11 is uploadingImages.get(1); a position at or beyond the
        // count throws IndexOutOfBoundsException.
        if (position < messages.size()) {
            return messages.get(position);
        }
        return uploadingImages.get(position - messages.size());
    }

    public IUserModel getCurrentUser() {
        // Goes through the router, so like the other room getters it works only between setRouter
        // and destroy.
        return iRouter.getLiveRoom().getCurrentUser();
    }

    public int getOnlineUserCount() {
        return iRouter.getLiveRoom().getOnlineUserVM().getAllCount();
    }

    @Override
    public Map<String, String> getExpressions() {
        return expressions;
    }

    public boolean getForbidAllChatStatus() {
        return iRouter.getLiveRoom().getForbidAllChatStatus();
    }

    public boolean enableFixChatPanel1v1() {
        return iRouter.getLiveRoom().enableFixChatPanel1v1();
    }

    public void forbidChat(boolean forbidAll) {
        // Only sends the request; the view learns the new state from the forbid-all event
        // subscribed in subscribe.
        iRouter.getLiveRoom().requestForbidAllChat(forbidAll);
    }

    public void closeChatWindow() {
        // Publishes false on the router's DisplayChat subject instead of closing anything here.
        iRouter.getSubjectByKey(EventKey.DisplayChat).onNext(false);
    }

    public void sendTextMessage(String text) {
        iRouter.getLiveRoom().getChatVM().sendMessage(text);
    }

    public void sendEmojiMessage(String emojiKey) {
        iRouter.getLiveRoom().getChatVM().sendEmojiMessage(emojiKey);
    }

    /**
     * Shows the image at once as uploading, uploads it, and sends the uploaded image ([img:URL]); a
     * failed upload is marked so that a tap tries again.
     */
    public void sendImageMessage(String imagePath) {
        UploadingImageModel model = new UploadingImageModel(imagePath, getCurrentUser());
        // Added before the upload starts, so the row appears at once at the last position, after
        // all messages.
        uploadingImages.add(model);
        view.notifyMessageItemInsert(getMessageCount() - 1, true);
        upload(model);
    }

    private void upload(UploadingImageModel model) {
        // Set on every attempt; indexOfUploadingImage pairs echoes only with models in this state.
        model.setStatus(UploadingImageModel.STATUS_UPLOADING);
        iRouter.getLiveRoom().getChatVM().uploadImageWithProgress(model.getUrl(), this, new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onFailure(HttpException e) {
                model.setStatus(UploadingImageModel.STATUS_UPLOAD_FAILED);
                // The view may already be gone after destroy; the model is marked failed either
                // way.
                if (view != null) {
                    view.notifyMessageDataSetChange();
                }
            }

            @Override
            public void onResponse(BJResponse response) {
                // Expects {"data":{"url":...,"width":...,"height":...}}; a missing width or height
                // is sent as 0.
                JsonObject result = LPJsonUtils.toJsonObject(response.getResponseString());
                JsonObject data = result == null ? null : result.getAsJsonObject("data");
                if (data == null || !data.has("url") || iRouter == null) {
                    // A missing url, or a router already cleared by destroy, takes the same path
                    // as a network failure and marks the image failed.
                    onFailure(new HttpException(new Exception("no url in upload response")));
                    return;
                }
                int width = data.has("width") ? data.get("width").getAsInt() : 0;
                int height = data.has("height") ? data.get("height").getAsInt() : 0;
                // Sending does not remove the uploading row; it stays until the room echoes the
                // image to onMessageReceived.
                iRouter.getLiveRoom().getChatVM().sendImageMessage("[img:" + data.get("url").getAsString() + "]", width, height);
            }
        });
    }

    public void reUploadImage() {
        // Retries every failed image at once. upload marks each one uploading synchronously, so
        // the refresh below already shows the new state.
        for (UploadingImageModel model : uploadingImages) {
            if (model.getStatus() == UploadingImageModel.STATUS_UPLOAD_FAILED) {
                upload(model);
            }
        }
        view.notifyMessageDataSetChange();
    }

    public List<String> getChatImageUrls() {
        // Walks messages and then uploads, so the list order matches view order; a pending upload
        // contributes the path it was created with.
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < getMessageCount(); i++) {
            IMessageModel message = getMessage(i);
            if (message.getMessageType() == LPConstants.MessageType.Image) {
                urls.add(message.getUrl());
            }
        }
        return urls;
    }

    public int getIndexOfChatImage(String url) {
        // indexOf returns -1 for an unknown url, and max turns that into 0, the first image.
        return Math.max(0, getChatImageUrls().indexOf(url));
    }

    /**
     * Opens the input box with the text typed so far; what is sent or edited there comes back to
     * the chat window.
     */
    public void showMessageSendFragment(String messageText) {
        // Needs an activity for the fragment manager and the concrete ChatWindow for the
        // callbacks; otherwise nothing opens.
        if (!(context instanceof AppCompatActivity) || !(view instanceof ChatWindow)) {
            return;
        }
        ChatWindow chatWindow = (ChatWindow) view;
        MessageSendFragment fragment = new MessageSendFragment();
        fragment.setMessage(messageText);
        if (chatWindow.getQuickReplyList() != null) {
            fragment.setQuickReplyList(chatWindow.getQuickReplyList());
        }
        fragment.setMessageCallBack(new MessageSendFragment.MessageSendCallBack() {
            @Override
            public void onSendPicture() {
                chatWindow.showPictureSelect();
            }

            @Override
            public void onSendMessage(String message) {
                // After a send the window's input is cleared; an edit only copies the text back
                // into it.
                chatWindow.sendTextMessage(message);
                chatWindow.setMessageText("");
            }

            @Override
            public void onMessageEdited(String message) {
                chatWindow.setMessageText(message);
            }

            @Override
            public void onSendEmoji() {
                chatWindow.showEmojiMenu();
            }
        });
        fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "MessageSendFragment");
    }

    @Override
    public void getQuickReplyList() {
        // Each call adds a further subscription, so calling it twice delivers the list twice.
        disposables.add(iRouter.getLiveRoom().getChatVM().getObservableOfChatQuickReplyList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // view is null once destroy has run.
                    if (view != null) {
                        view.notifyQuickReplyList(list);
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public int getRecallStatus(IMessageModel message) {
        // A pending upload is not yet a room message, so it offers no recall.
        if (message instanceof UploadingImageModel) {
            return RECALL_NONE;
        }
        // Uses the same user-number test that onMessageReceived uses to recognise the user's own
        // messages.
        if (TextUtils.equals(message.getFrom().getNumber(), getCurrentUser().getNumber())) {
            return RECALL_REVOKE;
        }
        return iRouter.getLiveRoom().isTeacherOrAssistant() ? RECALL_DELETE : RECALL_NONE;
    }

    @Override
    public void reCallMessage(IMessageModel model) {
        // Only the request is sent; the message is removed when the revoke event arrives through
        // the subscription in subscribe.
        iRouter.getLiveRoom().getChatVM().requestMsgRevoke(model.getId(), model.getFrom().getUserId());
    }

    @Override
    public void reportMessage(List<String> reportTags, IMessageModel model) {
        // The result is ignored and errors are only printed.
        disposables.add(iRouter.getLiveRoom().getChatVM().reportMessage(reportTags, model)
                .subscribe(result -> {
                }, Throwable::printStackTrace));
    }

    /**
     * The chat window passes the text, the message key (sender id and send time), the room id, the
     * user id and the source and target languages.
     */
    @Override
    public void sendTranslateMessage(String text, String messageKey, String roomId,
                                     String userId, String fromLanguage, String toLanguage) {
        IUserModel currentUser = getCurrentUser();
        // The translation comes back through getObservableOfReceiveTranslateMessage, which
        // subscribe passes to the view.
        iRouter.getLiveRoom().getChatVM().sendTranslateMessage(text, toLanguage, currentUser.getName(),
                userId, messageKey, currentUser.getName());
    }

    /**
     * Appends the translation to its message's content after the translation mark, where the
     * message view reads it, and returns the message's position, or -1.
     */
    public int translateMessage(LPMessageTranslateModel translateModel) {
        for (int i = 0; i < messages.size(); i++) {
            IMessageModel message = messages.get(i);
            if (!(message instanceof LPMessageModel) || message.getFrom() == null || message.getTime() == null) {
                continue;
            }
            // Rebuilds the key the window sends: the sender's user id followed by the send time in
            // milliseconds, so user "u7" at time 123456 gives "u7123456".
            String messageKey = message.getFrom().getUserId() + message.getTime().getTime();
            if (TextUtils.equals(messageKey, translateModel.messageId)) {
                LPMessageModel messageModel = (LPMessageModel) message;
                // Keeps only the text before the first MARK, so translating again replaces the old
                // translation instead of stacking: "hi"+MARK+"old" becomes "hi"+MARK+"new".
                String content = messageModel.content == null ? "" : messageModel.content.split(ChatMessageView.MARK, -1)[0];
                messageModel.content = content + ChatMessageView.MARK + translateModel.result;
                // Only the first matching message is changed, and its view position is returned.
                return i;
            }
        }
        return -1;
    }
}
