/*
 * Callbacks a local stream fires for playback, capture start and stop, errors, and the camera
 * facing after a switch.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.Common.Errors;

/**
 * Callbacks of the local camera and microphone stream.
 */
public interface LocalStreamObserver {
    void played();

    void videoCaptureStart();

    void videoCaptureStop();

    void error(Errors type);

    void afterSwitch(boolean isFrontCamera);
}
