// Stand-in for the websocket client library bundled into the RTC SDK's package: a frame of the
// served library, as this package's listeners receive it.
package com.baijiayun.bjyrtcsdk.Util.Websocket;

public class WebSocketFrame {
    private final com.neovisionaries.ws.client.WebSocketFrame mFrame;

    WebSocketFrame(com.neovisionaries.ws.client.WebSocketFrame frame) {
        mFrame = frame;
    }

    @Override
    public String toString() {
        // Only toString is offered here, unlike the library's frame, which also has getters such
        // as getOpcode and getPayloadText.
        return mFrame.toString();
    }
}
