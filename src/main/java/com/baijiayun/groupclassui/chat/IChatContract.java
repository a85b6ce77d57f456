/*
 * Defines the contract between the chat view and its presenter. The presenter tells the View to
 * refresh all messages, insert or remove one at a position, show quick replies, a translation, the
 * forbid-all state or an online-count change. The View asks the presenter to recall or report a
 * message, load quick replies, send a translation, give a message's recall button type, or give
 * the expression map.
 */
package com.baijiayun.groupclassui.chat;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import java.util.List;
import java.util.Map;

public interface IChatContract {
    interface View {

        void notifyMessageDataSetChange();

        /**
         * When isScrollToBottom is true, the list should also scroll to the end after the insert.
         */
        void notifyMessageItemInsert(int position, boolean isScrollToBottom);

        void notifyMessageItemRemove(int position);

        void notifyQuickReplyList(List<String> quickReplyList);


        void notifyTranslateMessage(LPMessageTranslateModel translateModel);

        void notifyForbidStatus(boolean isForbidAll);


        void notifyOnlineUserCountChange();
    }

    interface Presenter extends BasePresenter {
        void reCallMessage(IMessageModel model);

        void reportMessage(List<String> reportTags, IMessageModel model);

        void getQuickReplyList();

        /**
         * 翻译消息
         */
        void sendTranslateMessage(String originUserName, String originUserNumber,
                                  String fromUserName, String fromUserNumber,
                                  String translateText, String language);

        /**
         * 获取消息撤回按钮的显示类型
         */
        int getRecallStatus(IMessageModel iMessageModel);

        /**
         * Maps expression tokens to image URLs for turning message text into images.
         */
        Map<String, String> getExpressions();
    }
}
