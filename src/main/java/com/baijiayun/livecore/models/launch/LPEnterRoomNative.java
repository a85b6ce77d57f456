/*
 * Maps the enter-room response with Gson into room info, user info, a token, partner settings,
 * feature settings and an optional parent room. The nested types are flat groups of JSON-bound
 * fields. partner_config stays a raw JsonObject here, so no LPPartnerConfig exists until a later
 * parsing step binds it. LPPartnerConfig adds a few helpers that turn int switches into booleans
 * or apply a default. Fields missing from the JSON keep Java defaults: null, 0 or false.
 */
package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 进教室接口的返回数据
 */
public class LPEnterRoomNative {
    /**
     * Parsed into LPRoomInfo. The parent room reuses the same type.
     */
    @SerializedName("class_data")
    public LPRoomInfo roomInfo;
    @SerializedName("user_data")
    public LPEnterRoomUser userData;
    /**
     * Top-level token, separate from the one carried by the parent-room user.
     */
    @SerializedName("token")
    public String token;
    @SerializedName("partner_id")
    public String partnerId;
    @SerializedName("special_environment")
    public String specialEnvironment;
    /**
     * 合并 mobile_config、android_config、class_data 后的 partner_config，解析为 LPPartnerConfig
     */
    @SerializedName("partner_config")
    public JsonObject partnerConfig;
    /**
     * Bound straight to LPFeatureConfig, unlike partnerConfig, which stays untyped here.
     */
    @SerializedName("feature_config")
    public LPFeatureConfig featureConfig;
    /**
     * Null when the response has no parent_room_info, so callers must check it before reading the
     * parent room or parent user.
     */
    @SerializedName("parent_room_info")
    public LPParentRoomInfo parentRoomInfo;

    /**
     * Profile of the entering user. isAudition is an int, while isOrganizationUser is a boolean;
     * both are stored as they arrive.
     */
    public static class LPEnterRoomUser {
        @SerializedName("number")
        public String number;
        @SerializedName("name")
        public String name;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("type")
        public LPConstants.LPUserType type;
        /**
         * groupId defaults to 0 when group_id is absent.
         */
        @SerializedName("group_id")
        public int groupId;
        @SerializedName("is_audition")
        public int isAudition;
        @SerializedName("audition_duration")
        public int auditionDuration;
        /**
         * ext_info is kept as one raw string; nothing here parses its contents.
         */
        @SerializedName("ext_info")
        public String extraInfo;
        @SerializedName("is_organization_user")
        public boolean isOrganizationUser;
    }

    /**
     * 父课程里的用户信息
     */
    public static class LPEnterRoomParentUser {
        /**
         * Unlike LPEnterRoomUser, this type has its own token and no audition or organization
         * fields.
         */
        @SerializedName("number")
        public String number;
        @SerializedName("name")
        public String name;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("type")
        public LPConstants.LPUserType type;
        @SerializedName("group_id")
        public int groupId;
        /**
         * A token of its own, separate from the top-level token field.
         */
        @SerializedName("token")
        public String token;
    }

    /**
     * 大班课分组时的父课程
     */
    public static class LPParentRoomInfo {
        /**
         * Reuses LPRoomInfo and a parent-user type, so the parent course parses with the same
         * shapes as the main room.
         */
        @SerializedName("class_data")
        public LPRoomInfo parentRoomInfo;
        @SerializedName("user_data")
        public LPEnterRoomParentUser enterRoomParentUser;
    }

    /**
     * Watermark image address plus its position, kept as a raw int.
     */
    public static class LPWaterMark {
        @SerializedName("url")
        public String url;
        /**
         * 水印位置
         */
        @SerializedName("pos")
        public int pos;
    }

    /**
     * 丢包率分级阈值，由 LPJsonUtils 从数组解析
     */
    public static class LPPacketLossRate {
        /**
         * Has no annotation, so plain reflective Gson parsing would expect an object with a key
         * named packetLossRateLevel. A bare JSON array therefore needs separate handling to fill
         * it.
         */
        public ArrayList<Integer> packetLossRateLevel;
    }

    /**
     * Two tuning values, a float and an int, both 0 when their keys are missing.
     */
    public static class LPAVConfig {
        @SerializedName("buffer_tcp_default")
        public float bufferTcpDefault;
        @SerializedName("index_change")
        public int indexChange;
    }

    /**
     * The keys value arrives as one string, so readers must split it before comparing individual
     * keys.
     */
    public static class LPCustomerBroadcast {
        /**
         * 逗号分隔的自定义广播 key
         */
        @SerializedName("keys")
        public String keys;
        @SerializedName("max_length")
        public int maxLength;
    }

    /**
     * master 服务地址
     */
    public static class LPMasterServerConfig {
        /**
         * url and wssIp are plain strings. proxy is a list of LPIpAddress entries and is null when
         * absent.
         */
        @SerializedName("url")
        public String url;
        @SerializedName("wss_ip")
        public String wssIp;
        @SerializedName("proxy")
        public ArrayList<LPIpAddress> proxy;
    }

    /**
     * Only the height of a resolution is read.
     */
    public static class LPResolution {
        @SerializedName("height")
        public int height;
    }

    /**
     * 合作方配置
     */
    public static class LPPartnerConfig {
        /**
         * ms is bound to LPMasterServerConfig, while ms_config below is left as a raw JsonObject.
         */
        @SerializedName("ms")
        public LPMasterServerConfig ms;
        @SerializedName("ms_config")
        public JsonObject msConfig;
        @SerializedName("av_config")
        public LPAVConfig avConfig;
        @SerializedName("ali_log_url")
        public String aliLogUrl;
        @SerializedName("ali_log_level")
        public int aliLogLevel;
        @SerializedName("report_sdk_url")
        public String reportSDKUrl;
        /**
         * Enum fields such as this one, and the preferred link types below, become null when the
         * JSON value matches no constant.
         */
        @SerializedName("template_name")
        public LPConstants.TemplateType templateName;
        @SerializedName("teacher_label")
        public String teacherLabel;
        @SerializedName("assistant_label")
        public String assistantLabel;
        @SerializedName("audition_end_tip")
        public String auditionEndTip;
        @SerializedName("audition_end_link")
        public String auditionEndLink;
        @SerializedName("customer_default_exception_message")
        public String customerDefaultExceptionMessage;
        /**
         * An array, unlike the list fields around it, and null when absent.
         */
        @SerializedName("award_config")
        public LPAwardConfig[] awardConfig;
        @SerializedName("expressions")
        public List<LPExpressionModel> expressions;
        @SerializedName("default_pic_host")
        public String defaultPicHost;
        /**
         * Extra picture hosts kept as a plain string list beside defaultPicHost.
         */
        @SerializedName("backup_pic_hosts")
        public List<String> backupPicHosts;
        @SerializedName("water_mark")
        public LPWaterMark waterMark;
        @SerializedName("customer_broadcast")
        public LPCustomerBroadcast customerBroadcast;
        @SerializedName("broadcast_trigger_speed")
        public int broadcastTriggerSpeed;
        @SerializedName("live_ppt_webview_url")
        public String livePPTWebviewUrl;
        @SerializedName("toolbox_open_url_template_webpage")
        public String toolboxOpenUrlTemplateWebpage;
        @SerializedName("enable_open_web_page_with_iframe")
        public boolean enableOpenWebPageWithIframe;

        // 音视频
        @SerializedName("live_link_type_consistency")
        public int liveLinkTypeConsistency;
        /**
         * Teacher and student preferences are parsed separately, and either can be null.
         */
        @SerializedName("live_teacher_preferred_link_type")
        public LPConstants.LPLinkType liveTeacherPreferredLinkType;
        @SerializedName("live_student_preferred_link_type")
        public LPConstants.LPLinkType liveStudentPreferredLinkType;
        @SerializedName("live_udp_foreign_proxy")
        public int liveUDPForeignProxy;
        @SerializedName("live_tcp_foreign_proxy")
        public int liveTCPForeignProxy;
        @SerializedName("special_customer")
        public int specialCustomer;
        @SerializedName("udp2tcp_delay")
        public float udp2tcpDelay;
        @SerializedName("webrtc2tcp_delay_v2")
        public float webrtc2TcpDelayV2;
        /**
         * Declared long, so values beyond the int range parse without overflow.
         */
        @SerializedName("disable_play_tcp_with_ijk_lt_version")
        public long disablePlayTcpWithIjkLtVersion;
        @SerializedName("webrtc_codec")
        public String webRTCCodec;
        @SerializedName("mcu_video_ratio")
        public String mcuVideoRatio;
        @SerializedName("video_stream_low_height")
        public int videoStreamLowHeight;
        @SerializedName("video_stream_low_ratio")
        public float videoStreamLowRatio;
        /**
         * Read through shouldUseDualStream, which treats only the value 1 as on.
         */
        @SerializedName("enable_dual_stream")
        public int enableDualStream;
        /**
         * Kept as loosely typed maps, so each entry's keys survive without a fixed schema.
         */
        @SerializedName("lp_media_block_config")
        public List<Map<String, Object>> lpMediaBlockConfig;
        @SerializedName("support_720p")
        public boolean support720p;
        @SerializedName("support_1080p")
        public boolean support1080p;
        /**
         * Read through getDefaultDefinition, which chooses this value or teacherDefaultDefinition
         * before conversion.
         */
        @SerializedName("student_default_definition")
        public int studentDefaultDefinition;
        @SerializedName("teacher_default_definition")
        public int teacherDefaultDefinition;
        @SerializedName("screen_share_definition")
        public int screenShareDefinition;
        @SerializedName("small_course_resolution")
        public LPResolution smallCourseResolution;
        /**
         * Another loosely typed map, read without a fixed schema like lpMediaBlockConfig.
         */
        @SerializedName("large_class_definition")
        public Map<String, Object> largeClassDefinition;
        @SerializedName("pure_webrtc_large_class")
        public int pureWebrtcLargeClass;
        /**
         * Parsed into LPPacketLossRate, whose single list field carries no JSON key annotation.
         */
        @SerializedName("packet_loss_rate")
        public LPPacketLossRate packetLossRate;
        @SerializedName("packet_loss_duration")
        public int packetLossDuration;
        @SerializedName("disable_keep_alive")
        public boolean disableKeepAlive;
        @SerializedName("live_teacher_speaker_custom_volume")
        public float liveTeacherSpeakerCustomVolume;
        @SerializedName("live_student_speaker_custom_volume")
        public float liveStudentSpeakerCustomVolume;
        @SerializedName("live_student_default_audio_on")
        public int liveStudentDefaultAudioOn;
        /**
         * An int read as given; no default is applied here when it is 0.
         */
        @SerializedName("live_max_speakers")
        public int liveMaxSpeakers;
        @SerializedName("enable_auto_close_old_presenter_media")
        public boolean enableAutoCloseOldPresenterMedia;
        @SerializedName("enable_use_screen_share")
        public boolean enableUseScreenShare;
        @SerializedName("enable_attach_phone_camera")
        public int enableAttachPhoneCamera;
        @SerializedName("enable_switch_mirror_mode")
        public boolean enableSwitchMirrorMode;
        @SerializedName("enable_operate_all_mic")
        public boolean enableOperateAllMic;

        // 教室功能
        @SerializedName("is_video_main")
        public int isVideoMain;
        /**
         * Switches in this group are ints or booleans depending on the JSON. Only
         * raiseHandTimeout, enableChatTranslation and disableRecordStatus get helpers; the rest
         * are read raw.
         */
        @SerializedName("display_accumulate_users")
        public int displayAccumulateUsers;
        @SerializedName("enable_assistant_start_class")
        public int enableAssistantStartClass;
        @SerializedName("enable_assistant_turn_presenter")
        public boolean enableAssistantTurnPresenter;
        @SerializedName("is_enable_switch_presenter")
        public int isEnableSwitchPresenter;
        /**
         * Read through getRaiseHandTimeout, which replaces 0 or a negative value with 30.
         */
        @SerializedName("raise_hand_timeout")
        public int raiseHandTimeout;
        @SerializedName("disable_live_speak_request")
        public int disableLiveSpeakRequest;
        @SerializedName("enable_forbid_raise_hand")
        public boolean enableForbidRaiseHand;
        @SerializedName("is_live_can_whisper")
        public int isLiveCanWhisper;
        @SerializedName("can_wisper_teacher_in_forbid_all_mode")
        public int canWisperTeacherInForbidAllMode;
        /**
         * Read through isEnableChatTranslation, where only 1 means on.
         */
        @SerializedName("enable_chat_translation")
        public int enableChatTranslation;
        @SerializedName("enable_float_chat_panel")
        public boolean enableFloatChatPanel;
        @SerializedName("enable_fix_chat_panel_1v1")
        public boolean enableFixChatPanel1v1;
        @SerializedName("enable_room_chat_report")
        public boolean enableRoomChatReport;
        @SerializedName("enable_live_question_answer")
        public int enableLiveQuestionAnswer;
        @SerializedName("enable_red_packet")
        public int enableRedPacket;
        /**
         * An int count stored as it arrives, with no bound applied here.
         */
        @SerializedName("max_red_packet_count")
        public int maxRedPacketCount;
        @SerializedName("enable_use_home_work")
        public int enableUseHomeWork;
        @SerializedName("document_max_size")
        public int documentMaxSize;
        @SerializedName("enable_generate_course_exp")
        public int enableGenerateCourseExp;
        @SerializedName("class_end_evalution_switch")
        public int classEndEvalutionSwitch;
        @SerializedName("cloud_record_type")
        public int cloudRecordType;
        @SerializedName("use_secret_cloud_record")
        public boolean useSecretCloudRecord;
        /**
         * Shares its name with the disableRecordStatus method. Java keeps fields and methods in
         * separate namespaces, so both exist side by side.
         */
        @SerializedName("disable_record_status")
        public int disableRecordStatus;
        @SerializedName("enable_switch_room_layout")
        public boolean enableSwitchRoomLayout;
        @SerializedName("live_class_switch_keep_group_new")
        public int liveClassSwitchKeepGroupNew;
        @SerializedName("not_star_student_interface_type")
        public String notStarStudentInterfaceType;
        @SerializedName("self_study_teach_quickly")
        public int selfStudyTeachQuickly;
        @SerializedName("self_study_teach_outside")
        public boolean selfStudyTeachOutside;
        @SerializedName("enable_use_webpage")
        public boolean enableUseWebpage;
        @SerializedName("enable_use_snippet")
        public boolean enableUseSnippet;
        @SerializedName("enable_use_timer")
        public boolean enableUseTimer;
        @SerializedName("enable_use_answer")
        public boolean enableUseAnswer;
        @SerializedName("enable_use_race_answer")
        public boolean enableUseRaceAnswer;

        // 课件与画笔
        @SerializedName("enable_multi_whiteboard")
        public String enableMultiWhiteboard;
        /**
         * Page counts are kept separately for normal and 1v1 rooms. enableMultiWhiteboard just
         * above is a string, not a boolean.
         */
        @SerializedName("live_blackboard_pages")
        public int liveBlackboardPages;
        @SerializedName("live_1v1_blackboard_pages")
        public int live1v1BlackboardPages;
        @SerializedName("enable_h5_ppt_page_down")
        public boolean enableH5PPTPageDown;
        /**
         * The field name starts with capitals, but the annotation fixes the JSON key, so the name
         * does not affect parsing.
         */
        @SerializedName("ppt_animation_disable")
        public int PPTAnimationDisable;
        @SerializedName("live_sync_ppt_video_switch")
        public int liveSyncPPTVideoSwitch;
        @SerializedName("live_student_disable_page_change_default")
        public int liveStudentDisablePageChangeDefault;
        @SerializedName("live_disable_grant_student_brush")
        public int liveDisableGrantStudentBrush;
        @SerializedName("auto_grant_active_student_brush")
        public boolean autoGrantActiveStudentBrush;
        @SerializedName("enable_student_operate_paint")
        public boolean enableStudentOperatePaint;
        @SerializedName("live_painter_show_trace_before_draw")
        public boolean livePainterShowTraceBeforeDraw;
        @SerializedName("enable_show_shape_append_cursor")
        public boolean enableShowShapeAppendCursor;
        @SerializedName("disable_drawing_doodle_in_handwriting_style")
        public boolean disableDrawingDoodleInHandwritingStyle;
        @SerializedName("live_enable_use_hand_writing_board")
        public boolean liveEnableUseHandWritingBoard;

        /**
         * 默认采集分辨率：学生与老师分别配置
         */
        public LPConstants.LPResolutionType getDefaultDefinition(boolean isStudent) {
            // isStudent picks the student value, otherwise the teacher value. For example,
            // studentDefaultDefinition 2 with isStudent true passes 2 to LPResolutionType.from.
            return LPConstants.LPResolutionType.from(isStudent ? studentDefaultDefinition : teacherDefaultDefinition);
        }

        public int getScreenShareDefinition() {
            return screenShareDefinition;
        }

        /**
         * 未配置时举手 30 秒超时
         */
        public int getRaiseHandTimeout() {
            // For example, 0 or -5 returns 30, while 45 returns 45.
            return raiseHandTimeout > 0 ? raiseHandTimeout : 30;
        }

        public boolean shouldUseDualStream() {
            // Exact match: 1 gives true, while 0, 2 or a missing key give false.
            return enableDualStream == 1;
        }

        public boolean isEnableChatTranslation() {
            // The same exact test on 1; any other int leaves translation off.
            return enableChatTranslation == 1;
        }

        public boolean disableRecordStatus() {
            // The same exact-1 test as the other int switches; any other value returns false.
            return disableRecordStatus == 1;
        }
    }
}
