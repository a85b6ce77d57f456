// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

public class EglBase {

    public interface Context {
        long getNativeEglContext();
    }

    public static final int[] CONFIG_PLAIN = {};

    private static long sNextContext = 1;
    private final long mContextId;
    private boolean mReleased;

    private EglBase(long contextId) {
        mContextId = contextId;
    }

    public static synchronized EglBase create() {
        return new EglBase(sNextContext++);
    }

    /**
     * A handle to share; 0 once the EglBase is released.
     */
    public Context getEglBaseContext() {
        return () -> mReleased ? 0 : mContextId;
    }

    public void release() {
        mReleased = true;
    }
}
