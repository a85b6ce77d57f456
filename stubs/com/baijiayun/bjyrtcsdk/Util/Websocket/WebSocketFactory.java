// Stand-in for the websocket client library bundled into the RTC SDK's package: collects the
// connection settings for WebSocket, which connects through OkHttp.
package com.baijiayun.bjyrtcsdk.Util.Websocket;

import java.io.IOException;

import javax.net.ssl.SSLContext;

public class WebSocketFactory {
    SSLContext sslContext;
    boolean verifyHostname = true;
    int connectionTimeout;

    public WebSocketFactory setSSLContext(SSLContext context) {
        sslContext = context;
        return this;
    }

    public WebSocketFactory setVerifyHostname(boolean verify) {
        verifyHostname = verify;
        return this;
    }

    public WebSocketFactory setConnectionTimeout(int timeoutMillis) {
        connectionTimeout = timeoutMillis;
        return this;
    }

    /**
     * The uri must be a ws:// or wss:// address; anything else fails here.
     */
    public WebSocket createSocket(String uri) throws IOException {
        String lower = uri.toLowerCase();
        if (!lower.startsWith("ws://") && !lower.startsWith("wss://")) {
            throw new IOException("Not a websocket uri: " + uri);
        }
        return new WebSocket(this, uri);
    }
}
