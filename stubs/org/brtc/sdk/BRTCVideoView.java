// Stand-in for the BRTC RTC vendor engine (native, not served): a plain object that keeps the
// settings it is given and tells its listener about room entry and exit; no media.
package org.brtc.sdk;

import android.view.View;

/**
 * A view the engine renders one stream into.
 */
public abstract class BRTCVideoView {
    private BRTCDef.BRTCVideoFillMode mRenderMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;

    public abstract View getView();

    /**
     * The mode is only stored here; the engine scales the drawn video by it.
     */
    public void setRenderMode(BRTCDef.BRTCVideoFillMode mode) {
        mRenderMode = mode;
    }
}
