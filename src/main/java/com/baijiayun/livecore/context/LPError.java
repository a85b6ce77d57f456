/*
 * Holds an error reported by the live-room SDK as a negative integer code, plus an optional
 * message, throwable, audition-end link and JSON parameters. The constructors and the matching
 * static getNewError factories fill different subsets of these fields, and every field can still
 * be changed through its setter afterwards. The getNewError overload that takes only a Throwable
 * picks the code from the exception: an LPException keeps its own code and message, and any other
 * throwable becomes CODE_ERROR_HTTP. Fields a constructor does not set stay null until their
 * setter is called.
 */
package com.baijiayun.livecore.context;

import com.google.gson.JsonObject;

/**
 * 错误消息模型类
 */

public class LPError {
    /**
     * 网络请求失败
     */
    public static final int CODE_ERROR_NETWORK_FAILURE = -1;
    /**
     * 数据上传，建议切换为wifi网络
     */
    public static final int CODE_ERROR_NETWORK_MOBILE = -2;
    /**
     * wifi网络不稳定，建议关闭当前房间
     */
    public static final int CODE_ERROR_NETWORK_WIFI = -3;
    /**
     * 网络请求错误
     */
    public static final int CODE_ERROR_HTTP = -4;
    /**
     * JSON解析失败
     */
    public static final int CODE_ERROR_JSON_PARSE_FAIL = -5;
    /**
     * The constants without doc comments share the same negative numbering; callers should compare
     * against the named constants rather than raw numbers.
     */
    public static final int CODE_ERROR_INVALID_PARAMS = -6;
    public static final int CODE_ERROR_ROOMSERVER_FAILED = -7;
    /**
     * 打开录音设备失败
     */
    public static final int CODE_ERROR_OPEN_AUDIO_RECORD_FAILED = -8;
    /**
     * 打开摄像头失败
     */
    public static final int CODE_ERROR_OPEN_AUDIO_CAMERA_FAILED = -9;
    /**
     * 当前直播间人数已达上限
     */
    public static final int CODE_ERROR_MAX_STUDENT = -10;
    /**
     * 请求房间链接错误，请检查网络或切换网络环境
     */
    public static final int CODE_ERROR_ROOMSERVER_LOSE_CONNECTION = -11;
    /**
     * 您的当前帐号在其他设备上登录
     */
    public static final int CODE_ERROR_LOGIN_CONFLICT = -12;
    /**
     * 开启权限失败
     */
    public static final int CODE_ERROR_PERMISSION_DENY = -13;
    /**
     * 重新连接成功
     */
    public static final int CODE_RECONNECT_SUCCESS = -14;
    public static final int CODE_ERROR_STATUS_ERROR = -15;
    public static final int CODE_ERROR_MEDIA_SERVER_CONNECT_FAILED = -16;
    public static final int CODE_ERROR_MEDIA_PLAY_FAILED = -17;
    public static final int CODE_ERROR_CHATSERVER_LOSE_CONNECTION = -18;
    /**
     * 发言已被禁止
     */
    public static final int CODE_ERROR_MESSAGE_SEND_FORBID = -19;
    /**
     * 观看上限
     */
    public static final int CODE_ERROR_VIDEO_PLAY_EXCEED = -20;
    /**
     * 已经登陆了另外一个客户端，确认踢掉另外一个客户端吗
     */
    public static final int CODE_ERROR_LOGIN_KICK_OUT = -21;
    /**
     * 不能上台
     */
    public static final int CODE_ERROR_FORBID_RAISE_HAND = -22;

    /**
     * 新小班课
     */
    public static final int CODE_ERROR_NEW_SMALL_COURSE = -23;
    /**
     * 不允许进入教室
     */
    public static final int CODE_ERROR_ENTER_ROOM_FORBIDDEN = -24;
    /**
     * 无效的消息订阅名称
     */
    public static final int CODE_ERROR_INVALID_SIGNAL_KEY = -25;
    /**
     * 输入参数格式错误
     */
    public static final int CODE_ERROR_INVALID_SIGNAL_VALUE = -26;
    /**
     * 消息订阅/取消频率过高
     */
    public static final int CODE_ERROR_SIGNAL_FREQUENCY_TOO_HIGH = -27;
    /**
     * 参数错误
     */
    public static final int CODE_ERROR_INVALID_ARGUMENT = -29;
    /**
     * 无效的用户角色
     */
    public static final int CODE_ERROR_INVALID_USER_ROLE = -28;
    /**
     * 禁止关闭音频
     */
    public static final int CODE_ERROR_FORBID_AUDIO_DISABLE = -31;
    /**
     * 禁止开启麦克风
     */
    public static final int CODE_ERROR_MIC_OPEN_FORBID = -32;
    /**
     * 播放卡顿
     */
    public static final int CODE_WARNING_PLAYER_LAG = -33;
    /**
     * 媒体订阅超时
     */
    public static final int CODE_WARNING_PLAYER_MEDIA_SUBSCRIBE_TIME_OUT = -34;
    /**
     * 与webrtc服务器断开连接
     */
    public static final int CODE_ERROR_WEBRTC_SERVER_DISCONNECTED = -35;
    /**
     * 禁止提问
     */
    public static final int CODE_ERROR_QUESTION_SEND_FORBID = -36;
    /**
     * 超出视频分辨率（低）
     */
    public static final int CODE_ERROR_OUTOF_VIDEO_RESOLUTION_LOW = -37;
    /**
     * 超出视频分辨率（高）
     */
    public static final int CODE_ERROR_OUTOF_VIDEO_RESOLUTION_HIGH = -38;
    /**
     * 多端登录错误
     */
    public static final int CODE_ERROR_LOGIN_UNIQUE_CONFLICT = -39;
    /**
     * 试听相关错误
     */
    public static final int CODE_ERROR_LOGIN_AUDITION = -40;
    /**
     * 设备不支持
     */
    public static final int CODE_ERROR_DEVICE_NOT_SUPPORTED = -41;
    /**
     * master域名解析失败
     */
    public static final int CODE_ERROR_HOST_UNKNOW = -48;
    /**
     * master服务器断开连接
     */
    public static final int CODE_ERROR_MASTERSERVER_LOSE_CONNECTION = -49;
    /**
     * The numbering jumps from -41 to -48, and -30 has no constant, so a received code can match
     * none of the names declared here.
     */
    public static final int CODE_ERROR_NO_CAMERA_PERMISSION = -50;
    /**
     * 直播流数量超过上限
     */
    public static final int CODE_ERROR_EXCEED_MAX_STREAM_NUMBER = -51;
    /**
     * class is expired
     */
    public static final int CODE_ERROR_CLASS_EXPIRED = -52;
    /**
     * class is not started
     */
    public static final int CODE_ERROR_CLASS_NOT_STARTED = -53;
    /**
     * student is in the back stage
     */
    public static final int CODE_ERROR_STUDENT_BACKSTAGE = -54;
    /**
     * student is unavailable
     */
    public static final int CODE_ERROR_STUDENT_UNAVAILABLE = -55;
    /**
     * student is in the occupied state
     */
    public static final int CODE_ERROR_STUDENT_OCCUPIED = -56;
    /**
     * 屏幕分享
     */
    public static final int CODE_ERROR_SCREEN_SHARE = -57;
    public static final int CODE_ERROR_CAMERA_SHARE = -58;
    /**
     * 教室已结束
     */
    public static final int CODE_ERROR_LOGOUT_CLASS_ROOM_CLOSE = -59;
    /**
     * 主讲人已离开
     */
    public static final int CODE_ERROR_LOGOUT_PRESENTER_LEAVE = -60;
    /**
     * 红包灵敏度过低
     */
    public static final int CODE_ERROR_RED_PACKET_LOW_SENSITIVITY = -61;
    /**
     * 有人已从其他设备加入直播    kick out without block
     */
    public static final int CODE_ERROR_LOGIN_KICK_OUT_WITHOUT_BLOCK = -62;
    /**
     * 没有更多文件了
     */
    public static final int CODE_ERROR_FILE_LOAD_NO_MORE = -63;
    /**
     * 云文件删除失败
     */
    public static final int CODE_ERROR_CLOUD_FILE_DELETE_ERROR = -64;
    /**
     * webrtc不支持当前类型
     */
    public static final int CODE_ERROR_WEBRTC_TYPE_NOT_SUPPORT = -65;
    /**
     * 课程结束踢出提示
     */
    public static final int CODE_ERROR_CLASS_END_KICK_OUT_TIPS = -66;
    /**
     * 通过接口踢出房间
     */
    public static final int CODE_ERROR_KICK_OUT_WITH_API = -67;
    /**
     * 屏幕分享时改变分辨率
     */
    public static final int CODE_ERROR_RESOLUTION_CHANGE_WITH_SCREEN_SHARING = -68;
    /**
     * 错误码
     */
    private int code;
    /**
     * 错误信息描述
     */
    private String message;
    /**
     * 试听结束提示信息的链接
     */
    private String auditionEndLink;
    /**
     * 错误异常
     */
    private Throwable exception;
    /**
     * 附加参数
     */
    private JsonObject params;

    /**
     * The message becomes an empty string rather than null, so getMessage on an error built this
     * way can be used without a null check. The exception, auditionEndLink and params fields stay
     * null.
     */
    public LPError(int code) {
        this.code = code;
        message = "";
    }

    /**
     * The message is stored as given, so passing null leaves getMessage returning null.
     */
    public LPError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The message is copied from the throwable, so a throwable created without a message leaves it
     * null. A null exception throws NullPointerException on the getMessage call.
     */
    public LPError(int code, Throwable exception) {
        this.code = code;
        this.exception = exception;
        this.message = exception.getMessage();
    }

    /**
     * The only constructor that fills auditionEndLink. It does not check the code, so any code can
     * carry a link.
     */
    public LPError(int code, String message, String auditionEndLink) {
        this.code = code;
        this.message = message;
        this.auditionEndLink = auditionEndLink;
    }

    /**
     * Each getNewError overload with an explicit code only forwards to the constructor with the
     * same arguments.
     */
    public static LPError getNewError(int code) {
        return new LPError(code);
    }

    public static LPError getNewError(int code, String message) {
        return new LPError(code, message);
    }

    /**
     * For an LPException, the code and message come from the exception. The exception is then
     * attached through setException, because the (code, message) constructor does not store it.
     * Any other throwable goes to the (code, Throwable) constructor with CODE_ERROR_HTTP. For
     * example, an IOException with message "timeout" gives code -4 and message "timeout". A null
     * argument fails the instanceof test and then throws NullPointerException inside that
     * constructor.
     */
    public static LPError getNewError(Throwable exception) {
        if (exception instanceof LPException) {
            LPError lpError = new LPError(((LPException) exception).getErrorCode(), ((LPException) exception).getMessage());
            lpError.setException(exception);
            return lpError;
        } else {
            return new LPError(CODE_ERROR_HTTP, exception);
        }
    }

    public static LPError getNewError(int code, Throwable exception) {
        return new LPError(code, exception);
    }

    public static LPError getNewError(int code, String message, String auditionEndLink) {
        return new LPError(code, message, auditionEndLink);
    }

    /**
     * Setters do no validation, so any code or message can replace the one set at construction.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The int field is widened to long on return, so callers comparing against the int constants
     * still get exact matches.
     */
    public long getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }

    public void setAuditionEndLink(String auditionEndLink) {
        this.auditionEndLink = auditionEndLink;
    }

    public String getAuditionEndLink() {
        return auditionEndLink;
    }

    /**
     * No constructor or factory sets params; it stays null unless setParams has been called.
     */
    public JsonObject getParams() {
        return params;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }
}
