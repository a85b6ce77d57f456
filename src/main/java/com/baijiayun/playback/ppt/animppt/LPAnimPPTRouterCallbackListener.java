/*
 * Callbacks the animated-slide view raises to its owner: loading start, error and finish; the
 * start and end of each page or step change; maximum page updates; and container size.
 */
package com.baijiayun.playback.ppt.animppt;

public interface LPAnimPPTRouterCallbackListener {
    /**
     * 加载开始
     */
    void onAnimPageLoadStart();

    /**
     * 加载出错
     */
    void onAnimPageLoadError(int errorCode, String msg);

    /**
     * 加载完成
     */
    void onLoadFinish();

    /**
     * 动画ppt 翻页开始
     *
     * @param isStepChange 是否是动作step
     */
    void onAnimPageChangeStart(boolean isStepChange);

    /**
     * 动画ppt 翻页结束
     */
    void onAnimPageChangeFinish(LPAnimChangeModel lpAnimChangeModel);

    void onAnimMaxPageChanged(int max, boolean hasNextPage, boolean hasPrePage);

    void onAnimPageSize(int containerWidth, int containerHeight);
}
