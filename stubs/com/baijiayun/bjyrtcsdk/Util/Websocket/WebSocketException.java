// Stand-in for the websocket client library bundled into the RTC SDK's package: the served
// library's error, as this package's listeners receive it.
package com.baijiayun.bjyrtcsdk.Util.Websocket;

public class WebSocketException extends com.neovisionaries.ws.client.WebSocketException {

    /**
     * The new exception takes its stack trace from this constructor. It keeps only the library
     * exception's error, message and cause, not that exception's own trace.
     */
    WebSocketException(com.neovisionaries.ws.client.WebSocketException cause) {
        super(cause.getError(), cause.getMessage(), cause.getCause());
    }
}
