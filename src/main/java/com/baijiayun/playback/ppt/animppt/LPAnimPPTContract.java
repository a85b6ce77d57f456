/*
 * Defines the two sides of the animated PPT bridge. The Presenter takes in messages from the H5
 * page through onJSCallBack, the room through setPBRoom and the view size through onPageSize, and
 * answers by calling View methods that either send JSON to the page or report loading, page
 * changes, page count, page size and paging limits.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;

/**
 * Link between the H5 animated PPT page and the playback room: the presenter turns page messages
 * into View callbacks and JS replies.
 */
public interface LPAnimPPTContract {

    /**
     * Callbacks the presenter makes: callJS and callJSWithPageChangeFinish carry JSON toward the
     * page, the rest report page state.
     */
    interface View {
        /**
         * json数据回调给js
         *
         * @param json jsondata
         */
        void callJS(String json);

        /**
         * 带有翻页结束事件的json数据回调给js
         *
         * @param json                    json data
         * @param lpResRoomDocListModel 原始翻页数据
         */
        void callJSWithPageChangeFinish(String json, LPResRoomDocListModel lpResRoomDocListModel);

        /**
         * js加载完回调
         */
        void onLoadFinish();

        /**
         * 翻页开始回调
         *
         * @param isStepChange 是否是动画step
         */
        void onPageChangeStart(boolean isStepChange);

        /**
         * 翻页结束回调
         *
         * @param model 翻页model
         */
        void onPageChangeFinish(LPAnimChangeModel model);

        /**
         * Called for the page_count_change message from the H5 page.
         */
        void onPageCountChange(String docId, int pageCount);

        /**
         * useRelativePage is true only when the H5 data sends use_relative_page as 1.
         */
        void onPageSize(int width, int height, boolean useRelativePage);

        /**
         * Reports the highest page the H5 page allows and whether paging forward or back is possible.
         */
        void onMaxPageChanged(int maxPage, boolean hasNextPage, boolean hasPrevPage);
    }

    /**
     * Driven from the view side, which passes in JS messages, the room and its own size.
     */
    interface Presenter {
        void start();

        /**
         * Handles a message the H5 page sent through the bridge.
         */
        void onJSCallBack(String json);

        void setPBRoom(PBRoom pbRoom);

        /**
         * Takes only width and height; the View's onPageSize adds the useRelativePage flag.
         */
        void onPageSize(int width, int height);

        void destroy();
    }
}
