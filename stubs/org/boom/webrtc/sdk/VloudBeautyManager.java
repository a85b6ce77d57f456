// Stand-in for the Vloud WebRTC client that the BRTC engine runs on (native, not served): only
// the shared beauty settings, which the BRTC stand-in writes and the beauty filters read.
package org.boom.webrtc.sdk;

public class VloudBeautyManager {
    private volatile float mBeautyLevel;
    private volatile float mWhitenessLevel;

    public float getBeautyLevel() {
        return mBeautyLevel;
    }

    public void setBeautyLevel(float level) {
        mBeautyLevel = level;
    }

    public float getWhitenessLevel() {
        return mWhitenessLevel;
    }

    public void setWhitenessLevel(float level) {
        mWhitenessLevel = level;
    }
}
