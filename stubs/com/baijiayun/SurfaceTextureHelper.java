// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Owns the capture thread named after the capturer; no texture is made.
 */
public class SurfaceTextureHelper {
    private final HandlerThread mThread;
    private final Handler mHandler;

    private SurfaceTextureHelper(String threadName) {
        mThread = new HandlerThread(threadName);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * sharedContext is ignored here; WebRTC's create makes an EGL context from it and gives null
     * on failure.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
        mThread.quitSafely();
    }
}
