package com.baijiayun.playback.mockserver;

/**
 * 回放中的聊天服务器。回放的聊天消息与其他信令一起由信令文件给出。
 */
public interface ChatServer {
}
