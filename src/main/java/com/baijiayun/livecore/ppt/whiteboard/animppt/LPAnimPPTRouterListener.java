/*
 * Declares the commands a whiteboard sends to an animated PPT page: jumping to a page of a
 * document, moving by page or by animation step, passing H5 data updates, and relaying out;
 * getCanChangePage lets callers check before paging.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.baijiayun.livecore.models.LPJsonModel;

/**
 * 白板对动画 PPT 页面的操作：翻页、动画步骤与数据同步。
 */
public interface LPAnimPPTRouterListener {
    void gotoPage(String docId, int pageNum);

    void nextPage();

    void prevPage();

    void nextStep();

    void prevStep();

    /**
     * False while the page may not be changed by the user.
     */
    boolean getCanChangePage();

    void onH5DataChange(LPJsonModel jsonModel);

    /**
     * The board's size changed; the page relays out.
     */
    void sizeChange();
}
