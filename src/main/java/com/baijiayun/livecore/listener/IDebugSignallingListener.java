/*
 * One-method callback that is handed one message type string per call.
 */
package com.baijiayun.livecore.listener;

/**
 * 调试用：收到的每条房间信令的 message_type
 */
public interface IDebugSignallingListener {
    void onDebugSignalling(String messageType);
}
