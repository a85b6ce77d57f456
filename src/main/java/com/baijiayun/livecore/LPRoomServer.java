/*
 * Client side of a live room's signalling over a WebSocket, built on LPWSServer: it turns room
 * actions into JSON frames and turns incoming frames into typed reactive streams. Outgoing frames
 * always carry a message_type. Almost all of them pass through sendRequest, which merges
 * extraParams into each frame, and then through sendMessageInternal, which trims duplicate queued
 * login frames and logs the frame. Incoming frames go through onMessage. While mix mode is on, or
 * a TCP link has a publish session, selected types wait in a timed queue. Everything else goes
 * straight to dispatchMessage, which parses the frame and hands it to the listener registered for
 * that type. Heartbeats, connection-error reporting and disconnect cleanup share this object's
 * subjects, timers and queue.
 */
package com.baijiayun.livecore;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.IDebugSignallingListener;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAttentionAlertModel;
import com.baijiayun.livecore.models.LPAttentionEndModel;
import com.baijiayun.livecore.models.LPAwardAllRecord;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMediaPublishReqModel;
import com.baijiayun.livecore.models.LPMirrorModeListModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPPresenterChangeModel;
import com.baijiayun.livecore.models.LPQuestionForbidResModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRoomForbidAllModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPSurveyAnswerModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.checksupport.LPResCheckSupportModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPReqHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAddModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkDelModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.responsedebug.LPDebugLogInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataLinkInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataRuntimeInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPReqBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPReqStickMessageModel;
import com.baijiayun.livecore.models.roomresponse.LPResBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftBroadcastModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveLikeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserListMOdel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassEndModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassSwitchModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAttachModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDetachModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocLibraryListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaPublishResModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaSubscribeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaSubscribeResModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMyGiftModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPreviousSurveyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStuSpeakApplyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomSurveyReceiveModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomSurveyStatisticWrapModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserMoreModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserStateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomVideoResolutionChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatAllModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomRollCallModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.playback.util.LPFlowable;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.playback.util.LPObservable;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.utils.LPWSResponseEmitterFlowable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Implements the RoomServer contract on top of LPWSServer. Request methods build a JsonObject and
 * send it. Observable getters create their stream on first call and cache it in a field, so later
 * calls return the same instance; the getters use no locking. Many features pair a client-sent
 * "*_trigger" or "*_req" type with a server-sent bare or "*_res" type, for example
 * class_start_trigger sent and class_start listened for.
 */
public class LPRoomServer extends LPWSServer implements RoomServer {
    private static final String TAG = "LPRoomServer";

    /**
     * Message types for broadcast and custom-cast signals. The *_send types are sent by
     * requestBroadcastSend and requestCustomCastSend; the *_receive and *_cache_res types back the
     * buffered Flowables further down.
     */
    private static final String BROADCAST_SEND = "broadcast_send";
    private static final String BROADCAST_RECEIVE = "broadcast_receive";
    private static final String CUSTOMCAST_CACHE_REQ = "customcast_cache_req";
    private static final String CUSTOMCAST_CACHE_RES = "customcast_cache_res";
    private static final String CUSTOMCAST_SEND = "customcast_send";
    private static final String CUSTOMCAST_RECEIVE = "customcast_receive";

    /**
     * Requested by requestUserState with a user_number, and answered on user_state_res, which
     * getObservableOfUserState listens for.
     */
    private static final String USER_STATE_REQ = "user_state_req";
    private static final String USER_STATE_RES = "user_state_res";

    /**
     * Active-user list and paging requests; requestUserMore sends user_more_req with a start index
     * and an optional group.
     */
    private static final String USER_ACTIVE_REQ = "user_active_req";
    private static final String USER_ACTIVE_RES = "user_active_res";
    private static final String USER_MORE_REQ = "user_more_req";
    private static final String USER_MORE_RES = "user_more_res";

    private static final String USER_IN = "user_in";
    private static final String USER_OUT = "user_out";

    private static final String USER_COUNT_CHANGE = "user_count_change";

    /**
     * Blocked-user list and unblock types. The trigger/trigger_res pairs are sent by
     * requestBlockedUserFree and requestBlockUserFreeAll, and the replies are observed through
     * their own getters.
     */
    private static final String BLOCKED_USER_LIST_REQ = "blocked_user_list_req";
    private static final String BLOCKED_USER_LIST_RES = "blocked_user_list_res";
    private static final String BLOCKED_USER_FREE_TRIGGER = "blocked_user_free_trigger";
    private static final String BLOCKED_USER_FREE_TRIGGER_RES = "blocked_user_free_trigger_res";
    private static final String BLOCKED_USER_FREE_ALL_TRIGGER = "blocked_user_free_all_trigger";
    private static final String BLOCKED_USER_FREE_ALL_TRIGGER_RES = "blocked_user_free_all_trigger_res";
    /**
     * The add/remove triggers are sent by requestAddActiveUser and requestRemoveActiveUser. The
     * constructor subscribes to the bare add/remove types at once, so those events are captured
     * before any caller subscribes.
     */
    private static final String USER_ACTIVE_ADD_TRIGGER = "user_active_add_trigger";
    private static final String USER_ACTIVE_REMOVE_TRIGGER = "user_active_remove_trigger";
    private static final String USER_ACTIVE_ADD = "user_active_add";
    private static final String USER_ACTIVE_REMOVE = "user_active_remove";
    private static final String USER_ACTIVE_ADD_DENY = "user_active_add_deny";

    /**
     * login_req is also matched by substring in sendMessageInternal and onSentMessageFailure, so
     * any frame whose text contains it is treated as a login frame there.
     */
    private static final String LOGIN_REQ = "login_req";
    private static final String LOGIN_RES = "login_res";
    private static final String LOGIN_CONFLICT = "login_conflict";

    private static final String BROADCAST_CACHE_REQ = "broadcast_cache_req";
    private static final String BROADCAST_CACHE_RES = "broadcast_cache_res";

    /**
     * Class start and end: the client sends the *_trigger form, and getObservableOfClassStart /
     * getObservableOfClassEnd listen for the bare form.
     */
    private static final String CLASS_START_TRIGGER = "class_start_trigger";
    private static final String CLASS_START = "class_start";
    private static final String CLASS_END_TRIGGER = "class_end_trigger";
    private static final String CLASS_END = "class_end";

    private static final String NOTICE_CHANGE_TRIGGER = "notice_change_trigger";
    private static final String NOTICE_CHANGE = "notice_change";
    private static final String NOTICE_REQ = "notice_req";
    private static final String NOTICE_RES = "notice_res";

    private static final String ATTENTION_DETECTION_START_TRIGGER = "attention_detection_start_trigger";
    private static final String ATTENTION_DETECTION_START = "attention_detection_start";
    private static final String ATTENTION_DETECTION_REPORT = "attention_detection_report";
    private static final String ATTENTION_DETECTION_END = "attention_detection_end";
    private static final String ATTENTION_DETECTION_ALERT_TRIGGER = "attention_detection_alert_trigger";
    private static final String ATTENTION_DETECTION_ALERT = "attention_detection_alert";

    /**
     * Document and homework list types; homework_sync_notice and homework_all_res are observed,
     * while doc_all_req and homework_all_req are sent.
     */
    private static final String DOC_ALL_REQ = "doc_all_req";
    private static final String DOC_ALL_RES = "doc_all_res";

    private static final String HOMEWORK_SYNC_NOTICE = "homework_sync_notice";
    private static final String HOMEWORK_ALL_REQ = "homework_all_req";
    private static final String HOMEWORK_ALL_RES = "homework_all_res";

    private static final String DOC_ATTACH_REQ = "doc_attach_req";
    private static final String DOC_ATTACH_RES = "doc_attach_res";
    private static final String DOC_DETACH_REQ = "doc_detach_req";
    private static final String DOC_DETACH_RES = "doc_detach_res";
    private static final String DOC_LIBRARY_LIST_REQ = "doc_library_list_req";
    private static final String DOC_LIBRARY_LIST_RES = "doc_library_list_res";

    /**
     * Add/delete pairs for documents and homework, plus a support-check request. The bare doc_add
     * and doc_del types are in bufferedMessageTypes and may be delayed by onMessage.
     */
    private static final String DOC_ADD_TRIGGER = "doc_add_trigger";
    private static final String DOC_ADD = "doc_add";
    private static final String HOMEWORK_ADD_TRIGGER = "homework_add_trigger";
    private static final String HOMEWORK_ADD = "homework_add";
    private static final String DOC_DEL_TRIGGER = "doc_del_trigger";
    private static final String DOC_DEL = "doc_del";
    private static final String HOMEWORK_DEL_TRIGGER = "homework_del_trigger";
    private static final String HOMEWORK_DEL = "homework_del";
    private static final String CHECK_SUPPORT_REQ = "check_support_req";
    private static final String CHECK_SUPPORT_RES = "check_support_res";

    /**
     * Document update and page navigation. page_change, page_add and page_del are all buffered
     * types, so in buffered mode they reach subscribers after the configured delay.
     */
    private static final String DOC_UPDATE_TRIGGER = "doc_update_trigger";
    private static final String DOC_UPDATE = "doc_update";
    private static final String PAGE_CHANGE_TRIGGER = "page_change_trigger";
    private static final String PAGE_CHANGE = "page_change";
    private static final String PAGE_ADD_TRIGGER = "page_add_trigger";
    private static final String PAGE_ADD = "page_add";
    private static final String PAGE_DEL_TRIGGER = "page_del_trigger";
    private static final String PAGE_DEL = "page_del";

    private static final String GIFT_SEND = "gift_send";
    private static final String GIFT_RECEIVE = "gift_receive";
    private static final String MY_GIFT_REQ = "my_gift_req";
    private static final String MY_GIFT_RES = "my_gift_res";

    /**
     * Sent every 10 seconds while connected. dispatchMessage also skips the "unsubscribed" warning
     * for this type when a heart_beat frame comes back with no listener.
     */
    private static final String HEART_BEAT = "heart_beat";

    /**
     * Media publish signals. The client sends *_trigger types from requestMediaPublish and related
     * methods. The bare publish and republish types (plain and ext) are buffered types; the *_deny
     * and mix types are not.
     */
    private static final String MEDIA_PUBLISH_TRIGGER = "media_publish_trigger";
    private static final String MEDIA_PUBLISH = "media_publish";
    private static final String MEDIA_PUBLISH_EXT_TRIGGER = "media_publish_ext_trigger";
    private static final String MEDIA_PUBLISH_EXT = "media_publish_ext";
    private static final String MEDIA_REPUBLISH_TRIGGER = "media_republish_trigger";
    private static final String MEDIA_REPUBLISH = "media_republish";
    private static final String MEDIA_REPUBLISH_EXT = "media_republish_ext";
    private static final String MEDIA_PUBLISH_DENY = "media_publish_deny";
    private static final String MEDIA_PUBLISH_EXT_DENY = "media_publish_ext_deny";
    private static final String MEDIA_REPUBLISH_DENY = "media_republish_deny";
    private static final String MEDIA_REPUBLISH_EXT_DENY = "media_republish_ext_deny";
    private static final String MEDIA_PUBLISH_MIX = "media_publish_mix";

    /**
     * Lower-level publish, unpublish and subscribe exchange. requestMediaPublishReq and
     * requestMediaSubscribe stamp these types onto the caller's model before sending it.
     */
    private static final String MEDIA_PUBLISH_REQ = "media_publish_req";
    private static final String MEDIA_PUBLISH_RES = "media_publish_res";
    private static final String MEDIA_UNPUBLISH = "media_unpublish";
    private static final String MEDIA_SUBSCRIBE_REQ = "media_subscribe_req";
    private static final String MEDIA_SUBSCRIBE_RES = "media_subscribe_res";
    private static final String VIDEO_RESOLUTION_CHANGE = "video_resolution_change";

    /**
     * Speak-apply flow. Students send speak_apply_req, the reply goes out as speak_apply_res, and
     * getObservableOfStuSpeakApply listens on speak_apply_req itself to receive other users'
     * applications.
     */
    private static final String SPEAK_APPLY_REQ = "speak_apply_req";
    private static final String SPEAK_APPLY_DENY = "speak_apply_deny";
    private static final String SPEAK_APPLY_RES = "speak_apply_res";
    private static final String SPEAK_APPLY_RES_RESULT = "speak_apply_res_result";

    private static final String MEDIA_REMOTE_CONTROL_TRIGGER = "media_remote_control_trigger";
    private static final String MEDIA_REMOTE_CONTROL = "media_remote_control";
    private static final String MEDIA_REMOTE_CONTROL_DENY = "media_remote_control_deny";
    private static final String MEDIA_REMOTE_CONTROL_RES = "media_remote_control_res";

    private static final String SPEAK_INVITE_REQ = "speak_invite_req";
    private static final String SPEAK_INVITE_RES = "speak_invite_res";

    /**
     * Whiteboard shape types. Every shape method can prefix the trigger with "s_" for a secondary
     * screen. The add, append, delete, update and laser types are all buffered in onMessage.
     */
    private static final String SHAPE_ALL_REQ = "shape_all_req";
    private static final String SHAPE_ALL_RES = "shape_all_res";
    private static final String SHAPE_ADD_TRIGGER = "shape_add_trigger";
    private static final String SHAPE_ADD = "shape_add";
    private static final String SHAPE_DEL_TRIGGER = "shape_del_trigger";
    private static final String SHAPE_DEL = "shape_del";
    private static final String SHAPE_UPDATE_TRIGGER = "shape_update_trigger";
    private static final String SHAPE_UPDATE = "shape_update";
    private static final String SHAPE_LASER_TRIGGER = "shape_laser_trigger";
    private static final String SHAPE_LASER = "shape_laser";

    private static final String SHAPE_APPEND_TRIGGER = "shape_append_trigger";
    private static final String SHAPE_APPEND = "shape_append";
    private static final String BDS_REPAINT_REQ = "bds_repaint_req";
    private static final String BDS_REPAINT_RES = "bds_repaint_res";

    /**
     * command_send is a general envelope with from/to and a data object. It carries runtime, link
     * and log info replies, link feedback, kick-out and throw-screen-stop commands.
     */
    private static final String COMMAND_SEND = "command_send";
    private static final String COMMAND_RECEIVE = "command_receive";
    private static final String LOCAL_LOG_UPLOAD_REQ = "local_log_upload_req";
    private static final String RUNTIME_INFO_REQ = "runtime_info_req";
    private static final String RUNTIME_INFO_RES = "runtime_info_res";
    private static final String LINK_INFO_REQ = "link_info_req";
    private static final String LINK_INFO_RES = "link_info_res";

    private static final String USER_LINK_SWITCH_TRIGGER = "user_link_switch_trigger";
    private static final String USER_MEDIA_CONTROL_TRIGGER = "user_media_control_trigger";

    private static final String USER_UPDATE_TRIGGER = "user_update_trigger";
    private static final String USER_UPDATE = "user_update";

    private static final String AV_PLAY_BUFFER_ADD_TRIGGER = "av_play_buffer_add_trigger";
    private static final String UPLINK_LINK_TYPE_CHANGE_TRIGGER = "uplink_link_type_change_trigger";
    private static final String DOWNLINK_LINK_TYPE_CHANGE_TRIGGER = "downlink_link_type_change_trigger";
    private static final String UDP_UPLINK_SERVER_SWITCH_TRIGGER = "udp_uplink_server_switch_trigger";
    private static final String UDP_DOWNLINK_SERVER_SWITCH_TRIGGER = "udp_downlink_server_switch_trigger";

    private static final String CALL_SERVICE_REQ = "call_service_req";
    private static final String CALL_SERVICE_RES = "call_service_res";

    private static final String MOCK_CLEAR_CACHE = "mock_clear_cache";

    /**
     * Roll call: startRollCall sends the trigger with a duration, endRollCall sends finish,
     * responseRollCall answers with roll_call_res, and requestRollCallResult asks for
     * roll_call_result.
     */
    private static final String ROLL_CALL = "roll_call";
    private static final String ROLL_CALL_RES = "roll_call_res";
    private static final String ROLL_CALL_TRIGGER = "roll_call_trigger";
    private static final String ROLL_CALL_FINISH = "roll_call_finish";
    private static final String ROLL_CALL_RESULT = "roll_call_result";
    private static final String ROLL_CALL_RESULT_REQ = "roll_call_result_req";

    private static final String SURVEY_PREV_REQ = "survey_prev_req";
    private static final String SURVEY_PREV_RES = "survey_prev_res";
    private static final String SURVEY_RECEIVE = "survey_receive";
    private static final String SURVEY_ANSWER_SEND = "survey_answer_send";
    private static final String SURVEY_ANSWER_COUNT = "survey_answer_count";
    private static final String SURVEY_CLOSE_RECEIVE = "survey_close_receive";

    /**
     * Presenter switch: requestSwitchPresenter sends presenter_change_trigger with presenter_id;
     * presenter_change and presenter_clear are observed separately.
     */
    private static final String PRESENTER_CHANGE = "presenter_change";
    private static final String PRESENTER_CLEAR = "presenter_clear";
    private static final String PRESENTER_CHANGE_TRIGGER = "presenter_change_trigger";

    /**
     * Quiz types. quiz_start, quiz_end and quiz_solution are buffered in onMessage. quiz_submit
     * and quiz_submit_tosuper are sent by submitQuiz and submitQuizToSuper.
     */
    private static final String QUIZ_START_TRIGGER = "quiz_start_trigger";
    private static final String QUIZ_START = "quiz_start";
    private static final String QUIZ_END_TRIGGER = "quiz_end_trigger";
    private static final String QUIZ_END = "quiz_end";
    private static final String QUIZ_SOLUTION_TRIGGER = "quiz_solution_trigger";
    private static final String QUIZ_SOLUTION = "quiz_solution";
    private static final String QUIZ_SUBMIT = "quiz_submit";
    private static final String QUIZ_SUBMIT_TOSUPER = "quiz_submit_tosuper";
    private static final String PARENT_ROOM_QUIZ_REQ = "parent_room_quiz_req";
    private static final String PARENT_ROOM_QUIZ_RES = "parent_room_quiz_res";
    private static final String QUIZ_REQ = "quiz_req";
    private static final String QUIZ_RES = "quiz_res";


    private static final String LINK_TYPE_CHANGE = "link_type_change";

    /**
     * Chat-forbid types. A single-user forbid sends message_send_forbid_trigger; the room-wide
     * forms use either the *_all_req / *_all_res pair or the *_all_trigger / bare *_all pair.
     */
    private static final String MESSAGE_SEND_FORBID_TRIGGER = "message_send_forbid_trigger";
    private static final String MESSAGE_SEND_FORBID = "message_send_forbid";
    private static final String GET_FORBID_LIST = "get_forbid_list";
    private static final String GET_FORBID_LIST_RES = "get_forbid_list_res";
    private static final String MESSAGE_SEND_FORBID_ALL_REQ = "message_send_forbid_all_req";
    private static final String MESSAGE_SEND_FORBID_ALL_RES = "message_send_forbid_all_res";
    private static final String MESSAGE_SEND_FORBID_ALL_TRIGGER = "message_send_forbid_all_trigger";
    private static final String MESSAGE_SEND_FORBID_ALL = "message_send_forbid_all";

    private static final String CLASS_SWITCH_TRIGGER = "class_switch_trigger";
    private static final String CLASS_SWITCH = "class_switch";

    private static final String CLASS_TYPE_CHANGE_TRIGGER = "class_type_change_trigger";

    private static final String STUDENT_PAINT_SWITCH = "student_paint_switch";
    private static final String STUDENT_PAINT_SWITCH_TRIGGER = "student_paint_switch_trigger";

    private static final String BLOCKED_USER = "blocked_user";

    private static final String CLOUD_RECORD_COMMAND_SEND = "cloud_record_command_send";
    private static final String CLOUD_RECORD_COMMAND_ACCEPT = "cloud_record_command_accept";

    /**
     * Group info types; group_info_req is declared lower down and sent by requestGroupInfoReq.
     */
    private static final String GROUP_INFO = "group_info";
    private static final String GROUP_INFO_UPDATE_TRIGGER = "group_info_update_trigger";
    private static final String GROUP_INFO_UPDATE = "group_info_update";
    private static final String GROUP_MEMBER_UPDATE_TRIGGER = "group_member_update_trigger";
    private static final String GROUP_MEMBER_UPDATE = "group_member_update";

    private static final String ROOM_RELOAD = "room_reload";

    private static final String WEBRTC_TYPE_CHANGE = "webrtc_type_change";

    /**
     * Award, random-select and lottery types. All but the *_req types are only observed here; the
     * request side sends award_group_req, award_group_info_req, command_lottery_hit_req and
     * command_lottery_status_req.
     */
    private static final String AWARD_GROUP_REQ = "award_group_req";
    private static final String AWARD_GROUP_RES = "award_group_res";
    private static final String AWARD_GROUP_INFO_REQ = "award_group_info_req";
    private static final String AWARD_GROUP_INFO_RES = "award_group_info_res";
    private static final String RANDOM_SELECT_RES = "random_select_res";
    private static final String STANDARD_LOTTERY_END = "standard_lottery_end";
    private static final String COMMAND_LOTTERY_BEGIN = "command_lottery_begin";
    private static final String COMMAND_LOTTERY_HIT_REQ = "command_lottery_hit_req";
    private static final String COMMAND_LOTTERY_ABORT = "command_lottery_abort";
    private static final String COMMAND_LOTTERY_STATUS_REQ = "command_lottery_status_req";
    private static final String COMMAND_LOTTERY_STATUS_RES = "command_lottery_status_res";

    private static final String LIVE_LIKE = "live_like";
    private static final String LIVE_GIFT_RES = "live_gift_res";
    private static final String LIVE_GIFT_TEACHER_MSG = "live_gift_teacher_msg";
    private static final String LIVE_GIFT_BROADCAST = "live_gift_broadcast";

    private static final String THROW_SCREEN_STOP = "throw_screen_stop";

    private static final String MIX_SCREEN_CHANGE_TRIGGER = "mix_screen_change_trigger";

    /**
     * H5 record exchange. h5_records_all_req is sent with a doc_id, and record_shape_clean_req is
     * sent by requestCloudRecordShapeClean.
     */
    private static final String H5_RECORDS_ALL_REQ = "h5_records_all_req";
    private static final String H5_RECORDS_ALL_RES = "h5_records_all_res";
    private static final String RECORD_SHAPE_CLEAN_REQ = "record_shape_clean_req";

    private static final String STUDENT_AUTH_SWITCH = "student_auth_switch";
    private static final String STUDENT_AUTH_SWITCH_TRIGGER = "student_auth_switch_trigger";

    /**
     * Q&A types: send, pull and publish requests, and their replies. question_switch_forbid_res is
     * observed but never sent from this class.
     */
    private static final String QUESTION_SEND_REQ = "question_send_req";
    private static final String QUESTION_SEND_RES = "question_send_res";
    private static final String QUESTION_PULL_REQ = "question_pull_req";
    private static final String QUESTION_PULL_RES = "question_pull_res";
    private static final String QUESTION_PUB_TRIGGER = "question_pub_trigger";
    private static final String QUESTION_PUB = "question_pub";
    private static final String QUESTION_SWITCH_FORBID_RES = "question_switch_forbid_res";

    private static final String SNIPPET_PUBLISH_TRIGGER = "snippet_publish_trigger";
    private static final String SNIPPET_PUBLISH = "snippet_publish";
    private static final String SNIPPET_PARTICIPATE_TRIGGER = "snippet_participate_trigger";
    private static final String SNIPPET_PARTICIPATE = "snippet_participate";
    private static final String SNIPPET_SUBMIT_TRIGGER = "snippet_submit_trigger";
    private static final String SNIPPET_SUBMIT = "snippet_submit";
    private static final String SNIPPET_PULL_REQ = "snippet_pull_req";
    private static final String SNIPPET_PULL_RES = "snippet_pull_res";

    /**
     * Answer-sheet types. answer_start, answer_end, answer_update and answer_pull_res are
     * buffered. answer_start and answer_end are also buffered when they arrive as
     * broadcast_receive keys.
     */
    private static final String ANSWER_START_TRIGGER = "answer_start_trigger";
    private static final String ANSWER_START = "answer_start";
    private static final String ANSWER_END_TRIGGER = "answer_end_trigger";
    private static final String ANSWER_END = "answer_end";
    private static final String ANSWER_UPDATE = "answer_update";
    private static final String ANSWER_PULL_REQ = "answer_pull_req";
    private static final String ANSWER_PULL_RES = "answer_pull_res";
    private static final String GROUP_INFO_REQ = "group_info_req";
    private static final String H5_RECORDS_ADD = "h5_records_add";
    private static final String H5_SNAPSHOT_UPDATE = "h5_snapshot_update";
    /**
     * Study-room types: hang-up, time rank, active-user status, mode change, room status and tutor
     * sessions. Most are plain request/response pairs observed as raw LPJsonModel.
     */
    private static final String STUDY_ROOM_HANG_UP_TRIGGER = "study_room_hang_up_trigger";
    private static final String STUDY_ROOM_HANG_UP = "study_room_hang_up";
    private static final String STUDY_ROOM_TIME_RANK_REQ = "study_room_time_rank_req";
    private static final String STUDY_ROOM_TIME_RANK_RES = "study_room_time_rank_res";
    private static final String STUDY_ROOM_ACTIVE_USER_STATUS_REQ = "study_room_active_user_status_req";

    private static final String STUDY_ROOM_ACTIVE_USER_STATUS_RES = "study_room_active_user_status_res";

    private static final String STUDY_ROOM_CHANGE_TRIGGER = "study_room_change_trigger";
    private static final String STUDY_ROOM_CHANGE = "study_room_change";

    private static final String STUDY_ROOM_STATUS_REQ = "study_room_status_req";
    private static final String STUDY_ROOM_STATUS_RES = "study_room_status_res";

    private static final String STUDY_ROOM_TUTOR_APPLY_REQ = "study_room_tutor_apply_req";
    private static final String STUDY_ROOM_TUTOR_APPLY_RES = "study_room_tutor_apply_res";
    private static final String STUDY_ROOM_TUTOR_START_TRIGGER = "study_room_tutor_start_trigger";
    private static final String STUDY_ROOM_TUTOR_START = "study_room_tutor_start";
    private static final String STUDY_ROOM_TUTOR_END_TRIGGER = "study_room_tutor_end_trigger";
    private static final String STUDY_ROOM_TUTOR_END = "study_room_tutor_end";
    private static final String STUDY_ROOM_TUTOR_GROUP_REQ = "study_room_tutor_group_req";
    private static final String STUDY_ROOM_TUTOR_GROUP_RES = "study_room_tutor_group_res";
    private static final String STUDY_ROOM_PRIVATE_ROOM_CLOSE = "study_room_private_room_close";

    /**
     * Mirror mode types. Per-user switches travel as an LPMirrorModeModel; the all-users trigger
     * carries only the two flags.
     */
    private static final String MIRROR_MODE_SWITCH_ALL_TRIGGER = "mirror_mode_switch_all_trigger";

    private static final String MIRROR_MODE_SWITCH_TRIGGER = "mirror_mode_switch_trigger";
    private static final String MIRROR_MODE_SWITCH = "mirror_mode_switch";
    private static final String MIRROR_MODE_LIST_REQ = "mirror_mode_list_req";
    private static final String MIRROR_MODE_LIST_RES = "mirror_mode_list_res";

    /**
     * Length of the sliding window used by isBroadcastThrottled: 60 seconds in milliseconds.
     */
    private static final long _1minute = 60 * 1000;
    /**
     * Peak number of broadcast attempts seen in one window. It is only written to the debug log
     * and never limits anything.
     */
    private int maxMinuteCount = 0;

    /**
     * Supplies room mode flags (mix, mock, push, audition), link type, buffer time, current user
     * and AV manager. Only the context constructor sets it, and most request and dispatch paths
     * read it.
     */
    private LPSDKContext lpsdkContext;
    /**
     * FIFO of incoming frames held back in buffered mode. It is concurrent because onMessage
     * offers to it while the interval timer's thread polls it in onBufferTick.
     */
    private Queue<QueuedMessage> messageQueue = new ConcurrentLinkedQueue<>();
    /**
     * Incoming message types that onMessage may hold back for the configured buffer time while
     * buffering is active. Frames sent by the current user are never held, whatever their type.
     */
    private Set<String> bufferedMessageTypes = new HashSet<>(Arrays.asList(
            QUIZ_START, QUIZ_END, QUIZ_SOLUTION,
            SHAPE_ADD, SHAPE_APPEND, SHAPE_DEL, SHAPE_UPDATE,
            SHAPE_LASER, PAGE_CHANGE, DOC_ADD,
            DOC_DEL, PAGE_ADD, PAGE_DEL, MEDIA_PUBLISH_EXT,
            MEDIA_REPUBLISH_EXT, MEDIA_PUBLISH, MEDIA_REPUBLISH, ANSWER_START,
            ANSWER_END, ANSWER_UPDATE, ANSWER_PULL_RES, ATTENTION_DETECTION_ALERT
    ));
    /**
     * Keys that make a broadcast_receive frame bufferable. Other broadcast keys pass straight
     * through even in buffered mode.
     */
    private Set<String> bufferedBroadcastKeys = new HashSet<>(Arrays.asList(
            ANSWER_START,
            ANSWER_END
    ));
    /**
     * Interval subscription that drains messageQueue every 150 ms. It is null whenever no timer is
     * running, and onMessage uses that null check to start one lazily.
     */
    private Disposable bufferTimer;
    /**
     * Receives the raw text of every dispatched frame whose type starts with doc, page or user. It
     * is completed on disconnect, after which it emits nothing more.
     */
    private PublishSubject<String> jsCommandNotifier;
    /**
     * Key/value pairs merged into every frame sent through sendRequest. class_id and user_id are
     * also read by sendRequestWithUser.
     */
    private HashMap<String, Object> extraParams;
    /**
     * Handed out by getObservableOfPlayMode; as a BehaviorSubject it replays its latest value to
     * new subscribers. Completed on disconnect.
     */
    private BehaviorSubject<LPResH5PlayModeChangeModel> playModeSubject;
    /**
     * Relays of user_active_add and user_active_remove. Being BehaviorSubjects, they give a late
     * subscriber the most recent event instead of nothing.
     */
    private BehaviorSubject<LPResRoomUserInModel> activeUserAddSubject;
    private BehaviorSubject<LPResRoomUserInModel> activeUserRemoveSubject;
    /**
     * Hold the constructor's subscriptions to the active-user emitters so disconnect can cancel
     * them.
     */
    private Disposable activeUserAddDisposable;
    private Disposable activeUserRemoveDisposable;
    /**
     * Current heartbeat interval. It is set when the socket reports Connected and disposed on any
     * other state.
     */
    private Disposable heartbeatDisposable;
    /**
     * Created lazily by getHeartBeatSubject. It stays null, and no tick time is emitted, until
     * someone asks for it.
     */
    private PublishSubject<Long> heartBeatSubject;

    /**
     * Allowed broadcast_send attempts per minute, taken from partner config. Zero, the default,
     * turns throttling off.
     */
    private int broadcastTriggerSpeed;

    /**
     * Passes host, port and IP list to LPWSServer. It does not set lpsdkContext or create the
     * subjects, which only the context constructor does.
     */
    public LPRoomServer(String host, int port, ArrayList<LPIpAddress> ipAddrs) {
        super(host, port, ipAddrs);
    }

    /**
     * Builds the instance used for a room. It creates the notifier and behaviour subjects and
     * subscribes at once to active-user add/remove, so those events are relayed from the moment
     * the object exists.
     */
    public LPRoomServer(LPSDKContext lpsdkContext) {
        this.lpsdkContext = lpsdkContext;
        setClientName(LPRoomServer.class.getSimpleName());
        jsCommandNotifier = PublishSubject.create();
        playModeSubject = BehaviorSubject.create();
        activeUserAddSubject = BehaviorSubject.create();
        activeUserRemoveSubject = BehaviorSubject.create();
        // Subscribed here, not lazily, so that an add or remove arriving before any UI
        // subscription still updates activeUserAddSubject and is replayed later.
        activeUserAddDisposable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserInModel.class, USER_ACTIVE_ADD))
                .subscribe(this::emitActiveUserAdd);
        activeUserRemoveDisposable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserInModel.class
                , USER_ACTIVE_REMOVE)).subscribe(this::emitActiveUserRemove);
    }

    /**
     * Forwards a parsed active-user add event into the behaviour subject, replacing the value that
     * late subscribers will see.
     */
    private void emitActiveUserAdd(LPResRoomUserInModel model) throws Exception {
        activeUserAddSubject.onNext(model);
    }

    /**
     * Forwards a parsed active-user remove event into its behaviour subject.
     */
    private void emitActiveUserRemove(LPResRoomUserInModel model) throws Exception {
        activeUserRemoveSubject.onNext(model);
    }

    /**
     * Null is turned into an empty map, so sendRequest and sendRequestWithUser can treat a set map
     * as present. The given map is stored as is, not copied.
     */
    public void setExtraParams(HashMap<String, Object> extraParams) {
        if (extraParams == null) {
            this.extraParams = new HashMap<>();
        } else {
            this.extraParams = extraParams;
        }
    }

    /**
     * Told the message type of each dispatched frame (except user_count_change). It is cleared on
     * disconnect.
     */
    private IDebugSignallingListener debugSignallingListener;

    public void setDebugSignallingListener(IDebugSignallingListener listener) {
        this.debugSignallingListener = listener;
    }

    /**
     * Builds the login_req frame: speak state, token, class name and partner id, a "support" block
     * of capability numbers, and the user object. check_unique is sent as 1 or 0 from the boolean.
     */
    public void sendLoginRequest(String classId, LPConstants.LPSpeakState speakState, LPUserModel userModel,
                                 String token, int teacherPreferredLinkType, int linkType, String partnerId,
                                 boolean checkUnique, boolean getCacheGroup) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", LOGIN_REQ);
        req.addProperty("speak_state", speakState.getType());
        req.addProperty("token", token);
        req.addProperty("class_name", classId);
        req.addProperty("check_unique", checkUnique ? 1 : 0);
        req.addProperty("partner_id", partnerId);

        // The two link-type arguments go into this capability block; the other four entries are
        // fixed values sent on every login.
        JsonObject support = new JsonObject();
        support.addProperty("points_decoder", 2);
        support.addProperty("teacher_preferred_link_type", teacherPreferredLinkType);
        support.addProperty("link_type_consistency", linkType);
        support.addProperty("doodle_version", 1);
        support.addProperty("protocol_version", 1);
        req.add("support", support);

        // The user model is serialised to text and parsed back into a JsonObject so extra fields
        // can be added to it; the cast expects the model to serialise as a JSON object.
        JsonObject user = (JsonObject) LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(userModel));
        // ext_info is added only for non-empty extra info, so a blank value never appears in the
        // login frame.
        if (!TextUtils.isEmpty(userModel.extraInfo)) {
            user.addProperty("ext_info", userModel.extraInfo);
        }
        req.add("user", user);

        // get_cache_group is only sent when true; a false value is expressed by leaving the field
        // out.
        if (getCacheGroup) {
            req.addProperty("get_cache_group", true);
        }

        sendRequest(req);
    }

    /**
     * Copies the per-minute broadcast limit used by isBroadcastThrottled; calling it again
     * replaces the limit without clearing recorded timestamps.
     */
    public void applyPartnerConfig(LPEnterRoomNative.LPPartnerConfig config) {
        this.broadcastTriggerSpeed = config.broadcastTriggerSpeed;
    }

    /**
     * Sends a bare heart_beat frame through sendRequest, so extraParams ride along.
     * sendMessageInternal keeps it out of the verbose log.
     */
    private void sendHeartBeat() {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", HEART_BEAT);
        sendRequest(req);
    }

    /**
     * Asks the server for the cached value of one broadcast key; the answer comes back as
     * broadcast_cache_res on getObservableOfBroadcastCache.
     */
    @Override
    public void requestBroadcastCache(String key) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", BROADCAST_CACHE_REQ);
        req.addProperty("key", key);
        sendRequest(req);
    }

    /**
     * Same as requestBroadcastCache but for custom-cast keys, answered on customcast_cache_res.
     */
    @Override
    public void requestCustomCastCache(String key) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", CUSTOMCAST_CACHE_REQ);
        req.addProperty("key", key);
        sendRequest(req);
    }

    /**
     * Requests the previous survey by number; the reply is delivered on survey_prev_res through
     * getObservableOfPreviousSurvey.
     */
    @Override
    public void requestPreviousSurvey(String number) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", SURVEY_PREV_REQ);
        req.addProperty("number", number);
        sendRequest(req);
    }

    /**
     * Each stream field like this one is filled on the first getter call. The emitter gets this
     * server, the model class and the message type, and dispatchMessage later routes frames by
     * that same type string.
     */
    private Observable<LPResRoomPreviousSurveyModel> previousSurveyObservable;

    @Override
    public Observable<LPResRoomPreviousSurveyModel> getObservableOfPreviousSurvey() {
        if (previousSurveyObservable == null) {
            previousSurveyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomPreviousSurveyModel.class, SURVEY_PREV_RES));
        }
        return previousSurveyObservable;
    }

    private Observable<LPResRoomSurveyReceiveModel> surveyReceivedObservable;

    @Override
    public Observable<LPResRoomSurveyReceiveModel> getObservableOfSurveyReceived() {
        if (surveyReceivedObservable == null) {
            surveyReceivedObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomSurveyReceiveModel.class, SURVEY_RECEIVE));
        }
        return surveyReceivedObservable;
    }

    private Observable<LPResRoomSurveyStatisticWrapModel> surveyStatisticObservable;

    @Override
    public Observable<LPResRoomSurveyStatisticWrapModel> getObservableOfSurveyStatistic() {
        if (surveyStatisticObservable == null) {
            surveyStatisticObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomSurveyStatisticWrapModel.class, SURVEY_ANSWER_COUNT));
        }
        return surveyStatisticObservable;
    }

    /**
     * The whole answer model is serialised and nested under survey_list instead of being sent at
     * the top level of the frame.
     */
    @Override
    public void sendSurveyAnswer(LPSurveyAnswerModel answerModel) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", SURVEY_ANSWER_SEND);
        req.add("survey_list", LPJsonUtils.toJsonObject(answerModel));
        sendRequest(req);
    }

    private Observable<Void> surveyCloseObservable;

    @Override
    public Observable<Void> getObservableOfSurveyClose() {
        if (surveyCloseObservable == null) {
            surveyCloseObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, SURVEY_CLOSE_RECEIVE)).map(LPRoomServer::toVoid);
        }
        return surveyCloseObservable;
    }

    private static Void toVoid(LPJsonModel model) throws Exception {
        return null;
    }

    /**
     * quiz_start is a buffered type, so in buffered mode this stream fires after the configured
     * delay unless the frame was sent by the current user.
     */
    private Observable<LPJsonModel> quizStartObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        if (quizStartObservable == null) {
            quizStartObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, QUIZ_START));
        }
        return quizStartObservable;
    }

    private Observable<LPJsonModel> quizEndObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        if (quizEndObservable == null) {
            quizEndObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, QUIZ_END));
        }
        return quizEndObservable;
    }

    private Observable<LPJsonModel> quizSolutionObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        if (quizSolutionObservable == null) {
            quizSolutionObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, QUIZ_SOLUTION));
        }
        return quizSolutionObservable;
    }

    private Observable<LPJsonModel> quizResObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        if (quizResObservable == null) {
            quizResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, QUIZ_RES));
        }
        return quizResObservable;
    }

    /**
     * Wraps parent_room_quiz_res as raw JSON and then maps it through parseQuizList, so
     * subscribers receive a typed list.
     */
    private Observable<List<LPQuizModel>> quizInfoObservable;

    @Override
    public Observable<List<LPQuizModel>> getObservableOfQuizInfo() {
        if (quizInfoObservable == null) {
            quizInfoObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, PARENT_ROOM_QUIZ_RES))
                    .map(this::parseQuizList);
        }
        return quizInfoObservable;
    }

    /**
     * Reads the "list" member of the raw frame and lets Gson convert it with a TypeToken into a
     * list of LPQuizModel.
     */
    private List parseQuizList(LPJsonModel model) throws Exception {
        return LPJsonUtils.gson.fromJson(model.data.get("list"), new TypeToken<List<LPQuizModel>>() {
        }.getType());
    }

    private Observable<LPResRoomModel> presenterClearObservable;

    @Override
    public Observable<LPResRoomModel> getObservableOfPresenterClear() {
        if (presenterClearObservable == null) {
            presenterClearObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomModel.class, PRESENTER_CLEAR));
        }
        return presenterClearObservable;
    }

    /**
     * Sends the caller's JSON text through sendRequestWithUser instead of sendRequest, so only
     * class_id and user_id from extraParams are appended, as text.
     */
    @Override
    public void sendQuizSubmit(String quizJson) {
        sendRequestWithUser(quizJson);
    }

    /**
     * Asks for one user's quiz state by number; the reply arrives as quiz_res on
     * getObservableOfQuizRes.
     */
    @Override
    public void sendQuizReq(String number) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", QUIZ_REQ);
        req.addProperty("user_number", number);
        sendRequest(req);
    }

    /**
     * Wraps the answer model as the data of a command_send frame addressed from/to the given
     * users, instead of sending a dedicated message type.
     */
    @Override
    public void sendAnswerResponse(LPReRoomAnswerSendModel model, String from, String to) {
        JsonObject jsonModel = LPJsonUtils.toJsonObject(model);
        JsonObject data = new JsonObject();
        data.addProperty("message_type", COMMAND_SEND);
        data.add("data", jsonModel);
        data.addProperty("from", from);
        data.addProperty("to", to);
        sendRequest(data);
    }

    /**
     * Parses caller-supplied JSON text and sends it through sendRequest, so extraParams are merged
     * into it like any other frame.
     */
    @Override
    public void sendCommonRequest(String request) {
        sendRequest(LPJsonUtils.toJsonObject(request));
    }

    /**
     * Sends a broadcast_send frame unless isBroadcastThrottled reports the per-minute limit
     * exceeded. A throttled call is dropped with a debug log; it is not queued or retried.
     */
    @Override
    public void requestBroadcastSend(String key, JsonElement value, boolean cache, boolean all) {
        if (!isBroadcastThrottled()) {
            JsonObject data = new JsonObject();
            data.addProperty("message_type", BROADCAST_SEND);
            data.addProperty("key", key);
            data.add("value", value);
            // The options object is written as lenient JSON with unquoted keys; Gson's JsonParser
            // accepts that. The result is, for example, {"cache":true,"all":false}.
            data.add("options", LPJsonUtils.jsonParser.parse("{cache: " + cache + ", all: " + all + "}"));
            sendRequest(data);
        } else {
            LPLogger.d("broadcast", "forbid key " + key);
        }
    }

    /**
     * Times of recent broadcast attempts within the last minute, created on first use and cleared
     * on disconnect. It has no locking.
     */
    private List<Long> broadcastTimestamps;

    /**
     * Sliding one-minute window. Old entries are pruned, the current attempt is recorded, and the
     * result is true when the count now exceeds the limit. With a limit of 3 and three attempts in
     * the last minute, a fourth sees size 4 > 3 and is throttled. Throttled attempts are recorded
     * too, so repeated tries keep the window full.
     */
    private boolean isBroadcastThrottled() {
        if (broadcastTriggerSpeed == 0) {
            return false;
        }

        if (broadcastTimestamps == null) {
            broadcastTimestamps = new ArrayList<>();
        }
        long now = System.currentTimeMillis();
        // Entries older than 60 000 ms are removed. An attempt at t=100 000 drops an entry from
        // t=30 000 but keeps one from t=50 000.
        for (Iterator<Long> itr = broadcastTimestamps.iterator(); itr.hasNext(); ) {
            long value = itr.next();
            if (now - value > _1minute) {
                itr.remove();
            }
        }
        // The attempt is recorded before the comparison, which is why the check is strictly
        // greater than: exactly the limit is still allowed.
        broadcastTimestamps.add(System.currentTimeMillis());
        boolean ret = broadcastTimestamps.size() > broadcastTriggerSpeed;
        // Only feeds the debug log line below; it has no effect on the throttle decision.
        maxMinuteCount = Math.max(maxMinuteCount, broadcastTimestamps.size());
        LPLogger.d("braodcast", "_1minuteMaxCount " + maxMinuteCount);
        return ret;
    }

    /**
     * Same frame shape as requestBroadcastSend but with customcast_send and no throttle check.
     */
    @Override
    public void requestCustomCastSend(String key, JsonElement value, boolean cache, boolean all) {
        JsonObject data = new JsonObject();
        data.addProperty("message_type", CUSTOMCAST_SEND);
        data.addProperty("key", key);
        data.add("value", value);
        data.add("options", LPJsonUtils.jsonParser.parse("{cache: " + cache + ", all: " + all + "}"));
        sendRequest(data);
    }

    /**
     * Stamps media_publish_trigger onto the caller's model before serialising it, so the passed
     * object keeps that message type afterwards. The Ext and Republish variants below do the same
     * with their own types.
     */
    @Override
    public void requestMediaPublish(LPMediaModel model) {
        model.messageType = MEDIA_PUBLISH_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(model));
    }

    @Override
    public void requestMediaPublishExt(LPMediaModel model) {
        model.messageType = MEDIA_PUBLISH_EXT_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(model));
    }

    @Override
    public void requestMediaRepublish(LPMediaModel model) {
        model.messageType = MEDIA_REPUBLISH_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(model));
    }

    /**
     * Asks for one user's state by number; the reply arrives on getObservableOfUserState.
     */
    @Override
    public void requestUserState(String number) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", USER_STATE_REQ);
        req.addProperty("user_number", number);
        sendRequest(req);
    }

    /**
     * Flowable form for media_publish, a buffered type. The emitter is the Flowable variant, so
     * backpressure handling comes from LPFlowable.
     */
    private Flowable<LPMediaModel> mediaPublishFlowable;

    @Override
    public Flowable<LPMediaModel> getObservableOfMedia() {
        if (mediaPublishFlowable == null) {
            mediaPublishFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMediaModel.class, MEDIA_PUBLISH));
        }
        return mediaPublishFlowable;
    }

    private Flowable<LPMediaModel> mediaPublishExtFlowable;

    @Override
    public Flowable<LPMediaModel> getObservableOfMediaExt() {
        if (mediaPublishExtFlowable == null) {
            mediaPublishExtFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMediaModel.class, MEDIA_PUBLISH_EXT));
        }
        return mediaPublishExtFlowable;
    }

    /**
     * media_publish_mix is not in bufferedMessageTypes, so these events are dispatched at once
     * even in buffered mode.
     */
    private Observable<LPMediaModel> mediaPublishMixObservable;

    @Override
    public Observable<LPMediaModel> getObservableOfMediaPublishMix() {
        if (mediaPublishMixObservable == null) {
            mediaPublishMixObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, MEDIA_PUBLISH_MIX));
        }
        return mediaPublishMixObservable;
    }

    /**
     * The deny streams for publish, publish-ext, republish and republish-ext each listen on their
     * own *_deny type and are never buffered.
     */
    private Observable<LPMediaModel> mediaPublishDenyObservable;

    @Override
    public Observable<LPMediaModel> getObservableOfMediaPublishDeny() {
        if (mediaPublishDenyObservable == null) {
            mediaPublishDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, MEDIA_PUBLISH_DENY));
        }
        return mediaPublishDenyObservable;
    }

    private Observable<LPMediaModel> mediaPublishExtDenyObservable;

    @Override
    public Observable<LPMediaModel> getObservableOfMediaPublishExtDeny() {
        if (mediaPublishExtDenyObservable == null) {
            mediaPublishExtDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, MEDIA_PUBLISH_EXT_DENY));
        }
        return mediaPublishExtDenyObservable;
    }

    private Observable<LPMediaModel> mediaRepublishDenyObservable;

    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublishDeny() {
        if (mediaRepublishDenyObservable == null) {
            mediaRepublishDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, MEDIA_REPUBLISH_DENY));
        }
        return mediaRepublishDenyObservable;
    }

    private Observable<LPMediaModel> mediaRepublishExtDenyObservable;

    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublishExtDeny() {
        if (mediaRepublishExtDenyObservable == null) {
            mediaRepublishExtDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, MEDIA_REPUBLISH_EXT_DENY));
        }
        return mediaRepublishExtDenyObservable;
    }

    private Observable<LPResRoomVideoResolutionChangeModel> videoResolutionChangeObservable;

    @Override
    public Observable<LPResRoomVideoResolutionChangeModel> getObservableOfVideoResolutionChange() {
        if (videoResolutionChangeObservable == null) {
            videoResolutionChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomVideoResolutionChangeModel.class, VIDEO_RESOLUTION_CHANGE));
        }
        return videoResolutionChangeObservable;
    }

    private Observable<LPPresenterChangeModel> presenterChangeObservable;

    @Override
    public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        if (presenterChangeObservable == null) {
            presenterChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPPresenterChangeModel.class, PRESENTER_CHANGE));
        }
        return presenterChangeObservable;
    }

    private Flowable<LPMediaModel> mediaRepublishFlowable;

    @Override
    public Flowable<LPMediaModel> getObservableOfMediaRepublish() {
        if (mediaRepublishFlowable == null) {
            mediaRepublishFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMediaModel.class, MEDIA_REPUBLISH));
        }
        return mediaRepublishFlowable;
    }

    private Flowable<LPMediaModel> mediaRepublishExtFlowable;

    @Override
    public Flowable<LPMediaModel> getObservableOfMediaRepublishExt() {
        if (mediaRepublishExtFlowable == null) {
            mediaRepublishExtFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMediaModel.class, MEDIA_REPUBLISH_EXT));
        }
        return mediaRepublishExtFlowable;
    }

    /**
     * Requests the full active-user list; the reply comes on user_active_res through
     * getObservableOfUserActive.
     */
    @Override
    public void requestUserActive() {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", USER_ACTIVE_REQ);
        sendRequest(req);
    }

    /**
     * The start index is sent under the "count" key. group is added only when it is zero or more,
     * so a negative group asks without a group filter.
     */
    @Override
    public void requestUserMore(int startIndex, int group) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", USER_MORE_REQ);
        req.addProperty("count", startIndex);
        if (group >= 0) {
            req.addProperty("group", group);
        }
        sendRequest(req);
    }

    /**
     * In confluence mode the trigger is built here with route "master"; otherwise it falls through
     * to the three-argument overload, which sends no route.
     */
    @Override
    public void requestClassStart(boolean isConfluenceMode, int cameraRatio, int cameraQuality,
                                  Map<String, Object> largeClassDefinition) {
        if (isConfluenceMode) {
            JsonObject req = new JsonObject();
            req.addProperty("message_type", CLASS_START_TRIGGER);
            req.addProperty("route", "master");
            // Camera and class-definition fields go out only when ratio and quality are both set
            // (not -1) and the map is non-null; otherwise the trigger has no camera fields at all.
            if (cameraRatio != -1 && cameraQuality != -1 && largeClassDefinition != null) {
                req.addProperty("camera_ratio", cameraRatio);
                req.addProperty("camera_quality", cameraQuality);
                req.add("large_class_definition", LPJsonUtils.toJsonObject(largeClassDefinition));
            }
            sendRequest(req);
        } else {
            requestClassStart(cameraRatio, cameraQuality, largeClassDefinition);
        }
    }

    /**
     * Plain class_start_trigger with the same all-or-nothing camera field rule as the confluence
     * overload.
     */
    @Override
    public void requestClassStart(int cameraRatio, int cameraQuality, Map<String, Object> largeClassDefinition) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", CLASS_START_TRIGGER);
        if (cameraRatio != -1 && cameraQuality != -1 && largeClassDefinition != null) {
            req.addProperty("camera_ratio", cameraRatio);
            req.addProperty("camera_quality", cameraQuality);
            req.add("large_class_definition", LPJsonUtils.toJsonObject(largeClassDefinition));
        }
        sendRequest(req);
    }

    @Override
    public void requestClassEnd() {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", CLASS_END_TRIGGER);
        sendRequest(req);
    }

    /**
     * In confluence mode the trigger gets route "master", plus direct_end=1 when directEnd is set;
     * otherwise it delegates to the no-argument form and directEnd is ignored.
     */
    @Override
    public void requestClassEnd(boolean isConfluenceMode, boolean directEnd) {
        if (isConfluenceMode) {
            JsonObject req = new JsonObject();
            req.addProperty("message_type", CLASS_END_TRIGGER);
            if (directEnd) {
                req.addProperty("direct_end", 1);
            }
            req.addProperty("route", "master");
            sendRequest(req);
        } else {
            requestClassEnd();
        }
    }

    /**
     * The title argument is sent under "content" and the content argument under "link".
     */
    @Override
    public void requestNoticeChange(String title, String content) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", NOTICE_CHANGE_TRIGGER);
        req.addProperty("content", title);
        req.addProperty("link", content);
        sendRequest(req);
    }

    /**
     * A null or empty list is sent as an empty sticky content; otherwise the first message,
     * serialised to JSON text, is the content, while the whole list is also passed to
     * LPReqStickMessageModel.
     */
    @Override
    public void requestChatSticky(List<IMessageModel> messageModelList) {
        boolean removeSticky = messageModelList == null || messageModelList.size() == 0;
        LPReqStickMessageModel messageModel = new LPReqStickMessageModel(
                NOTICE_CHANGE_TRIGGER,
                removeSticky ? "" : LPJsonUtils.toJsonObject(messageModelList.get(0)).toString(), messageModelList, true);
        sendRequest(LPJsonUtils.toJsonObject(messageModel));
    }

    /**
     * Group-scoped notice change with the same content/link mapping as the two-argument form plus
     * a group number.
     */
    @Override
    public void requestNoticeChange(int group, String title, String content) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", NOTICE_CHANGE_TRIGGER);
        req.addProperty("content", title);
        req.addProperty("link", content);
        req.addProperty("group", group);
        sendRequest(req);
    }

    @Override
    public void requestNotice() {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", NOTICE_REQ);
        sendRequest(req);
    }

    @Override
    public void requestNotice(int group) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", NOTICE_REQ);
        req.addProperty("group", group);
        sendRequest(req);
    }

    /**
     * Asks for the notice with is_sticky set, selecting sticky content when true.
     */
    @Override
    public void requestNotice(boolean isSticky) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", NOTICE_REQ);
        req.addProperty("is_sticky", isSticky);
        sendRequest(req);
    }

    @Override
    public void requestDocAll() {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", DOC_ALL_REQ);
        sendRequest(req);
    }

    /**
     * The caller's model is serialised and then stamped with homework_all_req, so any message_type
     * member it carried is overwritten.
     */
    @Override
    public void requestHomeworkAll(LPReqHomeworkAllModel model) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        jsonObject.addProperty("message_type", HOMEWORK_ALL_REQ);
        sendRequest(jsonObject);
    }

    /**
     * Attach and detach send the same doc object under "doc" and differ only in message type;
     * replies come on doc_attach_res and doc_detach_res.
     */
    public void requestDocAttach(LPResRoomDocLibraryListModel.LPAttachDocModel docModel) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", DOC_ATTACH_REQ);
        req.add("doc", LPJsonUtils.toJsonObject(docModel));
        sendRequest(req);
    }

    public void requestDocDetach(LPResRoomDocLibraryListModel.LPAttachDocModel docModel) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", DOC_DETACH_REQ);
        req.add("doc", LPJsonUtils.toJsonObject(docModel));
        sendRequest(req);
    }

    public void requestDocLibraryList() {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", DOC_LIBRARY_LIST_REQ);
        sendRequest(req);
    }

    /**
     * The document goes under "doc" with its "id" member removed, so the add request never carries
     * a local id.
     */
    @Override
    public void requestDocAdd(LPDocumentModel docModel) {
        JsonObject object = new JsonObject();
        object.addProperty("message_type", DOC_ADD_TRIGGER);
        JsonObject jsonObject = LPJsonUtils.toJsonObject(docModel);
        jsonObject.remove("id");
        object.add("doc", jsonObject);
        sendRequest(object);
    }

    /**
     * The homework model is nested under "homework"; the add reply is observed as homework_add
     * through getObservableOfHomeworkAddRes.
     */
    @Override
    public void requestHomeworkAdd(LPHomeworkModel homeworkModel) {
        JsonObject object = new JsonObject();
        object.addProperty("message_type", HOMEWORK_ADD_TRIGGER);
        object.add("homework", LPJsonUtils.toJsonObject(homeworkModel));
        sendRequest(object);
    }

    @Override
    public void requestDocDel(String id) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", DOC_DEL_TRIGGER);
        req.addProperty("doc_id", id);
        sendRequest(req);
    }

    /**
     * role carries the caller's user-type code, taken from LPUserType.getType().
     */
    @Override
    public void requestHomeworkDel(String id, LPConstants.LPUserType from) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", HOMEWORK_DEL_TRIGGER);
        req.addProperty("homework_id", id);
        req.addProperty("role", from.getType());
        sendRequest(req);
    }

    /**
     * Always sends "page"; for the document with id "0", which requestPageAdd and requestPageDel
     * also use, the value is also sent as "page_id". For example ("0", 3) sends page 3 and page_id
     * 3, while ("12", 3) sends only page 3.
     */
    @Override
    public void requestPageChange(String docId, int pageId) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", PAGE_CHANGE_TRIGGER);
        req.addProperty("doc_id", docId);
        req.addProperty("page", pageId);
        if ("0".equals(docId)) {
            req.addProperty("page_id", pageId);
        }
        sendRequest(req);
    }

    /**
     * Does nothing in audition, mock-live or push-live rooms. Otherwise it sends the applying
     * user, serialised and parsed back into a JSON object, under "from".
     */
    @Override
    public void requestStuSpeakApply(LPUserModel from) {
        if (lpsdkContext.isAudition() || lpsdkContext.isMockLive() || lpsdkContext.isPushLive()) {
            return;
        }
        JsonObject req = new JsonObject();
        req.add("from", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(from)));
        req.addProperty("message_type", SPEAK_APPLY_REQ);
        sendRequest(req);
    }

    /**
     * Ignored in mock-live and push-live rooms. A confirmed application is sent as speak_state 0
     * and a refused one as 1, with the target user under "user".
     */
    @Override
    public void responseStuSpeakApply(LPUserModel to, boolean confirm) {
        if (lpsdkContext.isMockLive() || lpsdkContext.isPushLive()) {
            return;
        }
        JsonObject req = new JsonObject();
        req.add("user", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(to)));
        if (confirm) {
            req.addProperty("speak_state", 0);
        } else {
            req.addProperty("speak_state", 1);
        }
        req.addProperty("message_type", SPEAK_APPLY_RES);
        sendRequest(req);
    }

    /**
     * Requests the current user's gifts; the reply arrives on my_gift_res through
     * getObservableOfMyGift.
     */
    public void requestMyGift() {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", MY_GIFT_REQ);
        sendRequest(req);
    }

    @Override
    public void responseRollCall() {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", ROLL_CALL_RES);
        sendRequest(req);
    }

    /**
     * duration is passed through unchanged; this method attaches no unit to it.
     */
    @Override
    public void startRollCall(long duration) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", ROLL_CALL_TRIGGER);
        req.addProperty("duration", duration);
        sendRequest(req);
    }

    @Override
    public void endRollCall() {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", ROLL_CALL_FINISH);
        sendRequest(req);
    }

    /**
     * Ignored in mock-live and push-live rooms. The control model is serialised and stamped with
     * media_remote_control_trigger.
     */
    @Override
    public void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel controlModel) {
        if (lpsdkContext.isMockLive() || lpsdkContext.isPushLive()) {
            return;
        }
        JsonObject req = LPJsonUtils.toJsonObject(controlModel);
        req.addProperty("message_type", MEDIA_REMOTE_CONTROL_TRIGGER);
        sendRequest(req);
    }

    /**
     * Primary-screen shortcut: delegates with an empty layer and isSecondaryScreen false, so no
     * layer field is sent.
     */
    @Override
    public void requestShapeAll(String docId, int page) {
        requestShapeAll(docId, page, "", false);
    }

    /**
     * The secondary-screen form prefixes the type with "s_" and adds the layer; the primary form
     * sends only doc_id and page.
     */
    @Override
    public void requestShapeAll(String docId, int page, String layer, boolean isSecondaryScreen) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", isSecondaryScreen ? "s_" + SHAPE_ALL_REQ : SHAPE_ALL_REQ);
        req.addProperty("doc_id", docId);
        req.addProperty("page", page);
        if (isSecondaryScreen) {
            req.addProperty("layer", layer);
        }
        sendRequest(req);
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel model, int hasAppend) {
        requestShapeAdd(model, hasAppend, false);
    }

    /**
     * Edits the serialised shape, not the model: sets hasAppend, drops index, pins doodleVersion
     * to 1, and removes font style fields when the shape has no text.
     */
    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel model, int hasAppend, boolean isSecondaryScreen) {
        JsonObject req = LPJsonUtils.toJsonObject(model);
        JsonObject shape = req.getAsJsonObject("shape");
        shape.addProperty("hasAppend", hasAppend);
        shape.remove("index");
        shape.addProperty("doodleVersion", 1);
        // This check reads the model's text, not the JSON; a text shape keeps fontItalic and
        // fontWeight in the frame.
        if (model.shape.text == null) {
            shape.remove("fontItalic");
            shape.remove("fontWeight");
        }
        req.addProperty("message_type", isSecondaryScreen ? "s_" + SHAPE_ADD_TRIGGER : SHAPE_ADD_TRIGGER);
        sendRequest(req);
    }

    @Override
    public void requestShapeAppendAdd(LPResRoomShapeSingleModel model) {
        requestShapeAppendAdd(model, false);
    }

    /**
     * Append frames always lose fontItalic and fontWeight, whatever the shape holds, and get no
     * hasAppend or doodleVersion fields.
     */
    @Override
    public void requestShapeAppendAdd(LPResRoomShapeSingleModel model, boolean isSecondaryScreen) {
        JsonObject req = LPJsonUtils.toJsonObject(model);
        JsonObject shape = req.getAsJsonObject("shape");
        shape.remove("fontItalic");
        shape.remove("fontWeight");
        req.addProperty("message_type", isSecondaryScreen ? "s_" + SHAPE_APPEND_TRIGGER : SHAPE_APPEND_TRIGGER);
        sendRequest(req);
    }

    /**
     * The delete, update and laser methods below share one pattern: serialise the model and stamp
     * the trigger type, with the "s_" prefix for a secondary screen.
     */
    @Override
    public void requestShapeDel(LPResRoomShapeDelModel model) {
        requestShapeDel(model, false);
    }

    @Override
    public void requestShapeDel(LPResRoomShapeDelModel model, boolean isSecondaryScreen) {
        JsonObject req = LPJsonUtils.toJsonObject(model);
        req.addProperty("message_type", isSecondaryScreen ? "s_" + SHAPE_DEL_TRIGGER : SHAPE_DEL_TRIGGER);
        sendRequest(req);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel model) {
        requestShapeUpdate(model, false);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel model, boolean isSecondaryScreen) {
        JsonObject req = LPJsonUtils.toJsonObject(model);
        req.addProperty("message_type", isSecondaryScreen ? "s_" + SHAPE_UPDATE_TRIGGER : SHAPE_UPDATE_TRIGGER);
        sendRequest(req);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel model) {
        requestShapeUpdate(model, false);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel model, boolean isSecondaryScreen) {
        JsonObject req = LPJsonUtils.toJsonObject(model);
        req.addProperty("message_type", isSecondaryScreen ? "s_" + SHAPE_UPDATE_TRIGGER : SHAPE_UPDATE_TRIGGER);
        sendRequest(req);
    }

    /**
     * The single-argument laser update always uses the primary-screen type; it does not delegate
     * to the two-argument form.
     */
    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel model) {
        JsonObject req = LPJsonUtils.toJsonObject(model);
        req.addProperty("message_type", SHAPE_LASER_TRIGGER);
        sendRequest(req);
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel model, boolean isSecondaryScreen) {
        JsonObject req = LPJsonUtils.toJsonObject(model);
        req.addProperty("message_type", isSecondaryScreen ? "s_" + SHAPE_LASER_TRIGGER : SHAPE_LASER_TRIGGER);
        sendRequest(req);
    }

    /**
     * The repaint request model is sent as is with bds_repaint_req added; the reply arrives on
     * bds_repaint_res.
     */
    @Override
    public void requestBdsRepaint(LPReqBdsRepaintModel model) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        jsonObject.addProperty("message_type", BDS_REPAINT_REQ);
        sendRequest(jsonObject);
    }

    /**
     * Adds command_type "link_feedback" to the caller's JsonObject, so the passed object is
     * changed, then nests it as data in a command_send frame from/to the given users.
     */
    public void sendLinkFeedback(String from, String to, JsonObject model) {
        JsonObject params = new JsonObject();
        model.addProperty("command_type", "link_feedback");
        params.add("data", model);
        params.addProperty("message_type", COMMAND_SEND);
        params.addProperty("from", from);
        params.addProperty("to", to);
        sendRequest(params);
    }

    /**
     * The four debug replies below serialise their model to text and parse it back into a
     * JsonElement, then send it as data in a command_send frame addressed from/to the given users.
     */
    @Override
    public void responseCommandSendRuntimeInfo(LPRoomDebugDataRuntimeInfoModel model, String from, String to) {
        JsonObject req = new JsonObject();
        JsonElement data = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(model));
        req.addProperty("message_type", COMMAND_SEND);
        req.addProperty("from", from);
        req.addProperty("to", to);
        req.add("data", data);
        sendRequest(req);
    }

    @Override
    public void responseCommandSendLinkInfo(LPRoomDebugDataLinkInfoModel model, String from, String to) {
        JsonObject req = new JsonObject();
        JsonElement data = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(model));
        req.addProperty("message_type", COMMAND_SEND);
        req.addProperty("from", from);
        req.addProperty("to", to);
        req.add("data", data);
        sendRequest(req);
    }

    @Override
    public void responseCommandSendLogInfo(LPDebugLogInfoModel model, String from, String to) {
        JsonObject req = new JsonObject();
        JsonElement data = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(model));
        req.add("data", data);
        req.addProperty("message_type", COMMAND_SEND);
        req.addProperty("from", from);
        req.addProperty("to", to);
        sendRequest(req);
    }

    @Override
    public void responseCommandSendSettings(LPRoomDebugDataModel model, String from, String to) {
        JsonObject req = new JsonObject();
        JsonElement data = LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(model));
        req.add("data", data);
        req.addProperty("message_type", COMMAND_SEND);
        req.addProperty("from", from);
        req.addProperty("to", to);
        sendRequest(req);
    }

    /**
     * The className argument goes under "class_id", and the user's number and id under user_number
     * and user_id.
     */
    public void requestCallService(String number, String id, String className) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", CALL_SERVICE_REQ);
        req.addProperty("user_number", number);
        req.addProperty("class_id", className);
        req.addProperty("user_id", id);
        sendRequest(req);
    }

    /**
     * Sent as a broadcast_send with options all and cache true. status becomes 1 or 0 and is_sdk
     * is always true. It skips isBroadcastThrottled because it calls sendRequest directly.
     */
    @Override
    public void requestRecordCourse(boolean status, LPConstants.LPUserType operator, Map<String, Object> class_info) {
        LPCloudRecordModel cloudRecordModel = new LPCloudRecordModel();
        cloudRecordModel.options = new LPCloudRecordModel.LPRecordOptionModel();
        cloudRecordModel.value = new LPCloudRecordModel.LPRecordValueModel();
        cloudRecordModel.options.all = true;
        cloudRecordModel.options.cache = true;
        cloudRecordModel.value.is_sdk = true;
        cloudRecordModel.value.status = status ? 1 : 0;
        cloudRecordModel.value.class_info = class_info;
        cloudRecordModel.value.operator = operator;

        JsonObject jsonObject = LPJsonUtils.toJsonObject(cloudRecordModel);
        jsonObject.addProperty("message_type", BROADCAST_SEND);
        sendRequest(jsonObject);
    }

    /**
     * Only a status whose getStatus() is 1 is sent as status 1; every other status becomes 0.
     */
    @Override
    public void requestRecordCourse(LPConstants.CloudRecordStatus status, LPConstants.LPUserType operator,
                                    Map<String, Object> class_info) {
        LPCloudRecordModel cloudRecordModel = new LPCloudRecordModel();
        cloudRecordModel.options = new LPCloudRecordModel.LPRecordOptionModel();
        cloudRecordModel.value = new LPCloudRecordModel.LPRecordValueModel();
        cloudRecordModel.options.all = true;
        cloudRecordModel.options.cache = true;
        cloudRecordModel.value.is_sdk = true;
        cloudRecordModel.value.status = status.getStatus() == 1 ? 1 : 0;
        // For Recording the trigger is empty. For other states the "trigger" entry is removed from
        // the caller's class_info map and turned into text, so the map sent as class_info no
        // longer has it, and a missing entry becomes the text "null".
        cloudRecordModel.value.trigger = status == LPConstants.CloudRecordStatus.Recording ? "" : String.valueOf(class_info.remove("trigger"));
        cloudRecordModel.value.class_info = class_info;
        cloudRecordModel.value.operator = operator;

        JsonObject jsonObject = LPJsonUtils.toJsonObject(cloudRecordModel);
        jsonObject.addProperty("message_type", BROADCAST_SEND);
        sendRequest(jsonObject);
    }

    /**
     * Asks the cloud recorder to start processing; acceptance comes back on
     * cloud_record_command_accept.
     */
    @Override
    public void requestCloudRecordStartProcessing() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", CLOUD_RECORD_COMMAND_SEND);
        jsonObject.addProperty("command", "start_processing");
        sendRequest(jsonObject);
    }

    /**
     * Sends a change_resolution command for one user, with width and height nested under "value".
     */
    @Override
    public void requestCloudRecordChangeResolution(String userId, int width, int height) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", CLOUD_RECORD_COMMAND_SEND);
        jsonObject.addProperty("command", "change_resolution");
        jsonObject.addProperty("user_id", userId);
        JsonObject value = new JsonObject();
        value.addProperty("width", width);
        value.addProperty("height", height);
        jsonObject.add("value", value);
        sendRequest(jsonObject);
    }

    @Override
    public void requestCloudRecordShapeClean(String classId, String userId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", RECORD_SHAPE_CLEAN_REQ);
        jsonObject.addProperty("class_id", classId);
        jsonObject.addProperty("user_id", userId);
        sendRequest(jsonObject);
    }

    private Observable<LPResRoomCloudRecordStartProcessingModel> cloudRecordStartProcessingObservable;

    @Override
    public Observable<LPResRoomCloudRecordStartProcessingModel> getObservableOfCloudRecordStartProcessing() {
        if (cloudRecordStartProcessingObservable == null) {
            cloudRecordStartProcessingObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomCloudRecordStartProcessingModel.class, CLOUD_RECORD_COMMAND_ACCEPT));
        }
        return cloudRecordStartProcessingObservable;
    }

    /**
     * Broadcasts the class_time key with start and end numbers. It skips throttling and sends no
     * options object.
     */
    @Override
    public void sendClassTime(long startTs, long endTs) {
        JsonObject data = new JsonObject();
        data.addProperty("message_type", BROADCAST_SEND);
        data.addProperty("key", "class_time");
        data.add("value", LPJsonUtils.jsonParser.parse("{start: " + startTs + ", end: " + endTs + "}"));
        sendRequest(data);
    }

    /**
     * Reports a user's audio and video on/off states as booleans in a media_remote_control_res
     * frame.
     */
    @Override
    public void sendRemoteControl(String userId, boolean audio_on, boolean video_on) {
        JsonObject request = new JsonObject();
        request.addProperty("message_type", MEDIA_REMOTE_CONTROL_RES);
        request.addProperty("user_id", userId);
        request.addProperty("audio_on", audio_on);
        request.addProperty("video_on", video_on);
        sendRequest(request);
    }

    /**
     * confirm is sent as the integer given; this method does not map it to any fixed values.
     */
    @Override
    public void sendSpeakInviteRes(int confirm) {
        JsonObject req = new JsonObject();
        req.addProperty("message_type", SPEAK_INVITE_RES);
        req.addProperty("confirm", confirm);
        sendRequest(req);
    }

    /**
     * Ignored in push-live and mock-live rooms; otherwise the invite model is serialised with
     * speak_invite_req added.
     */
    @Override
    public void sendSpeakInviteReq(LPSpeakInviteModel model) {
        if (lpsdkContext.isPushLive() || lpsdkContext.isMockLive()) {
            return;
        }
        JsonObject object = LPJsonUtils.toJsonObject(model);
        object.addProperty("message_type", SPEAK_INVITE_REQ);
        sendRequest(object);
    }

    private Observable<LPSpeakInviteModel> speakInviteObservable;

    /**
     * Listens on speak_invite_req, the same type sendSpeakInviteReq sends, so it receives invites
     * addressed to this user.
     */
    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        if (speakInviteObservable == null) {
            speakInviteObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPSpeakInviteModel.class, SPEAK_INVITE_REQ));
        }
        return speakInviteObservable;
    }

    private Observable<LPSpeakInviteConfirmModel> speakInviteResObservable;

    @Override
    public Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes() {
        if (speakInviteResObservable == null) {
            speakInviteResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPSpeakInviteConfirmModel.class, SPEAK_INVITE_RES));
        }
        return speakInviteResObservable;
    }

    private Observable<LPResRoomLinkTypeChangeModel> linkTypeChangeObservable;

    @Override
    public Observable<LPResRoomLinkTypeChangeModel> getObservableOfLinkTypeChange() {
        if (linkTypeChangeObservable == null) {
            linkTypeChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomLinkTypeChangeModel.class, LINK_TYPE_CHANGE));
        }
        return linkTypeChangeObservable;
    }

    @Override
    public void requestSwitchPresenter(String number) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", PRESENTER_CHANGE_TRIGGER);
        jsonObject.addProperty("presenter_id", number);
        sendRequest(jsonObject);
    }

    /**
     * The auth flag goes under "cache" in the drawing-permission trigger; the PPT variant below
     * does the same with student_auth_switch_trigger.
     */
    @Override
    public void requestStudentDrawingAuth(boolean auth, LPReRoomStudentAuthModel model) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        jsonObject.addProperty("message_type", STUDENT_PAINT_SWITCH_TRIGGER);
        jsonObject.addProperty("cache", auth);
        sendRequest(jsonObject);
    }

    @Override
    public void requestStudentPPTAuth(boolean auth, LPResRoomStudentPPTAuthModel model) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        jsonObject.addProperty("message_type", STUDENT_AUTH_SWITCH_TRIGGER);
        jsonObject.addProperty("cache", auth);
        sendRequest(jsonObject);
    }

    private Observable<LPReRoomStudentAuthModel> studentDrawingAuthObservable;

    @Override
    public Observable<LPReRoomStudentAuthModel> getObservableOfStudentDrawingAuth() {
        if (studentDrawingAuthObservable == null) {
            studentDrawingAuthObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPReRoomStudentAuthModel.class, STUDENT_PAINT_SWITCH));
        }
        return studentDrawingAuthObservable;
    }

    private Observable<LPResRoomStudentPPTAuthModel> studentPPTAuthObservable;

    @Override
    public Observable<LPResRoomStudentPPTAuthModel> getObservableOfStudentPPTAuth() {
        if (studentPPTAuthObservable == null) {
            studentPPTAuthObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomStudentPPTAuthModel.class, STUDENT_AUTH_SWITCH));
        }
        return studentPPTAuthObservable;
    }

    @Override
    public void requestForbidList() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", GET_FORBID_LIST);
        sendRequest(jsonObject);
    }

    private Observable<LPResRoomForbidListModel> forbidListObservable;

    @Override
    public Observable<LPResRoomForbidListModel> getObservableOfForbidList() {
        if (forbidListObservable == null) {
            forbidListObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomForbidListModel.class, GET_FORBID_LIST_RES));
        }
        return forbidListObservable;
    }

    /**
     * sendBack chooses command_type "goback" instead of "logout". not_block is 0 when the user may
     * log in again and 1 otherwise.
     */
    @Override
    public void requestKickOutUser(String number, boolean sendBack, boolean canLogin) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", COMMAND_SEND);
        jsonObject.addProperty("to", number);

        JsonObject object = new JsonObject();
        object.addProperty("command_type", sendBack ? "goback" : "logout");
        object.addProperty("not_block", canLogin ? 0 : 1);
        jsonObject.add("data", object);
        sendRequest(jsonObject);
    }

    private Observable<LPResRoomBlockedUserModel> blockedUserObservable;

    @Override
    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        if (blockedUserObservable == null) {
            blockedUserObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomBlockedUserModel.class, BLOCKED_USER));
        }
        return blockedUserObservable;
    }

    /**
     * An empty or null user number returns without sending anything.
     */
    @Override
    public void requestBlockedUserFree(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", BLOCKED_USER_FREE_TRIGGER);
        jsonObject.addProperty("user_number", number);
        sendRequest(jsonObject);
    }

    private Observable<LPJsonModel> blockedUserFreeObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfBlockedUserFree() {
        if (blockedUserFreeObservable == null) {
            blockedUserFreeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, BLOCKED_USER_FREE_TRIGGER_RES));
        }
        return blockedUserFreeObservable;
    }

    @Override
    public void requestBlockUserList() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", BLOCKED_USER_LIST_REQ);
        sendRequest(jsonObject);
    }

    private Observable<LPResRoomBlockedUserListMOdel> blockedUserListObservable;

    @Override
    public Observable<LPResRoomBlockedUserListMOdel> getObservableOfBlockedUserList() {
        if (blockedUserListObservable == null) {
            blockedUserListObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomBlockedUserListMOdel.class, BLOCKED_USER_LIST_RES));
        }
        return blockedUserListObservable;
    }

    @Override
    public void requestBlockUserFreeAll() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", BLOCKED_USER_FREE_ALL_TRIGGER);
        sendRequest(jsonObject);
    }

    private Observable<LPResRoomModel> blockedUserFreeAllObservable;

    @Override
    public Observable<LPResRoomModel> getObservableOfBlockedUserFreeAll() {
        if (blockedUserFreeAllObservable == null) {
            blockedUserFreeAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomModel.class, BLOCKED_USER_FREE_ALL_TRIGGER_RES));
        }
        return blockedUserFreeAllObservable;
    }

    /**
     * Builds the forbid model from both users and the duration, then stamps the single-user forbid
     * trigger onto its JSON.
     */
    @Override
    public void requestForbidChat(LPUserModel from, LPUserModel to, long duration) {
        LPRoomForbidChatModel model = new LPRoomForbidChatModel();
        model.duration = duration;
        model.from = from;
        model.to = to;
        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        jsonObject.addProperty("message_type", MESSAGE_SEND_FORBID_TRIGGER);
        sendRequest(jsonObject);
    }

    /**
     * forbidType is sent under the "group" key of a message_send_forbid_all_req frame.
     */
    @Override
    public void requestForbidChatAll(int forbidType) {
        LPLogger.d("******LPRoomServer", "requestForbidChatAll : " + forbidType);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group", forbidType);
        jsonObject.addProperty("message_type", MESSAGE_SEND_FORBID_ALL_REQ);
        sendRequest(jsonObject);
    }

    /**
     * Room-wide forbid through the trigger path; the reply type is message_send_forbid_all,
     * observed by getObservableOfForbidAll.
     */
    @Override
    public void requestForbidAll(LPUserModel from, int group, int duration) {
        // 封装forbid model
        LPRoomForbidAllModel model = new LPRoomForbidAllModel();
        model.from = from;
        model.group = group;
        model.duration = duration;

        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        jsonObject.addProperty("message_type", MESSAGE_SEND_FORBID_ALL_TRIGGER);
        sendRequest(jsonObject);
    }

    @Override
    public void requestDocUpdate(LPResRoomDocUpdateModel model) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        jsonObject.addProperty("message_type", DOC_UPDATE_TRIGGER);
        // This parse only checks that scrollTop is numeric text. If it fails, the full frame is
        // logged as an error, but the request is still sent unchanged.
        try {
            Float.parseFloat(model.docUpdateExtraModel.scrollTop);
        } catch (NumberFormatException e) {
            AliYunLogHelper.getInstance().addErrorLog("requestDocUpdate " + jsonObject);
        }
        sendRequest(jsonObject);
    }

    // 获取所有涂鸦
    private Observable<LPResRoomShapeMultipleModel> shapeAllObservable;

    /**
     * Unlike most getters, this emitter gets an extra true argument, as do the shape add, append,
     * delete and update Flowables below.
     */
    @Override
    public Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll() {
        if (shapeAllObservable == null) {
            shapeAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this,
                    LPResRoomShapeMultipleModel.class, SHAPE_ALL_RES, true));
        }
        return shapeAllObservable;
    }

    // 添加涂鸦
    private Flowable<LPResRoomShapeSingleModel> shapeAddFlowable;

    /**
     * shape_add is buffered in onMessage, so in buffered mode subscribers see other users' shapes
     * after the configured delay.
     */
    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAdd() {
        if (shapeAddFlowable == null) {
            shapeAddFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeSingleModel.class, SHAPE_ADD, true));
        }
        return shapeAddFlowable;
    }

    private Flowable<LPResRoomShapeSingleModel> shapeAppendFlowable;

    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAppend() {
        if (shapeAppendFlowable == null) {
            shapeAppendFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeSingleModel.class, SHAPE_APPEND, true));
        }
        return shapeAppendFlowable;
    }

    // 删除涂鸦
    private Flowable<LPResRoomShapeDelModel> shapeDelFlowable;

    @Override
    public Flowable<LPResRoomShapeDelModel> getObservableOfShapeDel() {
        if (shapeDelFlowable == null) {
            shapeDelFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeDelModel.class, SHAPE_DEL, true));
        }
        return shapeDelFlowable;
    }

    private Observable<LPResRoomClassSwitchModel> classSwitchObservable;

    @Override
    public Observable<LPResRoomClassSwitchModel> getObservableOfClassSwitch() {
        if (classSwitchObservable == null) {
            classSwitchObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomClassSwitchModel.class, CLASS_SWITCH));
        }
        return classSwitchObservable;
    }

    /**
     * For a large class the parent id (as text) and group id are added. The son class id is always
     * sent as switch_target_class_id.
     */
    @Override
    public void requestSwitchClass(boolean isLargeClass, long parentClassId, int groupId, long sonClassId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", CLASS_SWITCH_TRIGGER);
        if (isLargeClass) {
            jsonObject.addProperty("target_class_id", String.valueOf(parentClassId));
            jsonObject.addProperty("group_id", groupId);
        }
        jsonObject.addProperty("switch_target_class_id", String.valueOf(sonClassId));
        sendRequest(jsonObject);
    }

    /**
     * Sends class_type 1 for an open class and 0 otherwise, with the parent id as text and route
     * "master".
     */
    @Override
    public void requestQuickSwitchClass(boolean isOpenClass, long parentClassId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", CLASS_TYPE_CHANGE_TRIGGER);
        jsonObject.addProperty("class_id", String.valueOf(parentClassId));
        jsonObject.addProperty("class_type", isOpenClass ? 1 : 0);
        jsonObject.addProperty("route", "master");
        sendRequest(jsonObject);
    }

    private Flowable<LPResRoomShapeMultipleModel> shapeUpdateFlowable;

    @Override
    public Flowable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate() {
        if (shapeUpdateFlowable == null) {
            shapeUpdateFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeMultipleModel.class, SHAPE_UPDATE, true));
        }
        return shapeUpdateFlowable;
    }

    private Observable<LPResBdsRepaintModel> bdsRepaintObservable;

    @Override
    public Observable<LPResBdsRepaintModel> getObservableOfBdsRepaint() {
        if (bdsRepaintObservable == null) {
            bdsRepaintObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResBdsRepaintModel.class, BDS_REPAINT_RES));
        }
        return bdsRepaintObservable;
    }

    private Flowable<LPResRoomShapeSingleModel> shapeLaserFlowable;

    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeLaser() {
        if (shapeLaserFlowable == null) {
            shapeLaserFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeSingleModel.class, SHAPE_LASER));
        }
        return shapeLaserFlowable;
    }

    private Observable<LPResRoomMediaPublishResModel> mediaPublishResObservable;

    @Override
    public Observable<LPResRoomMediaPublishResModel> getObservableOfMediaPublishRes() {
        if (mediaPublishResObservable == null) {
            mediaPublishResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaPublishResModel.class, MEDIA_PUBLISH_RES));
        }
        return mediaPublishResObservable;
    }

    /**
     * Stamps media_publish_req onto the caller's model, and an empty session becomes null instead
     * of an empty string.
     */
    @Override
    public void requestMediaPublishReq(LPMediaPublishReqModel model) {
        model.messageType = MEDIA_PUBLISH_REQ;
        if (TextUtils.isEmpty(model.session)) {
            model.session = null;
        }
        sendRequest(LPJsonUtils.toJsonObject(model));
    }

    /**
     * The publishSession argument goes under "class_id" and the channel under "session_id"; the
     * frame is routed to "master".
     */
    @Override
    public void requestMediaUnPublish(String publishSession, String userId, String channel) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", MEDIA_UNPUBLISH);
        jsonObject.addProperty("class_id", publishSession);
        jsonObject.addProperty("user_id", userId);
        jsonObject.addProperty("session_id", channel);
        jsonObject.addProperty("route", "master");
        sendRequest(jsonObject);
    }

    /**
     * Stamps media_subscribe_req onto the caller's model; the reply is observed as
     * media_subscribe_res.
     */
    @Override
    public void requestMediaSubscribe(LPResRoomMediaSubscribeModel model) {
        model.messageType = MEDIA_SUBSCRIBE_REQ;
        sendRequest(LPJsonUtils.toJsonObject(model));
    }

    private Observable<LPResRoomMediaSubscribeResModel> mediaSubscribeObservable;

    @Override
    public Observable<LPResRoomMediaSubscribeResModel> getObservableOfMediaSubscribe() {
        if (mediaSubscribeObservable == null) {
            mediaSubscribeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaSubscribeResModel.class, MEDIA_SUBSCRIBE_RES));
        }
        return mediaSubscribeObservable;
    }

    private Observable<LPResRoomMediaControlModel> speakApplyResObservable;

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes() {
        if (speakApplyResObservable == null) {
            speakApplyResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaControlModel.class, SPEAK_APPLY_RES));
        }
        return speakApplyResObservable;
    }

    private Observable<LPResRoomMediaControlModel> mediaRemoteControlObservable;

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl() {
        if (mediaRemoteControlObservable == null) {
            mediaRemoteControlObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaControlModel.class, MEDIA_REMOTE_CONTROL));
        }
        return mediaRemoteControlObservable;
    }

    private Observable<LPResRoomMediaControlModel> mediaRemoteControlDenyObservable;

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControlDeny() {
        if (mediaRemoteControlDenyObservable == null) {
            mediaRemoteControlDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaControlModel.class, MEDIA_REMOTE_CONTROL_DENY));
        }
        return mediaRemoteControlDenyObservable;
    }

    private Observable<LPResRoomLoginModel> loginResObservable;

    public Observable<LPResRoomLoginModel> getObservableOfLoginRes() {
        if (loginResObservable == null) {
            loginResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomLoginModel.class, LOGIN_RES));
        }
        return loginResObservable;
    }

    private Observable<LPResRoomLoginConflictModel> loginConflictObservable;

    @Override
    public Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict() {
        if (loginConflictObservable == null) {
            loginConflictObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomLoginConflictModel.class, LOGIN_CONFLICT));
        }
        return loginConflictObservable;
    }

    /**
     * Built with Flowable.create and BackpressureStrategy.BUFFER instead of LPFlowable, so cache
     * replies pile up without limit when a subscriber is slow.
     */
    private Flowable<LPJsonModel> broadcastCacheFlowable;

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastCache() {
        if (broadcastCacheFlowable == null) {
            broadcastCacheFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, BROADCAST_CACHE_RES), BackpressureStrategy.BUFFER);
        }
        return broadcastCacheFlowable;
    }

    private Flowable<LPJsonModel> broadcastReceiveFlowable;

    /**
     * Same unbounded buffering for live broadcast_receive frames; in buffered mode the
     * answer_start and answer_end keys are delayed before they reach this stream.
     */
    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastReceive() {
        if (broadcastReceiveFlowable == null) {
            broadcastReceiveFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, BROADCAST_RECEIVE), BackpressureStrategy.BUFFER);
        }
        return broadcastReceiveFlowable;
    }

    private Flowable<LPJsonModel> customCastCacheFlowable;

    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastCache() {
        if (customCastCacheFlowable == null) {
            customCastCacheFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, CUSTOMCAST_CACHE_RES), BackpressureStrategy.BUFFER);
        }
        return customCastCacheFlowable;
    }

    private Flowable<LPJsonModel> customCastReceiveFlowable;

    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastReceive() {
        if (customCastReceiveFlowable == null) {
            customCastReceiveFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, CUSTOMCAST_RECEIVE), BackpressureStrategy.BUFFER);
        }
        return customCastReceiveFlowable;
    }

    private Observable<LPResRoomUserStateModel> userStateObservable;

    @Override
    public Observable<LPResRoomUserStateModel> getObservableOfUserState() {
        if (userStateObservable == null) {
            userStateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserStateModel.class, USER_STATE_RES));
        }
        return userStateObservable;
    }

    private Observable<LPResRoomActiveUserListModel> userActiveObservable;

    @Override
    public Observable<LPResRoomActiveUserListModel> getObservableOfUserActive() {
        if (userActiveObservable == null) {
            userActiveObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomActiveUserListModel.class, USER_ACTIVE_RES));
        }
        return userActiveObservable;
    }

    private Observable<LPResRoomUserMoreModel> userMoreObservable;

    @Override
    public Observable<LPResRoomUserMoreModel> getObservableOfUserMore() {
        if (userMoreObservable == null) {
            userMoreObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserMoreModel.class, USER_MORE_RES));
        }
        return userMoreObservable;
    }

    private Observable<LPResRoomUserCountModel> userCountChangeObservable;

    @Override
    public Observable<LPResRoomUserCountModel> getObservableOfUserCountChange() {
        if (userCountChangeObservable == null) {
            userCountChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserCountModel.class, USER_COUNT_CHANGE));
        }
        return userCountChangeObservable;
    }

    /**
     * user_in and user_out also use unbounded buffering, and both types start with "user", so
     * their raw text is also forwarded to jsCommandNotifier.
     */
    private Flowable<LPResRoomUserInModel> userInFlowable;

    @Override
    public Flowable<LPResRoomUserInModel> getObservableOfUserIn() {
        if (userInFlowable == null) {
            userInFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomUserInModel.class, USER_IN), BackpressureStrategy.BUFFER);
        }
        return userInFlowable;
    }

    private Flowable<LPResRoomUserOutModel> userOutFlowable;

    @Override
    public Flowable<LPResRoomUserOutModel> getObservableOfUserOut() {
        if (userOutFlowable == null) {
            userOutFlowable = Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomUserOutModel.class, USER_OUT), BackpressureStrategy.BUFFER);
        }
        return userOutFlowable;
    }

    private Observable<LPResRoomClassStartModel> classStartObservable;

    @Override
    public Observable<LPResRoomClassStartModel> getObservableOfClassStart() {
        if (classStartObservable == null) {
            classStartObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomClassStartModel.class, CLASS_START));
        }
        return classStartObservable;
    }

    private Observable<LPResRoomClassEndModel> classEndObservable;

    @Override
    public Observable<LPResRoomClassEndModel> getObservableOfClassEnd() {
        if (classEndObservable == null) {
            classEndObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomClassEndModel.class, CLASS_END));
        }
        return classEndObservable;
    }

    private Observable<LPResRoomNoticeModel> noticeChangeObservable;

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        if (noticeChangeObservable == null) {
            noticeChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, NOTICE_CHANGE));
        }
        return noticeChangeObservable;
    }

    private Observable<LPResRoomNoticeModel> noticeObservable;

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        if (noticeObservable == null) {
            noticeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, NOTICE_RES));
        }
        return noticeObservable;
    }

    private Observable<LPResRoomDocAllModel> docAllObservable;

    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        if (docAllObservable == null) {
            docAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomDocAllModel.class, DOC_ALL_RES));
        }
        return docAllObservable;
    }

    private Observable<LPJsonModel> homeworkSyncObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfHomeworkSync() {
        if (homeworkSyncObservable == null) {
            homeworkSyncObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, HOMEWORK_SYNC_NOTICE));
        }
        return homeworkSyncObservable;
    }

    private Observable<LPResHomeworkAllModel> homeworkAllObservable;

    @Override
    public Observable<LPResHomeworkAllModel> getObservableOfHomeworkAll() {
        if (homeworkAllObservable == null) {
            homeworkAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResHomeworkAllModel.class, HOMEWORK_ALL_RES));
        }
        return homeworkAllObservable;
    }

    private Flowable<LPResRoomDocUpdateModel> docUpdateFlowable;

    @Override
    public Flowable<LPResRoomDocUpdateModel> getObservableOfDocUpdate() {
        if (docUpdateFlowable == null) {
            docUpdateFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomDocUpdateModel.class, DOC_UPDATE));
        }
        return docUpdateFlowable;
    }

    private Observable<LPResRoomDocAttachModel> docAttachObservable;

    /**
     * The doc attach, detach and library-list getters are public but not part of the overridden
     * interface; their requests are sent by requestDocAttach, requestDocDetach and
     * requestDocLibraryList.
     */
    public Observable<LPResRoomDocAttachModel> getObservableOfDocAttach() {
        if (docAttachObservable == null) {
            docAttachObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomDocAttachModel.class, DOC_ATTACH_RES));
        }
        return docAttachObservable;
    }

    private Observable<LPResRoomDocDetachModel> docDetachObservable;

    public Observable<LPResRoomDocDetachModel> getObservableOfDocDetach() {
        if (docDetachObservable == null) {
            docDetachObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomDocDetachModel.class, DOC_DETACH_RES));
        }
        return docDetachObservable;
    }

    private Observable<LPResRoomDocLibraryListModel> docLibraryListObservable;

    public Observable<LPResRoomDocLibraryListModel> getObservableOfDocLibraryList() {
        if (docLibraryListObservable == null) {
            docLibraryListObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomDocLibraryListModel.class, DOC_LIBRARY_LIST_RES));
        }
        return docLibraryListObservable;
    }

    private Flowable<LPResRoomDocAddModel> docAddFlowable;

    @Override
    public Flowable<LPResRoomDocAddModel> getObservableOfDocAdd() {
        if (docAddFlowable == null) {
            docAddFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomDocAddModel.class, DOC_ADD));
        }
        return docAddFlowable;
    }

    private Flowable<LPResHomeworkAddModel> homeworkAddFlowable;

    @Override
    public Flowable<LPResHomeworkAddModel> getObservableOfHomeworkAddRes() {
        if (homeworkAddFlowable == null) {
            homeworkAddFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResHomeworkAddModel.class, HOMEWORK_ADD));
        }
        return homeworkAddFlowable;
    }

    private Flowable<LPResRoomDocDelModel> docDelFlowable;

    @Override
    public Flowable<LPResRoomDocDelModel> getObservableOfDocDel() {
        if (docDelFlowable == null) {
            docDelFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomDocDelModel.class, DOC_DEL));
        }
        return docDelFlowable;
    }

    private Flowable<LPResHomeworkDelModel> homeworkDelFlowable;

    @Override
    public Flowable<LPResHomeworkDelModel> getObservableOfHomeworkDel() {
        if (homeworkDelFlowable == null) {
            homeworkDelFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResHomeworkDelModel.class, HOMEWORK_DEL));
        }
        return homeworkDelFlowable;
    }

    @Override
    public void requestCheckSupport() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", CHECK_SUPPORT_REQ);
        sendRequest(jsonObject);
    }

    /**
     * Support-check replies to requestCheckSupport arrive as check_support_res.
     */
    private Flowable<LPResCheckSupportModel> supportCheckFlowable;

    @Override
    public Flowable<LPResCheckSupportModel> getObservableOfSupportCheck() {
        if (supportCheckFlowable == null) {
            supportCheckFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResCheckSupportModel.class, CHECK_SUPPORT_RES));
        }
        return supportCheckFlowable;
    }

    private Flowable<LPResRoomPageChangeModel> pageChangeFlowable;

    @Override
    public Flowable<LPResRoomPageChangeModel> getObservableOfPageChange() {
        if (pageChangeFlowable == null) {
            pageChangeFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomPageChangeModel.class, PAGE_CHANGE));
        }
        return pageChangeFlowable;
    }

    private Observable<LPResRoomGiftReceiveModel> giftReceiveObservable;

    /**
     * Gift receive and my-gift streams are extra public getters of this class; requestMyGift
     * triggers the latter.
     */
    public Observable<LPResRoomGiftReceiveModel> getObservableOfGiftReceive() {
        if (giftReceiveObservable == null) {
            giftReceiveObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomGiftReceiveModel.class, GIFT_RECEIVE));
        }
        return giftReceiveObservable;
    }

    private Observable<LPResRoomMyGiftModel> myGiftObservable;

    public Observable<LPResRoomMyGiftModel> getObservableOfMyGift() {
        if (myGiftObservable == null) {
            myGiftObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMyGiftModel.class, MY_GIFT_RES));
        }
        return myGiftObservable;
    }

    private Observable<LPResRoomStuSpeakApplyModel> stuSpeakApplyObservable;

    /**
     * In mock-live and push-live rooms each call returns a fresh empty Observable, and the cached
     * stream is neither created nor returned. Otherwise it listens on speak_apply_req for incoming
     * applications.
     */
    @Override
    public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply() {
        if (lpsdkContext.isMockLive() || lpsdkContext.isPushLive()) {
            return Observable.empty();
        } else {
            if (stuSpeakApplyObservable == null) {
                stuSpeakApplyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomStuSpeakApplyModel.class, SPEAK_APPLY_REQ));
            }
            return stuSpeakApplyObservable;
        }
    }

    private Observable<LPResRoomStuSpeakApplyModel> stuSpeakApplyDenyObservable;

    /**
     * Listens on speak_apply_deny and is kept only for callers of the older API, as its annotation
     * marks.
     */
    @Override
    @Deprecated
    public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApplyDeny() {
        if (stuSpeakApplyDenyObservable == null) {
            stuSpeakApplyDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomStuSpeakApplyModel.class, SPEAK_APPLY_DENY));
        }
        return stuSpeakApplyDenyObservable;
    }

    private Observable<LPResRoomMediaControlModel> speakApplyResultObservable;

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyResResult() {
        if (speakApplyResultObservable == null) {
            speakApplyResultObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomMediaControlModel.class, SPEAK_APPLY_RES_RESULT));
        }
        return speakApplyResultObservable;
    }

    private Observable<LPResRoomDebugModel> commandReceiveObservable;

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfCommandReceive() {
        if (commandReceiveObservable == null) {
            commandReceiveObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomDebugModel.class, COMMAND_RECEIVE));
        }
        return commandReceiveObservable;
    }

    private Observable<LPRoomRollCallModel> rollCallObservable;

    @Override
    public Observable<LPRoomRollCallModel> getObservableOfRollCall() {
        if (rollCallObservable == null) {
            rollCallObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRoomRollCallModel.class, ROLL_CALL));
        }
        return rollCallObservable;
    }

    @Override
    public void requestRollCallResult(String classId) {
        JsonObject request = new JsonObject();
        request.addProperty("message_type", ROLL_CALL_RESULT_REQ);
        request.addProperty("class_id", classId);
        sendRequest(request);
    }

    private Observable<LPRoomRollCallResultModel> rollCallResultObservable;

    @Override
    public Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult() {
        if (rollCallResultObservable == null) {
            rollCallResultObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRoomRollCallResultModel.class, ROLL_CALL_RESULT));
        }
        return rollCallResultObservable;
    }

    private Observable<LPRoomForbidChatModel> forbidChatObservable;

    @Override
    public Observable<LPRoomForbidChatModel> getObservableOfForbidChat() {
        if (forbidChatObservable == null) {
            forbidChatObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRoomForbidChatModel.class, MESSAGE_SEND_FORBID));
        }
        return forbidChatObservable;
    }

    private Observable<LPRoomForbidChatAllModel> forbidChatAllObservable;

    @Override
    public Observable<LPRoomForbidChatAllModel> getObservableOfForbidChatAll() {
        if (forbidChatAllObservable == null) {
            forbidChatAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRoomForbidChatAllModel.class, MESSAGE_SEND_FORBID_ALL_RES));
        }
        return forbidChatAllObservable;
    }

    private Observable<LPRoomForbidAllModel> forbidAllObservable;

    @Override
    public Observable<LPRoomForbidAllModel> getObservableOfForbidAll() {
        if (forbidAllObservable == null) {
            forbidAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRoomForbidAllModel.class, MESSAGE_SEND_FORBID_ALL));
        }
        return forbidAllObservable;
    }

    /**
     * Copies every extraParams entry into the frame by type: String, Boolean, Integer, Long, or
     * JsonObject; values of any other type are skipped. Gson's add replaces a member with the same
     * name, so these values win over fields the caller set. Any exception is logged and the frame
     * is not sent.
     */
    @Override
    public void sendRequest(JsonObject req) {
        try {
            if (extraParams != null) {
                for (String key : extraParams.keySet()) {
                    Object o = extraParams.get(key);
                    if (o instanceof String) {
                        req.addProperty(key, String.valueOf(o));
                    } else if (o instanceof Boolean) {
                        req.addProperty(key, (Boolean) o);
                    } else if (o instanceof Integer) {
                        req.addProperty(key, (Integer) o);
                    } else if (o instanceof Long) {
                        req.addProperty(key, (Long) o);
                    } else if (o instanceof JsonObject) {
                        req.add(key, (JsonObject) o);
                    }
                }
            }

            // Serialised only after the merge, so the text compared in sendMessageInternal already
            // contains the extra params.
            String json = LPJsonUtils.toString(req);
            sendMessageInternal(json);
        } catch (Exception e) {
            LPLogger.e(e);
        }
    }

    /**
     * Builds the frame as text: the last character of quizJson, expected to be its closing brace,
     * is cut and replaced by class_id and user_id fields plus a new brace. For example {"a":1}
     * with class_id 5 and user_id 7 becomes {"a":1,"class_id":"5","user_id":"7"}.
     */
    private void sendRequestWithUser(String quizJson) {
        try {
            String extra = "";
            if (extraParams != null) {
                String userId = "";
                // Missing keys leave the value as an empty string, so the field is still written,
                // as "".
                if (extraParams.containsKey("user_id"))
                    userId = extraParams.get("user_id").toString();
                String roomId = "";
                if (extraParams.containsKey("class_id"))
                    roomId = extraParams.get("class_id").toString();

                extra = ",\"class_id\":\"" + roomId + "\",\"user_id\":\"" + userId + "\"}";
            }
            // An empty quizJson makes substring throw; the catch logs it and nothing is sent.
            String userQuizJson = quizJson.substring(0, quizJson.length() - 1) + extra;
            sendMessageInternal(userQuizJson);
        } catch (Exception e) {
            LPLogger.e(e);
        }
    }

    /**
     * Ticks every 10 seconds, dropping ticks under backpressure. Each tick is delivered on the
     * Android main thread, where onHeartBeatTick sends the heartbeat.
     */
    private Disposable startHeartBeat() {
        return Flowable.interval(10, TimeUnit.SECONDS)
                .onBackpressureDrop().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHeartBeatTick);
    }

    /**
     * Sends the heartbeat first and then publishes the wall-clock time to heartBeatSubject, if
     * anyone has created it.
     */
    private void onHeartBeatTick(Long aLong) throws Exception {
        sendHeartBeat();

        if (heartBeatSubject != null) {
            heartBeatSubject.onNext(System.currentTimeMillis());
        }
    }

    /**
     * Creates the subject on first call; ticks before that are not recorded anywhere.
     */
    public PublishSubject<Long> getHeartBeatSubject() {
        if (heartBeatSubject == null) {
            heartBeatSubject = PublishSubject.create();
        }
        return heartBeatSubject;
    }

    /**
     * Lets LPWSServer handle the state first. Connected starts a fresh heartbeat; every other
     * state disposes the running one, so no heartbeats go out while disconnected.
     */
    @Override
    public void onStateChanged(BJWebSocketClient bjWebSocketClient, BJWebSocketClient.State state) {
        super.onStateChanged(bjWebSocketClient, state);

        if (state == BJWebSocketClient.State.Connected) {
            heartbeatDisposable = startHeartBeat();
        } else {
            if (heartbeatDisposable != null && !heartbeatDisposable.isDisposed()) {
                heartbeatDisposable.dispose();
            }
        }
    }

    /**
     * Before sending, scans the client's request queue for frames identical to this one. For login
     * frames, every match after the first is removed, so repeated identical logins leave one copy
     * queued. Non-login duplicates are left alone.
     */
    private void sendMessageInternal(String message) {
        int countLogin = 0;
        // The iterator's remove is used instead of removing from the queue directly, so the queue
        // can be changed while it is walked.
        for (Iterator<BJMessageBody> itr = wsClient.getRequestQueue().iterator(); itr.hasNext(); ) {
            BJMessageBody body = itr.next();
            if (body.getContent().equals(message)) {
                if (message.contains(LOGIN_REQ)) {
                    countLogin++;
                    if (countLogin > 1) {
                        itr.remove();
                    }
                }
            }
        }

        // 登录请求带 token, 不写入日志
        if (!message.contains("heart_beat") && !message.contains(LOGIN_REQ)) {
            // The log prefix comes from getWSServerName, which returns this class's TAG.
            AliYunLogHelper.getInstance().addVerboseLog(getWSServerName() + " sendRequest " + message);
        }

        // The frame is handed to the client even when it is a duplicate; only the older queued
        // copies are trimmed.
        wsClient.sendMessage(message);
    }

    /**
     * After the base handling, a failed login frame is moved to the head of the request queue,
     * ahead of every other queued request.
     */
    @Override
    public void onSentMessageFailure(BJWebSocketClient bjWebSocketClient, BJMessageBody bjMessageBody) {
        super.onSentMessageFailure(bjWebSocketClient, bjMessageBody);
        if (bjMessageBody.getContent().contains(LOGIN_REQ)) {
            wsClient.getRequestQueue().remove(bjMessageBody);
            wsClient.getRequestQueue().add(0, bjMessageBody);
        }
    }

    /**
     * Returns the same notifier each time; it emits raw frame text for doc, page and user types.
     */
    @Override
    public PublishSubject<String> getObservableOfJSCommandNotifier() {
        return jsCommandNotifier;
    }

    @Override
    public BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfPlayMode() {
        return playModeSubject;
    }

    /**
     * Parses the frame and reads message_type; a frame without it makes get(...) return null and
     * the next call throw. Buffering applies while mix mode is on, or while the link is TCP and a
     * publish session exists.
     */
    @Override
    public void onMessage(BJWebSocketClient bjWebSocketClient, String text) {
        JsonObject data = LPJsonUtils.toJsonObject(text);
        String messageType = data.get("message_type").getAsString();

        // 观察者带缓存
        if (lpsdkContext.isMixModeOn()
                || (lpsdkContext.getLinkType() == LPConstants.LPLinkType.TCP && !TextUtils.isEmpty(getPublishSession()))) {
            // Only bufferable frames are queued and the method returns; frames that are not
            // bufferable fall through and are dispatched at once, which can put them ahead of
            // older queued frames.
            if (shouldBufferMessage(messageType, data)) {
                messageQueue.offer(new QueuedMessage(text, data));
                // The timer starts lazily on the first queued message. It runs until the buffering
                // condition turns false or the server disconnects, and the flush branch or
                // disconnect then disposes it and resets the field to null.
                if (bufferTimer == null) {
                    startBufferTimer();
                }
                return;
            }
        } else {
            // Buffering has ended: the timer is stopped and every queued frame is dispatched in
            // arrival order before the current one, so nothing queued is lost or reordered.
            LPRxUtils.dispose(bufferTimer);
            QueuedMessage message;
            // peek then poll, with a null check on each result, so the loop ends cleanly if the
            // queue empties between the two calls.
            while ((message = messageQueue.peek()) != null) {
                message = messageQueue.poll();
                if (message != null) {
                    dispatchMessage(message.message, message.data);
                }
            }
            bufferTimer = null;
        }
        // Reached for all frames outside buffered mode and for non-bufferable frames inside it.
        dispatchMessage(text, data);
    }

    /**
     * Empty string when the AV manager has no recorder, which makes onMessage's TCP buffering
     * condition false.
     */
    private String getPublishSession() {
        if (lpsdkContext.getAVManager().getRecorder() != null) {
            return lpsdkContext.getAVManager().getRecorder().getPublishSession();
        }
        return "";
    }

    /**
     * Returns false for any frame whose signal_send_by.number is the current user's number, so a
     * user's own signals are never delayed. Otherwise it returns true for listed types and for
     * broadcast_receive frames with a listed key.
     */
    private boolean shouldBufferMessage(String messageType, JsonObject data) {
        // A missing or non-numbered sender skips the self check, and the frame falls through to
        // the type checks.
        JsonObject from = data.getAsJsonObject("signal_send_by");
        if (from != null) {
            if (from.has("number")) {
                String number = from.get("number").getAsString();
                // 过滤掉自己的数据
                if (lpsdkContext.getCurrentUser().number.equals(number)) {
                    return false;
                }
            }
        }
        if (bufferedMessageTypes.contains(messageType)) {
            return true;
        }
        // For example a broadcast_receive with key answer_start is queued, while one with key
        // class_time passes through.
        if (messageType.equals(BROADCAST_RECEIVE)) {
            if (data.has("key") && bufferedBroadcastKeys.contains(data.get("key").getAsString()))
                return true;
        }
        return false;
    }

    /**
     * Looks up the listener for the frame's type. No listener means the frame is dropped with a
     * warning, except for heart_beat, which is dropped silently. A null model class also drops it.
     * Otherwise the frame is parsed and delivered, then echoed to the JS notifier and the debug
     * listener.
     */
    private void dispatchMessage(String msgStr, JsonObject data) {
        String messageType = data.get("message_type").getAsString();
        final ResponseListener responseListener = responseListeners.get(messageType);
        if (responseListener == null) {
            if (!HEART_BEAT.equals(messageType)) {
                LPLogger.w("已被取消订阅:" + LPJsonUtils.toString(data));
            }
            return;
        } else {
            // The importance check only controls the crash-log and verbose-log copies; delivery
            // does not depend on it.
            if (isImportantMessage(messageType)) {
                AliYunLogHelper.getInstance().addMessageForCrash(msgStr);
                AliYunLogHelper.getInstance().addVerboseLog(getWSServerName() + " onMessage: " + LPJsonUtils.toString(data));
            }
        }

        final Class clazz = responseListener.clazz;
        if (clazz == null) {
            return;
        }

        LPDataModel bjwsModel;
        // LPJsonModel receivers get the already-parsed JsonObject wrapped as is; every other class
        // is parsed from it by LPJsonUtils.
        if (LPJsonModel.class.equals(clazz)) {
            LPJsonModel model = new LPJsonModel();
            model.data = data;
            bjwsModel = model;
        } else {
            bjwsModel = (LPDataModel) LPJsonUtils.parseJsonObject(data, clazz);
        }
        // A listener entry with no callback still gets its frame parsed and still feeds the
        // notifier and debug listener below.
        final OnResponseModelListener listener = responseListener.listener;
        if (listener != null) {
            listener.onResponseModel(bjwsModel);
        }
        // The prefix test also matches types such as user_in, user_out and user_count_change, and
        // doc_all_res, but only frames that got past the listener checks above.
        if (messageType.startsWith("doc") || messageType.startsWith("page") || messageType.startsWith("user")) {
            jsCommandNotifier.onNext(msgStr);
        }
        if (debugSignallingListener != null) {
            // user_count_change is left out of debug notifications; every other dispatched type is
            // reported.
            if (USER_COUNT_CHANGE.equals(messageType)) {
                return;
            }
            debugSignallingListener.onDebugSignalling(messageType);
        }
    }

    /**
     * Observable.interval runs on RxJava's computation scheduler by default, so frames released by
     * the timer are dispatched from that thread rather than the socket callback.
     */
    private void startBufferTimer() {
        bufferTimer = Observable.interval(150, TimeUnit.MILLISECONDS)
                .subscribe(this::onBufferTick);
    }

    /**
     * Releases queued frames in order once each is at least bufferTime seconds old, and stops at
     * the first younger one. With bufferTime 2, a frame queued at t=1000 ms goes out on the first
     * tick at or after t=3000 ms.
     */
    private void onBufferTick(Long aLong) throws Exception {
        long now = System.currentTimeMillis();
        QueuedMessage queuedMessage;
        while ((queuedMessage = messageQueue.peek()) != null) {
            // Frames are queued with non-decreasing timestamps, so once the head is too young all
            // later frames are too, and breaking here is enough.
            if (queuedMessage != null && now - queuedMessage.timestamp >= lpsdkContext.getBufferTime() * 1000) {
                queuedMessage = messageQueue.poll();
                if (queuedMessage != null) {
                    dispatchMessage(queuedMessage.message, queuedMessage.data);
                }
            } else {
                break;
            }
        }
    }

    /**
     * One held-back frame: the raw text for the JS notifier and logs, the parsed object for
     * dispatch, and the time it was queued.
     */
    static class QueuedMessage {
        String message;
        JsonObject data;
        long timestamp;

        QueuedMessage(String message, JsonObject data) {
            this.message = message;
            this.data = data;
            // The timestamp is taken at construction, which happens in onMessage right before the
            // frame is queued, so it marks arrival time.
            timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Logs the failure, then either gives up or reconnects to the next backup address. With no
     * backup addresses, reconnectCount 0 is already >= 0, so the error is reported on the first
     * failure.
     */
    @Override
    public void onFailure(BJWebSocketClient bjWebSocketClient, Throwable throwable) {
        AliYunLogHelper.getInstance().addErrorLog("roomServer 连接失败 " + throwable.getMessage());
        // Once every backup has been tried, the error goes to connectErrorSubject if someone
        // created it, and no further connect is made.
        if ((reconnectCount >= backupIpAddrs.size())) {
            if (connectErrorSubject != null) {
                connectErrorSubject.onNext(throwable);
            }
            return;
        }
        // Advances cyclically: with 3 backups, index 2 becomes 3 % 3 = 0.
        if (backupIpAddrs.size() > 0) {
            ++backupIndex;
            backupIndex = backupIndex % backupIpAddrs.size();
        }
        ++reconnectCount;
        connect();
    }

    /**
     * Created lazily by getConnectErrorSubject. Failures before that call are not delivered
     * anywhere, and disconnect completes it.
     */
    private PublishSubject<Throwable> connectErrorSubject;

    public PublishSubject<Throwable> getConnectErrorSubject() {
        if (connectErrorSubject == null) {
            connectErrorSubject = PublishSubject.create();
        }
        return connectErrorSubject;
    }

    /**
     * After the base disconnect, it completes the error, JS, play-mode and active-user-add
     * subjects, cancels the active-user subscriptions and the buffer timer, clears the debug
     * listener, and empties the broadcast window. Completed subjects ignore later onNext calls, so
     * those streams stay finished for this instance.
     */
    @Override
    public void disconnect() {
        super.disconnect();
        if (connectErrorSubject != null) {
            connectErrorSubject.onComplete();
        }
        if (jsCommandNotifier != null) {
            jsCommandNotifier.onComplete();
        }
        if (playModeSubject != null) {
            playModeSubject.onComplete();
        }
        if (activeUserAddSubject != null) {
            activeUserAddSubject.onComplete();
        }
        if (activeUserAddDisposable != null) {
            activeUserAddDisposable.dispose();
        }
        LPRxUtils.dispose(activeUserRemoveDisposable);
        // The timer field is also reset to null, so a later buffered frame would start a new timer
        // in onMessage.
        LPRxUtils.dispose(bufferTimer);
        bufferTimer = null;
        debugSignallingListener = null;
        if (broadcastTimestamps != null) {
            broadcastTimestamps.clear();
        }
    }

    /**
     * Used as the prefix of the verbose log lines written by sendMessageInternal and
     * dispatchMessage.
     */
    @Override
    public String getWSServerName() {
        return TAG;
    }

    /**
     * Builds an "interaction" broadcast_send carrying the award target, the full record map and
     * the award type, with options all and cache true. It goes through sendRequest, so broadcast
     * throttling does not apply.
     */
    @Override
    public void requestAward(String userId, String to, String awardType, HashMap<String, LPAwardUserInfo> recordAward) {
        LPInteractionAwardModel model = new LPInteractionAwardModel();
        model.messageType = BROADCAST_SEND;
        model.key = "interaction";
        model.userId = userId;
        model.value.to = to;
        List<String> list = new ArrayList<>();
        list.add(to);
        model.value.toStudents = list;
        model.value.type = "award";

        LPAwardAllRecord allRecord = new LPAwardAllRecord();
        allRecord.recordAward = recordAward;
        model.value.recordAwardAll = allRecord;
        model.value.record = model.value.getRecord();
        model.value.awardType = awardType;
        model.options.all = true;
        model.options.cache = true;

        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        // With neither sender nor target, the from, value.to and value.type members are removed,
        // leaving only the record data in value.
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(to)) {
            jsonObject.remove("from");
            jsonObject.getAsJsonObject("value").remove("to");
            jsonObject.getAsJsonObject("value").remove("type");
        }
        // The context is cast to LiveRoomSDKContext, so this method needs that concrete context.
        // New-group classes, and rooms with parent info, add route "master" and, when the parent
        // id is not -1, that id as text.
        if (((LiveRoomSDKContext) lpsdkContext).isNewGroupClass() || (((LiveRoomSDKContext) lpsdkContext).getParentRoomInfo() != null)) {
            jsonObject.addProperty("route", "master");
            if (((LiveRoomSDKContext) lpsdkContext).getParentRoomId() != -1)
                jsonObject.addProperty("parent_class_id", String.valueOf(((LiveRoomSDKContext) lpsdkContext).getParentRoomId()));
        }
        sendRequest(jsonObject);
    }

    /**
     * Builds the user object by hand; type is the enum's ordinal, not its code, and group is
     * included.
     */
    @Override
    public void requestAddActiveUser(IUserModel userModel) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", USER_ACTIVE_ADD_TRIGGER);
        JsonObject user = new JsonObject();
        user.addProperty("id", userModel.getUserId());
        user.addProperty("number", userModel.getNumber());
        user.addProperty("type", userModel.getType().ordinal());
        user.addProperty("name", userModel.getName());
        user.addProperty("avatar", userModel.getAvatar());
        user.addProperty("end_type", userModel.getEndType().getType());
        user.addProperty("group", userModel.getGroup());
        jsonObject.add("user", user);
        sendRequest(jsonObject);
    }

    /**
     * Returns the behaviour subject fed since construction, so a new subscriber first receives the
     * most recent add event.
     */
    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserAdd() {
        return activeUserAddSubject;
    }

    /**
     * Same user fields as requestAddActiveUser except that group is not sent.
     */
    @Override
    public void requestRemoveActiveUser(IUserModel userModel) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", USER_ACTIVE_REMOVE_TRIGGER);
        JsonObject user = new JsonObject();
        user.addProperty("id", userModel.getUserId());
        user.addProperty("number", userModel.getNumber());
        user.addProperty("type", userModel.getType().ordinal());
        user.addProperty("name", userModel.getName());
        user.addProperty("avatar", userModel.getAvatar());
        user.addProperty("end_type", userModel.getEndType().getType());
        jsonObject.add("user", user);
        sendRequest(jsonObject);
    }

    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserRemove() {
        return activeUserRemoveSubject;
    }

    private Observable<LPResRoomUserInModel> activeUserAddDenyObservable;

    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserAddDeny() {
        if (activeUserAddDenyObservable == null) {
            activeUserAddDenyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserInModel.class, USER_ACTIVE_ADD_DENY));
        }
        return activeUserAddDenyObservable;
    }

    /**
     * The asking user is always the context's current user, not a parameter, and is placed under
     * "from" with the same hand-built fields used for active users.
     */
    @Override
    public void requestQuestionSend(String content) {
        LPUserModel userModel = lpsdkContext.getCurrentUser();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", QUESTION_SEND_REQ);
        JsonObject user = new JsonObject();
        user.addProperty("id", userModel.getUserId());
        user.addProperty("number", userModel.getNumber());
        user.addProperty("type", userModel.getType().ordinal());
        user.addProperty("name", userModel.getName());
        user.addProperty("avatar", userModel.getAvatar());
        user.addProperty("end_type", userModel.getEndType().getType());
        jsonObject.add("from", user);
        jsonObject.addProperty("content", content);
        sendRequest(jsonObject);
    }

    @Override
    public void requestQuestionPullReq(LPQuestionPullReqModel model) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", QUESTION_PULL_REQ);
        jsonObject.addProperty("page", model.page);
        jsonObject.addProperty("count_per_page", model.countPerPage);
        jsonObject.addProperty("status", model.status);
        jsonObject.addProperty("number", model.number);
        // is_self is sent only for 0 or 1; any other value leaves the filter out of the request.
        if (model.isSelf == 0 || model.isSelf == 1) {
            jsonObject.addProperty("is_self", model.isSelf);
        }
        sendRequest(jsonObject);
    }

    private Observable<LPQuestionPullResModel> questionPullObservable;

    @Override
    public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        if (questionPullObservable == null) {
            questionPullObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionPullResModel.class, QUESTION_PULL_RES));
        }
        return questionPullObservable;
    }

    private Observable<LPQuestionSendModel> questionSendObservable;

    @Override
    public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        if (questionSendObservable == null) {
            questionSendObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionSendModel.class, QUESTION_SEND_RES));
        }
        return questionSendObservable;
    }

    /**
     * Stamps question_pub_trigger onto the caller's model before serialising it, so the passed
     * object keeps that message type.
     */
    @Override
    public void requestQuestionPub(LPQuestionPubTriggerModel model) {
        model.messageType = QUESTION_PUB_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(model));
    }

    private Observable<LPQuestionPubModel> questionPubObservable;

    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPub() {
        if (questionPubObservable == null) {
            questionPubObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionPubModel.class, QUESTION_PUB));
        }
        return questionPubObservable;
    }

    private Observable<LPQuestionForbidResModel> questionForbidObservable;

    @Override
    public Observable<LPQuestionForbidResModel> getObservableOfQuestionForbidRes() {
        if (questionForbidObservable == null) {
            questionForbidObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionForbidResModel.class, QUESTION_SWITCH_FORBID_RES));
        }
        return questionForbidObservable;
    }

    /**
     * Stamps answer_start_trigger onto the caller's model. The answer_start reply is buffered in
     * onMessage when it comes from another user.
     */
    @Override
    public void requestAnswerStart(LPAnswerModel model) {
        model.messageType = ANSWER_START_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(model));
    }

    private Observable<LPAnswerModel> answerStartObservable;

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        if (answerStartObservable == null) {
            answerStartObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPAnswerModel.class, ANSWER_START));
        }
        return answerStartObservable;
    }

    /**
     * Sends the revoke flag as a boolean and the delay value unchanged.
     */
    @Override
    public void requestAnswerEnd(boolean isRevoke, long delay) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", ANSWER_END_TRIGGER);
        jsonObject.addProperty("is_revoke", isRevoke);
        jsonObject.addProperty("delay", delay);
        sendRequest(jsonObject);
    }

    private Observable<LPAnswerEndModel> answerEndObservable;

    @Override
    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        if (answerEndObservable == null) {
            answerEndObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPAnswerEndModel.class, ANSWER_END));
        }
        return answerEndObservable;
    }

    private Observable<LPAnswerModel> answerUpdateObservable;

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        if (answerUpdateObservable == null) {
            answerUpdateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPAnswerModel.class, ANSWER_UPDATE));
        }
        return answerUpdateObservable;
    }

    /**
     * With an empty or null id the id field is left out of the request.
     */
    @Override
    public void requestAnswerPullReq(String questionId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", ANSWER_PULL_REQ);
        if (!TextUtils.isEmpty(questionId)) {
            jsonObject.addProperty("id", questionId);
        }
        sendRequest(jsonObject);
    }

    private Observable<LPJsonModel> answerPullObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfAnswerPullRes() {
        if (answerPullObservable == null) {
            answerPullObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, ANSWER_PULL_RES));
        }
        return answerPullObservable;
    }

    private Flowable<LPRoomDocPageModel> pageAddFlowable;

    @Override
    public Flowable<LPRoomDocPageModel> getObservableOfPageAdd() {
        if (pageAddFlowable == null) {
            pageAddFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPRoomDocPageModel.class, PAGE_ADD));
        }
        return pageAddFlowable;
    }

    private Flowable<LPRoomDocPageModel> pageDelFlowable;

    @Override
    public Flowable<LPRoomDocPageModel> getObservableOfPageDel() {
        if (pageDelFlowable == null) {
            pageDelFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPRoomDocPageModel.class, PAGE_DEL));
        }
        return pageDelFlowable;
    }

    /**
     * Page add and delete always target doc_id "0"; delete also names the page by page_id.
     */
    @Override
    public void requestPageAdd() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", PAGE_ADD_TRIGGER);
        jsonObject.addProperty("doc_id", "0");
        sendRequest(jsonObject);
    }

    @Override
    public void requestPageDel(int pageId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", PAGE_DEL_TRIGGER);
        jsonObject.addProperty("doc_id", "0");
        jsonObject.addProperty("page_id", pageId);
        sendRequest(jsonObject);
    }

    /**
     * force_join is sent as 1 or 0.
     */
    @Override
    public void requestQuizStart(String quizId, boolean forceJoin) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", QUIZ_START_TRIGGER);
        jsonObject.addProperty("quiz_id", quizId);
        jsonObject.addProperty("force_join", forceJoin ? 1 : 0);
        sendRequest(jsonObject);
    }

    @Override
    public void requestQuizEnd(String quizId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", QUIZ_END_TRIGGER);
        jsonObject.addProperty("quiz_id", quizId);
        sendRequest(jsonObject);
    }

    @Override
    public void requestQuizSolution(String quizId, Map<String, Object> quizSolution) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", QUIZ_SOLUTION_TRIGGER);
        jsonObject.addProperty("quiz_id", quizId);
        jsonObject.add("solution", LPJsonUtils.toJsonObject(quizSolution));
        sendRequest(jsonObject);
    }

    /**
     * Submits the user's answers with number, name and group. The variant to the super room below
     * sends the same fields except group.
     */
    @Override
    public void submitQuiz(String quizId, String number, String name, int group, Map<String, Object> solution) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", QUIZ_SUBMIT);
        jsonObject.addProperty("quiz_id", quizId);
        jsonObject.addProperty("user_number", number);
        jsonObject.addProperty("user_name", name);
        jsonObject.addProperty("user_group", group);
        jsonObject.add("solution", LPJsonUtils.toJsonObject(solution));
        sendRequest(jsonObject);
    }

    @Override
    public void submitQuizToSuper(String quizId, String number, String name, Map<String, Object> solution) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", QUIZ_SUBMIT_TOSUPER);
        jsonObject.addProperty("quiz_id", quizId);
        jsonObject.addProperty("user_number", number);
        jsonObject.addProperty("user_name", name);
        jsonObject.add("solution", LPJsonUtils.toJsonObject(solution));
        sendRequest(jsonObject);
    }

    @Override
    public void requestQuizInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", PARENT_ROOM_QUIZ_REQ);
        sendRequest(jsonObject);
    }

    @Override
    public void requestGroupInfoReq() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", GROUP_INFO_REQ);
        sendRequest(jsonObject);
    }

    private Observable<LPResRoomGroupInfoModel> groupInfoObservable;

    @Override
    public Observable<LPResRoomGroupInfoModel> getObservableOfGroupInfo() {
        if (groupInfoObservable == null) {
            groupInfoObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomGroupInfoModel.class, GROUP_INFO));
        }
        return groupInfoObservable;
    }

    private Observable<LPResRoomGroupInfoModel> groupInfoUpdateObservable;

    @Override
    public Observable<LPResRoomGroupInfoModel> getObservableOfGroupInfoUpdate() {
        if (groupInfoUpdateObservable == null) {
            groupInfoUpdateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomGroupInfoModel.class, GROUP_INFO_UPDATE));
        }
        return groupInfoUpdateObservable;
    }

    private Observable<LPResRoomGroupMemberModel> groupMemberUpdateObservable;

    @Override
    public Observable<LPResRoomGroupMemberModel> getObservableOfGroupMemberUpdate() {
        if (groupMemberUpdateObservable == null) {
            groupMemberUpdateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomGroupMemberModel.class, GROUP_MEMBER_UPDATE));
        }
        return groupMemberUpdateObservable;
    }

    @Override
    public void requestAttentionDetection(long timeout) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", ATTENTION_DETECTION_START_TRIGGER);
        jsonObject.addProperty("timeout", timeout);
        sendRequest(jsonObject);
    }

    private Observable<LPJsonModel> attentionDetectionObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfAttentionDetection() {
        if (attentionDetectionObservable == null) {
            attentionDetectionObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, ATTENTION_DETECTION_START));
        }
        return attentionDetectionObservable;
    }

    /**
     * attention_level is 0 when the user is attentive and 1 otherwise; the user model is sent
     * under "user".
     */
    @Override
    public void requestAttentionReport(boolean isAttention, LPUserModel userModel) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", ATTENTION_DETECTION_REPORT);
        jsonObject.addProperty("attention_level", isAttention ? 0 : 1);
        jsonObject.add("user", LPJsonUtils.toJsonObject(userModel));
        sendRequest(jsonObject);
    }

    private Observable<LPAttentionEndModel> attentionEndObservable;

    @Override
    public Observable<LPAttentionEndModel> getObservableOfAttentionEnd() {
        if (attentionEndObservable == null) {
            attentionEndObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPAttentionEndModel.class, ATTENTION_DETECTION_END));
        }
        return attentionEndObservable;
    }

    /**
     * Stamps attention_detection_alert_trigger onto the caller's model; the alert reply is a
     * buffered type.
     */
    @Override
    public void requestAttentionAlert(LPAttentionAlertModel model) {
        model.messageType = ATTENTION_DETECTION_ALERT_TRIGGER;
        sendRequest(LPJsonUtils.toJsonObject(model));
    }

    private Observable<LPAttentionAlertModel> attentionAlertObservable;

    @Override
    public Observable<LPAttentionAlertModel> getObservableOfAttentionAlert() {
        if (attentionAlertObservable == null) {
            attentionAlertObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPAttentionAlertModel.class, ATTENTION_DETECTION_ALERT));
        }
        return attentionAlertObservable;
    }

    /**
     * Returns without sending when both states are None. Only non-None states go into the user
     * map, and update_keys lists them in fixed order. With audio On and camera None, the frame has
     * update_keys ["audio_state"] and user {"audio_state": value}.
     */
    @Override
    public void requestUserUpdate(String className, String userNumber, LPConstants.MediaState audioState, LPConstants.MediaState cameraState) {
        if (audioState == LPConstants.MediaState.None && cameraState == LPConstants.MediaState.None) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", USER_UPDATE_TRIGGER);
        jsonObject.addProperty("class_id", className);
        jsonObject.addProperty("user_number", userNumber);
        Map<String, Object> map = new HashMap<>();
        if (audioState != LPConstants.MediaState.None) {
            map.put("audio_state", audioState.getState());
        }
        if (cameraState != LPConstants.MediaState.None) {
            map.put("video_state", cameraState.getState());
        }
        // The key list is built from the map so that update_keys always names exactly the fields
        // present in user.
        List<String> list = new ArrayList<>();
        if (map.containsKey("audio_state")) {
            list.add("audio_state");
        }
        if (map.containsKey("video_state")) {
            list.add("video_state");
        }
        jsonObject.add("update_keys", LPJsonUtils.toJsonArray(list));
        jsonObject.add("user", LPJsonUtils.toJsonObject(map));
        sendRequest(jsonObject);
    }

    /**
     * Sends a single user_number_replace_me update with the link-mic number, listed alone in
     * update_keys.
     */
    @Override
    public void requestUserUpdate(String className, String userNumber, String linkMicNumber) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", USER_UPDATE_TRIGGER);
        jsonObject.addProperty("class_id", className);
        jsonObject.addProperty("user_number", userNumber);
        Map<String, Object> map = new HashMap<>();
        map.put("user_number_replace_me", linkMicNumber);
        List<String> list = new ArrayList<>();
        list.add("user_number_replace_me");
        jsonObject.add("update_keys", LPJsonUtils.toJsonArray(list));
        jsonObject.add("user", LPJsonUtils.toJsonObject(map));
        sendRequest(jsonObject);
    }

    private Observable<LPResRoomUserUpdateModel> userUpdateObservable;

    @Override
    public Observable<LPResRoomUserUpdateModel> getObservableOfUserUpdate() {
        if (userUpdateObservable == null) {
            userUpdateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomUserUpdateModel.class, USER_UPDATE));
        }
        return userUpdateObservable;
    }

    private Observable<LPResRoomReloadModel> roomReloadObservable;

    @Override
    public Observable<LPResRoomReloadModel> getObservableOfRoomReload() {
        if (roomReloadObservable == null) {
            roomReloadObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomReloadModel.class, ROOM_RELOAD));
        }
        return roomReloadObservable;
    }

    private Observable<LPResRoomReloadModel> webrtcTypeChangeObservable;

    @Override
    public Observable<LPResRoomReloadModel> getObservableOfWebrtcTypeChange() {
        if (webrtcTypeChangeObservable == null) {
            webrtcTypeChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomReloadModel.class, WEBRTC_TYPE_CHANGE));
        }
        return webrtcTypeChangeObservable;
    }

    /**
     * Group award request with the group number and display name; the reply arrives on
     * award_group_res.
     */
    @Override
    public void requestGroupAward(int group, String name) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", AWARD_GROUP_REQ);
        jsonObject.addProperty("group", group);
        jsonObject.addProperty("group_name", name);
        sendRequest(jsonObject);
    }

    private Observable<LPGroupAwardModel> groupAwardObservable;

    @Override
    public Observable<LPGroupAwardModel> getObservableOfGroupAward() {
        if (groupAwardObservable == null) {
            groupAwardObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPGroupAwardModel.class, AWARD_GROUP_RES));
        }
        return groupAwardObservable;
    }

    private Observable<LPRandomSelectValueModel> randomSelectObservable;

    @Override
    public Observable<LPRandomSelectValueModel> getObservableOfRandomSelect() {
        if (randomSelectObservable == null) {
            randomSelectObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPRandomSelectValueModel.class, RANDOM_SELECT_RES));
        }
        return randomSelectObservable;
    }

    @Override
    public void requestGroupInfoAward() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", AWARD_GROUP_INFO_REQ);
        sendRequest(jsonObject);
    }

    private Observable<LPGroupInfoAwardModel> groupInfoAwardObservable;

    @Override
    public Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward() {
        if (groupInfoAwardObservable == null) {
            groupInfoAwardObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPGroupInfoAwardModel.class, AWARD_GROUP_INFO_RES));
        }
        return groupInfoAwardObservable;
    }

    private Observable<LPLotteryResultModel> standardLotteryObservable;

    @Override
    public Observable<LPLotteryResultModel> getObservableOfStandardLottery() {
        if (standardLotteryObservable == null) {
            standardLotteryObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPLotteryResultModel.class, STANDARD_LOTTERY_END));
        }
        return standardLotteryObservable;
    }

    private Observable<LPCommandLotteryModel> commandLotteryStartObservable;

    @Override
    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        if (commandLotteryStartObservable == null) {
            commandLotteryStartObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPCommandLotteryModel.class, COMMAND_LOTTERY_BEGIN));
        }
        return commandLotteryStartObservable;
    }

    private Observable<LPLotteryResultModel> commandLotteryAbortObservable;

    /**
     * Despite the getter's name, this stream listens on command_lottery_abort.
     */
    @Override
    public Observable<LPLotteryResultModel> getObservableOfCommandLottery() {
        if (commandLotteryAbortObservable == null) {
            commandLotteryAbortObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPLotteryResultModel.class, COMMAND_LOTTERY_ABORT));
        }
        return commandLotteryAbortObservable;
    }

    private Observable<LPCommandLotteryModel> commandLotteryStatusObservable;

    @Override
    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStatus() {
        if (commandLotteryStatusObservable == null) {
            commandLotteryStatusObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPCommandLotteryModel.class, COMMAND_LOTTERY_STATUS_RES));
        }
        return commandLotteryStatusObservable;
    }

    /**
     * The name argument is sent under the "number" key of the hit request.
     */
    @Override
    public void requestCommandLottery(String name) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", COMMAND_LOTTERY_HIT_REQ);
        jsonObject.addProperty("number", name);
        sendRequest(jsonObject);
    }

    @Override
    public void requestCommandLotteryStatus() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", COMMAND_LOTTERY_STATUS_REQ);
        sendRequest(jsonObject);
    }

    private Observable<LPResLiveLikeModel> liveLikeObservable;

    @Override
    public Observable<LPResLiveLikeModel> getObservableOfLiveLikeChange() {
        if (liveLikeObservable == null) {
            liveLikeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResLiveLikeModel.class, LIVE_LIKE));
        }
        return liveLikeObservable;
    }

    private Observable<LPResLiveGiftModel> liveGiftSendResObservable;

    @Override
    public Observable<LPResLiveGiftModel> getObservableOfLiveGiftSendRes() {
        if (liveGiftSendResObservable == null) {
            liveGiftSendResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResLiveGiftModel.class, LIVE_GIFT_RES));
        }
        return liveGiftSendResObservable;
    }

    private Observable<LPResLiveGiftAllModel> liveGiftAllObservable;

    @Override
    public Observable<LPResLiveGiftAllModel> getObservableOfLiveGiftAllRes() {
        if (liveGiftAllObservable == null) {
            liveGiftAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResLiveGiftAllModel.class, LIVE_GIFT_TEACHER_MSG));
        }
        return liveGiftAllObservable;
    }

    private Observable<LPResLiveGiftBroadcastModel> giftBroadcastObservable;

    @Override
    public Observable<LPResLiveGiftBroadcastModel> getObservableOfGiftBroadcast() {
        if (giftBroadcastObservable == null) {
            giftBroadcastObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResLiveGiftBroadcastModel.class, LIVE_GIFT_BROADCAST));
        }
        return giftBroadcastObservable;
    }

    /**
     * Nests command_type throw_screen_stop in the data of a command_send frame addressed from/to
     * the given users.
     */
    @Override
    public void requestThrowScreenStop(String from, String to) {
        JsonObject jsonObject = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("command_type", THROW_SCREEN_STOP);
        jsonObject.addProperty("message_type", COMMAND_SEND);
        jsonObject.add("data", data);
        jsonObject.addProperty("from", from);
        jsonObject.addProperty("to", to);
        sendRequest(jsonObject);
    }

    /**
     * Sends the main screen's user number and media id, an empty mix_template and the user model;
     * classId goes out as a number, not text.
     */
    @Override
    public void requestMixScreenChange(long classId, String number, String id, LPUserModel userModel) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", MIX_SCREEN_CHANGE_TRIGGER);
        jsonObject.addProperty("class_id", classId);
        jsonObject.addProperty("main_screen_uid", number);
        jsonObject.addProperty("main_screen_media_id", id);
        jsonObject.addProperty("mix_template", "");
        jsonObject.add("user", LPJsonUtils.toJsonObject(userModel));
        sendRequest(jsonObject);
    }

    /**
     * Asks for all H5 records of one document; the reply is raw JSON on h5_records_all_res.
     */
    @Override
    public void requestH5RecordCache(String docId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", H5_RECORDS_ALL_REQ);
        jsonObject.addProperty("doc_id", docId);
        sendRequest(jsonObject);
    }

    private Observable<LPJsonModel> h5RecordAllObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAll() {
        if (h5RecordAllObservable == null) {
            h5RecordAllObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, H5_RECORDS_ALL_RES));
        }
        return h5RecordAllObservable;
    }

    /**
     * The H5 record-add and snapshot-update getters cache their streams in fields declared just
     * after them.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAdd() {
        if (h5RecordAddObservable == null) {
            h5RecordAddObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, H5_RECORDS_ADD));
        }
        return h5RecordAddObservable;
    }

    private Observable<LPJsonModel> h5RecordAddObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfSnapUpdate() {
        if (snapUpdateObservable == null) {
            snapUpdateObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, H5_SNAPSHOT_UPDATE));
        }
        return snapUpdateObservable;
    }

    private Observable<LPJsonModel> snapUpdateObservable;

    /**
     * is_hang_up is sent as 1 or 0 together with the user's number.
     */
    @Override
    public void requestHangUp(boolean isHangUp, String number) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", STUDY_ROOM_HANG_UP_TRIGGER);
        jsonObject.addProperty("user_number", number);
        jsonObject.addProperty("is_hang_up", isHangUp ? 1 : 0);
        sendRequest(jsonObject);
    }

    @Override
    public void requestStudyActiveUserStatus() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", STUDY_ROOM_ACTIVE_USER_STATUS_REQ);
        sendRequest(jsonObject);
    }

    @Override
    public void requestStudyTimeRank() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", STUDY_ROOM_TIME_RANK_REQ);
        sendRequest(jsonObject);
    }

    @Override
    public void requestStudyRoomStatus() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", STUDY_ROOM_STATUS_REQ);
        sendRequest(jsonObject);
    }

    /**
     * Sends the mode's numeric value, from getStudyRoomModeValue, under "status".
     */
    @Override
    public void requestStudyRoomChange(LPConstants.StudyRoomMode roomMode) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", STUDY_ROOM_CHANGE_TRIGGER);
        jsonObject.addProperty("status", roomMode.getStudyRoomModeValue());
        sendRequest(jsonObject);
    }

    private Observable<LPJsonModel> studyHangUpObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfStudyHangUp() {
        if (studyHangUpObservable == null) {
            studyHangUpObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_HANG_UP));
        }
        return studyHangUpObservable;
    }

    private Observable<LPJsonModel> studyTimeRankObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfStudyTimeRank() {
        if (studyTimeRankObservable == null) {
            studyTimeRankObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TIME_RANK_RES));
        }
        return studyTimeRankObservable;
    }

    private Observable<LPJsonModel> studyActiveUserStatusObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfStudyActiveUserStatus() {
        if (studyActiveUserStatusObservable == null) {
            studyActiveUserStatusObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_ACTIVE_USER_STATUS_RES));
        }
        return studyActiveUserStatusObservable;
    }

    private Observable<LPJsonModel> studyRoomChangeObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomSwitch() {
        if (studyRoomChangeObservable == null) {
            studyRoomChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_CHANGE));
        }
        return studyRoomChangeObservable;
    }

    private Observable<LPJsonModel> studyRoomStatusObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomStatus() {
        if (studyRoomStatusObservable == null) {
            studyRoomStatusObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_STATUS_RES));
        }
        return studyRoomStatusObservable;
    }

    /**
     * Tutor application from one user to another. The matching getter listens on the same
     * study_room_tutor_apply_req type, so it sees applications addressed to this user.
     */
    @Override
    public void requestTutorApply(String from, String to) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", STUDY_ROOM_TUTOR_APPLY_REQ);
        jsonObject.addProperty("from", from);
        jsonObject.addProperty("to", to);
        sendRequest(jsonObject);
    }

    private Observable<LPJsonModel> studyRoomTutorApplyObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorApply() {
        if (studyRoomTutorApplyObservable == null) {
            studyRoomTutorApplyObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TUTOR_APPLY_REQ));
        }
        return studyRoomTutorApplyObservable;
    }

    /**
     * The decision goes under tutor_state as 1 to allow and 0 to refuse.
     */
    @Override
    public void requestTutorApplyResult(String from, String to, boolean allow) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", STUDY_ROOM_TUTOR_APPLY_RES);
        jsonObject.addProperty("from", from);
        jsonObject.addProperty("to", to);
        jsonObject.addProperty("tutor_state", allow ? 1 : 0);
        sendRequest(jsonObject);
    }

    private Observable<LPJsonModel> studyRoomTutorApplyResultObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorApplyResult() {
        if (studyRoomTutorApplyResultObservable == null) {
            studyRoomTutorApplyResultObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TUTOR_APPLY_RES));
        }
        return studyRoomTutorApplyResultObservable;
    }

    @Override
    public void requestTutorStart(String from, String to) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", STUDY_ROOM_TUTOR_START_TRIGGER);
        jsonObject.addProperty("from", from);
        jsonObject.addProperty("to", to);
        sendRequest(jsonObject);
    }

    private Observable<LPJsonModel> studyRoomTutorStartObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorStart() {
        if (studyRoomTutorStartObservable == null) {
            studyRoomTutorStartObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TUTOR_START));
        }
        return studyRoomTutorStartObservable;
    }

    /**
     * Ends a tutor session by its id; the end event is observed as study_room_tutor_end.
     */
    @Override
    public void requestTutorEnd(String tutorId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", STUDY_ROOM_TUTOR_END_TRIGGER);
        jsonObject.addProperty("tutor_id", tutorId);
        sendRequest(jsonObject);
    }

    private Observable<LPJsonModel> studyRoomTutorEndObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorEnd() {
        if (studyRoomTutorEndObservable == null) {
            studyRoomTutorEndObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TUTOR_END));
        }
        return studyRoomTutorEndObservable;
    }

    @Override
    public void requestTutorGroup() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", STUDY_ROOM_TUTOR_GROUP_REQ);
        sendRequest(jsonObject);
    }

    private Observable<LPJsonModel> studyRoomTutorGroupObservable;

    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorGroup() {
        if (studyRoomTutorGroupObservable == null) {
            studyRoomTutorGroupObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_TUTOR_GROUP_RES));
        }
        return studyRoomTutorGroupObservable;
    }

    /**
     * Per-user mirror switch: isToAll is always false and both mirror flags are sent as 1 or 0
     * inside the serialised model.
     */
    @Override
    public void requestMirrorModeSwitch(String userNumber, String to, boolean horizonMirrorMode, boolean verticalMirrorMode) {
        LPMirrorModeModel model = new LPMirrorModeModel();
        model.isToAll = false;
        model.userNumber = userNumber;
        model.to = to;
        model.horizonMirrorMode = horizonMirrorMode ? 1 : 0;
        model.verticalMirrorMode = verticalMirrorMode ? 1 : 0;
        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        jsonObject.addProperty("message_type", MIRROR_MODE_SWITCH_TRIGGER);
        sendRequest(jsonObject);
    }

    /**
     * All-users mirror switch sends just the two flags as 1 or 0, with no target user.
     */
    @Override
    public void requestMirrorModeAllSwitch(boolean horizonMirror, boolean verticalMirror) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("horizon_mirror_mode", horizonMirror ? 1 : 0);
        jsonObject.addProperty("vertical_mirror_mode", verticalMirror ? 1 : 0);
        jsonObject.addProperty("message_type", MIRROR_MODE_SWITCH_ALL_TRIGGER);
        sendRequest(jsonObject);
    }

    @Override
    public void requestMirrorModeList() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", MIRROR_MODE_LIST_REQ);
        sendRequest(jsonObject);
    }

    private Observable<LPMirrorModeModel> mirrorModeSwitchObservable;

    @Override
    public Observable<LPMirrorModeModel> getObservableOfMirrorModeSwitch() {
        if (mirrorModeSwitchObservable == null) {
            mirrorModeSwitchObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMirrorModeModel.class, MIRROR_MODE_SWITCH));
        }
        return mirrorModeSwitchObservable;
    }

    private Observable<LPMirrorModeListModel> mirrorModeListObservable;

    @Override
    public Observable<LPMirrorModeListModel> getObservableOfMirrorModeList() {
        if (mirrorModeListObservable == null) {
            mirrorModeListObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMirrorModeListModel.class, MIRROR_MODE_LIST_RES));
        }
        return mirrorModeListObservable;
    }

    private Observable<LPJsonModel> studyRoomTutorCloseObservable;

    /**
     * Listens on study_room_private_room_close and delivers each frame as raw JSON.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorClose() {
        if (studyRoomTutorCloseObservable == null) {
            studyRoomTutorCloseObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPJsonModel.class, STUDY_ROOM_PRIVATE_ROOM_CLOSE));
        }
        return studyRoomTutorCloseObservable;
    }
}
