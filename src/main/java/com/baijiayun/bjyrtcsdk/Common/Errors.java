/*
 * Enumerates the errors the SDK reports. Each constant carries a local numeric code, a short
 * symbolic name, an English message and an optional server-side code in remoteNum. The two static
 * lookups scan values() in declaration order and return the first constant whose code matches, or
 * null when none does. The fields are public, non-final state stored on the enum constant itself.
 * A value written through setHandleType, or directly to a field, is therefore seen by every holder
 * of that constant across the process.
 */
package com.baijiayun.bjyrtcsdk.Common;

/**
 * 错误代码表
 */
public enum Errors {
    /**
     * 用户不存在
     */
    E401(401, "NOT_AVAILABLE", "user not available"),
    /**
     * 数据不存在
     */
    E402(402, "NOT_EXIST", "not exist"),
    /**
     * 已经存在
     */
    E403(403, "ALREADY_EXIST", "already exist"),
    /**
     * 未达到状态，未准备好
     */
    E404(404, "NOT_READY", "not ready yet,try again"),
    /**
     * 非法请求
     */
    E405(405, "INVALID_REQUEST", "it's a invalid request"),
    /**
     * 不应该发送的req
     */
    E406(406, "NOT_ALLOWED", "server refused or message type is illegal"),
    E407(407, "TOKEN_INVALID", "token invalid"),
    /**
     * 服务内部错误
     */
    E500(500, "INTERNAL_ERROR", "occurs a internal error"),
    E501(501, "ROOT_DOWN", "Root occurs a error"),
    E503(502, "ROUTER_DOWN", "router down"),
    /**
     * 没有可用节点
     */
    E10001(10001, "PUBLISH_FAILED_ERROR", "No available server in this area"),
    /**
     * 前端没有传token或者无效token
     */
    E10002(10002, "TOKEN_INVALID_ERROR", "No token or token invalid"),
    /**
     * 重复用户
     */
    E10003(10003, "USER_EXISTED_ERROR", "User existed."),
    /**
     * 区域不正确
     */
    E10004(10004, "UNKNOWN_AREA_ERROR", "Unknown area"),
    /**
     * 请求无效
     */
    E10005(10005, "INVALID_REQUEST_ERROR", "invalid request"),
    /**
     * 这个服务器不存在
     */
    E10006(10006, "SERVER_NOT_EXISTED_ERROR", "Server no existed"),
    /**
     * 发布者不可用
     */
    E10007(10007, "PUBLISHER_NOT_AVAILABLE", "publisher not available"),
    E10008(10008, "NOT_JOINED", "not joined"),
    /**
     * LivePlayer初始化错误
     */
    E11001(11001, "LIVEPLAYER_INIT_ERROR", "LivePlayer object uninitialized"),
    /**
     * 摄像头切换错误
     */
    E11002(11002, "CAMERA_SWITCH_ERROR", "camera switch error"),
    /**
     * 摄像头出现错误
     */
    E11003(11003, "CAMERA_ERROR", "camera error"),
    /**
     * 未找到可用的摄像头设备
     */
    E11004(11004, "NO_CAMERA_DEVICE", "not found available camera"),
    /**
     * 远端画面冻结
     */
    E11006(11006, "REMOTE_VIDEO_FREEZE", "Remote video freeze for a long time"),
    /**
     * 本地画面冻结
     */
    E11007(11007, "LOCAL_VIDEO_FREEZE", "Local video had been freezed or black for a long time"),
    /**
     * 本地流不可用
     */
    E11008(11008, "NO_LOCAL_STREAM", "Local stream not available"),
    /**
     * 没有共享屏幕权限
     */
    E11009(11009, "NO_PERMISSION_TO_SHARESCREEN", "No permission to share screen"),
    /**
     * 创建PeerConnectionFactory失败
     */
    E11010(11010, "CREATE_PCF_FAILED", "Failed to create PeerConnectionFactory"),
    /**
     * 初始化本地流失败
     */
    E11011(11011, "INIT_LOCAL_STREAM_FAILED", "Failed to init local stream"),
    /**
     * 没有摄像头权限
     */
    E11012(11012, "NO_CAMERA_PERMISSION", "no camera permission"),
    /**
     * 没有麦克风权限
     */
    E11013(11013, "NO_MIC_PERMISSION", "no mic permission"),
    /**
     * 连接SFU服务端错误
     */
    E20001(20001, "SERVER_CONNECT_ERROR", "connect server error, please check your network"),
    /**
     * session中创建出错
     */
    E20002(20002, "SESSION_ERROR", "something wrong with your session"),
    /**
     * 发布时产生错误
     */
    E20003(20003, "SENDER_ERROR", "something wrong when publishing, please try again"),
    /**
     * 发布超时
     */
    E20004(20004, "PUBLISH_ERROR", "publish time out"),

    E20005(20005, "PUBLISHER_CREATE_PC_FAILED", "Failed to create Publisher peerconnection"),

    E20006(20006, "HARDWARE_NOT_SUPPORT", "Exceeded the maximum stream number of supported devices"),

    E20007(20007, "SUBSCRIBE_ERROR_WRONG_SDP", "Wrong sdp string when subscribing"),
    /**
     * log文件错误
     */
    E30002(30002, "LOG_FILE_ERROR", "something wrong with your log file,please check this file"),
    /**
     * zip文件不存在
     */
    E30003(30003, "ZIP_FILE_ERROR", "your zip file do not exist, please make sure it exist ."),
    E30004(30004, "ZIP_ERROR", "unable to zip your file"),
    /**
     * 请求错误，一般是网络请求的错误
     */
    E40001(40001, "INTERNAL_ERROR", "something wrong with your network , please try late"),
    /**
     * 文件错误
     */
    E40002(40002, "FILE_ERROR", "something wrong with your file,please check this file"),
    /**
     * 文件过大
     */
    E40003(40003, "FILE_SIZE_ERROR", "your file's size is bigger than the limit(10mb)"),
    E40004(40004, "SEND_FILE_ERROR", "this sender is sending file,please wait for the completion of the send"),

    E50000(50000, "JSON_PARSE_ERROR", "json error"),

    /**
     * The fourth argument fills remoteNum, which makes this the only constant that
     * getErrorByRemoteNum(10002) can find.
     */
    E50001(50001, "SFU_TOKEN_ERROR", "no token or token invalid", 10002),

    E50002(50002, "SFU_CONNECTION_ERROR", "sfu connection error"),

     /**
     * ICETransportState进入到failed之后的异常上报
     */
    E50003(50003, "ICE_CONNECTION_FAILED", "ICE connection failed."),
    /**
     * PeerConnectionState进入到failed之后的异常上报
     */
    E50004(50004, "PEERCONNECTION_FAILED", "Peer connection state change to failed"),

    E50005(50005, "REPEATED_SUBSCRIBE", "Not allowed to subscribe repeatedly"),
    E50006(50006, "NOT_EXIST_PEER", "Not allowed to subscribe a non exist peer"),
    /**
     * 未知的SFU消息类型
     */
    E50098(50098, "SFU_ERROR_UNKNOW_MESSAGE_TYPE", "unknow sfu message type"),
    /**
     * 远程接收错误信号
     */
    E50099(50099, "SFU_ERROR_INTERNAL", "receive error signal message");

    public static final String BJYRTCERRORS_REJOIN = "rejoin";
    public static final String BJYRTCERRORS_REPUBLISH = "republish";
    public static final String BJYRTCERRORS_RESUBSCRIBE = "resubscribe";

    /**
     * Defaults to -1 for constants built with the three-argument constructor, so a lookup for -1
     * matches the first such constant, E401.
     */
    public int remoteNum = -1;

    /**
     * Holds the local error code that getErrorByNum compares against.
     */
    public int num;
    public String name;
    public String message;
    /**
     * Stays null until setHandleType is called; because it lives on a shared enum constant, the
     * last value written wins for all readers.
     */
    public String handleType;

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public int getRemoteNum() {
        return remoteNum;
    }

    /**
     * Scans every constant linearly and returns null rather than throwing when no remote code
     * matches, so callers must check for null.
     */
    public static Errors getErrorByRemoteNum(int num) {
        for (Errors ecode : Errors.values()) {
            if (ecode.getRemoteNum() == num) {
                return ecode;
            }
        }
        return null;
    }

    public int getNum() {
        return this.num;
    }

    /**
     * Leaves remoteNum at -1 and handleType null.
     */
    Errors(int num, String name, String message) {
        this.num = num;
        this.name = name;
        this.message = message;
    }

    /**
     * Works like the three-argument form but also records the server code that getErrorByRemoteNum
     * looks up.
     */
    Errors(int num, String name, String message, int remoteNum) {
        this.num = num;
        this.name = name;
        this.message = message;
        this.remoteNum = remoteNum;
    }

    /**
     * Returns the first constant whose num matches, e.g. 10002 gives E10002; an unknown code
     * returns null.
     */
    public static Errors getErrorByNum(int num) {
        for (Errors ecode : Errors.values()) {
            if (ecode.getNum() == num) {
                return ecode;
            }
        }
        return null;
    }
}
