// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import android.content.Context;

/**
 * A camera capturer that opens no device: it keeps the capture format and the selected camera
 * and reports start, stop and switches to its observers, but delivers no frames.
 */
class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator mEnumerator;
    private final CameraEventsHandler mEventsHandler;
    private String mCameraName;
    private CapturerObserver mCapturerObserver;
    private boolean mCapturing;
    int width;
    int height;
    int framerate;

    CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator enumerator) {
        mCameraName = cameraName;
        mEventsHandler = eventsHandler;
        mEnumerator = enumerator;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        mCapturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        // Opening and a successful start are reported at once on the caller's thread and no camera
        // is opened, while WebRTC's CameraCapturer opens the camera asynchronously and calls
        // onCapturerStarted only when the session exists; onFirstFrameAvailable is never raised
        // here.
        if (mEventsHandler != null) {
            mEventsHandler.onCameraOpening(mCameraName);
        }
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
        if (mEventsHandler != null) {
            mEventsHandler.onCameraClosed();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * Moves to the next camera the enumerator lists.
     */
    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] names = mEnumerator.getDeviceNames();
        if (names.length < 2) {
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        int index = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(mCameraName)) {
                index = i;
            }
        }
        mCameraName = names[(index + 1) % names.length];
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(mEnumerator.isFrontFacing(mCameraName));
        }
    }
}
