/*
 * Holds the course data of the room entry reply, filled by Gson from the JSON key named in each
 * @SerializedName. A key missing from the reply leaves a primitive at 0 or false and an object at
 * null, so every flag here reads as off when the server omits it. Enum fields are matched against
 * their enum constants by Gson, and a value with no matching constant comes back as null, so
 * roomType, mediaType and templateType must be null-checked.
 */
package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 进教室接口 class_data 里的课程信息
 */
public class LPRoomInfo {
    @SerializedName("room_id")
    public long roomId;
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public LPConstants.LPRoomType roomType;
    @SerializedName("media_type")
    public LPConstants.LPMediaType mediaType;
    @SerializedName("template_type")
    public LPConstants.SmallClassTemplateType templateType;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("start_timets")
    public long startTimets;
    @SerializedName("webrtc_type")
    public int webRTCType;
    /**
     * Gson parses untyped values into maps, lists, strings, booleans and Double, so a JSON value
     * of 1 arrives here as 1.0 and must be read as a Number, not cast to Integer.
     */
    @SerializedName("rtc_ext_config")
    public Map<String, Object> rtcExtConfig;
    @SerializedName("audio_codec")
    public int audioCodec;
    @SerializedName("link_capability")
    public int linkCapability;
    /**
     * These switches are kept as raw ints, not booleans, so callers compare them with numbers;
     * Gson cannot place a JSON true or false into an int field.
     */
    @SerializedName("live_room_type")
    public int liveRoomType;
    @SerializedName("is_group_live")
    public int isGroupLive;
    @SerializedName("new_group_live")
    public int newGroupLive;
    @SerializedName("class_sub_type")
    public int classSubType;
    /**
     * These flags are real booleans, unlike the int switches around them, so they are tested
     * directly.
     */
    @SerializedName("is_mock_live")
    public boolean isMockLive;
    @SerializedName("is_push_live")
    public boolean isPushLive;
    @SerializedName("is_long_term")
    public boolean isLongTerm;
    /**
     * Null, not empty, when forbidden_end_types is absent, so check before iterating.
     */
    @SerializedName("forbidden_end_types")
    public List<Integer> forbiddenEndTypes;
    @SerializedName("max_active_users")
    public int maxActiveUsers;
    @SerializedName("max_backup_users")
    public int maxBackupUsers;
    @SerializedName("auto_on_stage")
    public int autoOnStage;
    @SerializedName("auto_start_cloud_record")
    public int autoStartCloudRecord;
    @SerializedName("record_signal")
    public int recordSignal;
    @SerializedName("class_end_operation")
    public boolean classEndOperation;
    @SerializedName("has_class_end_evaluation")
    public int hasClassEndEvaluation;
    @SerializedName("has_student_raise")
    public boolean hasStudentRaise;
    @SerializedName("speak_camera_turn_on")
    public int speakCameraTurnOn;
    @SerializedName("enable_pull_audio_only")
    public int enablePullAudioOnly;
    @SerializedName("enable_group_users_public")
    public int enableGroupUsersPublic;
    @SerializedName("enable_live_sell")
    public int enableLiveSell;
    @SerializedName("enable_use_bonus_points")
    public boolean enableUseBonusPoints;
    @SerializedName("enable_self_study_discuss")
    public int enableSelfStudyDiscuss;
    @SerializedName("enable_self_study_tutor")
    public int enableSelfStudyTutor;
    @SerializedName("from_self_study_teach_outside")
    public boolean fromSelfStudyTeachOutside;
    @SerializedName("have_coach_assistant")
    public boolean haveCoachAssistant;
    @SerializedName("student_private_chat_role")
    public int studentPrivateChatRole;
    @SerializedName("disable_switch_class")
    public boolean disableSwitchClass;
    @SerializedName("switch_room_role")
    public int switchRoomRole;
    @SerializedName("is_default_whiteboard")
    public boolean isDefaultWhiteboard;
    @SerializedName("whiteboard_url")
    public String whiteboardUrl;
    @SerializedName("room_background_url")
    public String roomBackgroundUrl;
    /**
     * Null when custom_color is missing; nothing in this class supplies a default.
     */
    @SerializedName("custom_color")
    public CustomColor customColor;
    @SerializedName("assistant_permission_detail")
    public LPAdminAuthModel assistantPermissionDetail;
}
