// Stand-in for the Tencent TRTC / LiteAV engine (native, not served): a plain object that keeps
// the settings it is given and tells its listener about room entry and exit; no media.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    private float mBeautyLevel;
    private float mWhitenessLevel;

    public void setBeautyLevel(float level) {
        mBeautyLevel = level;
    }

    public void setWhitenessLevel(float level) {
        mWhitenessLevel = level;
    }
}
