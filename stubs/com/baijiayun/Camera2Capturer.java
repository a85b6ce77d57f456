// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

public class Camera2Capturer extends CameraCapturer {
    private int mCaptureRequestType;

    Camera2Capturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator enumerator) {
        super(cameraName, eventsHandler, enumerator);
    }

    /**
     * The capture request template to use (0 preview, 1 record).
     */
    public void setCaptureRequestType(int type) {
        mCaptureRequestType = type;
    }
}
