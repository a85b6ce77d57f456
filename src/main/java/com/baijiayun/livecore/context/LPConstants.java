/*
 * Holds process-wide mutable settings, a cache of award drawables and the enums that map the live
 * core's wire values. Many enums carry a number or string used in signalling. Gson reads and
 * writes constants by their SerializedName where one is given, while the others expose their value
 * through a getter. Some enums add a from method that maps a received number back, each with its
 * own fallback for unknown input.
 */
package com.baijiayun.livecore.context;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * 存放各种业务中用到的key
 */
public class LPConstants {

    /**
     * 后台地址，下标为部署环境（测试、beta、正式），LiveRoomSDKContext 会按域名设置重新生成
     */
    public static String[] HOSTS_WEB = new String[]{
            "https://test-www.baijiayun.com/",
            "https://beta-www.baijiayun.com/",
            "https://www.baijiayun.com/"};

    // 动画PPT白板视图地址，partner config 可覆盖
    public static String BASE_ANIM_PPT_URL = "https://live-cdn.baijiayun.com/js-sdk/webview-v3/whiteboard/webview.html";

    // 静态课件图片的请求尺寸
    public static int STATIC_PPT_SIZE = 1280;
    // 静态课件按原图尺寸显示
    public static boolean SHOW_STATIC_PPT_ORIGIN_SIZE = false;

    // 白板图片的默认请求尺寸
    public static final int DEFAULT_BITMAP_WIDTH = 1024;
    /**
     * Both default bitmap sizes are final, unlike the public settings above, which any code may
     * overwrite.
     */
    public static final int DEFAULT_BITMAP_HEIGHT = 1024;

    // 画笔不使用笔锋效果
    public static boolean DISABLE_DRAWING_DOODLE_IN_HANDWRITING_STYLE = false;
    // 画笔末端显示光标
    public static boolean ENABLE_SHOW_SHAPE_APPEND_CURSOR = false;

    /**
     * The two caches are separate, so one key can hold both a picture and a logo. Nothing in this
     * class removes entries, so they last for the life of the process.
     */
    private static final Map<String, Drawable> awardPictures = new HashMap<>();
    private static final Map<String, Drawable> awardLogos = new HashMap<>();

    /**
     * 奖励图片缓存，按奖励 key 与图片类型存取
     */
    public static void saveAwardTypeDrawable(String key, BitmapDrawable drawable, AwardTypeDrawable type) {
        // Only Logo selects the logo cache; Picture and a null type go to the picture cache.
        // Saving a key again replaces the earlier drawable.
        if (type == AwardTypeDrawable.Logo) {
            awardLogos.put(key, drawable);
        } else {
            awardPictures.put(key, drawable);
        }
    }

    /**
     * 未缓存时返回 null
     */
    public static Drawable getAwardTypeDrawable(String key, AwardTypeDrawable type) {
        if (type == AwardTypeDrawable.Logo) {
            return awardLogos.get(key);
        }
        return awardPictures.get(key);
    }

    public enum AwardTypeDrawable {
        Picture, Logo
    }

    /**
     * These constants carry no number; the wire form is the quoted name alone, and Gson reads an
     * unknown name as null.
     */
    public enum TemplateType {
        // ac教室
        @SerializedName("liveWall")
        LIVE_WALL,
        // 双视频
        @SerializedName("doubleCamera")
        DOUBLE_CAMERA,
        // 视频
        @SerializedName("video")
        VIDEO
    }

    /**
     * 小班课模板
     */
    public enum SmallClassTemplateType {
        @SerializedName("default")
        DEFAULT,
        @SerializedName("1v1")
        ONEONONE
    }

    /**
     * getType returns the lowercase key for each definition, for example "720p" for _720P.
     */
    public enum VideoDefinition {
        /**
         * The constants are declared from best to worst, while the levels in from run the other
         * way, from 5 for _1080P down to 0 for Low.
         */
        _1080P("1080p"),
        _720P("720p"),
        Super("super"),
        High("high"),
        Std("std"),
        Low("low");
        private String type;

        VideoDefinition(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * 清晰度等级：0 low、1 std、2 high、3 super、4 720p、5 1080p，其他给 Std。
         */
        public static VideoDefinition from(int level) {
            // Level 1 has no case of its own and shares the default branch with every unknown
            // level, so from(1) and from(9) both give Std.
            switch (level) {
                case 0:
                    return Low;
                case 2:
                    return High;
                case 3:
                    return Super;
                case 4:
                    return _720P;
                case 5:
                    return _1080P;
                default:
                    return Std;
            }
        }
    }

    public enum MessageType {
        Text,
        Image,
        Emoji,
        EmojiWithName
    }

    /**
     * value 为涂鸦的子类型，随 shape_type 发送
     */
    public enum ShapeType {
        /**
         * The wire number is the value field, not the position; the two agree here, from 0 to 14,
         * so a new shape needs its own explicit number.
         */
        Doodle(0),
        Rect(1),
        Point(2),
        Arrow(3),
        Text(4),
        Oval(5),
        Bitmap(6),
        Mouse(7),
        StraightLine(8),
        DoubleArrow(9),
        Triangle(10),
        RectSolid(11),
        OvalSolid(12),
        TriangleSolid(13),
        MarkerDoodle(14);

        private int value;

        ShapeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PPTEditMode {
        Normal, PPTTouchMode, ShapeMode, EraserMode, SelectMode
    }

    /**
     * LPMediaType
     */
    public enum LPMediaType {
        Video(0),
        Audio(1);

        private int type;

        LPMediaType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 分辨率，宽高为采集尺寸
     */
    public enum LPResolutionType {
        /**
         * The type numbers do not follow size: _360 is 4, though its height lies between LOW and
         * HIGH.
         */
        LOW(0, 320, 240),
        HIGH(1, 640, 480),
        _720(2, 1280, 720),
        _1080(3, 1920, 1080),
        _360(4, 640, 360);

        private int type;
        private int resolutionWidth;
        private int resolutionHeight;

        LPResolutionType(int type, int resolutionWidth, int resolutionHeight) {
            this.type = type;
            this.resolutionWidth = resolutionWidth;
            this.resolutionHeight = resolutionHeight;
        }

        public int getTypeValue() {
            return type;
        }

        /**
         * 不超过给定高度的最高分辨率的 type，都超过时为 LOW 的 type
         */
        public static int getTypeValue(int resolutionHeight) {
            // Example: for 500, the heights LOW, _360 and HIGH fit, and HIGH is tallest, so the
            // result is 1. A height of 720 gives _720's 2, and 100 gives 0.
            LPResolutionType result = LOW;
            for (LPResolutionType resolutionType : values()) {
                if (resolutionType.resolutionHeight <= resolutionHeight && resolutionType.resolutionHeight > result.resolutionHeight) {
                    result = resolutionType;
                }
            }
            return result.type;
        }

        public int getResolutionWidth() {
            return resolutionWidth;
        }

        public int getResolutionHeight() {
            return resolutionHeight;
        }

        /**
         * Unknown values map to LOW.
         */
        public static LPResolutionType from(int value) {
            // Linear search over the five constants, so from(4) gives _360.
            for (LPResolutionType resolutionType : values()) {
                if (resolutionType.type == value) {
                    return resolutionType;
                }
            }
            return LOW;
        }
    }

    /**
     * LPGiftType
     */
    public enum LPGiftType {
        /**
         * Numbers start at 1; no constant has 0.
         */
        Cola(1), Coffee(2), OrangeJuice(3), IceTea(4), BarleyTea(5);
        private int type;

        LPGiftType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * LPLinkType
     */
    public enum LPLinkType {
        TCP(0), UDP(1);
        private int type;

        LPLinkType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * LPDeployType, the type indexes HOSTS_WEB
     */
    public enum LPDeployType {
        /**
         * LiveSDK's default, Product, is 2, the last of the three hosts, so the order of HOSTS_WEB
         * has to follow these numbers.
         */
        Test(0), Beta(1), Product(2);
        private int type;

        LPDeployType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * LPRoomType
     */
    public enum LPRoomType {

        /**
         * Numbers run from 1 to 6, and no constant has 0.
         */
        Single(1), Multi(2), SmallGroup(3), NewSmallGroup(4), DoubleTeachers(5), OneOnOne(6);
        private int type;

        LPRoomType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * LPPPTShowWay
     */
    public enum LPPPTShowWay {
        SHOW_FULL_SCREEN, SHOW_COVERED
    }

    /**
     * LPUserState
     */
    public enum LPUserState {
        /**
         * The quoted names equal the numbers, so "1" in JSON reads as Invisible and getType then
         * gives 1.
         */
        @SerializedName("0")
        Online(0),
        @SerializedName("1")
        Invisible(1);
        private int type;

        LPUserState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPSpeakState {
        /**
         * The same scheme applies here: "1" reads as Limit.
         */
        @SerializedName("0")
        Free(0),
        @SerializedName("1")
        Limit(1);
        private int type;

        LPSpeakState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPEndType {
        /**
         * Each end's quoted name equals its number, from 0 to 5.
         */
        @SerializedName("0")
        PC_HTML(0),
        @SerializedName("1")
        PC_Client(1),
        @SerializedName("2")
        PC_H5(2),
        @SerializedName("3")
        iOS(3),
        @SerializedName("4")
        Android(4),
        @SerializedName("5")
        PC_MAC_Client(5);
        private int type;

        LPEndType(int type) {
            this.type = type;
        }

        /**
         * Values outside 0..5 map to PC_HTML.
         */
        public static LPEndType from(int value) {
            // There is no default branch; every unmatched value leaves the switch and reaches the
            // last return.
            switch (value) {
                case 0:
                    return PC_HTML;
                case 1:
                    return PC_Client;
                case 2:
                    return PC_H5;
                case 3:
                    return iOS;
                case 4:
                    return Android;
                case 5:
                    return PC_MAC_Client;
            }
            return PC_HTML;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * LPUserType
     */
    public enum LPUserType {
        /**
         * LiveSDK.enterRoom(url) builds the role from user_role through from below, so an absent
         * or zero role becomes Student.
         */
        @SerializedName("0")
        Student(0),
        @SerializedName("1")
        Teacher(1),
        @SerializedName("2")
        Assistant(2),
        @SerializedName("3")
        Visitor(3);
        private int type;

        LPUserType(int type) {
            this.type = type;
        }

        /**
         * Values outside 0..3 map to Student.
         */
        public static LPUserType from(int value) {
            switch (value) {
                case 0:
                    return Student;
                case 1:
                    return Teacher;
                case 2:
                    return Assistant;
                case 3:
                    return Visitor;
            }
            return Student;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 声音输出方式，值为 AudioManager 的模式
     */
    public enum VoiceType {
        /**
         * VOICE_CALL uses the communication mode and VOICE_MEDIA the normal mode, which is
         * LiveSDK's default.
         */
        VOICE_CALL(AudioManager.MODE_IN_COMMUNICATION), VOICE_MEDIA(AudioManager.MODE_NORMAL);

        private int voiceType;

        VoiceType(int voiceType) {
            this.voiceType = voiceType;
        }

        public int getVoiceType() {
            return voiceType;
        }
    }

    public enum LPAspectRatio {
        Fit, Fill
    }

    public enum LPVideoViewType {
        SURFACE_VIEW, TEXTURE_VIEW
    }

    /**
     * CDN 拉流清晰度
     */
    public enum LPCDNResolution {
        ORIGINAL, LOW
    }

    public enum LPPlayerAction {
        @SerializedName("add")
        ADD,
        @SerializedName("remove")
        REMOVE
    }

    public enum LPScreenShareState {
        INIT, START, PAUSE, RESUME, STOP, ERROR
    }

    public enum VolumeLevel {
        NONE, LOW, MIDDLE, HIGH
    }

    public enum MediaNetworkQuality {
        EXCELLENT(0), GOOD(1), BAD(2), TERRIBLE(3);

        private int quality;

        MediaNetworkQuality(int quality) {
            this.quality = quality;
        }

        /**
         * 值越大网络越差
         */
        public int getQuality() {
            return quality;
        }
    }

    /**
     * 云录制状态，与 class_info 里的 status 对应
     */
    public enum CloudRecordStatus {
        /**
         * Numbers: 0 stopped, 1 recording, 2 paused.
         */
        Stopped(0), Recording(1), Paused(2);

        private int status;

        CloudRecordStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * 云端视频播放状态
     */
    public enum LPCloudVideoStatus {
        /**
         * Same numbering as CloudRecordStatus, with Play in the place of Recording.
         */
        Stop(0), Play(1), Pause(2);

        private int status;

        LPCloudVideoStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * 禁言范围
     */
    public enum LPForbidChatType {
        TYPE_ALL, TYPE_GROUP
    }

    /**
     * 积分排行榜类型
     */
    public enum BonusPointType {
        TYPE_ALL(0), TYPE_MY(1), TYPE_GROUP(2), TYPE_MY_GROUP(3);

        private int type;

        BonusPointType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 小测类型
     */
    public enum LPExamQuizType {
        Quiz(0), Exam(1);

        private int type;

        LPExamQuizType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 小测缓存里每个小测的状态
     */
    public enum LPQuizCacheStauts {
        QUIZ_ADD(0), QUIZ_START(1), QUIZ_END(2), QUIZ_SOLUTION(3), QUIZ_DELETE(4);

        private int type;

        LPQuizCacheStauts(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 可销毁的教室组件
     */
    public enum ComponentType {
        Timer("tool_timer"), Answerer("tool_answer");

        private String componentType;

        ComponentType(String componentType) {
            this.componentType = componentType;
        }

        public String getComponentType() {
            return componentType;
        }
    }

    /**
     * H5 课件的播放模式
     */
    public enum H5PlayMode {
        /**
         * None is -1, so 0 already means Teach.
         */
        @SerializedName("-1")
        None,
        @SerializedName("0")
        Teach,
        @SerializedName("1")
        Practice
    }

    /**
     * 云盘文件类型
     */
    public enum LPFileType {
        @SerializedName("0")
        Static,
        @SerializedName("1")
        Anim,
        @SerializedName("2")
        H5,
        @SerializedName("3")
        Media
    }

    /**
     * 自习室模式，status 为信令里的值
     */
    public enum StudyRoomMode {
        /**
         * Only SelfStudy turns on galleryLayout. The numbers match the quoted names, so "1" reads
         * as SelfStudy with isGalleryLayout true.
         */
        @SerializedName("0")
        None(0, false),
        @SerializedName("1")
        SelfStudy(1, true),
        @SerializedName("2")
        Discuss(2, false),
        @SerializedName("3")
        Tutor(3, false);

        private int studyRoomModeValue;
        private boolean galleryLayout;

        StudyRoomMode(int studyRoomModeValue, boolean galleryLayout) {
            this.studyRoomModeValue = studyRoomModeValue;
            this.galleryLayout = galleryLayout;
        }

        public int getStudyRoomModeValue() {
            return studyRoomModeValue;
        }

        public boolean isGalleryLayout() {
            return galleryLayout;
        }
    }

    /**
     * 教室布局
     */
    public enum RoomLayoutMode {
        BOARD(0), GALLERY(1);

        private int layoutMode;

        RoomLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
        }

        public int getLayoutMode() {
            return layoutMode;
        }

        /**
         * Unknown values map to BOARD.
         */
        public static RoomLayoutMode from(int value) {
            // This reverses getLayoutMode: GALLERY's 1 gives GALLERY, and BOARD's 0 gives BOARD.
            return value == 1 ? GALLERY : BOARD;
        }
    }

    /**
     * 用户音视频设备状态
     */
    public enum MediaState {
        /**
         * Numbers and quoted names agree from 0 to 5.
         */
        @SerializedName("0")
        Normal(0),
        @SerializedName("1")
        None(1),
        @SerializedName("2")
        Backstage(2),
        @SerializedName("3")
        Occupied(3),
        @SerializedName("4")
        Unavailable(4),
        @SerializedName("5")
        PermissionDeny(5);

        private int state;

        MediaState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * 流的来源，媒体 id 以此区分同一用户的多路流
     */
    public enum MediaSourceType {
        /**
         * Same numbers as MediaSource, from 0 to 5; only this enum can map a number back through
         * from.
         */
        MainCamera(0), ExtCamera(1), MainScreenShare(2), ExtScreenShare(3), Media(4), ExtMedia(5);

        private int value;

        MediaSourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown values map to MainCamera.
         */
        public static MediaSourceType from(int value) {
            // Linear search; example: from(3) gives ExtScreenShare, and from(6) gives MainCamera.
            for (MediaSourceType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return MainCamera;
        }
    }

    /**
     * 信令里的 media_source
     */
    public enum MediaSource {
        MainCamera(0), ExtCamera(1), MainScreenShare(2), ExtScreenShare(3), Media(4), ExtMedia(5);

        private int sourceType;

        MediaSource(int sourceType) {
            this.sourceType = sourceType;
        }

        public int getSourceType() {
            return sourceType;
        }
    }

    /**
     * 双师互动特效，名称为信令里的值
     */
    public enum LPDualTeacherInteractionEffect {
        Like("like"), Flower("flower"), Applause("applause");

        private String effectName;

        LPDualTeacherInteractionEffect(String effectName) {
            this.effectName = effectName;
        }

        public String getEffectName() {
            return effectName;
        }
    }

    /**
     * 手写板连接方式
     */
    public enum ZXYBConnectType {
        TYPE_BLE(0), TYPE_SERIALPORT(1), TYPE_USB(2);

        private int type;

        ZXYBConnectType(int type) {
            this.type = type;
        }

        /**
         * Unknown values map to TYPE_BLE.
         */
        public static ZXYBConnectType from(int value) {
            // Linear search; example: from(2) gives TYPE_USB, and from(9) gives TYPE_BLE.
            for (ZXYBConnectType connectType : values()) {
                if (connectType.type == value) {
                    return connectType;
                }
            }
            return TYPE_BLE;
        }
    }

    /**
     * 手写板连接状态，1 为已连接
     */
    public enum ZXYBConnectStatus {
        /**
         * Numbers run from -1 to 5, and only CONNECT_STATUS_UNKOWN is below 0.
         */
        CONNECT_STATUS_UNKOWN(-1),
        CONNECT_STATUS_DISCONNECT(0),
        CONNECT_STATUS_SUCCESS(1),
        CONNECT_STATUS_CONNECTING(2),
        CONNECT_STATUS_FAIL(3),
        CONNECT_STATUS_SLEEP(4),
        CONNECT_STATUS_UNIT(5);

        private int status;

        ZXYBConnectStatus(int status) {
            this.status = status;
        }

        /**
         * Unknown values map to CONNECT_STATUS_UNKOWN.
         */
        public static ZXYBConnectStatus from(int value) {
            // Linear search; example: from(2) gives CONNECT_STATUS_CONNECTING, and from(-1) gives
            // CONNECT_STATUS_UNKOWN directly.
            for (ZXYBConnectStatus connectStatus : values()) {
                if (connectStatus.status == value) {
                    return connectStatus;
                }
            }
            return CONNECT_STATUS_UNKOWN;
        }
    }
}
