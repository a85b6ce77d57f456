// Stand-in for the websocket client library bundled into the RTC SDK's package: the served
// library's factory (com.neovisionaries.ws.client), whose sockets are handed back wrapped.
package com.baijiayun.bjyrtcsdk.Util.Websocket;

import java.io.IOException;

import javax.net.ssl.SSLContext;

public class WebSocketFactory {
    private final com.neovisionaries.ws.client.WebSocketFactory mFactory = new com.neovisionaries.ws.client.WebSocketFactory();

    public WebSocketFactory setSSLContext(SSLContext context) {
        mFactory.setSSLContext(context);
        return this;
    }

    public WebSocketFactory setVerifyHostname(boolean verify) {
        mFactory.setVerifyHostname(verify);
        return this;
    }

    public WebSocketFactory setConnectionTimeout(int timeoutMillis) {
        mFactory.setConnectionTimeout(timeoutMillis);
        return this;
    }

    public WebSocket createSocket(String uri) throws IOException {
        return new WebSocket(mFactory.createSocket(uri));
    }
}
