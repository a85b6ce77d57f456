/*
 * Holds the enums that select the engine and describe sessions, stream states, render modes,
 * mirroring and rotation. They are shared by the engine and its adapters.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * Engine-level enums shared by the engine facade, the adapters and the callers.
 */
public class BJYRtcCommon {

    /**
     * Picks the underlying RTC engine that the adapters wrap.
     */
    public enum BJYEngineType {
        BJY_ENGINE_TYPE_BJY,
        BJY_ENGINE_TYPE_AGORA,
        BJY_ENGINE_TYPE_TENCENT,
        BJY_ENGINE_TYPE_BRTC_TRTC,
        BJY_ENGINE_TYPE_BRTC_VLOUD
    }

    public enum BJYRtcRenderMode {
        BJYRtcRenderModeFill,
        BJYRtcRenderModeFit
    }

    /**
     * Each source (camera, screen, file) has a master and a slave type, plus an unknown value.
     */
    public enum BJYSessionType {
        BJY_SESSION_TYPE_UNKNOWN,
        BJY_SESSION_CAMERA_MASTER,
        BJY_SESSION_CAMERA_SLAVE,
        BJY_SESSION_SCREEN_MASTER,
        BJY_SESSION_SCREEN_SLAVE,
        BJY_SESSION_FILE_MASTER,
        BJY_SESSION_FILE_SLAVE
    }

    /**
     * Lifecycle states that a stream's connection is reported in.
     */
    public enum BJYStreamState {
        INITED,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        FAILED,
        CLOSED
    }

    public enum BJYStateCode {
        BJY_STATE_OK,
        BJY_STATE_FAILED
    }

    public enum DualStreamType {
        VIDEO_STREAM_HIGH,
        VIDEO_STREAM_LOW
    }

    public enum VideoMirrorMode {
        AUTO_MIRROR,
        HORIZONTAL_MIRROR,
        VERTICAL_MIRROR,
        HORIZONTAL_VERTICAL_MIRROR
    }

    /**
     * TcAdapter passes the ordinal to TRTC as the rotation, so the order is 0, 90, 180, 270.
     */
    public enum VideoRotation {
        /**
         * Example: Rotation_270 has ordinal 3, which TcAdapter turns into a rotation of 270.
         */
        Rotation_0,
        Rotation_90,
        Rotation_180,
        Rotation_270
    }
}
