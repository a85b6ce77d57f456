// Stand-in for the maker's common web-socket client (networkv2_ws): own code on OkHttp's WebSocket.
package com.baijiahulian.common.networkv2_ws;

import com.baijiahulian.common.networkv2.BJNetworkClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One web-socket connection to the address set. Text sent while the socket is not open waits in
 * the request queue, in order, and goes out when the socket opens; a frame leaves the queue only
 * once the socket took it. A failure is reported to the listener and ends the connection: the
 * listener decides whether to connect again, and a later connect() is reported as a reconnect.
 */
public class BJWebSocketClient {
    public enum State {
        Offline, Connecting, Connected
    }

    private final BJNetworkClient networkClient;
    private String clientName;
    private String address;
    private BJWebSocketListener listener;
    private final List<BJMessageBody> requestQueue = Collections.synchronizedList(new ArrayList<>());
    private volatile State state = State.Offline;
    private WebSocket webSocket;
    private boolean connectedBefore;

    public BJWebSocketClient(String clientName, BJNetworkClient networkClient) {
        this.clientName = clientName;
        this.networkClient = networkClient;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setListener(BJWebSocketListener listener) {
        this.listener = listener;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public State getState() {
        return state;
    }

    public List<BJMessageBody> getRequestQueue() {
        return requestQueue;
    }

    public synchronized void connect() {
        if (state != State.Offline) {
            return;
        }
        if (connectedBefore && listener != null) {
            listener.onReconnect(this);
        }
        connectedBefore = true;
        setState(State.Connecting);
        Request request = new Request.Builder().url(address).build();
        webSocket = networkClient.getOkHttpClient().newWebSocket(request, new SocketListener());
    }

    /**
     * Closes the socket; frames still queued stay queued for the next connection.
     */
    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        setState(State.Offline);
    }

    public void sendMessage(String message) {
        requestQueue.add(new BJMessageBody(message));
        if (state == State.Connected) {
            flushQueue();
        }
    }

    private void flushQueue() {
        while (true) {
            BJMessageBody body;
            WebSocket socket;
            synchronized (this) {
                socket = webSocket;
                if (state != State.Connected || socket == null || requestQueue.isEmpty()) {
                    return;
                }
                body = requestQueue.get(0);
            }
            if (!socket.send(body.getContent())) {
                if (listener != null) {
                    listener.onSentMessageFailure(this, body);
                }
                return;
            }
            requestQueue.remove(body);
        }
    }

    /**
     * Events of a socket that was closed or replaced are dropped; connect() holds the lock until the
     * new socket is stored, so its first events wait for that.
     */
    private synchronized boolean isCurrent(WebSocket socket) {
        return socket == webSocket;
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            listener.onStateChanged(this, newState);
        }
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            if (!isCurrent(socket)) {
                return;
            }
            setState(State.Connected);
            flushQueue();
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (isCurrent(socket) && listener != null) {
                listener.onMessage(BJWebSocketClient.this, text);
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            if (isCurrent(socket) && listener != null) {
                listener.onMessage(BJWebSocketClient.this, bytes);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (ended(socket) && listener != null) {
                listener.onClose(BJWebSocketClient.this);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (ended(socket) && listener != null) {
                listener.onFailure(BJWebSocketClient.this, t);
            }
        }

        /**
         * Forgets the socket and goes offline; false for a socket that was already replaced.
         */
        private boolean ended(WebSocket socket) {
            synchronized (BJWebSocketClient.this) {
                if (socket != webSocket) {
                    return false;
                }
                webSocket = null;
            }
            setState(State.Offline);
            return true;
        }
    }
}
