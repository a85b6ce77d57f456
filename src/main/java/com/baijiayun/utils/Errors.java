/*
 * Catalogues error codes, each with a numeric code, a short name and a message, plus an optional
 * remote gateway code and a settable handling type. getErrorByNum and getErrorByRemoteNum scan the
 * constants in declaration order and return the first match or null. The three string constants
 * after the list name handling actions that setHandleType can store on a constant.
 */
package com.baijiayun.utils;

public enum Errors {
    E401(401, "NOT_AVAILABLE", "user not available"),
    E402(402, "NOT_EXIST", "not exist"),
    E403(403, "ALREADY_EXIST", "already exist"),
    E404(404, "NOT_READY", "not ready yet,try again"),
    E405(405, "INVALID_REQUEST", "it's a invalid request"),
    E406(406, "NOT_ALLOWED", "server refused or message type is illegal"),
    E407(407, "TOKEN_INVALID", "token invalid"),
    E500(500, "INTERNAL_ERROR", "occurs a internal error"),
    E501(501, "ROOT_DOWN", "Root occurs a error"),
    E503(502, "ROUTER_DOWN", "router down"),
    E10001(10001, "PUBLISH_FAILED_ERROR", "No available server in this area"),
    E10002(10002, "TOKEN_INVALID_ERROR", "No token or token invalid"),
    E10003(10003, "USER_EXISTED_ERROR", "User existed."),
    E10004(10004, "UNKNOWN_AREA_ERROR", "Unknown area"),
    E10005(10005, "INVALID_REQUEST_ERROR", "invalid request"),
    E10006(10006, "SERVER_NOT_EXISTED_ERROR", "Server no existed"),
    E10007(10007, "PUBLISHER_NOT_AVAILABLE", "publisher not available"),
    E10008(10008, "NOT_JOINED", "not joined"),

    E11001(11001, "LIVEPLAYER_INIT_ERROR", "LivePlayer object uninitialized"),
    E11002(11002, "CAMERA_SWITCH_ERROR", "camera switch error"),
    E11003(11003, "CAMERA_ERROR", "camera error"),

    E11004(11004, "NO_CAMERA_DEVICE", "not found available camera"),
    E11006(11006, "REMOTE_VIDEO_FREEZE", "Remote video freeze for a long time"),
    E11007(11007, "LOCAL_VIDEO_FREEZE", "Local video had been freezed or black for a long time"),
    E11008(11008, "NO_LOCAL_STREAM", "Local stream not available"),
    E11009(11009, "NO_PERMISSION_TO_SHARESCREEN", "No permission to share screen"),
    E11010(11010, "CREATE_PCF_FAILED", "Failed to create PeerConnectionFactory"),
    E11011(11011, "INIT_LOCAL_STREAM_FAILED", "Failed to init local stream"),
    E11012(11012, "NO_CAMERA_PERMISSION", "no camera permission"),
    E11013(11013, "NO_MIC_PERMISSION", "no mic permission"),
    E20001(20001, "SERVER_CONNECT_ERROR", "connect server error, please check your network"),
    E20002(20002, "SESSION_ERROR", "something wrong with your session"),
    E20003(20003, "SENDER_ERROR", "something wrong when publishing, please try again"),
    E20004(20004, "PUBLISH_ERROR", "publish time out"),
    E20005(20005, "PUBLISHER_CREATE_PC_FAILED", "Failed to create Publisher peerconnection"),
    E20006(20006, "HARDWARE_NOT_SUPPORT", "Exceeded the maximum stream number of supported devices"),
    E20007(20007, "SUBSCRIBE_ERROR_WRONG_SDP", "Wrong sdp string when subscribing"),
    E30002(30002, "LOG_FILE_ERROR", "something wrong with your log file,please check this file"),
    E30003(30003, "ZIP_FILE_ERROR", "your zip file do not exist, please make sure it exist ."),
    E30004(30004, "ZIP_ERROR", "unable to zip your file"),
    E40001(40001, "INTERNAL_ERROR", "something wrong with your network , please try late"),
    E40002(40002, "FILE_ERROR", "something wrong with your file,please check this file"),
    E40003(40003, "FILE_SIZE_ERROR", "your file's size is bigger than the limit(10mb)"),
    E40004(40004, "SEND_FILE_ERROR", "this sender is sending file,please wait for the completion of the send"),

    E50000(50000, "JSON_PARSE_ERROR", "json error"),
    //sfu网关错误
    E50001(50001, "SFU_TOKEN_ERROR", "no token or token invalid",10002),
    E50002(50002, "SFU_CONNECTION_ERROR", "sfu connection error"),
    E50003(50003, "ICE_CONNECTION_FAILED", "ICE connection failed."),
    E50004(50004, "PEERCONNECTION_FAILED", "Peer connection state change to failed"),
    E50005(50005, "REPEATED_SUBSCRIBE","Not allowed to subscribe repeatedly"),
    E50006(50006, "NOT_EXIST_PEER","Not allowed to subscribe a non exist peer"),


    E50098(50098, "SFU_ERROR_UNKNOW_MESSAGE_TYPE", "unknow sfu message type"),
    E50099(50099, "SFU_ERROR_INTERNAL", "receive error signal message");

    //以下为错误处理方式
    public static final String BJYRTCERRORS_REJOIN = "rejoin";
    public static final String BJYRTCERRORS_REPUBLISH = "republish";
    public static final String BJYRTCERRORS_RESUBSCRIBE = "resubscribe";

    /**
     * These fields are public and non-final, so any holder can change them on the single shared
     * constant.
     */
    public int num;

    public String name;

    public String message;

    /**
     * Null until setHandleType is called; neither constructor sets it.
     */
    public String handleType;

    /**
     * -1 means no remote code; the three-argument constructor leaves it at this default.
     */
    public int remoteNum = -1;

    /**
     * Form for local-only codes; remoteNum keeps its -1 default.
     */
    Errors(int num, String name, String message) {
        this.num = num;
        this.name = name;
        this.message = message;
    }

    Errors(int num, String name, String message,int remoteNum) {
        this.num = num;
        this.name = name;
        this.message = message;
        this.remoteNum = remoteNum;
    }

    public String getHandleType() {
        return handleType;
    }

    /**
     * Enum constants are single shared instances, so this value is seen everywhere the constant is
     * used, across the whole process.
     */
    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    /**
     * This returns the remoteNum field, which is -1 unless a remote code was given. As a result,
     * getErrorByRemoteNum matches on the remote gateway code.
     */
    public int getRemoteNum(){
        return remoteNum;
    }

    public static Errors getErrorByRemoteNum(int i) {
        // Scans in declaration order. Given -1 as input, it returns E401, the first constant
        // without a remote code.
        for (Errors ele : Errors.values()) {
            if (ele.getRemoteNum() == i) {
                return ele;
            }
        }
        // Null when no constant carries the given remote code.
        return null;
    }

    public int getNum() {
        return num;
    }

    public static Errors getErrorByNum(int num) {
        // Linear scan over values(); each call builds a fresh array copy of the constants.
        for (Errors ele : Errors.values()) {
            if (ele.getNum() == num) {
                return ele;
            }
        }
        // Null for an unknown code, so callers must check the result before reading its fields.
        return null;
    }
}
