// Stand-in for the websocket client library bundled into the RTC SDK's package.
package com.baijiayun.bjyrtcsdk.Util.Websocket;

public enum WebSocketState {
    CREATED,
    CONNECTING,
    OPEN,
    CLOSING,
    CLOSED
}
