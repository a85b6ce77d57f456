// Stand-in for the maker's common web-socket client (networkv2_ws): events of one client.
package com.baijiahulian.common.networkv2_ws;

import okio.ByteString;

/**
 * Called on OkHttp's web-socket thread.
 */
public interface BJWebSocketListener {
    void onClose(BJWebSocketClient webSocketClient);

    void onMessage(BJWebSocketClient webSocketClient, String text);

    void onMessage(BJWebSocketClient webSocketClient, ByteString bytes);

    void onSentMessageFailure(BJWebSocketClient webSocketClient, BJMessageBody messageBody);

    void onReconnect(BJWebSocketClient webSocketClient);

    void onStateChanged(BJWebSocketClient webSocketClient, BJWebSocketClient.State state);

    void onFailure(BJWebSocketClient webSocketClient, Throwable throwable);
}
