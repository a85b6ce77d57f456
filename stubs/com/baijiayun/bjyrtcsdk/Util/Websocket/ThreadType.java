// Stand-in for the websocket client library bundled into the RTC SDK's package.
package com.baijiayun.bjyrtcsdk.Util.Websocket;

public enum ThreadType {
    CONNECT_THREAD,
    READING_THREAD,
    WRITING_THREAD,
    FINISH_THREAD
}
