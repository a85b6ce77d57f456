// Stand-in for the websocket client library bundled into the RTC SDK's package.
package com.baijiayun.bjyrtcsdk.Util.Websocket;

public class WebSocketException extends Exception {
    private final String mError;

    WebSocketException(String error, Throwable cause) {
        super(cause == null ? error : cause.getMessage(), cause);
        mError = error;
    }

    /**
     * What went wrong, e.g. CONNECT_ERROR or IO_ERROR.
     */
    public String getError() {
        return mError;
    }
}
