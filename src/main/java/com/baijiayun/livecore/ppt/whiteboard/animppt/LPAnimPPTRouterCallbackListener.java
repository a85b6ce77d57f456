/*
 * Declares what an animated PPT page reports back to its whiteboard: loading start and errors, the
 * start and end of each page change, the maximum page with step availability, the page's pixel
 * size, and page counts per document.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;

/**
 * 动画 PPT 页面的回调，交给它所在的白板。
 */
public interface LPAnimPPTRouterCallbackListener {
    void onAnimPPTLoadStart();

    void onAnimPPPTLoadError(int errorCode, String msg);

    /**
     * @param isNoneAnim true when the page changes without an animation step
     */
    void onAnimPageChangeStart(boolean isNoneAnim);

    /**
     * Carries the same model type that LPAnimPPTRequestListener's setCurrentWhiteboard and
     * requestPageAllShapes take.
     */
    void onAnimPageChangeFinish(LPAnimPPTPageChangeEndModel pageChangeEndModel);

    void onAnimMaxPageChanged(int maxPage, boolean nextStep, boolean preStep);

    void onAnimPageSize(int width, int height, boolean isExpand);

    void onPageCountChange(String docId, int pageCount);

    void onRecordsAllReq();
}
