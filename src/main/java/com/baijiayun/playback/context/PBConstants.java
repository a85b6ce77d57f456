/*
 * Groups the playback SDK's shared keys and enumerations in one holder class. Most enums pair each
 * constant with an integer or string code, and several add a static from(int) that turns a wire
 * code back into a constant through a switch, falling back to a fixed constant for codes it does
 * not list. Gson annotations on some constants let JSON carry the code strings instead of constant
 * names.
 */
package com.baijiayun.playback.context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 存放各种业务中用到的key
 */
public class PBConstants {

    // 文档白板大纲id
    public static final String TYPE_WHITEBOARD_DOC_ID = "0";

    // 默认上报log文件的路径
    public static final String DEFAULT_REPORT_SDK_URL = "/sdkreport";

    //阿里云日志上传相关
    public static final String ALIYUN_LOG_LEVEL_KEY = "ali_log_level";
    /**
     * Key string for the log upload address, paired with the level key above.
     */
    public static final String ALIYUN_LOG_URL_KEY = "ali_log_url";

    // 动画PPT白板视图地址
    public static String BASE_ANIM_PPT_URL = "https://live-cdn.baijiayun.com/js-sdk/webview-v3/whiteboard/webview.html";

    // 表情类型
    public static int EMOTICON_CLICK_TEXT = 0;
    /**
     * Not final, like the text code and the animated-PPT address above, so these values can be
     * reassigned at runtime.
     */
    public static int EMOTICON_CLICK_BIGIMAGE = 1;

    public enum TemplateType {
        // ac教室
        @SerializedName("liveWall")
        LIVE_WALL("liveWall"),
        // 双视频
        @SerializedName("doubleCamera")
        DOUBLE_CAMERA("doubleCamera"),
        // 视频
        @SerializedName("video")
        VIDEO("video");

        @SerializedName(value = "template", alternate = {"template_name"})
        private String templateName;

        TemplateType(String templateName) {
            this.templateName = templateName;
        }

        public String getTemplateName() {
            return templateName;
        }
    }

    /**
     * Each definition carries its lowercase string, e.g. _720P has type "720p"; there is no from()
     * here, so mapping a string back means looping over values().
     */
    public enum VideoDefinition {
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

    }

    /**
     * Plain enums with no code: only the name or ordinal identifies a constant, so reordering them
     * changes any ordinal-based value.
     */
    public enum MessageType {
        Text,
        Image,
        Emoji,
        EmojiWithName
    }

    public enum ShapeType {
        Doodle,
        Rect,
        Point,
        Arrow,
        Text,
        Oval,
        Eraser
    }

    /**
     * LPMediaType
     */
    public enum LPMediaType {
        /**
         * Video is 0 and Audio is 1 through getType; no from() exists for the reverse.
         */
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
     * LPResolutionType
     */
    public enum LPResolutionType {
        /**
         * The stored code has no getter; from() maps by literal case values instead.
         */
        LOW(0),

        HIGH(1);

        LPResolutionType(int type) {
            this.type = type;
        }

        private int type;

        public static LPResolutionType from(int value) {
            switch (value) {
                case 0:
                    return LOW;
                case 1:
                    return HIGH;
            }
            // Any code other than 0 or 1, e.g. 2 or -1, falls back to LOW.
            return LOW;
        }
    }

    /**
     * LPGiftType
     */
    public enum LPGiftType {
        /**
         * Gift codes start at 1, not 0.
         */
        Cola(1), Coffee(2), OrangeJuice(3), IceTea(4), BarleyTea(5);
        private int type;

        LPGiftType(int type) {
            this.type = type;
        }

        public static LPGiftType from(int value) {
            switch (value) {
                case 1:
                    return Cola;
                case 2:
                    return Coffee;
                case 3:
                    return OrangeJuice;
                case 4:
                    return IceTea;
                case 5:
                    return BarleyTea;
            }
            // Unknown codes such as 0 or 6 map to Cola, so a bad code reads as the first gift
            // instead of failing.
            return Cola;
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

        public static LPLinkType from(int value) {
            switch (value) {
                case 0:
                    return TCP;
                case 1:
                    return UDP;
            }
            // Any code other than 0 or 1 becomes TCP.
            return TCP;
        }
    }

    /**
     * Status and notification codes have getType only; nothing here maps an int back.
     */
    public enum LPNotificationStatusType {
        Start(0), Finish(1);
        private int type;

        LPNotificationStatusType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPNotificationType {
        UPLOAD_IMAGE(0), REQUEST_SPEAK(1), TEACHER_INOROUR(2), CLASS_INOROUR(3), FORBID_ALL(4), TEACHER_NO_EXIST(5), TEACHER_NO_EXIST_SPEAK(6), TEACHER_OPENORCLOSE_VIDEO(7), TEACHER_OPENORCLOSE_AUDIO(8);
        private int type;

        LPNotificationType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * LPDeployType
     */
    public enum LPDeployType {
        /**
         * Test, Beta and Product map to 0, 1 and 2.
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
         * Room codes run 1 to 5.
         */
        Single(1), Multi(2), SmallGroup(3), NewSmallGroup(4), DoubleTeachers(5);
        private int type;

        LPRoomType(int type) {
            this.type = type;
        }

        public static LPRoomType from(int value) {
            switch (value) {
                case 1:
                    return Single;
                case 2:
                    return Multi;
                case 3:
                    return SmallGroup;
                case 4:
                    return NewSmallGroup;
                case 5:
                    return DoubleTeachers;
            }
            // Unlike most from() methods here, the fallback is not the first constant: 0 or 6
            // yields Multi.
            return Multi; // default is multi
        }

        public int getType() {
            return type;
        }
    }

    /**
     * LPPPTShowWay
     */
    public enum LPPPTShowWay {
        SHOW_FULL_SCREEN(0), SHOW_COVERED(1);
        private int type;

        LPPPTShowWay(int type) {
            this.type = type;
        }

        public static LPPPTShowWay from(int value) {
            switch (value) {
                case 0:
                    return SHOW_FULL_SCREEN;
                case 1:
                    return SHOW_COVERED;
            }
            // Unknown codes map to SHOW_FULL_SCREEN.
            return SHOW_FULL_SCREEN;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * LPUserState
     */
    public enum LPUserState {
        @SerializedName("0")
        Online(0),
        @SerializedName("1")
        Invisible(1);
        private int type;

        LPUserState(int type) {
            this.type = type;
        }

        public static LPUserState from(int value) {
            switch (value) {
                case 0:
                    return Online;
                case 1:
                    return Invisible;
            }
            return Online;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPSpeakState {
        @SerializedName("0")
        Free(0),
        @SerializedName("1")
        Limit(1);
        private int type;

        LPSpeakState(int type) {
            this.type = type;
        }

        public static LPSpeakState from(int value) {
            switch (value) {
                case 0:
                    return Free;
                case 1:
                    return Limit;
            }
            // Unknown codes yield Limit, not the first constant Free; e.g. from(2) is Limit.
            return Limit;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPEndType {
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

        public static LPEndType from(int value) {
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
            // Unknown codes such as 6 map to PC_HTML.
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
        @Expose(deserialize = true, serialize = true)
        @SerializedName("0")
        Student(0),
        @Expose(deserialize = true, serialize = true)
        @SerializedName("1")
        Teacher(1),
        @Expose(deserialize = true, serialize = true)
        @SerializedName("2")
        Assistant(2),
        @Expose(deserialize = true, serialize = true)
        @SerializedName("3")
        Visitor(3);
        private int type;

        LPUserType(int type) {
            this.type = type;
        }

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
            // Any other code, e.g. 4, is treated as Student.
            return Student;
        }

        public int getType() {
            return type;
        }
    }

}
