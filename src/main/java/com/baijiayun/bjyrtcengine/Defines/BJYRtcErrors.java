/*
 * Describes an error as a numeric code, a description and an optional server code, and prints all
 * three in toString. The setters change the object in place, so a change made to one of the shared
 * constants is seen by everyone who holds it.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * Error reported to BJYRtcEventObserver.onOccurError. The named constants are shared objects;
 * DYNAMIC_ERROR is refilled from the SDK error each time it is raised.
 */
public class BJYRtcErrors {

    public static final BJYRtcErrors ENGINE_NOT_INITIALIZED = new BJYRtcErrors(11001, "engine is not initialized");
    public static final BJYRtcErrors INVALID_PARAMS = new BJYRtcErrors(10005, "invalid params");
    public static final BJYRtcErrors NOT_CAMERA_PERMISSION = new BJYRtcErrors(11003, "no camera permission");
    public static final BJYRtcErrors PLAY_ERROR = new BJYRtcErrors(30001, "play error");
    /**
     * Shared by all raisers: the code and description are written into this one object just before
     * it is reported.
     */
    public static final BJYRtcErrors DYNAMIC_ERROR = new BJYRtcErrors(0, "");

    private int errCode;
    private String errDescription;
    /**
     * -1 when no server code has been set, and toString prints it as -1.
     */
    private int serverErrCode = -1;

    public BJYRtcErrors(int errCode, String errDescription) {
        this.errCode = errCode;
        this.errDescription = errDescription;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrDescription() {
        return errDescription;
    }

    public void setErrDescription(String errDescription) {
        this.errDescription = errDescription;
    }

    public void setServerErrCode(int serverErrCode) {
        this.serverErrCode = serverErrCode;
    }

    @Override
    public String toString() {
        return "BJYRtcErrors{code=" + errCode + ", description=" + errDescription + ", serverCode=" + serverErrCode + "}";
    }
}
