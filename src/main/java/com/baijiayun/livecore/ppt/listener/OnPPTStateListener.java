/*
 * One callback each for success and failure, both carrying the same type code and a message.
 */
package com.baijiayun.livecore.ppt.listener;

/**
 * 白板页增删的结果，type 1 为添加、2 为删除
 */
public interface OnPPTStateListener {
    void onSuccess(int type, String msg);

    void onError(int type, String msg);
}
