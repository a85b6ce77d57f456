// Stand-in for the Tencent TRTC / LiteAV engine (native, not served): a plain object that keeps
// the settings it is given and tells its listener about room entry and exit; no media.
package com.tencent.rtmp;

import android.content.Context;

public class TXLivePlayer {
    private TXLivePlayConfig mConfig;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }
}
