// Stand-in for the Vloud WebRTC client that the BRTC engine runs on (native, not served): only
// the shared beauty settings, which the BRTC stand-in writes and the beauty filters read.
package org.boom.webrtc.sdk;

public class VloudClient {
    private static final VloudBeautyManager sBeautyManager = new VloudBeautyManager();

    public static VloudBeautyManager getVloudBeautyManager() {
        return sBeautyManager;
    }
}
