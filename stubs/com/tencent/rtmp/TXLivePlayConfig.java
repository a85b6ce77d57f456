// Stand-in for the Tencent TRTC / LiteAV engine (native, not served): a plain object that keeps
// the settings it is given and tells its listener about room entry and exit; no media.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    private boolean mEnableMessage;

    public void setEnableMessage(boolean enable) {
        mEnableMessage = enable;
    }
}
