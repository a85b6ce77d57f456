/*
 * Countdown callback that reports elapsed and total counts on each tick, plus a separate timeout
 * notice.
 */
package com.baijiayun.livecore.listener;

/**
 * 倒计时回调
 */
public interface OnCountDownListener {
    void onTimeOut();

    /**
     * @param current 已经过的计数
     * @param total   总计数
     */
    void onTimeCountDown(int current, int total);
}
