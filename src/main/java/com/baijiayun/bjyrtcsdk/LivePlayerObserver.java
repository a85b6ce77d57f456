/*
 * Carries LivePlayer's readiness, playback, error, camera-switch, close and republish events to
 * its owner.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Common.Errors;

/**
 * Callbacks of LivePlayer to the engine adapter that owns it.
 */
public interface LivePlayerObserver {
    /**
     * The peer connection factory is built and streams can be created.
     */
    void ready();

    void played();

    void error(Errors error);

    /**
     * Reports the camera now in use after a switch, true when it is the front camera.
     */
    void cameraSwitchDone(boolean isFrontCamera);

    /**
     * The player is closing: the owner disposes its sessions here.
     */
    void dispose();

    /**
     * A session lost its publisher; publish again with these flags. The last argument is the
     * session type name (Enums.SessionTypeToString).
     */
    void republish(boolean audio, boolean video, String sessionType);
}
