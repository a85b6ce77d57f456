/*
 * Roll-call callbacks: a start notice that carries a duration and a RollCall handle, and a
 * separate timeout notice.
 */
package com.baijiayun.livecore.listener;

/**
 * 点名回调
 */
public interface OnPhoneRollCallListener {
    /**
     * @param time     点名时长，单位秒
     * @param rollCall 答到时调用
     */
    void onRollCall(int time, RollCall rollCall);

    void onRollCallTimeOut();

    interface RollCall {
        void call();
    }
}
