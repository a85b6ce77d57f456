// Stand-in for the websocket client library bundled into the RTC SDK's package: the served
// library's listener with this package's types (WebSocket forwards its events here).
package com.baijiayun.bjyrtcsdk.Util.Websocket;

import java.util.List;
import java.util.Map;

public interface WebSocketListener {
    void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception;

    void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception;

    void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception;

    void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame,
                        boolean closedByServer) throws Exception;

    void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception;

    void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception;

    void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception;

    void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception;

    void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception;

    void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception;

    void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception;

    void onTextMessage(WebSocket websocket, String text) throws Exception;

    void onTextMessage(WebSocket websocket, byte[] data) throws Exception;

    void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception;

    void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception;

    void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception;

    void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception;

    void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception;

    void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception;

    void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception;

    void onError(WebSocket websocket, WebSocketException cause) throws Exception;

    void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception;

    void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) throws Exception;

    void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) throws Exception;

    void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception;

    void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception;

    void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception;

    void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception;

    void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) throws Exception;
}
