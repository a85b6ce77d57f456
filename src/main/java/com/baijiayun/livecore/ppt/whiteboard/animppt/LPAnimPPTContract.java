/*
 * Defines the two sides of the animated PPT bridge: a View that the presenters drive with page,
 * size, count and connection events and through which JSON is pushed into the page with callJS,
 * and a Presenter that takes the messages coming back from the page.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;

public interface LPAnimPPTContract {

    interface View {
        void onMaxPageChanged(int maxPage, boolean isUserTrigger, boolean isTurn);

        void onPageChangeStart(boolean isAnim);

        void onPageChangeFinish(LPAnimPPTPageChangeEndModel jsonModel);

        void onPageCountChange(String docId, int pageCount);

        void onPageSize(int width, int height, boolean usePageRelative);

        void onRecordsAllReq();

        void onClassRoomReceiveData();

        void onClassRoomConnect();

        /**
         * Both presenters in this package pass false for fakePageChange when they reply to the
         * page or forward room messages to it.
         */
        void callJS(String js, boolean fakePageChange);

        void onH5DataChange(LPJsonModel jsonModel);
    }

    interface Presenter {
        void start();

        /**
         * PPT 发送了想要java通信的内容
         *
         * @param json json String
         */
        void onJSCallBack(String json);

        /**
         * Android客户端和H5交互时候的尺寸
         *
         * @param width  width 宽度
         * @param height height 高度
         */
        void onPageSize(int width, int height);

        void destroy();

        void setPPTPresenter(LPAnimPPTReceivePresenter animPPTReceivePresenter);

        void setPreviewDoc(boolean isPreview);
    }
}
