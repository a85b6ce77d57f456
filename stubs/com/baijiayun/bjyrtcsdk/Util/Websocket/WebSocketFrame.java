// Stand-in for the websocket client library bundled into the RTC SDK's package: a close frame
// as OkHttp reports it.
package com.baijiayun.bjyrtcsdk.Util.Websocket;

public class WebSocketFrame {
    private final int mCloseCode;
    private final String mCloseReason;

    WebSocketFrame(int closeCode, String closeReason) {
        mCloseCode = closeCode;
        mCloseReason = closeReason;
    }

    @Override
    public String toString() {
        return "WebSocketFrame(close " + mCloseCode + ", " + mCloseReason + ")";
    }
}
