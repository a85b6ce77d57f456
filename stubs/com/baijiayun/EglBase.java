// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

public class EglBase {

    /**
     * The shared GL context handed to renderers and codecs; there is no GL here, so it carries
     * nothing.
     */
    public interface Context {
    }

    public static final int[] CONFIG_PLAIN = {};

    private final Context mContext = new Context() {
    };

    /**
     * No EGL context is made, unlike WebRTC's EglBase.create.
     */
    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return mContext;
    }

    public void release() {
    }
}
