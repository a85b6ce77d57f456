// Stand-in for the websocket client library bundled into the RTC SDK's package: hands every call on
// to the served library it was repackaged from (com.neovisionaries.ws.client), and its events back
// to this package's listeners.
package com.baijiayun.bjyrtcsdk.Util.Websocket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebSocket {
    private final com.neovisionaries.ws.client.WebSocket mSocket;

    WebSocket(com.neovisionaries.ws.client.WebSocket socket) {
        mSocket = socket;
    }

    public WebSocket addProtocol(String protocol) {
        mSocket.addProtocol(protocol);
        return this;
    }

    public WebSocket addListener(WebSocketListener listener) {
        mSocket.addListener(new Forwarder(listener));
        return this;
    }

    public WebSocket clearListeners() {
        mSocket.clearListeners();
        return this;
    }

    public boolean isOpen() {
        return mSocket.isOpen();
    }

    public WebSocket connectAsynchronously() {
        mSocket.connectAsynchronously();
        return this;
    }

    public WebSocket sendText(String text) {
        mSocket.sendText(text);
        return this;
    }

    public WebSocket disconnect() {
        mSocket.disconnect();
        return this;
    }

    /**
     * Each call makes a new wrapper, so one frame that reaches several callbacks (onSendingFrame
     * then onFrameSent, or onFrame then onTextFrame) arrives as separate objects that are never
     * identical. The library passes the same frame object to each of those callbacks.
     */
    private static WebSocketFrame frame(com.neovisionaries.ws.client.WebSocketFrame frame) {
        return frame == null ? null : new WebSocketFrame(frame);
    }

    private static WebSocketException error(com.neovisionaries.ws.client.WebSocketException cause) {
        return cause == null ? null : new WebSocketException(cause);
    }

    private class Forwarder implements com.neovisionaries.ws.client.WebSocketListener {
        private final WebSocketListener l;

        Forwarder(WebSocketListener listener) {
            l = listener;
        }

        @Override
        public void onStateChanged(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketState newState) throws Exception {
            l.onStateChanged(WebSocket.this, WebSocketState.valueOf(newState.name()));
        }

        @Override
        public void onConnected(com.neovisionaries.ws.client.WebSocket ws, Map<String, List<String>> headers) throws Exception {
            l.onConnected(WebSocket.this, headers);
        }

        @Override
        public void onConnectError(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketException cause) throws Exception {
            l.onConnectError(WebSocket.this, error(cause));
        }

        @Override
        public void onDisconnected(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketFrame serverCloseFrame,
                                   com.neovisionaries.ws.client.WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            l.onDisconnected(WebSocket.this, frame(serverCloseFrame), frame(clientCloseFrame), closedByServer);
        }

        @Override
        public void onFrame(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onFrame(WebSocket.this, frame(frame));
        }

        @Override
        public void onContinuationFrame(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onContinuationFrame(WebSocket.this, frame(frame));
        }

        @Override
        public void onTextFrame(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onTextFrame(WebSocket.this, frame(frame));
        }

        @Override
        public void onBinaryFrame(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onBinaryFrame(WebSocket.this, frame(frame));
        }

        @Override
        public void onCloseFrame(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onCloseFrame(WebSocket.this, frame(frame));
        }

        @Override
        public void onPingFrame(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onPingFrame(WebSocket.this, frame(frame));
        }

        @Override
        public void onPongFrame(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onPongFrame(WebSocket.this, frame(frame));
        }

        @Override
        public void onTextMessage(com.neovisionaries.ws.client.WebSocket ws, String text) throws Exception {
            l.onTextMessage(WebSocket.this, text);
        }

        @Override
        public void onTextMessage(com.neovisionaries.ws.client.WebSocket ws, byte[] data) throws Exception {
            l.onTextMessage(WebSocket.this, data);
        }

        @Override
        public void onBinaryMessage(com.neovisionaries.ws.client.WebSocket ws, byte[] binary) throws Exception {
            l.onBinaryMessage(WebSocket.this, binary);
        }

        @Override
        public void onSendingFrame(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onSendingFrame(WebSocket.this, frame(frame));
        }

        @Override
        public void onFrameSent(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onFrameSent(WebSocket.this, frame(frame));
        }

        @Override
        public void onFrameUnsent(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onFrameUnsent(WebSocket.this, frame(frame));
        }

        @Override
        public void onThreadCreated(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.ThreadType threadType, Thread thread) throws Exception {
            l.onThreadCreated(WebSocket.this, ThreadType.valueOf(threadType.name()), thread);
        }

        @Override
        public void onThreadStarted(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.ThreadType threadType, Thread thread) throws Exception {
            l.onThreadStarted(WebSocket.this, ThreadType.valueOf(threadType.name()), thread);
        }

        @Override
        public void onThreadStopping(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.ThreadType threadType, Thread thread) throws Exception {
            l.onThreadStopping(WebSocket.this, ThreadType.valueOf(threadType.name()), thread);
        }

        @Override
        public void onError(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketException cause) throws Exception {
            l.onError(WebSocket.this, error(cause));
        }

        @Override
        public void onFrameError(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketException cause,
                                 com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onFrameError(WebSocket.this, error(cause), frame(frame));
        }

        @Override
        public void onMessageError(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketException cause,
                                   List<com.neovisionaries.ws.client.WebSocketFrame> frames) throws Exception {
            List<WebSocketFrame> wrapped = new ArrayList<>();
            if (frames != null) {
                for (com.neovisionaries.ws.client.WebSocketFrame frame : frames) {
                    wrapped.add(frame(frame));
                }
            }
            l.onMessageError(WebSocket.this, error(cause), wrapped);
        }

        @Override
        public void onMessageDecompressionError(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketException cause,
                                                byte[] compressed) throws Exception {
            l.onMessageDecompressionError(WebSocket.this, error(cause), compressed);
        }

        @Override
        public void onTextMessageError(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketException cause,
                                       byte[] data) throws Exception {
            l.onTextMessageError(WebSocket.this, error(cause), data);
        }

        @Override
        public void onSendError(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketException cause,
                                com.neovisionaries.ws.client.WebSocketFrame frame) throws Exception {
            l.onSendError(WebSocket.this, error(cause), frame(frame));
        }

        @Override
        public void onUnexpectedError(com.neovisionaries.ws.client.WebSocket ws, com.neovisionaries.ws.client.WebSocketException cause) throws Exception {
            l.onUnexpectedError(WebSocket.this, error(cause));
        }

        @Override
        public void handleCallbackError(com.neovisionaries.ws.client.WebSocket ws, Throwable cause) throws Exception {
            l.handleCallbackError(WebSocket.this, cause);
        }

        @Override
        public void onSendingHandshake(com.neovisionaries.ws.client.WebSocket ws, String requestLine, List<String[]> headers) throws Exception {
            l.onSendingHandshake(WebSocket.this, requestLine, headers);
        }
    }
}
