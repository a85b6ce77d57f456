/*
 * Holds build-wide constants that other code reads statically: an SDK version string, a signaling
 * endpoint, a key string, a protocol name and two state enums; nothing here is computed or changed
 * at run time.
 */
package com.baijiayun.bjyrtcsdk.Common;

public class Configs {
    public static final String VERSION_NUMBER = "2.1.41";
    public static final String SIGNALING_URL = "wss://test-webrtc.rtc-vendor.example:3010";
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3HMB4ZxYBKLf+hQdbQ3iswXSkxqKqoYLpyb2zWWkx3a/tILV0HMVyZHkL0IE5fliJ87M3jf5LZzxF6Es5w1Ulte8Qx34Sg9Y9o6AqqJ8muDFY2vC819u2axJA30P7QQicuU4ERD4P7bRPWMVpBw9L/Jc7NbWQTRM7OmJlU9qVYxP1KpFclsNQngh7fqObHkSd5w4WFS12clHNII/zwP0W4aDgm3juSI3IBd6kup46o1t1s7SoV7kcElnOlboWFSG6/ZMjkyZOP+X7OssyCxHlDWWIE3A5AfAeQOwIaXIXfGHMXwylhnvAGxfV+AjUImOW6JJolQeu782azI1s/nUuwIDAQAB";
    public static final String LIVEPLAYER_PROTOCOL = "rtcat-protocol";
    /**
     * These connection states carry no transition rules of their own, so callers decide which
     * state follows which.
     */
    public enum ConnectState {
        CONNECTED,
        CONNECTING,
        DISCONNECTED
    }
    public enum SFUSessionState{
        INIT,
        CONNECTED,
        DISPOSED,
        DISCONNECTED
    }

    public static final String[] VP8_HW_EXCEPTION_BOARDS = new String[] {
    };
}
