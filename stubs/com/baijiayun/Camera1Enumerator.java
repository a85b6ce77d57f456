// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cameras of the old camera API; names carry the index and the facing.
 */
public class Camera1Enumerator implements CameraEnumerator {
    private final boolean mCaptureToTexture;

    public Camera1Enumerator() {
        this(true);
    }

    public Camera1Enumerator(boolean captureToTexture) {
        mCaptureToTexture = captureToTexture;
    }

    @Override
    public String[] getDeviceNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
            names.add("Camera " + i + ", Facing " + facing + ", Orientation " + info.orientation);
        }
        return names.toArray(new String[0]);
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.contains("Facing front");
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return deviceName.contains("Facing back");
    }

    @Override
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        // Every camera gets the same three fixed formats, while WebRTC's Camera1Enumerator reads
        // the sizes and frame rates each camera reports through its parameters.
        List<CameraEnumerationAndroid.CaptureFormat> formats = new ArrayList<>();
        formats.add(new CameraEnumerationAndroid.CaptureFormat(320, 240, 15000, 30000));
        formats.add(new CameraEnumerationAndroid.CaptureFormat(640, 480, 15000, 30000));
        formats.add(new CameraEnumerationAndroid.CaptureFormat(1280, 720, 15000, 30000));
        return formats;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(deviceName, eventsHandler, this);
    }
}
