/*
 * Maps between the three ways a media session is identified: the BJYSessionType enum, a small
 * integer from 0 to 5, and the room-info token key string. It also derives vendor numeric user ids
 * by adding a session offset to a base id, and recovers the base from the last decimal digit. The
 * integer and token orders match BJYTokenNameGroup, so most conversions round-trip. Unknown inputs
 * fall back to the camera master session instead of failing. The class-level methods are static
 * and keep no state; only the parsing in the convertTo methods can throw NumberFormatException.
 */
package com.baijiayun.bjyrtcsdk.Common;

public class Enums {
    public static final String BJYRTCENGINE_ROOMINFO_TOKEN = "token";
    public static final String BJYRTCENGINE_ROOMINFO_TOKEN2 = "token2";
    public static final String BJYRTCENGINE_ROOMINFO_WEBRTC_EXT = "webrtc_ext";
    public static final String BJYRTCENGINE_ROOMINFO_LOGSERVERLIST = "webrtc_log_url";
    public static final String BJYRTCENGINE_ROOMINFO_AREA = "sfu_area";
    public static final String BJYRTCENGINE_ROOMINFO_KEYFRAME_INTERVAL = "video_keyframe_interval";
    public static final String BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN = "screen_token";
    public static final String BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2 = "screen_token2";
    public static final String BJYRTCENGINE_ROOMINFO_FILE_TOKEN = "file_token";
    public static final String BJYRTCENGINE_ROOMINFO_FILE_TOKEN2 = "file_token2";
    public static final String BJYRTCENGINE_ROOMINFO_SINGLE_SFU_NAME = "single_sfu_name";
    public static final String BJYRTCENGINE_ROOMINFO_AUTO_SWITCH = "auto_switch";
    public static final String BJYRTCENGINE_ROOMINFO_AGORA_APPID = "appId";
    public static final String BJYRTCENGINE_ROOMINFO_SIGN = "sign";
    public static final String BJYRTCENGINE_ROOMINFO_RESOLUTION = "resolution";

    /**
     * Lists the six token keys in session-integer order, so index i equals
     * SessionIntegerTypeToString(i) for i from 0 to 5; for example, index 3 is the backup screen
     * token.
     */
    public static final String[] BJYTokenNameGroup = new String[]{
            BJYRTCENGINE_ROOMINFO_TOKEN, BJYRTCENGINE_ROOMINFO_TOKEN2,
            BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN, BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2, BJYRTCENGINE_ROOMINFO_FILE_TOKEN, BJYRTCENGINE_ROOMINFO_FILE_TOKEN2
    };
    /**
     * Pairs each facing with a numeric id and a display string; toString returns that string,
     * which here matches the constant name.
     */
    public enum CameraFacing {
        FRONT(0, "FRONT"),
        BACK(1, "BACK");

        private int id;
        private String type;

        CameraFacing(int id, String type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public String toString() {
            return this.type;
        }

        public int getId() {
            return this.id;
        }
    }

    public enum LogReportType {
        LOG_TYPE_DYNAMIC,
        LOG_TYPE_EVENTS,
        LOG_TYPE_CALLS,
        LOG_TYPE_ERRORS
    }

    public enum BJYSessionType {
        BJY_SESSION_CAMERA_MASTER,
        BJY_SESSION_CAMERA_BACKUP,
        BJY_SESSION_SCREEN_MASTER,
        BJY_SESSION_SCREEN_BACKUP,
        BJY_SESSION_FILE_MASTER,
        BJY_SESSION_FILE_BACKUP,
        BJY_SESSION_TYPE_INITIAL
    }

    /**
     * Numbers sessions in declaration order, from camera master 0 to file backup 5.
     * BJY_SESSION_TYPE_INITIAL has no number of its own and falls to 0, and a null argument throws
     * NullPointerException from the enum switch.
     */
    public static int SessionTypeToInteger(BJYSessionType sessionType) {
        switch (sessionType) {
            case BJY_SESSION_CAMERA_MASTER:
                return 0;
            case BJY_SESSION_CAMERA_BACKUP:
                return 1;
            case BJY_SESSION_SCREEN_MASTER:
                return 2;
            case BJY_SESSION_SCREEN_BACKUP:
                return 3;
            case BJY_SESSION_FILE_MASTER:
                return 4;
            case BJY_SESSION_FILE_BACKUP:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Inverse of SessionTypeToInteger for 0 to 5; any other value, such as -1 or 6, yields camera
     * master, so the result is never null or INITIAL.
     */
    public static BJYSessionType IntegerToSessionType(int integer) {
        switch (integer) {
            case 0:
                return Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
            case 1:
                return Enums.BJYSessionType.BJY_SESSION_CAMERA_BACKUP;
            case 2:
                return Enums.BJYSessionType.BJY_SESSION_SCREEN_MASTER;
            case 3:
                return Enums.BJYSessionType.BJY_SESSION_SCREEN_BACKUP;
            case 4:
                return Enums.BJYSessionType.BJY_SESSION_FILE_MASTER;
            case 5:
                return Enums.BJYSessionType.BJY_SESSION_FILE_BACKUP;
            default:
                return Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
        }
    }


    /**
     * Matches the token key case-insensitively, so "Screen_Token" gives screen master. "token" and
     * any unrecognized string both fall through to camera master, and a null argument throws from
     * compareToIgnoreCase.
     */
    public static BJYSessionType StringToSessionType(String stringToken) {
        BJYSessionType sharedSessionType = BJYSessionType.BJY_SESSION_CAMERA_MASTER;
        if ((BJYRTCENGINE_ROOMINFO_TOKEN2.compareToIgnoreCase(stringToken) == 0)) {
            sharedSessionType = BJYSessionType.BJY_SESSION_CAMERA_BACKUP;
        } else if ((BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN.compareToIgnoreCase(stringToken) == 0)) {
            sharedSessionType = BJYSessionType.BJY_SESSION_SCREEN_MASTER;
        } else if ((BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2.compareToIgnoreCase(stringToken) == 0)) {
            sharedSessionType = BJYSessionType.BJY_SESSION_SCREEN_BACKUP;
        } else if ((BJYRTCENGINE_ROOMINFO_FILE_TOKEN.compareToIgnoreCase(stringToken) == 0)) {
            sharedSessionType = BJYSessionType.BJY_SESSION_FILE_MASTER;
        } else if ((BJYRTCENGINE_ROOMINFO_FILE_TOKEN2.compareToIgnoreCase(stringToken) == 0)) {
            sharedSessionType = BJYSessionType.BJY_SESSION_FILE_BACKUP;
        }
        return sharedSessionType;
    }

    /**
     * Inverse of StringToSessionType; INITIAL, the only value without a case, returns the camera
     * token key.
     */
    public static String SessionTypeToString(BJYSessionType sessionType) {
        switch (sessionType) {
            case BJY_SESSION_CAMERA_MASTER:
                return BJYRTCENGINE_ROOMINFO_TOKEN;
            case BJY_SESSION_CAMERA_BACKUP:
                return BJYRTCENGINE_ROOMINFO_TOKEN2;
            case BJY_SESSION_SCREEN_MASTER:
                return BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN;
            case BJY_SESSION_SCREEN_BACKUP:
                return BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2;
            case BJY_SESSION_FILE_MASTER:
                return BJYRTCENGINE_ROOMINFO_FILE_TOKEN;
            case BJY_SESSION_FILE_BACKUP:
                return BJYRTCENGINE_ROOMINFO_FILE_TOKEN2;
            default:
                return BJYRTCENGINE_ROOMINFO_TOKEN;
        }
    }

    /**
     * Reads the session from the last decimal digit of the id, in an order that differs from
     * SessionTypeToInteger: digit 2 means file master and 3 means screen master. Digits 6 to 9
     * leave INITIAL, and so do negative ids, whose remainder is negative, e.g. -12 % 10 is -2.
     */
    public static BJYSessionType getSessionTypeByUserId(int userId) {
        BJYSessionType sessionType = BJYSessionType.BJY_SESSION_TYPE_INITIAL;
        switch (userId % 10) {
            case 0:
                sessionType = BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                break;
            case 1:
                sessionType = BJYSessionType.BJY_SESSION_CAMERA_BACKUP;
                break;
            case 2:
                sessionType = BJYSessionType.BJY_SESSION_FILE_MASTER;
                break;
            case 3:
                sessionType = BJYSessionType.BJY_SESSION_SCREEN_MASTER;
                break;
            case 4:
                sessionType = BJYSessionType.BJY_SESSION_SCREEN_BACKUP;
                break;
            case 5:
                sessionType = BJYSessionType.BJY_SESSION_FILE_BACKUP;
                break;
            default:
                break;
        }
        return sessionType;
    }

    /**
     * Chains the two lookups, so id 1233 gives digit 3, then screen master, then 2; any id that
     * yields INITIAL collapses to 0, the same number as camera master.
     */
    public static int UserIdToSessionIntegar(int userId) {
        return SessionTypeToInteger(getSessionTypeByUserId(userId));
    }

    /**
     * Strips the session digit to recover the base id: 1203 becomes "1200", 1204 becomes "1201" by
     * subtracting 3, and an id ending in 1 is kept unchanged, so 1201 stays "1201".
     */
    public static String convertTencentUidToBJYUid(int userId) {
        int mod = userId % 10;
        if (mod == 1) {
            return String.valueOf(userId);
        } else if (mod == 4) {
            return String.valueOf(userId - 3);
        } else {
            return String.valueOf(userId - mod);
        }
    }

    /**
     * Uses the same arithmetic as convertTencentUidToBJYUid.
     */
    public static String convertAgoraUidToBJYUid(int userId) {
        int mod = userId % 10;
        if (mod == 1) {
            return String.valueOf(userId);
        } else if (mod == 4) {
            return String.valueOf(userId - 3);
        } else {
            return String.valueOf(userId - mod);
        }
    }

    /**
     * Gives the offset added to a base uid for each session integer: camera master 0, camera
     * backup 1, file master 2, screen master 3, and 5 for both backup screen and backup file.
     * Out-of-range integers map through camera master to 0.
     */
    public static int SessionTypeToAgoraStreamType(int sessionType) {
        int streamType = 0;
        switch (IntegerToSessionType(sessionType)) {
            case BJY_SESSION_CAMERA_MASTER:
                streamType = 0;
                break;
            case BJY_SESSION_CAMERA_BACKUP:
                streamType = 1;
                break;
            case BJY_SESSION_SCREEN_MASTER:
                streamType = 3;
                break;
            case BJY_SESSION_SCREEN_BACKUP:
            case BJY_SESSION_FILE_BACKUP:
                streamType = 5;
                break;
            case BJY_SESSION_FILE_MASTER:
                streamType = 2;
                break;
            default:
                break;
        }
        return streamType;
    }

    /**
     * Uses the same arithmetic as the other uid converters.
     */
    public static String convertBRTCUidToBJYUid(int userId) {
        int mod = userId % 10;
        if (mod == 1) {
            return String.valueOf(userId);
        } else if (mod == 4) {
            return String.valueOf(userId - 3);
        } else {
            return String.valueOf(userId - mod);
        }
    }

    /**
     * Parses the base id and adds the session offset, with two overrides: camera backup adds
     * nothing, and screen backup adds 3, the same as screen master. For "1200" with session 4
     * (file master) the offset is 2 and the result is 1202; a non-numeric id throws
     * NumberFormatException.
     */
    public static int convertToAgoraUid(String userId, int sessionType) {
        Enums.BJYSessionType proposedSessionType = IntegerToSessionType(sessionType);
        int streamType = SessionTypeToAgoraStreamType(sessionType);
        int baseUid = Integer.parseInt(userId);
        if (proposedSessionType == Enums.BJYSessionType.BJY_SESSION_CAMERA_BACKUP) {
            return baseUid;
        } else if (proposedSessionType == Enums.BJYSessionType.BJY_SESSION_SCREEN_BACKUP) {
            streamType = 3;
            return baseUid + streamType;
        } else {
            return baseUid + streamType;
        }
    }

    /**
     * Works like convertToAgoraUid but returns a string and gives file backup an offset of 4
     * instead of 5, so "1200" with session 5 becomes "1204".
     */
    public static String convertToTencentUid(String userId, int sessionType) {
        Enums.BJYSessionType proposedSessionType = IntegerToSessionType(sessionType);
        int streamType = SessionTypeToAgoraStreamType(sessionType);
        int baseUid = Integer.parseInt(userId);
        if (proposedSessionType == Enums.BJYSessionType.BJY_SESSION_CAMERA_BACKUP) {
            return String.valueOf(baseUid);
        } else if (proposedSessionType == Enums.BJYSessionType.BJY_SESSION_SCREEN_BACKUP) {
            streamType = 3;
            return String.valueOf(baseUid + streamType);
        } else if (proposedSessionType == Enums.BJYSessionType.BJY_SESSION_FILE_BACKUP) {
            streamType = 4;
            return String.valueOf(baseUid + streamType);
        }
        return String.valueOf(baseUid + streamType);
    }

    /**
     * Applies the same offsets and overrides as convertToTencentUid.
     */
    public static String convertToBRTCUid(String userId, int sessionType) {
        Enums.BJYSessionType proposedSessionType = IntegerToSessionType(sessionType);
        int streamType = SessionTypeToAgoraStreamType(sessionType);
        int baseUid = Integer.parseInt(userId);
        if (proposedSessionType == Enums.BJYSessionType.BJY_SESSION_CAMERA_BACKUP) {
            return String.valueOf(baseUid);
        } else if (proposedSessionType == Enums.BJYSessionType.BJY_SESSION_SCREEN_BACKUP) {
            streamType = 3;
            return String.valueOf(baseUid + streamType);
        } else if (proposedSessionType == Enums.BJYSessionType.BJY_SESSION_FILE_BACKUP) {
            streamType = 4;
            return String.valueOf(baseUid + streamType);
        }
        return String.valueOf(baseUid + streamType);
    }

    public static String uidToUserId(int uid) {
        return String.valueOf(uid);
    }

    /**
     * Returns 0 for a null or empty id and -1 when parsing fails, which covers non-digits and
     * values outside the int range. This lets callers tell missing input from malformed input.
     */
    public static int userIdToUid(String userId) {
        if ((userId == null) || userId.isEmpty()) return 0;
        int theUid = -1;
        try {
            theUid = Integer.parseInt(userId);
        } catch (NumberFormatException e) {
        }
        return theUid;
    }

    /**
     * Equivalent to SessionTypeToString(IntegerToSessionType(sessionType)), so out-of-range
     * integers give the camera token key.
     */
    public static String SessionIntegerTypeToString(int sessionType) {
        switch (sessionType) {
            case 0:
                return BJYRTCENGINE_ROOMINFO_TOKEN;
            case 1:
                return BJYRTCENGINE_ROOMINFO_TOKEN2;
            case 2:
                return BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN;
            case 3:
                return BJYRTCENGINE_ROOMINFO_SCREEN_TOKEN2;
            case 4:
                return BJYRTCENGINE_ROOMINFO_FILE_TOKEN;
            case 5:
                return BJYRTCENGINE_ROOMINFO_FILE_TOKEN2;
            default:
                return BJYRTCENGINE_ROOMINFO_TOKEN;
        }
    }
}
