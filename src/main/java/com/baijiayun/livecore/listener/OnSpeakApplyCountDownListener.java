/*
 * Tick and timeout callbacks for the hand-raise countdown, with the same shape as
 * OnCountDownListener.
 */
package com.baijiayun.livecore.listener;

/**
 * 举手倒计时回调，单位为毫秒
 */
public interface OnSpeakApplyCountDownListener {
    void onTimeOut();

    void onTimeCountDown(int current, int total);
}
