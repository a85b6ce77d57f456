// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Screen capturer that keeps the projection permission and the capture size; it records
 * nothing.
 */
public class ScreenCapturerAndroid implements VideoCapturer {
    private final Intent mMediaProjectionPermissionResultData;
    private final MediaProjection.Callback mMediaProjectionCallback;
    private CapturerObserver mCapturerObserver;
    private boolean mCapturing;
    private int mWidth;
    private int mHeight;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        mMediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        mMediaProjectionCallback = mediaProjectionCallback;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        mCapturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int ignoredFramerate) {
        mWidth = width;
        mHeight = height;
        mCapturing = true;
        if (mCapturerObserver != null) {
            mCapturerObserver.onCapturerStarted(true);
        }
    }

    @Override
    public void stopCapture() {
        if (!mCapturing) {
            return;
        }
        mCapturing = false;
        if (mCapturerObserver != null) {
            mCapturerObserver.onCapturerStopped();
        }
        if (mMediaProjectionCallback != null) {
            // Calling onStop here belongs to this stub alone; WebRTC unregisters the callback
            // before it stops the projection, so its stopCapture does not reach onStop.
            mMediaProjectionCallback.onStop();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int ignoredFramerate) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
