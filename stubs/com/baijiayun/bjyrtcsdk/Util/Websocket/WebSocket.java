// Stand-in for the websocket client library bundled into the RTC SDK's package. The
// connection is OkHttp's websocket; its events are handed to the listeners in the order the
// library reports them (state change, connected, text, error, disconnected).
package com.baijiayun.bjyrtcsdk.Util.Websocket;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

public class WebSocket {
    private final WebSocketFactory mFactory;
    private final String mUri;
    private final List<String> mProtocols = new ArrayList<>();
    private final List<WebSocketListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile WebSocketState mState = WebSocketState.CREATED;
    private okhttp3.WebSocket mSocket;

    WebSocket(WebSocketFactory factory, String uri) {
        mFactory = factory;
        mUri = uri;
    }

    public WebSocket addProtocol(String protocol) {
        mProtocols.add(protocol);
        return this;
    }

    public WebSocket addListener(WebSocketListener listener) {
        mListeners.add(listener);
        return this;
    }

    public WebSocket clearListeners() {
        mListeners.clear();
        return this;
    }

    public boolean isOpen() {
        return mState == WebSocketState.OPEN;
    }

    public WebSocket connectAsynchronously() {
        if (mState != WebSocketState.CREATED) {
            return this;
        }
        setState(WebSocketState.CONNECTING);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(mFactory.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS);
        try {
            if (mFactory.sslContext != null) {
                builder.sslSocketFactory(mFactory.sslContext.getSocketFactory(), defaultTrustManager());
            }
        } catch (Exception e) {
            fireConnectError(new WebSocketException("SSL_ERROR", e));
            return this;
        }
        if (!mFactory.verifyHostname) {
            builder.hostnameVerifier((hostname, session) -> true);
        }
        Request.Builder request = new Request.Builder().url(mUri);
        if (!mProtocols.isEmpty()) {
            request.header("Sec-WebSocket-Protocol", String.join(", ", mProtocols));
        }
        mSocket = builder.build().newWebSocket(request.build(), new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket webSocket, Response response) {
                setState(WebSocketState.OPEN);
                for (WebSocketListener listener : mListeners) {
                    try {
                        listener.onConnected(WebSocket.this, response.headers().toMultimap());
                    } catch (Throwable t) {
                        callbackError(listener, t);
                    }
                }
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                for (WebSocketListener listener : mListeners) {
                    try {
                        listener.onTextMessage(WebSocket.this, text);
                    } catch (Throwable t) {
                        callbackError(listener, t);
                    }
                }
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
                for (WebSocketListener listener : mListeners) {
                    try {
                        listener.onBinaryMessage(WebSocket.this, bytes.toByteArray());
                    } catch (Throwable t) {
                        callbackError(listener, t);
                    }
                }
            }

            @Override
            public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                setState(WebSocketState.CLOSING);
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                fireDisconnected(new WebSocketFrame(code, reason), true);
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
                if (mState == WebSocketState.CONNECTING) {
                    fireConnectError(new WebSocketException("CONNECT_ERROR", t));
                    return;
                }
                if (mState == WebSocketState.CLOSED) {
                    return;
                }
                WebSocketException cause = new WebSocketException("IO_ERROR", t);
                for (WebSocketListener listener : mListeners) {
                    try {
                        listener.onError(WebSocket.this, cause);
                    } catch (Throwable e) {
                        callbackError(listener, e);
                    }
                }
                fireDisconnected(null, false);
            }
        });
        return this;
    }

    /**
     * Returns false when the socket is not open; the text is then dropped.
     */
    public boolean sendText(String text) {
        if (mState != WebSocketState.OPEN || mSocket == null) {
            return false;
        }
        return mSocket.send(text);
    }

    public WebSocket disconnect() {
        if (mSocket != null && (mState == WebSocketState.OPEN || mState == WebSocketState.CONNECTING)) {
            setState(WebSocketState.CLOSING);
            if (!mSocket.close(1000, null)) {
                mSocket.cancel();
            }
        }
        return this;
    }

    private void setState(WebSocketState state) {
        mState = state;
        for (WebSocketListener listener : mListeners) {
            try {
                listener.onStateChanged(this, state);
            } catch (Throwable t) {
                callbackError(listener, t);
            }
        }
    }

    private void fireConnectError(WebSocketException cause) {
        setState(WebSocketState.CLOSED);
        for (WebSocketListener listener : mListeners) {
            try {
                listener.onConnectError(this, cause);
            } catch (Throwable t) {
                callbackError(listener, t);
            }
        }
    }

    private void fireDisconnected(WebSocketFrame serverCloseFrame, boolean closedByServer) {
        setState(WebSocketState.CLOSED);
        for (WebSocketListener listener : mListeners) {
            try {
                listener.onDisconnected(this, serverCloseFrame, null, closedByServer);
            } catch (Throwable t) {
                callbackError(listener, t);
            }
        }
    }

    private void callbackError(WebSocketListener listener, Throwable cause) {
        try {
            listener.handleCallbackError(this, cause);
        } catch (Throwable ignored) {
            // The listener's own error handler failed too; nothing is left to tell.
        }
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager");
    }
}
