/*
 * Turns room-server signals into observable live-room state for the rest of the SDK, and sends the
 * teacher-side control broadcasts. The constructor seeds the broadcast whitelist and calls
 * subscribeObservers, which creates the subjects and then subscribes to the room-server streams
 * that feed them. Live and cached broadcasts enter through handleBroadcast and
 * handleBroadcastCache; both first pass the message to handleBroadCastCommon, then switch on their
 * own keys. onRoomLaunchSuccess and then onPostRoomLaunchSuccess request cached broadcasts and
 * initial state once the room is joined, and onDestroy disposes subscriptions and completes
 * subjects. Chat-forbid flags are shared between server subscriptions, cached broadcasts and
 * one-shot countdown timers, and request methods check the caller's role, mostly reporting
 * CODE_ERROR_PERMISSION_DENY through the room error listener when it falls short.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.content.res.Resources;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import android_serialport_api.ZXYBSDK;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.LiveRoomSDKContext;
import com.baijiayun.livecore.LPChatServer;
import com.baijiayun.livecore.LPRoomServer;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPullListItem;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPSDKReportModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPStudyRoomStatusModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWarmingUpVideoModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModel;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModelList;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.utils.LPBroadcastWhiteListUtil;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends LPBaseViewModel, which supplies getLPSDKContext and the compositeDisposable that holds
 * the two custom-cast subscriptions; unSubscribeObservers clears that inherited container and
 * separately disposes this class's own disposables container.
 */
public class LPGlobalViewModel extends LPBaseViewModel {

    /**
     * Broadcast key handled in both the live and the cached switch. The live path pushes to
     * publishSubjectOfSnippetViewUpdate and the cache path to
     * publishSubjectOfSnippetViewUpdateCache, so consumers can tell a replayed snippet layout from
     * a fresh one.
     */
    private static final String SNIPPET_VIEW_UPDATE = "snippet_view_update";
    private LPKVOSubject<LPConstants.LPPPTShowWay> pptShowWay = new LPKVOSubject<>(LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN);
    private LPKVOSubject<String> pageInfo = new LPKVOSubject<>("");
    private LPKVOSubject<String> messageContent = new LPKVOSubject<>("");
    private LPKVOSubject<LPMessageModel> mNewMessage = new LPKVOSubject<>(null);
    private PublishSubject<Boolean> publishSubjectOfShareDesktop;
    private PublishSubject<Boolean> publishSubjectOfPlayMedia;
    private PublishSubject<LPResRoomUserInModel> publishSubjectUserIn;
    private PublishSubject<LPResRoomUserOutModel> publishSubjectUserOut;
    private PublishSubject<LPResRoomModel> publishSubjectPersonalSeek;
    private PublishSubject<IAnnouncementModel> publishSubjectAnnouncement;
    /**
     * Replay subject rather than a publish subject, so a subscriber that attaches late still
     * receives every true/false self-forbid value emitted since subscribeObservers, ending with
     * the current one.
     */
    private ReplaySubject<Boolean> publishSubjectForbidChatSelf;
    private PublishSubject<LPRoomForbidChatModel> publishSubjectForbidChatUser;
    private PublishSubject<LPRoomForbidChatResult> publishSubjectOfForbidAllChat;
    //自定义广播 监听特定key值出现
    private PublishSubject<LPKVModel> publishSubjectForBroadcastRev;
    /**
     * Cache counterpart of the custom broadcast stream: fed by custom-cast cache replies and by
     * whitelisted keys that reach the default branch of handleBroadcastCache.
     */
    private PublishSubject<LPKVModel> publishSubjectForBroadcastCacheRev;
    //上下课
    private PublishSubject<Integer> publishSubjectClassStart;
    private PublishSubject<Integer> publishSubjectClassEnd;
    /**
     * Emits 0 once a class switch has been accepted, user info refreshed and both server
     * connections closed, 1.5 s after the signal arrived.
     */
    private PublishSubject<Integer> publishSubjectClassSwitch;
    /**
     * Emits 0 whenever the class-switch filter sees the all-in-parent-room flag change value, even
     * for events that the filter then drops.
     */
    private PublishSubject<Integer> publishSubjectClassSwitchState;
    //debug信息
    private PublishSubject<LPResRoomDebugModel> publishSubjectDebug;
    //被踢
    private PublishSubject<LPError> publishSubjectOfKickOut;
    //屏幕共享被停止
    private PublishSubject<Boolean> publishSubjectOfScreenStop;
    //并发登录处理
    private PublishSubject<LPResRoomLoginConflictModel> publishSubjectOfLoginConflict;
    //连麦回复
    private PublishSubject<LPSpeakInviteModel> publishSubjectOfSpeakInvite;

    //倒计时和问答器
    private PublishSubject<LPAnswerModel> publishSubjectOfAnswerStart;
    private PublishSubject<LPAnswerEndModel> publishSubjectOfAnswerEnd;
    private PublishSubject<LPTimerModel> publishSubjectTimerStart;
    /**
     * Fed by tool_timer_revoke broadcasts, by cached timers whose start time and duration are both
     * 0, and by a blank LPDataUserModel when the known teacher leaves.
     */
    private PublishSubject<LPDataUserModel> publishSubjectTimerRevoke;
    private PublishSubject<LPBJTimerModel> publishSubjectBJTimer;
    /**
     * Holds whether video is in the main area; isVideoInMain reads its latest value. It is fed by
     * ppt_video_switch broadcasts and by the warm-up video check in onRoomLaunchSuccess.
     */
    private BehaviorSubject<Boolean> subjectPPTSwitch;

    /**
     * Fed by component_destroy broadcasts and by three local destroy events (tool_answer,
     * tool_answer_racer, tool_timer) emitted when the known teacher leaves.
     */
    private PublishSubject<LPComponentDestroyModel> publishSubjectComponentDestroy;

    /**
     * This second set of answer subjects is fed from dedicated room-server answer streams. It is
     * separate from publishSubjectOfAnswerStart/End, which are built from answer_start and
     * answer_end broadcasts in handleBroadcast.
     */
    private PublishSubject<LPAnswerModel> publishSubjectAnswerStart;
    private PublishSubject<LPAnswerEndModel> publishSubjectAnswerEnd;
    private PublishSubject<LPAnswerModel> publishSubjectAnswerUpdate;
    /**
     * Answer records parsed from the record object with a Map<Object, LPAnswerRecordModel> type
     * token, so the key type is whatever Gson produces for those JSON keys.
     */
    private PublishSubject<Map<Object, LPAnswerRecordModel>> publishSubjectAnswerPullRes;

    /**
     * publishSubjectMuteAllMic emits an empty string only when a mute_all_mic broadcast asks to
     * mute, while publishSubjectQuickMute receives every parsed true or false value.
     */
    private PublishSubject<String> publishSubjectMuteAllMic;
    private PublishSubject<Boolean> publishSubjectQuickMute;

    private PublishSubject<LPResRoomForbidListModel> publishSubjectGetForbidList;
    private PublishSubject<LPResRoomBlockedUserModel> publishSubjectBlockedUser;

    //document view update
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfDocViewUpdate;
    /**
     * Replay subject for h5_doc_view_update, so late subscribers get every H5 document view change
     * since creation, not only the latest.
     */
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfH5DocViewUpdate;

    //幼儿园型主题：文档类型片段自定义事件
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfSnippetViewUpdate;
    /**
     * Replay subject fed only by the cached snippet_view_update path; the live updates go to
     * publishSubjectOfSnippetViewUpdate.
     */
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfSnippetViewUpdateCache;

    //课堂奖励
    private ReplaySubject<LPInteractionAwardModel> publishSubjectOfAward;

    //云录制
    private PublishSubject<LPResRoomCloudRecordStartProcessingModel> publishSubjectOfCloudRecordProcess;

    /**
     * Kept out of the composite containers, so unSubscribeObservers disposes it explicitly. It
     * forwards cloud-record processing replies after a one-second delay.
     */
    private Disposable disposableOfCloudRecordProcess;

    /**
     * Fed by interaction_effect broadcasts, which arrive through handleBroadCastCommon whether
     * live or cached.
     */
    private PublishSubject<LPDualTeacherInteractionModel> dualTeacherInteractionEffect;

    /**
     * Behavior subject, so the last user_star_change is replayed to each new subscriber of
     * getDualTeacherInteraction.
     */
    private BehaviorSubject<LPDualTeacherStarChangeModel> publishSubjectOfDualTeacherInteraction;


    /**
     * Every emission passes the shared questionList itself. Subscribers hold the same list
     * instance that later pull, send and publish events keep modifying and re-sorting.
     */
    private PublishSubject<List<LPQuestionPullResItem>> publishSubjectOfQuestionQueue;
    /**
     * Replays every question-forbid value received. The latest value is also mirrored in
     * isQuestionForbidStatus, which sendQuestion checks.
     */
    private ReplaySubject<Boolean> publishSubjectOfQuestionForbidStatus;
    private PublishSubject<LPQuestionPubModel> publishSubjectOfQuestionPub;
    /**
     * Holds the real class start time: the start_time from classroom_real_start_time, the room's
     * startTimets when that is absent, or a study room's startTime multiplied by 1000.
     */
    private BehaviorSubject<Long> publishSubjectOfRealStartTime;

    /**
     * Set from interaction_red_packet broadcasts. Its observable and the finish and rank-list
     * streams are filtered so audition users get nothing.
     */
    private LPKVOSubject<LPRedPacketModel> kvoOfRedPacket;
    private PublishSubject<String> publishSubjectOfRedPacketFinish;
    private PublishSubject<RedPacketTopList> publishSubjectOfRedPacketRankList;

    /**
     * Starts as an empty string and is exposed only as the holder itself through
     * getSubjectObjectOfPresenter.
     */
    private LPKVOSubject<String> subjectObjectOfPresenter;
    private PublishSubject<LPGroupAwardModel> subjectOfGroupAward;
    private BehaviorSubject<LPGroupInfoAwardModel> subjectOfGroupInfoAward;
    private BehaviorSubject<LPCommandLotteryModel> subjectOfLotteryModelStart;
    private PublishSubject<LPPlayCloudVideoModel> publishSubjectOfPlayCloudVideo;
    private BehaviorSubject<Boolean> publishSubjectOfH5PPTAuth;
    /**
     * Award count per group number. Each group award adds one to its group, and each group-info
     * reply replaces the whole map. Example: {1:2} plus an award to group 1 gives {1:3}; a reply
     * listing only group 2 with count 5 then leaves {2:5}.
     */
    private Map<Integer, Integer> awardGroupMap = new HashMap<>();
    private PublishSubject<Boolean> publishSubjectOfSellUpdateProduct;
    private BehaviorSubject<LPConstants.StudyRoomMode> subjectOfStudyRoomMode;
    private BehaviorSubject<List<LPStudyUserStatus>> subjectOfStudyTimeRankList;
    private BehaviorSubject<List<LPStudyUserStatus>> subjectOfStudyActiveUserStatus;
    private PublishSubject<Integer> publishSubjectOfSwitchGalleryLayout;
    private BehaviorSubject<Boolean> publishSubjectOfSwitchSpeechLayout;
    private BehaviorSubject<String> publishSubjectOfSetSpeechChair;
    private BehaviorSubject<List<LPStudyRoomTutorModel>> subjectOfStudyRoomGroup;
    /**
     * Roll-call result holder. The first result this instance receives is stored silently, and
     * later ones notify.
     */
    private LPKVOSubject<LPRoomRollCallResultModel> subjectOfRollCallResult;
    private PublishSubject<LPStudyRoomTutorAnswerModel> subjectOfTutorAnswer;
    private PublishSubject<List<LPMainScreenNoticeModel>> publishSubjectOfMainScreenNotice;
    /**
     * Behavior subject of assistant permissions. A subscription in subscribeObservers listens to
     * it for the permission toast, so it must exist before that subscription is made.
     */
    private BehaviorSubject<LPAdminAuthModel> subjectAdminAuth;
    private BehaviorSubject<LPWarmingUpVideoModel> subjectOfWarmingUpVideo;
    /**
     * Media courseware list, fetched only for teachers and assistants in NewSmallGroup rooms, and
     * fetched again on each media_doc_update.
     */
    private LPKVOSubject<List<LPMediaCoursewareModel>> kvoOfMediaCourseware;
    private PublishSubject<String> subjectOfTerminateExtraStream;

    /**
     * Set from quiz_cache_list broadcasts, live or cached, through handleBroadCastCommon.
     */
    private LPKVOSubject<LPQuizCacheModel> lpQuizCacheModelLPKVOSubject = new LPKVOSubject<>();
    /**
     * Questions accumulated across pulled pages, sends and publishes, re-sorted by numeric id
     * after each change. Every id must parse as an int, or the comparator throws inside the
     * subscription.
     */
    private List<LPQuestionPullResItem> questionList = new ArrayList<>();

    /**
     * These KVO holders start from the defaults given here, so their get... methods return a
     * usable value before any broadcast arrives: not forbidden, an empty recording model, an empty
     * paint-colour map, uploads disallowed.
     */
    private LPKVOSubject<Boolean> forbidAllAudioSubscribe = new LPKVOSubject<>(false);
    private LPKVOSubject<LPCloudRecordModel.LPRecordValueModel> cloudRecordSubscribe = new LPKVOSubject<>(new LPCloudRecordModel.LPRecordValueModel());
    private LPKVOSubject<Boolean> forbidRaiseHandSubscribe = new LPKVOSubject<>(false);
    private LPKVOSubject<LPDivideGroupModel> divideGroupSubscribe = new LPKVOSubject<>();
    /**
     * Defaults to BOARD. onRoomLaunchSuccess switches it silently to GALLERY for VIDEO and
     * LIVE_WALL templates, and room_layout broadcasts change it with notification.
     */
    private final LPKVOSubject<LPConstants.RoomLayoutMode> roomLayoutSwitchSubscribe = new LPKVOSubject<>(LPConstants.RoomLayoutMode.BOARD);
    private LPKVOSubject<LPPlayerViewUpdateModel> playerViewUpdateSubscribe = new LPKVOSubject<>();
    private LPKVOSubject<Map<String, String>> authPaintColorSubscribe = new LPKVOSubject<>(new HashMap<>());
    private LPKVOSubject<LPWebPageInfoModel> webPageInfoSubscribe = new LPKVOSubject<>();
    private LPKVOSubject<LPAllowUploadHomeworkModel> allowUploadHomeworkSubject = new LPKVOSubject<>(new LPAllowUploadHomeworkModel(false));
    /**
     * Mirror of the latest question-forbid value; sendQuestion refuses to send while it is true.
     */
    private boolean isQuestionForbidStatus = false;
    //true为禁止学生翻页
    private LPKVOSubject<Boolean> forbidOfStudentSwitchPPT = new LPKVOSubject<>(false);
    /**
     * Defaults to (true, false), the same first-argument value the disable_other_student_video
     * handler passes for cached or unparsable broadcasts.
     */
    private LPKVOSubject<LPDisableOtherStuVideoModel> disableOtherStudentVideo = new LPKVOSubject<>(new LPDisableOtherStuVideoModel(true, false));

    /**
     * Starts true. The connectivity subscription writes it, and the package-level
     * isNetworkConnected() reads it.
     */
    private AtomicBoolean isNetworkConnected = new AtomicBoolean(true);
    private LPAdminAuthModel lpAdminAuthModelCache;
    /**
     * Taken from the login model in onRoomLaunchSuccess, set true on class start, and reset only
     * through setClassEnd. It gates the warm-up video and ppt_video_switch behaviour.
     */
    private boolean isClassStarted = false;
    /**
     * Upper bound on the serialized length of a sendBroadCast record: 1024 characters until
     * onRoomLaunchSuccess copies customerBroadcast.maxLength from the partner config.
     */
    private int maxCustomBroadcastLength = 1024;

    /**
     * Plain flags changed only through their setters and sendSpeakInviteRes; nothing in this class
     * derives them from server events.
     */
    private boolean isForbidAll = false;
    private boolean isForbidMe = false;
    /**
     * Written from Observable.timer callbacks, which run on RxJava's computation scheduler, and
     * from main-thread subscriptions, hence volatile. getForbidAllStatus reads both flags.
     */
    private volatile boolean isGroupForbidChat = false;
    private volatile boolean isSuperGroupForbidChat = false;


    /**
     * Each of these handles is disposed explicitly in unSubscribeObservers.
     */
    private Disposable subscriptionOfForbidChat;
    /**
     * This countdown handle, like the super-group, group and award-cache timer handles below, is
     * disposed and replaced every time a new countdown of its kind starts, so at most one of each
     * is pending.
     */
    private Disposable subscriptionOfForbidChatTimer;
    private Disposable subscriptionOfRollCall;
    private Disposable subscriptionOfClassStart;
    private Disposable subscriptionOfDebug;
    private Disposable subscriptionOfLoginConflict;
    private Disposable subscriptionOfSpeakInvite;
    private Disposable subscriptionOfClassSwitch;
    private Disposable subscriptionOfUserStatus;
    private Disposable subscriptionOfUserIn;
    private Disposable subscriptionOfUserOut;
    private Disposable subscriptionOfForbidList;
    private Disposable subscriptionOfBlockedUser;
    private Disposable subscriptionOfQuestionPullRes;
    private Disposable subscriptionOfQuestionSendRes;
    private Disposable subscriptionOfQuestionPubRes;
    private Disposable subscriptionOfQuestionForbidRes;
    private Disposable subscriptionOfSuperGroupForbidChatTimer;
    private Disposable subscriptionOfGroupForbidChatTimer;
    private Disposable subscriptionOfAwardCacheTimer;

    /**
     * Set from cloud_record broadcasts (status 1 or a true boolean). autoRequestCloudRecord reads
     * it so that recording resumes on class start when it was already running.
     */
    private boolean isCloudRecording = false;
    /**
     * Receives roll-call prompts and timeouts. Without it, incoming roll calls are ignored
     * entirely; onDestroy clears it.
     */
    private OnPhoneRollCallListener rollCallListener;

    /**
     * True until the first roll-call result arrives; that first result is treated as the cached
     * snapshot and is not announced to subscribers.
     */
    private boolean isCacheRollCallResult = true;

    /**
     * Number of full 10-question pages currently held, recomputed as questionList.size() / 10; it
     * also serves as the page index marked in questionPages.
     */
    private int questionPageLoaded = 0;
    /**
     * Total pages reported by the server, with the total rounded up to pages of 10;
     * isHasMoreQuestions compares it with questionPageLoaded.
     */
    private int maxQuestionPage = 1;
    /**
     * Page indices whose questions were already merged; a pull reply for an index in here only
     * re-emits the current list.
     */
    private HashSet<Integer> questionPages = new HashSet<>();

    private Disposable networkSubscription;
    private Disposable announcementSubscription;
    private Disposable broadcastSubscription;
    private Disposable cacheBroadcastSubscription;

    /**
     * Created fresh on each subscribeObservers call. unSubscribeObservers disposes it rather than
     * clearing it, so it cannot be reused afterward.
     */
    private CompositeDisposable disposables;
    /**
     * Created in onRoomLaunchSuccess and null before then; getPublishSubjectOfDebugVideo
     * dereferences it, so it needs the room to have launched.
     */
    private LPDebugViewModel debugViewModel;


    /**
     * whiteList is a field initializer declared further down, so it already exists here. Seeding
     * it with the built-in keys before subscribeObservers lets broadcasts arriving right away be
     * matched; makeCustomBroadcastList later rebuilds it with the partner keys.
     */
    public LPGlobalViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
        whiteList.addAll(LPBroadcastWhiteListUtil.getList());
        subscribeObservers();
    }

    /**
     * Creates the subjects first and subscribes to room-server streams afterwards, because the
     * subscriptions push into those subjects and the admin-auth one subscribes to subjectAdminAuth
     * itself. Each call replaces the subjects and the disposables container with new instances, so
     * callers holding old subjects stop receiving events.
     */
    public void subscribeObservers() {

        disposables = new CompositeDisposable();
        publishSubjectUserOut = PublishSubject.create();
        publishSubjectUserIn = PublishSubject.create();
        publishSubjectPersonalSeek = PublishSubject.create();
        publishSubjectAnnouncement = PublishSubject.create();
        publishSubjectForbidChatSelf = ReplaySubject.create();
        publishSubjectForbidChatUser = PublishSubject.create();
        publishSubjectForBroadcastRev = PublishSubject.create();
        publishSubjectForBroadcastCacheRev = PublishSubject.create();
        publishSubjectClassStart = PublishSubject.create();
        publishSubjectClassEnd = PublishSubject.create();
        publishSubjectDebug = PublishSubject.create();
        publishSubjectOfKickOut = PublishSubject.create();
        publishSubjectOfScreenStop = PublishSubject.create();
        publishSubjectOfLoginConflict = PublishSubject.create();
        publishSubjectOfShareDesktop = PublishSubject.create();
        publishSubjectOfPlayMedia = PublishSubject.create();
        publishSubjectOfSpeakInvite = PublishSubject.create();
        publishSubjectClassSwitch = PublishSubject.create();
        publishSubjectClassSwitchState = PublishSubject.create();

        publishSubjectOfAnswerStart = PublishSubject.create();
        publishSubjectOfAnswerEnd = PublishSubject.create();
        publishSubjectTimerStart = PublishSubject.create();
        publishSubjectTimerRevoke = PublishSubject.create();
        publishSubjectBJTimer = PublishSubject.create();
        subjectPPTSwitch = BehaviorSubject.create();
        publishSubjectComponentDestroy = PublishSubject.create();

        publishSubjectAnswerStart = PublishSubject.create();
        publishSubjectAnswerEnd = PublishSubject.create();
        publishSubjectAnswerUpdate = PublishSubject.create();
        publishSubjectAnswerPullRes = PublishSubject.create();
        publishSubjectGetForbidList = PublishSubject.create();
        publishSubjectBlockedUser = PublishSubject.create();
        publishSubjectOfDocViewUpdate = ReplaySubject.create();
        publishSubjectOfH5DocViewUpdate = ReplaySubject.create();

        publishSubjectOfSnippetViewUpdate = ReplaySubject.create();
        publishSubjectOfSnippetViewUpdateCache = ReplaySubject.create();
        publishSubjectOfAward = ReplaySubject.create();

        publishSubjectOfCloudRecordProcess = PublishSubject.create();

        dualTeacherInteractionEffect = PublishSubject.create();
        publishSubjectMuteAllMic = PublishSubject.create();
        publishSubjectQuickMute = PublishSubject.create();
        publishSubjectOfDualTeacherInteraction = BehaviorSubject.create();

        publishSubjectOfQuestionQueue = PublishSubject.create();
        publishSubjectOfQuestionForbidStatus = ReplaySubject.create();
        publishSubjectOfQuestionPub = PublishSubject.create();

        publishSubjectOfRealStartTime = BehaviorSubject.create();

        kvoOfRedPacket = new LPKVOSubject<>();
        publishSubjectOfRedPacketFinish = PublishSubject.create();
        publishSubjectOfRedPacketRankList = PublishSubject.create();
        publishSubjectOfForbidAllChat = PublishSubject.create();
        subjectObjectOfPresenter = new LPKVOSubject<>("");
        // The field is declared near getObservableOfQuizRes. It is created here, before the
        // quiz-response subscription below forwards into it.
        publishSubjectQuizRes = BehaviorSubject.create();
        subjectOfGroupAward = PublishSubject.create();
        subjectOfGroupInfoAward = BehaviorSubject.create();
        subjectOfLotteryModelStart = BehaviorSubject.create();
        publishSubjectOfPlayCloudVideo = PublishSubject.create();
        publishSubjectOfH5PPTAuth = BehaviorSubject.create();
        // Recreated here, so group award counts from before a resubscribe are dropped.
        awardGroupMap = new HashMap<>();
        publishSubjectOfSellUpdateProduct = PublishSubject.create();
        subjectOfStudyRoomMode = BehaviorSubject.create();
        subjectOfStudyTimeRankList = BehaviorSubject.create();
        subjectOfStudyActiveUserStatus = BehaviorSubject.create();
        publishSubjectOfSwitchGalleryLayout = PublishSubject.create();
        publishSubjectOfSwitchSpeechLayout = BehaviorSubject.create();
        publishSubjectOfSetSpeechChair = BehaviorSubject.create();
        subjectOfStudyRoomGroup = BehaviorSubject.create();
        subjectOfRollCallResult = new LPKVOSubject<>();
        subjectOfTutorAnswer = PublishSubject.create();
        publishSubjectOfMainScreenNotice = PublishSubject.create();
        subjectAdminAuth = BehaviorSubject.create();
        subjectOfWarmingUpVideo = BehaviorSubject.create();
        kvoOfMediaCourseware = new LPKVOSubject<>();
        subjectOfTerminateExtraStream = PublishSubject.create();

        // If building the connectivity stream throws IllegalArgumentException, the trace is
        // printed and setup carries on with no network watch; isNetworkConnected then keeps its
        // last value.
        try {
            networkSubscription = ReactiveNetwork.observeNetworkConnectivity(getLPSDKContext().getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(connectivity -> {
                        Connectivity info = connectivity;
                        // The stream is watched on an io thread and handled on the main thread. A
                        // CONNECTED state sets the flag, and on types 0 or 4 it also reports
                        // CODE_ERROR_NETWORK_MOBILE while the flag stays true.
                        if (info.state() == NetworkInfo.State.CONNECTED) {
                            isNetworkConnected.set(true);
                            //移动网络
                            if (info.type() == 0 || info.type() == 4) {
                                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_NETWORK_MOBILE));
                            }
                        } else {
                            // Any other state clears the flag, but only DISCONNECTED reports
                            // CODE_ERROR_NETWORK_FAILURE, with the network type name; transitional
                            // states such as CONNECTING stay silent.
                            isNetworkConnected.set(false);
                            if (info.state() == NetworkInfo.State.DISCONNECTED){
                                getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_NETWORK_FAILURE,getLPSDKContext().getContext().getString(R.string.bjy_live_network_failure,info.typeName())));
                            }
                        }
                    });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Live and cached broadcast streams go to handleBroadcast and handleBroadcastCache, which
        // catch their own exceptions, so a malformed broadcast does not end these subscriptions.
        broadcastSubscription = getLPSDKContext().getRoomServer().getObservableOfBroadcastReceive()
                .subscribe(this::handleBroadcast, Throwable::printStackTrace);
        cacheBroadcastSubscription = getLPSDKContext().getRoomServer().getObservableOfBroadcastCache()
                .subscribe(this::handleBroadcastCache, Throwable::printStackTrace);
        //自定义广播接收
        this.compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfCustomCastReceive()
                .subscribe(model -> {
                    // Custom-cast messages go straight to publishSubjectForBroadcastRev without
                    // the whitelist check that ordinary keys get in handleBroadcast; the raw value
                    // element is wrapped with its key.
                    String key = model.data.get("key").getAsString();
                    try {
                        LPKVModel lpkvModel = new LPKVModel(key, model.data.get("value"));
                        publishSubjectForBroadcastRev.onNext(lpkvModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace));
        //自定义缓存广播接收
        this.compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfCustomCastCache()
                .subscribe(model -> {

                    // Same routing for custom-cast cache replies, into
                    // publishSubjectForBroadcastCacheRev.
                    String key = model.data.get("key").getAsString();
                    try {
                        LPKVModel lpkvModel = new LPKVModel(key, model.data.get("value"));
                        publishSubjectForBroadcastCacheRev.onNext(lpkvModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace));

        // When a teacher joins while the context still knows a teacher, an out event for the known
        // teacher's userId is emitted first, so listeners drop that teacher before adding the new
        // one. classId is filled only when a login model exists.
        subscriptionOfUserIn = getLPSDKContext().getRoomServer().getObservableOfUserIn().observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomUserInModel -> {
            //老师进入时，先发出已有老师的退出
            if (lpResRoomUserInModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                if (getLPSDKContext().getTeacherUser() != null) {
                    LPResRoomUserOutModel lpResRoomUserOutModel = new LPResRoomUserOutModel();
                    if (getLPSDKContext().getRoomLoginModel() != null)
                        lpResRoomUserOutModel.classId = getLPSDKContext().getRoomLoginModel().classId;
                    lpResRoomUserOutModel.userId = getLPSDKContext().getTeacherUser().userId;
                    lpResRoomUserOutModel.messageType = "user_out";
                    publishSubjectUserOut.onNext(lpResRoomUserOutModel);
                }
            }
            // Every join is forwarded, teacher or not, after any synthetic leave above.
            publishSubjectUserIn.onNext(lpResRoomUserInModel);
        });
        // When the departing user is the known teacher, teacher-run tools are closed locally: a
        // blank timer revoke, then three component-destroy events. One model object is reused,
        // with its component field changed before each emit.
        subscriptionOfUserOut = getLPSDKContext().getRoomServer().getObservableOfUserOut().observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(model.userId)) {
                LPDataUserModel lpDataUserModel = new LPDataUserModel();
                publishSubjectTimerRevoke.onNext(lpDataUserModel);

                LPComponentDestroyModel lpComponentDestroyModel = new LPComponentDestroyModel();
                LPComponentDestroyModel.ValueBean valueBean = new LPComponentDestroyModel.ValueBean();
                lpComponentDestroyModel.value = valueBean;
                valueBean.component = "tool_answer";
                publishSubjectComponentDestroy.onNext(lpComponentDestroyModel);

                valueBean.component = "tool_answer_racer";
                publishSubjectComponentDestroy.onNext(lpComponentDestroyModel);

                valueBean.component = "tool_timer";
                publishSubjectComponentDestroy.onNext(lpComponentDestroyModel);
            }
            if (model != null)
                publishSubjectUserOut.onNext(model);
        });
        // Notice changes and notice replies are merged; sticky notices are filtered out, so only
        // non-sticky ones reach publishSubjectAnnouncement.
        announcementSubscription = getLPSDKContext().getRoomServer().getObservableOfNoticeChange()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfNotice())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpNoticeModel -> !lpNoticeModel.isSticky)
                .subscribe(lpNoticeModel -> publishSubjectAnnouncement.onNext(lpNoticeModel));

        // Shows the permission-updated toast only on an assistant's device, only when the new
        // model differs from the previous one by equals, and not for models flagged isCache
        // (replays at join). The cached copy is updated on every emission, equal or not.
        disposables.add(getObservableOfAdminAuth().observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpAdminAuthModel -> {
                    if (!lpAdminAuthModel.equals(lpAdminAuthModelCache)) {
                        //使能控制的权限提示
                        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant && !lpAdminAuthModel.isCache)
                            ToastCompat.showToast(getLPSDKContext().getContext(),
                                    getLPSDKContext().getContext().getString(R.string.lp_class_assistant_permission_update),
                                    Toast.LENGTH_SHORT);
                    }
                    lpAdminAuthModelCache = lpAdminAuthModel;
                }));

        // Quiz responses are forwarded into a behavior subject, so a subscriber attaching later
        // still gets the last one.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfQuizRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(publishSubjectQuizRes::onNext));

        //禁言
        subscriptionOfForbidChat = getLPSDKContext().getRoomServer().getObservableOfForbidChat().observeOn(AndroidSchedulers.mainThread()).subscribe(forbidChat -> {
            // Only a forbid whose target number equals the current user's number restarts the
            // self-forbid countdown. Every forbid, including those aimed at others, is forwarded
            // to publishSubjectForbidChatUser.
            if (forbidChat.to.number.equals(getLPSDKContext().getCurrentUser().getNumber()))
                handleSelfForbidChatWithTime(forbidChat.duration);

            publishSubjectForbidChatUser.onNext(forbidChat);
        });
        // A user-state reply carrying forbidSendMessage restarts the self-forbid countdown with
        // its duration. A reply without it emits false, which ends a self-forbid but leaves any
        // pending countdown running.
        subscriptionOfUserStatus = getLPSDKContext().getRoomServer().getObservableOfUserState().observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomUserStateModel -> {
            if (lpResRoomUserStateModel.userState != null && lpResRoomUserStateModel.userState.forbidSendMessage != null) {
                handleSelfForbidChatWithTime(lpResRoomUserStateModel.userState.forbidSendMessage.duration);
            } else {
                publishSubjectForbidChatSelf.onNext(false);
            }
        });

        //rollcall
        subscriptionOfRollCall = getLPSDKContext().getRoomServer().getObservableOfRollCall().observeOn(AndroidSchedulers.mainThread()).filter(
                model -> !getLPSDKContext().isAudition()
        ).subscribe(lpRoomRollCallModel -> {
            // Audition users are filtered out upstream. With no listener set, the roll call is
            // ignored: no timeout is scheduled and nothing is answered.
            if (rollCallListener == null)
                return;

            // After duration seconds the roll call times out. A teacher or assistant device also
            // ends it on the server, and then the listener, if still set, gets onRollCallTimeOut.
            final Disposable disposable = Observable.timer(lpRoomRollCallModel.duration, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                if (getLPSDKContext().isTeacherOrAssistant()) {
                    getLPSDKContext().getRoomServer().endRollCall();
                }
                if (rollCallListener != null) {
                    rollCallListener.onRollCallTimeOut();
                }
            });
            // The listener receives the duration and an answer callback. Answering responds to the
            // server and disposes the timeout, so onRollCallTimeOut does not follow an answer
            // given in time.
            rollCallListener.onRollCall(lpRoomRollCallModel.duration, () -> {
                getLPSDKContext().getRoomServer().responseRollCall();
                LPRxUtils.dispose(disposable);
            });
        });

        // On class start the flag is set before the speak queue is restored from warm-up and
        // subscribers are notified; autoRequestCloudRecord then runs with the flag already true.
        subscriptionOfClassStart = getLPSDKContext().getRoomServer().getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            isClassStarted = true;
            if (getLPSDKContext().getSpeakQueueVM() != null) {
                ((LPSpeakQueueViewModel) getLPSDKContext().getSpeakQueueVM()).restoreAfterWarmingUp();
            }
            publishSubjectClassStart.onNext(0);
            autoRequestCloudRecord();
        });

        // Side effects run in doOnNext, and every command, including those ignored below, is then
        // forwarded unchanged to publishSubjectDebug. A command with no data or no command_type
        // only skips the side effects.
        subscriptionOfDebug = getLPSDKContext().getRoomServer().getObservableOfCommandReceive()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(debugModel -> {
                    if (debugModel == null || debugModel.data == null)
                        return;
                    if (debugModel.data.get("command_type") == null) {
                        return;
                    }
                    String commandType = debugModel.data.get("command_type").getAsString();
                    // The default kick-out message, reused by every branch below that does not
                    // carry its own text.
                    String logoutMsg = getLPSDKContext().getContext().getString(R.string.bjy_live_logout_kick_out);
                    // A logout with a code maps codes 4, 6, 7, 2 and 3 to their own errors. Any
                    // other code, or no code, falls back on not_block: 1 gives
                    // CODE_ERROR_LOGIN_KICK_OUT_WITHOUT_BLOCK, and any other value or its absence
                    // gives CODE_ERROR_LOGIN_KICK_OUT.
                    if ("logout".equals(commandType)) {
                        if (debugModel.data.has("code")) {
                            switch (debugModel.data.get("code").getAsInt()) {
                                case 4:
                                    // Code 4 builds its error from the two audition end-info
                                    // strings in the context, used as the two message parts.
                                    String[] endInfo = getLPSDKContext().getAuditionEndInfo();
                                    publishSubjectOfKickOut.onNext(LPError.getNewError(-40, endInfo[0], endInfo[1]));
                                    break;
                                case 6:
                                    publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_CLASS_END_KICK_OUT_TIPS, getLPSDKContext().getContext().getString(R.string.bjy_live_class_end_kick_out_tips)));
                                    break;
                                case 7:
                                    // Code 7 attaches the command's params object to the error; a
                                    // missing params field throws here and skips the kick-out.
                                    LPError lpError = LPError.getNewError(LPError.CODE_ERROR_KICK_OUT_WITH_API);
                                    lpError.setParams(debugModel.data.get("params").getAsJsonObject());
                                    publishSubjectOfKickOut.onNext(lpError);
                                    break;
                                case 2:
                                    publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_LOGOUT_CLASS_ROOM_CLOSE, getLPSDKContext().getContext().getString(R.string.bjy_live_logout_class_room_close)));
                                    break;
                                case 3:
                                    publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_LOGOUT_PRESENTER_LEAVE, getLPSDKContext().getContext().getString(R.string.bjy_live_logout_presenter_leave)));
                                    break;
                                default:
                                    if (debugModel.data.has("not_block")) {
                                        if (debugModel.data.get("not_block").getAsInt() == 1) {
                                            publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_LOGIN_KICK_OUT_WITHOUT_BLOCK, logoutMsg));
                                        } else
                                            publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_LOGIN_KICK_OUT, logoutMsg));
                                    } else
                                        publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_LOGIN_KICK_OUT, logoutMsg));
                                    break;
                            }
                        } else if (debugModel.data.has("not_block")) {
                            if (debugModel.data.get("not_block").getAsInt() == 1) {
                                publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_LOGIN_KICK_OUT_WITHOUT_BLOCK, logoutMsg));
                            } else
                                publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_LOGIN_KICK_OUT, logoutMsg));

                        } else
                            publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_LOGIN_KICK_OUT, logoutMsg));
                    }
                    //踢人
                    if ("goback".equals(commandType) && debugModel.to.equals(getLPSDKContext().getCurrentUser().userId)) {

                        // A goback command acts only on the device whose current userId equals the
                        // command's to field, with the same not_block rule as logout.
                        if (debugModel.data.has("not_block")) {
                            if (debugModel.data.get("not_block").getAsInt() == 1) {
                                publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_LOGIN_KICK_OUT_WITHOUT_BLOCK, logoutMsg));
                            } else
                                publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_LOGIN_KICK_OUT, logoutMsg));
                        } else
                            publishSubjectOfKickOut.onNext(LPError.getNewError(LPError.CODE_ERROR_LOGIN_KICK_OUT, logoutMsg));

                    }
                    //老师抢占屏幕共享回调
                    if ("throw_screen_stop".equals(commandType)) {
                        // Emits true when the screen-share stop command arrives, for any receiving
                        // device.
                        publishSubjectOfScreenStop.onNext(true);
                    }
                    // Only a JsonObject value is parsed into a tutor answer; any other value shape
                    // is ignored.
                    if ("coach_answer_question".equals(commandType)) {
                        JsonElement value = debugModel.data.get("value");
                        if (value instanceof JsonObject) {
                            LPStudyRoomTutorAnswerModel model = LPJsonUtils.parseJsonObject((JsonObject) value, LPStudyRoomTutorAnswerModel.class);
                            subjectOfTutorAnswer.onNext(model);
                        }
                    }

                }).subscribe(lpResRoomDebugModel -> publishSubjectDebug.onNext(lpResRoomDebugModel));
        // On a login conflict this device tears everything down before notifying: room and chat
        // connections closed, local publishing stopped if active, each played stream closed, then
        // CODE_ERROR_LOGIN_CONFLICT reported and the model emitted.
        subscriptionOfLoginConflict = getLPSDKContext().getRoomServer().getObservableOfLoginConfict().observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomLoginConflictModel -> {
            //断开房间与聊天连接
            ((LPRoomServer) getLPSDKContext().getRoomServer()).disconnect();
            ((LPChatServer) getLPSDKContext().getChatServer()).disconnect();
            if (getLPSDKContext().getAVManager().getRecorder().isPublishing()) {
                getLPSDKContext().getAVManager().getRecorder().stopPublishing();//停止推流
            }
            Set<String> streamIds = getLPSDKContext().getAVManager().getPlayer().getChmUserStream().keySet();
            for (String userId : streamIds) {
                getLPSDKContext().getAVManager().getPlayer().playAVClose(userId);//停止拉流
            }

            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_LOGIN_CONFLICT, "login conflict"));
            publishSubjectOfLoginConflict.onNext(lpResRoomLoginConflictModel);
        });
        subscriptionOfSpeakInvite = getLPSDKContext().getRoomServer().getObservableOfSpeakInvite().observeOn(AndroidSchedulers.mainThread()).subscribe(lpSpeakInviteModel -> publishSubjectOfSpeakInvite.onNext(lpSpeakInviteModel));
        // The filter runs on every class-switch event and does bookkeeping as a side effect,
        // before deciding whether the event continues. The previous all-in-parent value is
        // captured first so a change can be detected.
        subscriptionOfClassSwitch = getLPSDKContext().getRoomServer().getObservableOfClassSwitch().filter(model -> {
            boolean isAllInParentRoomCache = ((LiveRoomSDKContext) getLPSDKContext()).isAllInParentRoom();
            // Only a teacher or assistant without parentRoomInfo updates the all-in-parent flag.
            // classType -1 toggles it, and any other value sets it to classType == 0. Example: 0
            // sets true, 2 sets false, -1 flips the current value.
            if (getLPSDKContext().isTeacherOrAssistant() && getLPSDKContext().getEnterRoomConfig().parentRoomInfo == null) {
                if (model.classType != -1) {
                    ((LiveRoomSDKContext) getLPSDKContext()).setAllInParentRoom(model.classType == 0);
                } else
                    ((LiveRoomSDKContext) getLPSDKContext()).toggleAllInParentRoom();
            }
            // A change of the flag, in either direction, is announced before the filter decides,
            // so it is emitted even for events that are dropped.
            if (isAllInParentRoomCache != ((LiveRoomSDKContext) getLPSDKContext()).isAllInParentRoom()) {
                publishSubjectClassSwitchState.onNext(0);
            }
            // Only devices that entered with parentRoomInfo continue to the delayed reconnect
            // step; all others stop here after the bookkeeping above.
            return getLPSDKContext().getEnterRoomConfig().parentRoomInfo != null;
        })
                .delay(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpClassSwitchModel -> {
                    // After the 1.5 s delay, a parent-room device ignores a switch naming a
                    // different classId. Example: roomId 1001 with classId "1002" returns early,
                    // while an empty classId always proceeds to refresh user info and close both
                    // connections.
                    long roomId = getLPSDKContext().getEnterRoomConfig().roomInfo.roomId;
                    if (!TextUtils.isEmpty(lpClassSwitchModel.classId) && ((LiveRoomSDKContext) getLPSDKContext()).isParentRoom() && !String.valueOf(roomId).equals(lpClassSwitchModel.classId)) {
                        return;
                    }
                    ((LiveRoomSDKContext) getLPSDKContext()).refreshUserInfo();
                    //断开房间与聊天连接
                    ((LPRoomServer) getLPSDKContext().getRoomServer()).disconnect();
                    ((LPChatServer) getLPSDKContext().getChatServer()).disconnect();

                    publishSubjectClassSwitch.onNext(0);
                });
        subscriptionOfForbidList = getLPSDKContext().getRoomServer().getObservableOfForbidList().observeOn(AndroidSchedulers.mainThread()).subscribe(lpForbidModel -> {
            publishSubjectGetForbidList.onNext(lpForbidModel);
        });

        subscriptionOfBlockedUser = getLPSDKContext().getRoomServer().getObservableOfBlockedUser().observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomBlockedUserModel -> {
            publishSubjectBlockedUser.onNext(lpResRoomBlockedUserModel);
        });


        // Each pull reply first publishes and stores the forbid status, even when it carries no
        // list.
        subscriptionOfQuestionPullRes = getLPSDKContext().getRoomServer().getObservableOfQuestionPullRes().observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomQAModel -> {
            publishSubjectOfQuestionForbidStatus.onNext(lpResRoomQAModel.forbidStatus);
            isQuestionForbidStatus = lpResRoomQAModel.forbidStatus;
            if (lpResRoomQAModel.list == null)
                return;
            // An empty reply, or a page index already merged, re-emits the current list unchanged,
            // so pulling the same page twice does not append its questions twice.
            if (lpResRoomQAModel.list.isEmpty()) {
                publishSubjectOfQuestionQueue.onNext(questionList);
                return;
            }
            if (questionPages.contains(questionPageLoaded)) {
                publishSubjectOfQuestionQueue.onNext(questionList);
                return;
            }
            // The current page index is marked before merging, then recomputed from the new size.
            // Example: 10 held plus a page of 10 gives 20 / 10 = 2; a page of 7 instead gives 17 /
            // 10 = 1.
            questionPages.add(questionPageLoaded);
            questionList.addAll(lpResRoomQAModel.list);
            questionPageLoaded = questionList.size() / 10;
            Collections.sort(questionList, (lpQuestionPullResItem, t1) -> Integer.parseInt(lpQuestionPullResItem.id) - Integer.parseInt(t1.id));

            // maxQuestionPage is the total rounded up to pages of 10. Example: total 23 gives 23 /
            // 10 + 1 = 3, and total 20 gives exactly 2.
            if (lpResRoomQAModel.lpQuestionCategoryModel.total % 10 != 0)
                maxQuestionPage = lpResRoomQAModel.lpQuestionCategoryModel.total / 10 + 1;
            else
                maxQuestionPage = lpResRoomQAModel.lpQuestionCategoryModel.total / 10;

            publishSubjectOfQuestionQueue.onNext(questionList);
        });
        // Audition users never record their own sent questions; for others the page count is
        // refreshed from the reply's total first.
        subscriptionOfQuestionSendRes = getLPSDKContext().getRoomServer().getObservableOfQuestionSendRes().observeOn(AndroidSchedulers.mainThread()).filter(model -> {
            return !getLPSDKContext().isAudition();
        }).subscribe(lpResRoomQAModel -> {
            if (lpResRoomQAModel.lpQuestionCategoryModel.total % 10 != 0)
                maxQuestionPage = lpResRoomQAModel.lpQuestionCategoryModel.total / 10 + 1;
            else
                maxQuestionPage = lpResRoomQAModel.lpQuestionCategoryModel.total / 10;
            // A sent question becomes a new item with a single sub-item holding its content,
            // sender and time, appended and then re-sorted by id.
            LPQuestionPullResItem item = new LPQuestionPullResItem();
            item.id = lpResRoomQAModel.id;
            item.status = lpResRoomQAModel.status;
            LPQuestionPullListItem subItem = new LPQuestionPullListItem();
            subItem.content = lpResRoomQAModel.content;
            subItem.from = lpResRoomQAModel.from;
            subItem.time = lpResRoomQAModel.time;
            List<LPQuestionPullListItem> items = new ArrayList<>();
            items.add(subItem);
            item.itemList = items;
            questionList.add(item);
            Collections.sort(questionList, (lpQuestionPullResItem, t1) -> Integer.parseInt(lpQuestionPullResItem.id) - Integer.parseInt(t1.id));
            // The list is published before questionPageLoaded is recomputed, and the resulting
            // page index is then marked as merged, so a later pull for that index only re-emits.
            publishSubjectOfQuestionQueue.onNext(questionList);
            questionPageLoaded = questionList.size() / 10;
            questionPages.add(questionPageLoaded);
        });
        // Published questions are handled only for non-audition users and non-null models.
        subscriptionOfQuestionPubRes = getLPSDKContext().getRoomServer().getObservableOfQuestionPub().observeOn(AndroidSchedulers.mainThread())
                .filter(model -> !getLPSDKContext().isAudition() && model != null)
                .subscribe(lpQuestionPubModel -> {
                    // An existing entry with the same id is removed (the loop breaks right after
                    // the removal) and a rebuilt item is added. Null or empty content keeps the
                    // old item's sub-items, or an empty list if the id was unknown.
                    LPQuestionPullResItem questionItem = null;
                    for (LPQuestionPullResItem lpQuestionPullResItem : questionList) {
                        if (lpQuestionPubModel.id.equals(lpQuestionPullResItem.id)) {
                            questionItem = lpQuestionPullResItem;
                            questionList.remove(lpQuestionPullResItem);
                            break;
                        }
                    }
                    LPQuestionPullResItem item = new LPQuestionPullResItem();
                    item.id = lpQuestionPubModel.id;
                    item.status = lpQuestionPubModel.status;
                    if (lpQuestionPubModel.content == null || lpQuestionPubModel.content.isEmpty()) {
                        item.itemList = questionItem != null ? questionItem.itemList : new ArrayList<>();
                    } else {
                        item.itemList = lpQuestionPubModel.content;
                    }
                    questionList.add(item);
                    Collections.sort(questionList, (lpQuestionPullResItem, t1) -> Integer.parseInt(lpQuestionPullResItem.id) - Integer.parseInt(t1.id));
                    // The page count is refreshed from the publish model's total, with the same
                    // rounding up as in the pull handler.
                    if (lpQuestionPubModel.categoryModel.total % 10 != 0)
                        maxQuestionPage = lpQuestionPubModel.categoryModel.total / 10 + 1;
                    else
                        maxQuestionPage = lpQuestionPubModel.categoryModel.total / 10;
                    // The current page index is marked as merged without recomputing it from the
                    // list size.
                    questionPages.add(questionPageLoaded);
                    publishSubjectOfQuestionPub.onNext(lpQuestionPubModel);
                    publishSubjectOfQuestionQueue.onNext(questionList);
                });

        // A question-forbid change applies to this device when either the target's userId or its
        // number matches the current user.
        subscriptionOfQuestionForbidRes = getLPSDKContext().getRoomServer().getObservableOfQuestionForbidRes().observeOn(AndroidSchedulers.mainThread()).subscribe(lpResRoomForbidModel -> {
            if (getLPSDKContext().getCurrentUser().getUserId().equals(lpResRoomForbidModel.to.getUserId()) || getLPSDKContext().getCurrentUser().getNumber().equals(lpResRoomForbidModel.to.getNumber())) {
                publishSubjectOfQuestionForbidStatus.onNext(lpResRoomForbidModel.isForbid);
                isQuestionForbidStatus = lpResRoomForbidModel.isForbid;
            }
        });

        // Cloud-record processing replies reach publishSubjectOfCloudRecordProcess one second
        // after they arrive.
        disposableOfCloudRecordProcess = getLPSDKContext().getRoomServer().getObservableOfCloudRecordStartProcessing().delay(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> publishSubjectOfCloudRecordProcess.onNext(model));
        // Answer start and end from the server streams are dropped for audition users; answer
        // updates below are not filtered.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread()).filter(model -> !getLPSDKContext().isAudition())
                .subscribe(answerModel -> publishSubjectAnswerStart.onNext(answerModel)));

        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpAnswerEndModel -> !getLPSDKContext().isAudition())
                .subscribe(answerEndModel -> publishSubjectAnswerEnd.onNext(answerEndModel)));

        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answerModel -> publishSubjectAnswerUpdate.onNext(answerModel)));

        // The record object under data is parsed into a map. A missing record field throws inside
        // the handler and is passed to the error consumer, which prints it.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerPullRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpModel -> {
                    JsonObject object = lpModel.data.get("record").getAsJsonObject();
                    Type type = new TypeToken<Map<Object, LPAnswerRecordModel>>() {
                    }.getType();

                    Map<Object, LPAnswerRecordModel> answerRecordList = LPJsonUtils.gson.fromJson(object, type);

                    publishSubjectAnswerPullRes.onNext(answerRecordList);

                }, error -> error.printStackTrace()));

        // The forbid-all reply updates both flags silently (false suppresses each handler's own
        // emit) and restarts both countdowns. It then emits one combined result, with a room-wide
        // forbid taking priority over a group forbid, and anything else reported as not forbidden,
        // TYPE_ALL.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfForbidChatAll()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        lpRoomForbidChatAllModel -> {
                            handleSuperGroupForbidChatWithTime(false, lpRoomForbidChatAllModel.superDuration);
                            handleGroupForbidChatWithTime(false, lpRoomForbidChatAllModel.duration);

                            // Example: superDuration 0 with duration 300 leaves only the group
                            // flag set, so the result is forbidden, TYPE_GROUP; superDuration 600
                            // makes it forbidden, TYPE_ALL, whatever the group duration.
                            LPRoomForbidChatResult result;
                            if (isSuperGroupForbidChat) {
                                result = getForbidChatResult(true, LPConstants.LPForbidChatType.TYPE_ALL);
                            } else if (isGroupForbidChat) {
                                result = getForbidChatResult(true, LPConstants.LPForbidChatType.TYPE_GROUP);
                            } else {
                                result = getForbidChatResult(false, LPConstants.LPForbidChatType.TYPE_ALL);
                            }
                            publishSubjectOfForbidAllChat.onNext(result);
                        }
                )
        );

        //分组禁言
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfForbidAll()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpRoomForbidAllModel -> {
                    // A room-wide event (group 0) sets the group flag from its own duration and
                    // cancels the group countdown before the room-wide handler emits, so a
                    // positive duration sets both flags. An event for a group other than the
                    // user's is ignored.
                    if (lpRoomForbidAllModel.group == 0) { // 全体禁言
                        isGroupForbidChat = lpRoomForbidAllModel.duration > 0;
                        LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
                        handleSuperGroupForbidChatWithTime(true, lpRoomForbidAllModel.duration);
                    } else if (lpRoomForbidAllModel.group == getLPSDKContext().getCurrentUser().groupId)
                        handleGroupForbidChatWithTime(true, lpRoomForbidAllModel.duration);
                }));

        // A missing or null count counts as 0, so a group's first award stores 1.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfGroupAward()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpGroupAwardModel -> {
                    Integer count = 0;
                    if (awardGroupMap.containsKey(lpGroupAwardModel.group))
                        count = awardGroupMap.get(lpGroupAwardModel.group);
                    awardGroupMap.put(lpGroupAwardModel.group, (count != null ? count : 0) + 1);
                    subjectOfGroupAward.onNext(lpGroupAwardModel);
                }));
        // A group-info reply replaces all counts, so groups it omits disappear from the map.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfGroupInfoAward()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpGroupAwardModel -> {
                    awardGroupMap.clear();
                    for (LPGroupInfoAwardModel.GroupsBean g : lpGroupAwardModel.groups) {
                        awardGroupMap.put(g.group, g.count);
                    }
                    subjectOfGroupInfoAward.onNext(lpGroupAwardModel);
                }));
        // Lottery status replies pass only with a positive duration and begin time; start events
        // are merged in unfiltered and logged before reaching the behavior subject.
        disposables.add(
                getLPSDKContext().getRoomServer().getObservableOfCommandLotteryStatus()
                        .filter(model -> model.duration > 0 && model.beginTime > 0) //过期的无效抽奖不处理
                        .mergeWith(getLPSDKContext().getRoomServer().getObservableOfCommandLotteryStart())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(commandLotteryModel ->
                                AliYunLogHelper.getInstance().addVerboseLog("口令抽奖开始:" + commandLotteryModel.command + "--剩余时间:" + commandLotteryModel.duration))
                        .subscribe(commandLotteryModel -> subjectOfLotteryModelStart.onNext(commandLotteryModel)));
        //自习室
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyTimeRank()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(timeRankModel -> {
                    // The user_list element is parsed into a list of study-user statuses; the null
                    // check guards a subject that subscribeObservers has always created by this
                    // point.
                    List<LPStudyUserStatus> models = LPJsonUtils.gson.fromJson(timeRankModel.data.get("user_list"), new TypeToken<ArrayList<LPStudyUserStatus>>() {
                    }.getType());
                    if (subjectOfStudyTimeRankList != null) {
                        subjectOfStudyTimeRankList.onNext(models);
                    }
                }));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyActiveUserStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .map(activeUserStatusModel -> (List<LPStudyUserStatus>) LPJsonUtils.gson.fromJson(activeUserStatusModel.data.get("user_list"), new TypeToken<ArrayList<LPStudyUserStatus>>() {
                }.getType())).subscribe(models -> {
                    if (subjectOfStudyActiveUserStatus != null) {
                        subjectOfStudyActiveUserStatus.onNext(models);
                    }
                }));
        // The study-room switch carries only a mode, and the status reply also carries a start
        // time that is multiplied by 1000 before being stored.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyRoomSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> LPJsonUtils.parseJsonObject(data.data, LPStudyRoomStatusModel.class).status)
                .subscribe(mode -> {
                    if (subjectOfStudyRoomMode != null) {
                        subjectOfStudyRoomMode.onNext(mode);
                    }
                }));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyRoomStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> LPJsonUtils.parseJsonObject(data.data, LPStudyRoomStatusModel.class))
                .subscribe(lpStudyRoomStatusModel -> {
                    if (subjectOfStudyRoomMode != null) {
                        subjectOfStudyRoomMode.onNext(lpStudyRoomStatusModel.status);
                    }
                    if (publishSubjectOfRealStartTime != null) {
                        publishSubjectOfRealStartTime.onNext(lpStudyRoomStatusModel.startTime * 1000L);
                    }
                }));
        // Only replies with a tutor_group field are parsed, and empty lists are dropped, so the
        // behavior subject keeps the last non-empty group list.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorGroup()
                .filter(data -> data.data.has("tutor_group"))
                .map(data -> {
                    JsonElement tutorGroup = data.data.get("tutor_group");
                    List<LPStudyRoomTutorModel> model = LPJsonUtils.gson.fromJson(tutorGroup, new TypeToken<List<LPStudyRoomTutorModel>>() {
                    }.getType());
                    return model;
                })

                .filter(model -> !model.isEmpty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (subjectOfStudyRoomGroup != null) {
                        subjectOfStudyRoomGroup.onNext(model);
                    }
                }));

        disposables.add(getLPSDKContext().getRoomServer().getObservableOfRollCallResult()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(rollCallResultModel -> {
                    if (subjectOfRollCallResult != null) {
                        // The first result this instance receives is treated as the cached
                        // snapshot: it is stored without notifying, and only when hasHistory is
                        // set. Every later result notifies subscribers. The flag is not reset by
                        // subscribeObservers.
                        if (isCacheRollCallResult) {
                            isCacheRollCallResult = false;
                            if (rollCallResultModel.hasHistory)
                                subjectOfRollCallResult.setParameterWithoutNotify(rollCallResultModel);
                        } else {
                            subjectOfRollCallResult.setParameter(rollCallResultModel);
                        }
                    }
                }));

        //请求媒体课件列表
        if (getLPSDKContext().isTeacherOrAssistant() && getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            // Only teachers and assistants in NewSmallGroup rooms fetch the media courseware list.
            // Errors are swallowed, so the list keeps its previous value, and
            // getMediaCoursewareList returns an empty list until a fetch succeeds.
            disposables.add(getLPSDKContext().getWebServer().getVideoDocList(String.valueOf(getLPSDKContext().getRoomInfo().roomId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(coursewareList
                                    -> kvoOfMediaCourseware.setParameter(coursewareList),
                            error -> {
                            }));
        }
    }

    /**
     * Rebuilds the whitelist from the built-in keys plus each comma-separated partner key, paired
     * with the value "*". An empty or absent key string leaves only the built-ins. Example: keys
     * "a,b" adds two entries, with keys a and b.
     */
    private void makeCustomBroadcastList() {
        whiteList.clear();
        whiteList.addAll(LPBroadcastWhiteListUtil.getList());
        //获取自定义广播的过滤
        if (getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().customerBroadcast != null) {
            String keys = getLPSDKContext().getPartnerConfig().customerBroadcast.keys;
            if (TextUtils.isEmpty(keys))
                return;
            String[] keyList = keys.split(",");
            for (String key : keyList)
                whiteList.add(new LPKVModel(key, "*"));
        }
    }

    /**
     * Asks the room server to replay cached broadcasts for the keys handled here, adding the two
     * speech-layout keys only in dual-teacher rooms, then every whitelist key. It bypasses the
     * rate limit and key checks of the public requestBroadcastCache(String), and needs
     * makeCustomBroadcastList to have run first.
     */
    private void requestBroadcastCache() {
        if (getLPSDKContext().isDualTeacher()) {
            getLPSDKContext().getRoomServer().requestBroadcastCache("switch_speech_layout");
            getLPSDKContext().getRoomServer().requestBroadcastCache("set_speech_chair");
        }
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_all_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("cloud_record");
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_raise_hand_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("play_media");

        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_mic_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("answer_start");
        getLPSDKContext().getRoomServer().requestBroadcastCache("divide_group");
        getLPSDKContext().getRoomServer().requestBroadcastCache("room_layout");
        getLPSDKContext().getRoomServer().requestBroadcastCache("interaction");
        getLPSDKContext().getRoomServer().requestBroadcastCache("user_star_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("paint_color");
        getLPSDKContext().getRoomServer().requestBroadcastCache("web_page_info");
        getLPSDKContext().getRoomServer().requestBroadcastCache("allow_upload_homework");
        getLPSDKContext().getRoomServer().requestBroadcastCache("quiz_cache_list");
        getLPSDKContext().getRoomServer().requestBroadcastCache("is_student_can_change_ppt");
        getLPSDKContext().getRoomServer().requestBroadcastCache("admin_auth");
        getLPSDKContext().getRoomServer().requestBroadcastCache("bjy_timer_countdown");
        getLPSDKContext().getRoomServer().requestBroadcastCache("study_room_layout");
        getLPSDKContext().getRoomServer().requestBroadcastCache("switch_gallery_layout");
        getLPSDKContext().getRoomServer().requestBroadcastCache("main_screen_notice");

        //-----------自定义广播 本地过滤
        for (LPKVModel key : whiteList)
            getLPSDKContext().getRoomServer().requestBroadcastCache(key.key);

    }

    /**
     * Second batch of cache requests, sent from onPostRoomLaunchSuccess. A cached ppt_video_switch
     * that arrives during a warm-up video before class start is forced to video-in-main by
     * handleBroadCastCommon.
     */
    private void requestBroadcastCachePost() {
        getLPSDKContext().getRoomServer().requestBroadcastCache("play_cloud_video");
        getLPSDKContext().getRoomServer().requestBroadcastCache("player_view_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("doc_view_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("ppt_video_switch");
        getLPSDKContext().getRoomServer().requestBroadcastCache("disable_other_student_video");//其他学生摄像头状态
        getLPSDKContext().getRoomServer().requestBroadcastCache("h5_ppt_auth_update");
    }


    /**
     * Synchronized because both main-thread handlers and timer callbacks call it. It sets the
     * room-wide flag and always emits a TYPE_ALL result carrying that state.
     */
    private synchronized void handleSuperGroupForbidChatUI(boolean isSuperGroupForbidChat) {
        this.isSuperGroupForbidChat = isSuperGroupForbidChat;
        //全员禁言
        LPRoomForbidChatResult forbidChatResult = getForbidChatResult(isSuperGroupForbidChat, LPConstants.LPForbidChatType.TYPE_ALL);
        publishSubjectOfForbidAllChat.onNext(forbidChatResult);
    }


    /**
     * isUseSetState chooses between emitting through handleSuperGroupForbidChatUI and only setting
     * the flag. Any pending room-wide countdown is cancelled, and a new one starts only for a
     * positive duration. Example: 600 with isUseSetState emits forbidden now and not-forbidden
     * after 600 s; 0 or less just clears the flag.
     */
    private void handleSuperGroupForbidChatWithTime(boolean isUseSetState, long duration) {
        boolean isForbid = duration > 0;
        AliYunLogHelper.getInstance().addVerboseLog("handleSuperGroupForbidChatWithTime 聊天禁言 isForbid="+isForbid);
        if (isUseSetState) {
            handleSuperGroupForbidChatUI(isForbid);
        } else {
            this.isSuperGroupForbidChat = isForbid;
        }

        LPRxUtils.dispose(subscriptionOfSuperGroupForbidChatTimer);
        if (isForbid) {
            subscriptionOfSuperGroupForbidChatTimer = Observable.timer(duration, TimeUnit.SECONDS).subscribe(aLong -> {
                // The end of a room-wide forbid also clears the group flag and its countdown, so a
                // group forbid does not outlast it.
                isGroupForbidChat = false;
                LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
                handleSuperGroupForbidChatUI(false);
                AliYunLogHelper.getInstance().addVerboseLog("聊天禁言结束");
            });
        }
    }

    /**
     * @param is_forbid 是否立即发出禁言状态
     * @param timer     禁言时长，会自动恢复
     */
    private void handleGroupForbidChatWithTime(boolean is_forbid, long timer) {
        // Sets the group flag from timer > 0, emits a TYPE_GROUP result now only when is_forbid is
        // true, and restarts the countdown. When the countdown elapses, the flag clears and a
        // TYPE_GROUP not-forbidden result is always emitted.
        boolean isForbid = timer > 0;
        AliYunLogHelper.getInstance().addVerboseLog("handleGroupForbidChatWithTime 聊天禁言， 时长=" + timer);


        this.isGroupForbidChat = isForbid;

        if (is_forbid) {
            LPRoomForbidChatResult forbidChatResult = getForbidChatResult(isForbid, LPConstants.LPForbidChatType.TYPE_GROUP);
            publishSubjectOfForbidAllChat.onNext(forbidChatResult);
        }
        LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
        if (isForbid) {
            subscriptionOfGroupForbidChatTimer = Observable.timer(timer, TimeUnit.SECONDS).subscribe(aLong -> {
                isGroupForbidChat = false;
                LPRoomForbidChatResult forbidChatResult = getForbidChatResult(false, LPConstants.LPForbidChatType.TYPE_GROUP);
                publishSubjectOfForbidAllChat.onNext(forbidChatResult);
                AliYunLogHelper.getInstance().addDebugLog("聊天禁言结束");
            });
        }
    }

    /**
     * Builds the value type pushed into publishSubjectOfForbidAllChat from a forbid state and a
     * scope.
     */
    private LPRoomForbidChatResult getForbidChatResult(boolean isForbid, LPConstants.LPForbidChatType type) {
        LPRoomForbidChatResult result = new LPRoomForbidChatResult();
        result.isForbid = isForbid;
        result.type = type;
        return result;
    }


    /**
     * Emits the new self state immediately and replaces any pending countdown. Example: 60 emits
     * true now and false 60 s later; a later call with 0 emits false at once and cancels that
     * countdown.
     */
    private void handleSelfForbidChatWithTime(long duration) {
        boolean isForbid = duration > 0;
        AliYunLogHelper.getInstance().addDebugLog("handleSelfForbidChatWithTime 聊天禁言 isForbid="+isForbid);
        publishSubjectForbidChatSelf.onNext(isForbid);

        LPRxUtils.dispose(subscriptionOfForbidChatTimer);
        if (isForbid) {
            subscriptionOfForbidChatTimer = Observable.timer(duration, TimeUnit.SECONDS).subscribe(aLong -> {
                publishSubjectForbidChatSelf.onNext(false);
                AliYunLogHelper.getInstance().addDebugLog("聊天禁言结束");
            });
        }
    }

    /**
     * For TYPE_GROUP in a user group (groupId not 0), either flag counts as forbidden. Every other
     * case, including TYPE_GROUP with groupId 0, reports only the room-wide flag.
     */
    public boolean getForbidAllStatus(LPConstants.LPForbidChatType type) {
        if (type == LPConstants.LPForbidChatType.TYPE_GROUP && getLPSDKContext().getGroupId() != 0) {
            return isGroupForbidChat || isSuperGroupForbidChat;
        } else {
            return isSuperGroupForbidChat;
        }
    }

    /**
     * These getters return each holder's current value, which stays the construction default until
     * a broadcast or cache reply replaces it.
     */
    public LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus() {
        return cloudRecordSubscribe.getParameter();
    }

    public boolean getForbidAllAudioStatus() {
        return forbidAllAudioSubscribe.getParameter();
    }

    public boolean getForbidRaiseHandStatus() {
        return forbidRaiseHandSubscribe.getParameter();
    }

    public LPPlayerViewUpdateModel getPlayerViewUpdate() {
        return playerViewUpdateSubscribe.getParameter();
    }

    public Map<String, String> getAuthPaintColor() {
        return authPaintColorSubscribe.getParameter();
    }

    public LPWebPageInfoModel getWebPageInfo() {
        return webPageInfoSubscribe.getParameter();
    }

    public LPAllowUploadHomeworkModel getAllowUpload() {
        return allowUploadHomeworkSubject.getParameter();
    }

    /**
     * The listener is cleared after unsubscribing; the roll-call timeout callback checks for null
     * before using it.
     */
    public void onDestroy() {
        unSubscribeObservers();
        if (debugViewModel != null)
            debugViewModel.onDestroy();

        rollCallListener = null;
    }

    public boolean isForbidAll() {
        return isForbidAll;
    }

    public boolean isForbidMe() {
        return isForbidMe;
    }

    public void setForbidAll(boolean isForbidAll) {
        this.isForbidAll = isForbidAll;
    }

    public void setForbidMe(boolean isForbidMe) {
        this.isForbidMe = isForbidMe;
    }

    /**
     * Example: a total of 23 gives 3 pages; with 20 questions held, 2 pages are loaded and 3 > 2
     * means more can be pulled, while 30 held gives 3 and none remain.
     */
    public boolean isHasMoreQuestions() {
        return maxQuestionPage > questionPageLoaded;
    }

    /**
     * Disposes every stored subscription and countdown, clears the inherited compositeDisposable,
     * then completes the subjects so current subscribers receive onComplete. After this, only
     * subscribeObservers recreates usable subjects.
     */
    private void unSubscribeObservers() {
        LPRxUtils.dispose(networkSubscription);
        LPRxUtils.dispose(subscriptionOfUserOut);
        LPRxUtils.dispose(subscriptionOfUserIn);
        LPRxUtils.dispose(broadcastSubscription);
        LPRxUtils.dispose(cacheBroadcastSubscription);
        LPRxUtils.dispose(announcementSubscription);

        LPRxUtils.dispose(subscriptionOfForbidChat);
        LPRxUtils.dispose(subscriptionOfUserStatus);
        LPRxUtils.dispose(subscriptionOfForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfRollCall);
        LPRxUtils.dispose(subscriptionOfClassStart);
        LPRxUtils.dispose(subscriptionOfDebug);
        LPRxUtils.dispose(subscriptionOfLoginConflict);
        LPRxUtils.dispose(subscriptionOfSpeakInvite);
        LPRxUtils.dispose(subscriptionOfClassSwitch);
        LPRxUtils.dispose(subscriptionOfForbidList);
        LPRxUtils.dispose(subscriptionOfBlockedUser);
        LPRxUtils.dispose(disposableOfCloudRecordProcess);
        LPRxUtils.dispose(subscriptionOfQuestionPullRes);
        LPRxUtils.dispose(subscriptionOfQuestionSendRes);
        LPRxUtils.dispose(subscriptionOfQuestionPubRes);
        LPRxUtils.dispose(subscriptionOfQuestionForbidRes);

        LPRxUtils.dispose(subscriptionOfSuperGroupForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfAwardCacheTimer);
        // clear disposes the contained subscriptions but leaves the container usable, unlike the
        // dispose used for this class's own disposables below.
        compositeDisposable.clear();


        // Completing a subject also ends any later subscription to it, so consumers must
        // resubscribe only after subscribeObservers has replaced it.
        publishSubjectUserOut.onComplete();
        publishSubjectUserIn.onComplete();
        publishSubjectAnnouncement.onComplete();
        publishSubjectPersonalSeek.onComplete();
        publishSubjectForbidChatUser.onComplete();
        publishSubjectForbidChatSelf.onComplete();
        publishSubjectForBroadcastRev.onComplete();
        publishSubjectForBroadcastCacheRev.onComplete();
        publishSubjectClassStart.onComplete();
        publishSubjectClassEnd.onComplete();
        publishSubjectDebug.onComplete();
        publishSubjectOfKickOut.onComplete();
        publishSubjectOfLoginConflict.onComplete();
        publishSubjectOfPlayMedia.onComplete();
        publishSubjectOfShareDesktop.onComplete();
        publishSubjectOfSpeakInvite.onComplete();
        publishSubjectClassSwitch.onComplete();
        publishSubjectClassSwitchState.onComplete();

        publishSubjectOfAnswerStart.onComplete();
        publishSubjectOfAnswerEnd.onComplete();
        publishSubjectTimerStart.onComplete();
        publishSubjectTimerRevoke.onComplete();
        publishSubjectBJTimer.onComplete();
        subjectPPTSwitch.onComplete();
        publishSubjectComponentDestroy.onComplete();

        publishSubjectAnswerStart.onComplete();
        publishSubjectAnswerEnd.onComplete();
        publishSubjectAnswerUpdate.onComplete();
        publishSubjectAnswerPullRes.onComplete();
        publishSubjectGetForbidList.onComplete();
        publishSubjectBlockedUser.onComplete();

        publishSubjectOfDocViewUpdate.onComplete();
        publishSubjectOfH5DocViewUpdate.onComplete();
        publishSubjectOfAward.onComplete();

        dualTeacherInteractionEffect.onComplete();
        publishSubjectMuteAllMic.onComplete();
        publishSubjectQuickMute.onComplete();
        publishSubjectOfDualTeacherInteraction.onComplete();

        publishSubjectOfQuestionQueue.onComplete();
        publishSubjectOfQuestionPub.onComplete();

        publishSubjectOfRealStartTime.onComplete();
        if (publishSubjectOfQuestionForbidStatus != null)
            publishSubjectOfQuestionForbidStatus.onComplete();

        if (publishSubjectOfCloudRecordProcess != null)
            publishSubjectOfCloudRecordProcess.onComplete();

        publishSubjectOfRedPacketFinish.onComplete();
        publishSubjectOfRedPacketRankList.onComplete();
        // Disposed rather than cleared; subscribeObservers creates a new container before adding
        // to it again.
        if (disposables != null && !disposables.isDisposed())
            disposables.dispose();
        publishSubjectOfSnippetViewUpdate.onComplete();
        publishSubjectOfSnippetViewUpdateCache.onComplete();
        publishSubjectOfForbidAllChat.onComplete();
        subjectOfGroupAward.onComplete();
        subjectOfGroupInfoAward.onComplete();

        publishSubjectOfH5PPTAuth.onComplete();


        publishSubjectOfSellUpdateProduct.onComplete();
        subjectOfStudyRoomMode.onComplete();
        subjectOfStudyRoomGroup.onComplete();
        subjectOfStudyTimeRankList.onComplete();
        subjectOfStudyActiveUserStatus.onComplete();
        publishSubjectOfSwitchGalleryLayout.onComplete();
        publishSubjectOfSwitchSpeechLayout.onComplete();
        publishSubjectOfSetSpeechChair.onComplete();
        subjectOfTutorAnswer.onComplete();
        publishSubjectOfMainScreenNotice.onComplete();
        subjectAdminAuth.onComplete();
        subjectOfWarmingUpVideo.onComplete();
        subjectOfTerminateExtraStream.onComplete();
    }

    /// 在这里请求后面一系列列表
    public void onRoomLaunchSuccess() {
        // VIDEO and LIVE_WALL templates start in GALLERY layout, set without notifying so it acts
        // as the initial value rather than a change event.
        if (getLPSDKContext().getPartnerConfig().templateName == LPConstants.TemplateType.VIDEO || getLPSDKContext().getPartnerConfig().templateName == LPConstants.TemplateType.LIVE_WALL)
            roomLayoutSwitchSubscribe.setParameterWithoutNotify(LPConstants.RoomLayoutMode.GALLERY);
        // Seeds the student page-turn lock from the partner default and notifies subscribers; a
        // cached is_student_can_change_ppt reply can then override it.
        forbidOfStudentSwitchPPT.setParameter(getLPSDKContext().getPartnerConfig().liveStudentDisablePageChangeDefault == 1);
        // The user-state and forbid-all replies feed the self-forbid stream and the room-wide and
        // group forbid flags set up in subscribeObservers.
        getLPSDKContext().getRoomServer().requestUserState(getLPSDKContext().getCurrentUser().getNumber());
        getLPSDKContext().getRoomServer().requestForbidChatAll(getLPSDKContext().getCurrentUser().groupId);

        //获取自定义广播的过滤
        makeCustomBroadcastList();
        //自定义广播相关
        requestBroadcastCache();


        // Read from the login model after the cache requests are sent; the cache replies arrive
        // asynchronously on the room server's stream.
        isClassStarted = getLPSDKContext().getRoomLoginModel().started;

        // Only a teacher sends the scheduled start and end times to the room server.
        if (getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Teacher)
            getLPSDKContext().getRoomServer().sendClassTime(getLPSDKContext().getRoomInfo().startTime, getLPSDKContext().getRoomInfo().endTime);
        // The partner maximum replaces the default custom broadcast length only when a
        // customerBroadcast config exists.
        if (getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().customerBroadcast != null)
            maxCustomBroadcastLength = getLPSDKContext().getPartnerConfig().customerBroadcast.maxLength;
        //debug信息
        debugViewModel = new LPDebugViewModel(getLPSDKContext());

        // Group awards and lottery status are requested once here; their replies fill
        // awardGroupMap and the lottery behavior subject.
        getLPSDKContext().getRoomServer().requestGroupInfoAward();
        getLPSDKContext().getRoomServer().requestCommandLotteryStatus();
        // Study rooms (classSubType 1) request their user, ranking and status data, and the tutor
        // group only when selfStudyTeachQuickly is 1; other rooms ask for the cached real start
        // time instead.
        if (getLPSDKContext().getRoomInfo().classSubType == 1) {
            getLPSDKContext().getRoomServer().requestStudyActiveUserStatus();
            getLPSDKContext().getRoomServer().requestStudyTimeRank();
            getLPSDKContext().getRoomServer().requestStudyRoomStatus();
            if (getLPSDKContext().getPartnerConfig().selfStudyTeachQuickly == 1) {
                getLPSDKContext().getRoomServer().requestTutorGroup();
            }
        } else {
            getLPSDKContext().getRoomServer().requestBroadcastCache("classroom_real_start_time");
        }
        // The roll-call result requested here is the first one received, stored silently as the
        // cached snapshot.
        getLPSDKContext().getRoomServer().requestRollCallResult(String.valueOf(getLPSDKContext().getRoomInfo().roomId));

        //请求预热视频
        if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {

            // Rooms other than NewSmallGroup fetch the warm-up video list, and the model is always
            // published, even when empty.
            disposables.add(getLPSDKContext().getWebServer().getWarmingUpVideoList(
                    String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        subjectOfWarmingUpVideo.onNext(model);
                        // If warm-up is enabled, class has not started and video is not already in
                        // the main area, subjectPPTSwitch gets true, which makes isVideoInMain
                        // report true.
                        if (enableWarmingUpVideo() && !isClassStarted && !isVideoInMain()) {
                            subjectPPTSwitch.onNext(true);
                        }
                    }));
        }
        // The handwriting-board SDK is initialised with the application context only when the
        // partner config enables it.
        if (getLPSDKContext().getPartnerConfig().liveEnableUseHandWritingBoard) {
            ZXYBSDK.XYInit(getLPSDKContext().getContext().getApplicationContext(), 0);
        }
    }

    //给学生设置答题器
    public void onPostRoomLaunchSuccess() {
        // Students ask the server for their quiz state; teachers and assistants skip that request.
        // The second batch of broadcast caches and the authorisation lists follow.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().sendQuizReq(getLPSDKContext().getCurrentUser().getNumber());
        }
        // Sent after onRoomLaunchSuccess's batch; these keys include ppt_video_switch, whose
        // cached handling depends on the warm-up video already fetched.
        requestBroadcastCachePost();
        //获取授权权限
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(false, new LPResRoomStudentPPTAuthModel());
        if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            getLPSDKContext().getRoomServer().requestStudentDrawingAuth(false, new LPReRoomStudentAuthModel());
        }
        getLPSDKContext().getRoomServer().requestMirrorModeList();
        requestSDKReport();
    }

    /**
     * Builds the SDK report from room and user details, with user fields filled only when a
     * current user exists, and posts it to the partner report URL with /sdkreport appended.
     */
    private void requestSDKReport() {
        LPSDKReportModel lpsdkReportModel = new LPSDKReportModel(this.getLPSDKContext().getContext());

        lpsdkReportModel.sdkName = "BJLiveCore";
        lpsdkReportModel.sdkVersion = "3.3.0";
        lpsdkReportModel.partnerId = getLPSDKContext().getPartnerId();
        lpsdkReportModel.roomId = String.valueOf(getLPSDKContext().getRoomInfo().roomId);
        lpsdkReportModel.roomType = getLPSDKContext().getRoomInfo().roomType.getType();
        lpsdkReportModel.webrtcType = getLPSDKContext().getRoomInfo().webRTCType;
        LPUserModel currentLoginUser = getLPSDKContext().getCurrentUser();
        if (currentLoginUser != null) {
            lpsdkReportModel.userId = currentLoginUser.userId;
            lpsdkReportModel.userNumber = currentLoginUser.number;
            lpsdkReportModel.userRole = currentLoginUser.type.getType();
            lpsdkReportModel.userGroup = currentLoginUser.groupId;
        }
        String reportSDKUrl = getLPSDKContext().getPartnerConfig().reportSDKUrl;
        // Returns without reporting unless the URL is non-empty and starts with http; a value
        // starting with https also passes that test.
        if (TextUtils.isEmpty(reportSDKUrl) || !(reportSDKUrl.startsWith("http") || reportSDKUrl.startsWith("https")))
            return;

        String url = reportSDKUrl + "/sdkreport";
        getLPSDKContext().getWebServer().reportSdkInfo(url, lpsdkReportModel);
    }

    /**
     * Shortcut for the context resources used to build permission-error messages.
     */
    private Resources getResources() {
        return getLPSDKContext().getContext().getResources();
    }

    /**
     * Package-level read of the flag kept by the connectivity subscription.
     */
    boolean isNetworkConnected() {
        return isNetworkConnected.get();
    }

    /**
     * 全体聊天禁言状态
     *
     * @param changeTo
     */
    public void requestForbidAllChat(boolean changeTo) {
        // Teachers and assistants broadcast forbid_all_change with forbidAll 1 or 0, stored in
        // cache, and send forbid-all requests to both the room and chat servers. Group teachers
        // and assistants send only the two requests for their group. The payload key is unquoted;
        // Gson's lenient parser accepts it.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonElement object = LPJsonUtils.jsonParser.parse("{forbidAll:" + (changeTo ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_all_change", object, true, true);
            // Forbidding sends 86400, lifting sends -1. Receivers treat any duration above 0 as
            // forbidden, so -1 reads as lifted.
            int timer = changeTo ? 86400 : -1;
            getLPSDKContext().getRoomServer().requestForbidAll(getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), timer);
            getLPSDKContext().getChatServer().requestForbidAll(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), timer);
        } else if(getLPSDKContext().isGroupTeacherOrAssistant()){ // 分组禁言
            int timer = changeTo ? 86400 : -1;
            getLPSDKContext().getRoomServer().requestForbidAll(getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), timer);
            getLPSDKContext().getChatServer().requestForbidAll(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), timer);
        } else{
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_forbid_chat_hint, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission))));
        }
    }

    /**
     * The forbid value is sent as 1 or 0, which the forbid_raise_hand_change handler reads on its
     * integer path.
     */
    public void requestForbidRaiseHand(boolean changeTo) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonElement object 
                = LPJsonUtils.jsonParser.parse("{forbid:" + (changeTo ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer()
                    .requestBroadcastSend("forbid_raise_hand_change", object, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY));
        }
    }

    /**
     * Group teachers and assistants may also lock page turning; the flag goes out as 1 or 0 and is
     * stored in cache.
     */
    public void requestForbidStudentSwitchPPT(boolean forbid) {
        if (getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant()) {
            JsonElement object 
                = LPJsonUtils.jsonParser.parse("{forbid:" + (forbid ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer()
                    .requestBroadcastSend("is_student_can_change_ppt", object, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY));
        }
    }


    /**
     * Unlike its siblings, this payload carries a JSON boolean ({forbid:true}). The
     * forbid_mic_change handler's getAsInt then throws on it, and the catch branch reads it as a
     * boolean.
     */
    public void requestForbidAllAudio(boolean changeTo) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonElement object = LPJsonUtils.jsonParser.parse("{forbid:" + changeTo + "}");
            getLPSDKContext().getRoomServer()
                    .requestBroadcastSend("forbid_mic_change", object, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY));
        }
    }

    /**
     * Returns an error instead of sending when questions are forbidden or enableLiveQuestionAnswer
     * is not 1, and a separate error for audition users. Null means the question was handed to the
     * room server.
     */
    public LPError sendQuestion(String content) {
        if (isQuestionForbidStatus || getLPSDKContext().getPartnerConfig().enableLiveQuestionAnswer != 1) {
            return new LPError(LPError.CODE_ERROR_QUESTION_SEND_FORBID, "已被老师禁止提问");
        }

        if (getLPSDKContext().isAudition()) {
            return new LPError(-36, "试听不支持该功能");
        } else {
            getLPSDKContext().getRoomServer().requestQuestionSend(content);
        }
        return null;
    }

    /**
     * Returns the replay subject, so a new subscriber receives every forbid value since
     * subscribeObservers, not just the latest.
     */
    public Observable<Boolean> getQuestionForbidStatus() {
        return publishSubjectOfQuestionForbidStatus;
    }

    /**
     * Both overloads attach the room's webrtc_type and record_signal and pass the current user's
     * type; only teachers and assistants may call them.
     */
    public void requestCloudRecord(boolean canRecord) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            Map<String, Object> map = new HashMap<>();
            map.put("webrtc_type", getLPSDKContext().getRoomInfo().webRTCType);
            map.put("record_signal", getLPSDKContext().getRoomInfo().recordSignal);
            getLPSDKContext().getRoomServer().requestRecordCourse(canRecord, getLPSDKContext().getCurrentUser().type, map);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_recorder_hint, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission),
                    getResources().getString(R.string.lp_override_cloud_record))));
        }
    }

    public void requestCloudRecord(LPConstants.CloudRecordStatus status) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            Map<String, Object> map = new HashMap<>();
            map.put("webrtc_type", getLPSDKContext().getRoomInfo().webRTCType);
            map.put("record_signal", getLPSDKContext().getRoomInfo().recordSignal);
            // Non-recording statuses add a trigger: "end" for Stopped and "pause" for any other
            // status; Recording sends no trigger.
            if (status != LPConstants.CloudRecordStatus.Recording) {
                map.put("trigger", status == LPConstants.CloudRecordStatus.Stopped ? "end" : "pause");
            }
            getLPSDKContext().getRoomServer().requestRecordCourse(status, getLPSDKContext().getCurrentUser().type, map);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_recorder_hint, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission),
                    getResources().getString(R.string.lp_override_cloud_record))));
        }
    }

    /**
     * 分组
     */
    public void requestDivideGroup(LPDivideGroupModel model) {
        // The model is serialized to a string and parsed back to get a JsonElement for the
        // broadcast, stored in cache for late joiners.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            String modelStr = LPJsonUtils.gson.toJson(model);
            JsonElement object = LPJsonUtils.gson.fromJson(modelStr, JsonElement.class);
            getLPSDKContext().getRoomServer().requestBroadcastSend("divide_group", object, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }


    /**
     * 切换房间布局
     */
    public void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode model) {
        // The layout goes out as a bare integer primitive; the room_layout handler accepts an
        // integer or a numeric string.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonPrimitive jsonPrimitive = new JsonPrimitive(model.getLayoutMode());
            getLPSDKContext().getRoomServer().requestBroadcastSend("room_layout", jsonPrimitive, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    /**
     * 更新播放窗口
     */
    public void requestPlayerViewUpdate(LPPlayerViewUpdateModel updateModel) {
        // Stored in cache. Receivers of the live broadcast stamp the model with the sender's
        // user_id as from, while the cached copy leaves from unset.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject model = LPJsonUtils.toJsonObject(updateModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("player_view_update", model, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    /**
     * 单人禁言
     */
    public void forbidSingleChat(IUserModel user, long timer) {
        // Allowed for a teacher or assistant, or for a group teacher or assistant targeting a user
        // in their own group; the forbid is sent to both the room and the chat server.
        if ((getLPSDKContext().isGroupTeacherOrAssistant() && user.getGroup() == getLPSDKContext().getCurrentUser().getGroup()) || getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestForbidChat(getLPSDKContext().getCurrentUser(), LPUserModel.newLPUserModel(user), timer);
            getLPSDKContext().getChatServer().requestForbidChat(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(),
                    LPUserModel.newLPUserModel(user), timer);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_forbid_chat_hint, getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission))));
        }
    }

    /**
     * 申请画笔授权
     *
     * @param paintColors
     */
    public void requestAuthPaintColor(Map<String, String> paintColors) {
        // The colour map is sent as a JSON object and stored in cache; receivers read it back into
        // a raw Map.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject model = LPJsonUtils.toJsonObject(paintColors);
            getLPSDKContext().getRoomServer().requestBroadcastSend("paint_color", model, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    /**
     * 快速禁麦,广播 老师同时调节全体学生麦克风
     */
    public void requestQuickMuteAllStudentMic(boolean newMute) {
        // Sent with false in the position where sendBroadCast passes saveCache, so the mute
        // request is not stored in cache.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject model = new JsonObject();
            model.addProperty("mute", newMute);
            getLPSDKContext().getRoomServer().requestBroadcastSend("mute_all_mic", model, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    /**
     * 发送打开网页链接
     *
     * @param model
     */
    public void requestOpenWebPage(LPWebPageInfoModel model) {
        // Stored in cache; receivers fill userId from the sender's user_id.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject object = LPJsonUtils.toJsonObject(model);
            getLPSDKContext().getRoomServer().requestBroadcastSend("web_page_info", object, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));

        }
    }

    public void requestUpdateAllowUploadHomeWork(LPAllowUploadHomeworkModel model) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject object = LPJsonUtils.toJsonObject(model);
            getLPSDKContext().getRoomServer().requestBroadcastSend("allow_upload_homework", object, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));

        }
    }

    /**
     * No role check: any caller can send the loss-rate broadcast, and it is not stored in cache.
     */
    public void sendPresenterUplinkLossRate(LPPresenterLossRateModel model) {
        JsonObject object = LPJsonUtils.toJsonObject(model);
        getLPSDKContext().getRoomServer().requestBroadcastSend("presenter_uplink_loss_rate", object, false, true);
    }

    /**
     * 自定义广播
     *
     * @return
     */
    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastRev() {
        // Carries custom-cast messages and whitelisted keys from live broadcasts.
        return publishSubjectForBroadcastRev;
    }

    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastCacheRev() {
        return publishSubjectForBroadcastCacheRev;
    }

    public PublishSubject<LPRoomForbidChatModel> getPublishSubjectForbidChatUser() {
        return publishSubjectForbidChatUser;
    }

    /**
     * Returned as a ReplaySubject, so every self-forbid value since subscribeObservers is replayed
     * to each subscriber.
     */
    public ReplaySubject<Boolean> getPublishSubjectForbidChatSelf() {
        return publishSubjectForbidChatSelf;
    }

    public PublishSubject<Integer> getPublishSubjectClassStart() {
        return publishSubjectClassStart;
    }

    public PublishSubject<Integer> getPublishSubjectClassEnd() {
        return publishSubjectClassEnd;
    }

    public PublishSubject<Integer> getPublishSubjectClassSwitch() {
        return publishSubjectClassSwitch;
    }

    public PublishSubject<Integer> getPublishSubjectClassSwitchState() {
        return publishSubjectClassSwitchState;
    }

    public PublishSubject<LPResRoomDebugModel> getPublishSubjectDebug() {
        return publishSubjectDebug;
    }

    /**
     * These methods wrap each KVO holder's change stream; the matching get... methods return the
     * current value.
     */
    public Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus2() {
        return cloudRecordSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return forbidRaiseHandSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus() {
        return publishSubjectOfForbidAllChat;
    }

    public Observable<Boolean> getObservableOfForbidAllAudioSubscribe() {
        return forbidAllAudioSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPDivideGroupModel> getObservableOfDivideGroup() {
        return divideGroupSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch() {
        return roomLayoutSwitchSubscribe.newObservableOfParameterChanged().toObservable();
    }

    /**
     * Current layout, which may be the GALLERY default set silently at launch.
     */
    public LPConstants.RoomLayoutMode getRoomLayoutSwitchSubscribe() {
        return roomLayoutSwitchSubscribe.getParameter();
    }

    public Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate() {
        return playerViewUpdateSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Map<String, String>> getObservableOfAuthPaintColor() {
        return authPaintColorSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPWebPageInfoModel> getObservableOfWebPageInfo() {
        return webPageInfoSubscribe.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPAllowUploadHomeworkModel> getObservableOfAllowUpload() {
        return allowUploadHomeworkSubject.newObservableOfParameterChanged().toObservable();
    }

    public PublishSubject<LPResRoomUserInModel> getPublishSubjectUserIn() {
        return publishSubjectUserIn;
    }

    public PublishSubject<LPResRoomUserOutModel> getPublishSubjectUserOut() {
        return publishSubjectUserOut;
    }

    public Observable<LPConstants.LPPPTShowWay> getObservableOfPPTShowWay() {
        return pptShowWay.newObservableOfParameterChanged().toObservable();
    }

    public Observable<String> getObservableOfPageInfo() {
        return pageInfo.newObservableOfParameterChanged().toObservable();
    }

    public Observable<String> getObservableOfMessageContent() {
        return messageContent.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPMessageModel> getObservableOfNewMessage() {
        return mNewMessage.newObservableOfParameterChanged().toObservable();
    }

    public Observable<Boolean> getObservableOfShareDesktop() {
        return publishSubjectOfShareDesktop;
    }

    public Observable<Boolean> getObservableOfPlayMedia() {
        return publishSubjectOfPlayMedia;
    }

    public PublishSubject<IAnnouncementModel> getPublishSubjectAnnouncement() {
        return publishSubjectAnnouncement;
    }

    public PublishSubject<LPResRoomLoginConflictModel> getPublishSubjectOfLoginConflict() {
        return publishSubjectOfLoginConflict;
    }


    public Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue() {
        return publishSubjectOfQuestionQueue;
    }

    public Observable<LPSpeakInviteModel> getPublishSubjectOfSpeakInvite() {
        return publishSubjectOfSpeakInvite;
    }

    /**
     * Must be set before a roll call arrives; without it the roll call is ignored, with no timeout
     * and no answer.
     */
    public void setOnRollCallListener(OnPhoneRollCallListener rollCallListener) {
        this.rollCallListener = rollCallListener;
    }

    public Observable<String> getPublishSubjectMuteAllMic() {
        return publishSubjectMuteAllMic;
    }

    public Observable<Boolean> getObservableOfQuickMute() {
        return publishSubjectQuickMute;
    }

    public boolean isClassStarted() {
        return isClassStarted;
    }


    /**
     * While the forbid-all flag is set, forbidMe becomes false when expire is 1 and true
     * otherwise; with forbid-all clear, the flag is left as it is. The response is sent in every
     * case.
     */
    public void sendSpeakInviteRes(int expire) {
        if (isForbidAll()) {
            if (expire == 1 || !isForbidAll()) {
                setForbidMe(false);
            } else {
                setForbidMe(true);
            }
        }
        getLPSDKContext().getRoomServer().sendSpeakInviteRes(expire);
    }

    /**
     * Depends on debugViewModel, which exists only after onRoomLaunchSuccess.
     */
    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        return debugViewModel.getPublishSubjectOfDebugVideo();
    }

    public PublishSubject<LPAnswerModel> getPublishSubjectOfAnswerStart() {
        return publishSubjectOfAnswerStart;
    }

    public PublishSubject<LPAnswerEndModel> getPublishSubjectOfAnswerEnd() {
        return publishSubjectOfAnswerEnd;
    }

    /**
     * These document-view getters return replay subjects, so a late subscriber receives every
     * update since creation.
     */
    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfDocViewUpdate() {
        return publishSubjectOfDocViewUpdate;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfH5DocViewUpdate() {
        return publishSubjectOfH5DocViewUpdate;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfSnippetViewUpdate() {
        return publishSubjectOfSnippetViewUpdate;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfSnippetViewUpdateCache() {
        return publishSubjectOfSnippetViewUpdateCache;
    }

    public LPDebugViewModel getDebugViewModel() {
        return debugViewModel;
    }

    //获取是否禁止学生滑动翻页
    public boolean getForbidStudentSwitchPPTState() {
        return forbidOfStudentSwitchPPT.getParameter();
    }

    public Observable<Boolean> getObservableOfForbidStudentSwitchPPT() {
        return forbidOfStudentSwitchPPT.newObservableOfParameterChanged().toObservable();
    }

    //获取禁看其他学生摄像头状态
    public LPDisableOtherStuVideoModel getDisableOtherStudentVideo() {
        return disableOtherStudentVideo.getParameter();
    }

    public Observable<LPDisableOtherStuVideoModel> getObservableOfDisableOtherStudentVideo() {
        return disableOtherStudentVideo.newObservableOfParameterChanged().toObservable();
    }

    public Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult() {
        return subjectOfRollCallResult.newObservableOfParameterChanged().toObservable();
    }

    /**
     * Returns the stored result, including the first snapshot that was kept without notifying.
     */
    public LPRoomRollCallResultModel getCacheRollCallResult() {
        return subjectOfRollCallResult.getParameter();
    }

    /**
     * 发送自定义待广播，群广播用的
     *
     * @param key
     * @param record
     */
    public LPError sendBroadCast(String key, Object record, boolean saveCache) {
        // Checks run in order: key allowed, serialized length, then rate limit. Custom keys go out
        // as custom casts; other keys are sent only by teachers and assistants, and for anyone
        // else the method returns null without sending.
        String keysString = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? "" : getLPSDKContext().getPartnerConfig().customerBroadcast.keys;

        boolean isCustomKey = shouldUseCustomCast(key);
        // contains is a plain substring test on the comma-separated key list, not a match against
        // single entries.
        boolean keyAvailable = isCustomKey || keysString.contains(key);
        if (!keyAvailable)
            return LPError.getNewError(LPError.CODE_ERROR_INVALID_SIGNAL_KEY);
        // Example: with the default 1024, a record serializing to 1025 characters returns
        // CODE_ERROR_INVALID_SIGNAL_VALUE.
        if (LPJsonUtils.toString(record).length() > maxCustomBroadcastLength)
            return LPError.getNewError(LPError.CODE_ERROR_INVALID_SIGNAL_VALUE);

        // The rate check runs after validation, so calls rejected for key or length do not use up
        // the quota.
        if (isRobot())
            return LPError.getNewError(LPError.CODE_ERROR_SIGNAL_FREQUENCY_TOO_HIGH);

        if (isCustomKey) {
            getLPSDKContext().getRoomServer().requestCustomCastSend(key, LPJsonUtils.toJsonObject(record), saveCache, true);
        } else if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestBroadcastSend(key, LPJsonUtils.toJsonObject(record), saveCache, true);
        }
        return null;
    }

    /**
     * Drops timestamps older than one minute. Fewer than 5 left means the call is recorded and
     * allowed; 60 or more means it is refused. Otherwise it counts timestamps under one second old
     * from the newest back, and refuses if that count exceeds 5.
     */
    private synchronized boolean isRobot() {
        long now = System.currentTimeMillis();
        //不存在新建 否则 初始化本地list
        if (frequencyControlList == null)
            frequencyControlList = new ArrayList<>();
        // Removal goes through the iterator so the list can be pruned while it is being walked.
        Iterator<Long> itor = frequencyControlList.iterator();


        while (itor.hasNext()) {
            long timestamp = itor.next();
            //清除1分钟以前的数据
            if (now - timestamp > _1minute) {
                itor.remove();
            }
        }

        //第一次或控制表中少于5条数据，加入。
        if (frequencyControlList.size() < _1secondMaxSignal) {
            // Example: calls one to five in the same second take this branch. The sixth finds 5
            // recent entries, which is not above 5, so it is recorded; the seventh finds 6 and is
            // refused.
            frequencyControlList.add(now);
            return false;
        }

        //一分钟操作数大于等于最大限制数，判断为一直恶意操作
        if (frequencyControlList.size() >= _1minuteMaxSignal) {
            // A refused call is not recorded, so the 60-per-minute cap lifts as old entries age
            // past one minute.
            return true;
        }

        // The list is in call order, so walking back from the end stops at the first entry that is
        // one second old or more.
        int count = 0;
        for (int i = frequencyControlList.size() - 1; i >= 0; i--) {
            long timestamp = frequencyControlList.get(i);
            if (now - timestamp < _1second) {
                count++;
            } else {
                //间隔大于1s就不判断了
                break;
            }
        }

        if (count > _1secondMaxSignal) {
            return true;
        }

        frequencyControlList.add(now);
        return false;
    }

    /**
     * Static, so one call history is shared by every instance of this class; it is created on
     * first use.
     */
    private static ArrayList<Long> frequencyControlList;
    /**
     * 时间以毫秒为单位
     */
    private final static long _1minute = 60 * 1000;
    /**
     * Calls allowed per minute before isRobot refuses outright.
     */
    private final static long _1minuteMaxSignal = 60; //一分钟最大有效信令

    private final static long _1second = 1000;
    /**
     * Entries below which calls pass without the one-second check; it is also the per-second count
     * that must be exceeded for a refusal.
     */
    private final static long _1secondMaxSignal = 5; //一秒钟最大有效信令

    /**
     * @param key
     * @return 使用自定义消息或者旧广播
     */
    private boolean shouldUseCustomCast(String key) {
        // h5_doc always uses custom casts. Any other key does so only when the partner has no
        // customerBroadcast keys configured, empty or absent.
        String keysString = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? "" :
                getLPSDKContext().getPartnerConfig().customerBroadcast.keys;

        if (key.equals("h5_doc"))
            return true;
        return (TextUtils.isEmpty(keysString));
    }

    private LPKVModel reusedModel;

    /**
     * Each call returns the same instance with only its key overwritten, so a returned model must
     * not be held across calls.
     */
    private LPKVModel getReusedKVModel(String key) {

        if (reusedModel == null) {
            reusedModel = new LPKVModel();
            reusedModel.value = "*";
        }

        reusedModel.key = key;
        return reusedModel;
    }

    /**
     * 广播白名单
     */
    private Set<LPKVModel> whiteList = new HashSet<>();


    /**
     * Same key rules and rate limit as sendBroadCast, with no length check. It asks for the
     * custom-cast cache or the broadcast cache and returns an error rather than sending when a
     * check fails.
     */
    public LPError requestBroadcastCache(String key) {

        String keysString = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? "" :
                getLPSDKContext().getPartnerConfig().customerBroadcast.keys;

        boolean isCustomKey = shouldUseCustomCast(key);
        boolean keyAvailable = isCustomKey || keysString.contains(key);
        if (!keyAvailable)
            return LPError.getNewError(LPError.CODE_ERROR_INVALID_SIGNAL_KEY);
        if (isRobot())
            return LPError.getNewError(LPError.CODE_ERROR_SIGNAL_FREQUENCY_TOO_HIGH);
        if (isCustomKey) {
            getLPSDKContext().getRoomServer().requestCustomCastCache(key);
        } else {
            getLPSDKContext().getRoomServer().requestBroadcastCache(key);
        }
        return null;
    }


    /**
     * 处理实时广播
     *
     * @param model
     */
    private void handleBroadcast(LPJsonModel model) {
        // Every branch runs inside one try, so any parse failure prints its trace and drops the
        // broadcast without affecting the subscription.
        try {
            // Keys handled in handleBroadCastCommon, such as divide_group, then also reach this
            // switch's default branch, where they go to publishSubjectForBroadcastRev only if
            // whitelisted. An exception thrown in the common step skips this switch.
            handleBroadCastCommon(model, false);
            String key = model.data.get("key").getAsString();
            JsonElement data;
            JsonObject jsonObject;
            switch (key) {
                case "share_desktop":
                    boolean isSharing = model.data.get("value").getAsJsonObject().get("sharing").getAsBoolean();
                    publishSubjectOfShareDesktop.onNext(isSharing);
                    break;
                case "mute_all_mic"://快速禁麦
                    boolean mute = false;
                    // mute is read as a boolean first and as a non-zero integer only if that read
                    // throws; if both fail it stays false.
                    try {
                        mute = model.data.get("value").getAsJsonObject().get("mute").getAsBoolean();
                    } catch (Exception e) {
                        try {
                            mute = model.data.get("value").getAsJsonObject().get("mute").getAsInt() != 0;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    // The empty-string signal fires only when muting, while the quick-mute stream
                    // gets both true and false.
                    if (mute)
                        publishSubjectMuteAllMic.onNext("");

                    publishSubjectQuickMute.onNext(mute);
                    break;
                case "answer_start":
                    // Each option's isRight is copied to both isCorrect and isRight. A missing
                    // field anywhere throws to the outer catch, so no answer is started.
                    JsonArray jsonArray = model.data.get("value").getAsJsonObject().get("options").getAsJsonArray();
                    LPAnswerModel answerModel = new LPAnswerModel();
                    List<LPAnswerSheetOptionModel> answerSheetOptionModels = new ArrayList<>();
                    for (JsonElement element : jsonArray) {
                        LPAnswerSheetOptionModel answerSheetOptionModel = new LPAnswerSheetOptionModel();
                        answerSheetOptionModel.isCorrect = element.getAsJsonObject().get("isRight").getAsBoolean();
                        answerSheetOptionModel.isRight = answerSheetOptionModel.isCorrect;
                        answerSheetOptionModel.text = element.getAsJsonObject().get("text").getAsString();
                        answerSheetOptionModels.add(answerSheetOptionModel);
                    }
                    answerModel.options = answerSheetOptionModels;
                    answerModel.setType(model.data.get("value").getAsJsonObject().get("isJudgement").getAsBoolean());
                    answerModel.duration = model.data.get("value").getAsJsonObject().get("countDownTime").getAsLong();
                    answerModel.timeStart = model.data.get("value").getAsJsonObject().get("startCountDownTime").getAsLong();
                    answerModel.userId = model.data.get("user_id").getAsString();
                    answerModel.setDescription(model.data.get("value").getAsJsonObject().get("description").getAsString());
                    publishSubjectOfAnswerStart.onNext(answerModel);
                    break;
                // A live answer_end is always reported as not revoked.
                case "answer_end":
                    LPAnswerEndModel answerEndModel = new LPAnswerEndModel();
                    answerEndModel.isRevoke = false;
                    publishSubjectOfAnswerEnd.onNext(answerEndModel);
                    break;
                case "tool_timer_start":
                    LPTimerModel timerModel = LPJsonUtils.gson.fromJson(model.data, LPTimerModel.class);
                    publishSubjectTimerStart.onNext(timerModel);
                    break;
                case "tool_timer_revoke":
                    LPDataUserModel lpDataUserModel = LPJsonUtils.gson.fromJson(model.data, LPDataUserModel.class);
                    publishSubjectTimerRevoke.onNext(lpDataUserModel);
                    break;
                // Live timers are flagged isCache false, while the cache handler flags its copy
                // true, so consumers can tell them apart.
                case "bjy_timer_countdown":
                    jsonObject = model.data.get("value").getAsJsonObject();
                    LPBJTimerModel bjTimerModel = LPJsonUtils.gson.fromJson(jsonObject, LPBJTimerModel.class);
                    bjTimerModel.isCache = false;
                    publishSubjectBJTimer.onNext(bjTimerModel);
                    break;

                case "component_destroy":
                    LPComponentDestroyModel destroyModel = LPJsonUtils.gson.fromJson(model.data, LPComponentDestroyModel.class);
                    publishSubjectComponentDestroy.onNext(destroyModel);
                    break;
                // Only interactions of type award are forwarded; other interaction types are
                // ignored here.
                case "interaction":
                    LPInteractionAwardModel awardModel = LPJsonUtils.gson.fromJson(model.data, LPInteractionAwardModel.class);
                    if ("award".equals(awardModel.value.type))
                        publishSubjectOfAward.onNext(awardModel);
                    break;
                // A missing or non-object value ends handling without touching the red-packet
                // holder.
                case "interaction_red_packet":
                    if (model.data.get("value") == null || !model.data.get("value").isJsonObject())
                        return;
                    JsonObject objectRedPacket = model.data.getAsJsonObject("value");
                    LPRedPacketModel lpRedPacketModel = LPJsonUtils.parseJsonObject(objectRedPacket, LPRedPacketModel.class);
                    kvoOfRedPacket.setParameter(lpRedPacketModel);

                    break;
                case "interaction_red_packet_finish":
                    JsonObject objectredPacketFinish = model.data.get("value").getAsJsonObject();
                    publishSubjectOfRedPacketFinish.onNext(objectredPacketFinish.get("id").getAsString());
                    break;

                // The value is cast to JsonObject directly; a value of another shape throws to the
                // outer catch.
                case "interaction_red_packet_ranking_list":
                    JsonObject objRedPacketRankList = (JsonObject) model.data.get("value");
                    RedPacketTopList list = LPJsonUtils.parseJsonObject(objRedPacketRankList, RedPacketTopList.class);
                    publishSubjectOfRedPacketRankList.onNext(list);
                    break;
                // Only assistants outside NewSmallGroup rooms apply it: a permission object keyed
                // by their own number wins, else the global one. If neither is an object, nothing
                // is emitted.
                case "admin_auth":
                    if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                        JsonObject jo = model.data.get("value").getAsJsonObject();
                        JsonElement permissionObj = jo.get(getLPSDKContext().getCurrentUser().getNumber());
                        if (permissionObj == null || !permissionObj.isJsonObject())
                            permissionObj = jo.get("global");
                        if (permissionObj != null && permissionObj.isJsonObject()) {
                            LPAdminAuthModel lpAdminAuthModel = LPJsonUtils.parseJsonObject(
                                    permissionObj.getAsJsonObject(), LPAdminAuthModel.class);
                            subjectAdminAuth.onNext(lpAdminAuthModel);
                        }
                    }
                    break;
                // Unlisted keys are forwarded only when the whitelist contains an LPKVModel built
                // from this key and value.
                default:
                    //白名单中的自定义广播
                    data = model.data.get("value");
                    LPKVModel lpkvModel = new LPKVModel(key, data);
                    if (whiteList.contains(lpkvModel)) {
                        publishSubjectForBroadcastRev.onNext(lpkvModel);
                    }

                    break;

                // Listed after default, but Java matches cases by value, so this key still lands
                // here. A non-object value produces a model with an empty all list.
                case SNIPPET_VIEW_UPDATE:
                    LPDocViewUpdateModel lpDocViewUpdateModel;
                    if (model.data.get("value").isJsonObject()) {
                        //单人view变化的缓存
                        lpDocViewUpdateModel = LPJsonUtils.parseJsonObject(model.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                    } else {
                        //全员view拖动变化的缓存
                        lpDocViewUpdateModel = new LPDocViewUpdateModel();
                        lpDocViewUpdateModel.all = new ArrayList<>();
                    }
                    lpDocViewUpdateModel.userId = model.data.get("user_id").getAsString();
                    publishSubjectOfSnippetViewUpdate.onNext(lpDocViewUpdateModel);
                    break;
                // The live update records the sender's user_id in from before replacing the held
                // model.
                case "player_view_update":
                    JsonObject ob = model.data.get("value").getAsJsonObject();
                    LPPlayerViewUpdateModel playerViewUpdateModel = LPJsonUtils.parseJsonObject(ob, LPPlayerViewUpdateModel.class);
                    playerViewUpdateModel.from = model.data.get("user_id").getAsString();
                    playerViewUpdateSubscribe.setParameter(playerViewUpdateModel);
                    break;
                // A cloud video started by this same user is not forwarded, so the sender does not
                // replay its own video.
                case "play_cloud_video":
                    LPPlayCloudVideoModel lpPlayCloudVideoModel = LPJsonUtils.parseJsonObject(model.data.get("value").getAsJsonObject(), LPPlayCloudVideoModel.class);
                    if (!lpPlayCloudVideoModel.fromId.equals(getLPSDKContext().getCurrentUser().userId))
                        publishSubjectOfPlayCloudVideo.onNext(lpPlayCloudVideoModel);
                    break;
                // Only goods updates whose class_id equals this room's id are announced.
                case "sale_goods_update":
                    String classId = model.data.get("class_id").getAsString();
                    if (classId != null && classId.equals(String.valueOf(getLPSDKContext().getRoomInfo().roomId)))
                        publishSubjectOfSellUpdateProduct.onNext(true);
                    break;
                // A media document change makes teachers and assistants in NewSmallGroup rooms
                // fetch the list again, with errors swallowed as in subscribeObservers.
                case "media_doc_update":
                    if (getLPSDKContext().isTeacherOrAssistant() && getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
                        disposables.add(getLPSDKContext().getWebServer().getVideoDocList(String.valueOf(getLPSDKContext().getRoomInfo().roomId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(coursewareList
                                                -> kvoOfMediaCourseware.setParameter(coursewareList),
                                        error -> {
                                        }));
                    }
                    break;
                // Extra-stream terminations sent by this same user are ignored; others pass on the
                // value's type string.
                case "terminate_extra_stream":
                    boolean isMe = getLPSDKContext().getCurrentUser().getUserId().equals(model.data.get("signal_send_by").getAsJsonObject().get("id").getAsString());
                    if (!isMe) {
                        String type = model.data.get("value").getAsJsonObject().get("type").getAsString();
                        subjectOfTerminateExtraStream.onNext(type);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 响应 cache广播缓存
     *
     * @param model
     */
    private void handleBroadcastCache(LPJsonModel model) {
        // Handles cached replays; like the live handler, any exception is printed and the reply
        // dropped.
        try {
            handleBroadCastCommon(model, true);

            String key = model.data.get("key").getAsString();
            JsonObject jo;
            JsonElement data;
            LPKVModel lpkvModel;
            switch (key) {
                // Assistants outside NewSmallGroup rooms only. A per-number entry that is present
                // and not JSON null is used when it is an object; if it exists but is not an
                // object, the global entry is not tried.
                case "admin_auth":
                    if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                        JsonElement ja = model.data.get("value");
                        boolean isSuccess = false;
                        if(ja != null && ja.isJsonObject()) {
                            jo = (JsonObject)ja;
                            JsonElement permissisonObj = jo.get(getLPSDKContext().getCurrentUser().getNumber());
                            if(permissisonObj != null && !permissisonObj.isJsonNull()) { // 是否是单独对这个助教的权限设置
                                if(permissisonObj.isJsonObject()) {
                                    LPAdminAuthModel authPermissionModel = LPJsonUtils.parseJsonObject((JsonObject)permissisonObj, LPAdminAuthModel.class);
                                    authPermissionModel.isCache = true;
                                    subjectAdminAuth.onNext(authPermissionModel);
                                    isSuccess = true;
                                }
                            } else {
                                // The global entry is consulted only when there is no per-number
                                // entry at all.
                                JsonElement globalObj = jo.get("global");
                                if(globalObj != null && globalObj.isJsonObject()) {
                                    LPAdminAuthModel authPermissionModel = LPJsonUtils.parseJsonObject((JsonObject)globalObj, LPAdminAuthModel.class);
                                    authPermissionModel.isCache = true;
                                    subjectAdminAuth.onNext(authPermissionModel);
                                    isSuccess = true;
                                }
                            }
                        }
                        // When neither entry yields a model, the room info's
                        // assistantPermissionDetail is marked isCache and emitted, so an assistant
                        // still gets a permission state at join.
                        LPAdminAuthModel adminAuthModelCache = getLPSDKContext().getRoomInfo().assistantPermissionDetail;
                        if(!isSuccess && adminAuthModelCache != null){
                            adminAuthModelCache.isCache = true;
                            subjectAdminAuth.onNext(adminAuthModelCache);
                        }
                    }
                    break;
                // Cached timers are flagged isCache true, unlike live ones.
                case "bjy_timer_countdown":
                    jo = model.data.get("value").getAsJsonObject();
                    LPBJTimerModel bjTimerModel = LPJsonUtils.gson.fromJson(jo, LPBJTimerModel.class);
                    bjTimerModel.isCache = true;
                    publishSubjectBJTimer.onNext(bjTimerModel);
                    break;
                // Cached awards are emitted 3 s later, marked isFromCache. A newer cached award
                // cancels the pending one, so only the last cached award in a burst is emitted.
                case "interaction":
                    LPInteractionAwardModel awardModel = LPJsonUtils.gson.fromJson(model.data, LPInteractionAwardModel.class);
                    if ("award".equals(awardModel.value.type)) {
                        //延迟3秒发出缓存的奖励
                        LPRxUtils.dispose(subscriptionOfAwardCacheTimer);
                        subscriptionOfAwardCacheTimer = Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                            awardModel.isFromCache = true;
                            publishSubjectOfAward.onNext(awardModel);
                        });
                    }
                    break;

                case SNIPPET_VIEW_UPDATE:
                    LPDocViewUpdateModel lpDocViewUpdateModel;
                    if (model.data.get("value").isJsonObject()) {
                        //单人view变化的缓存
                        lpDocViewUpdateModel = LPJsonUtils.parseJsonObject(model.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                    } else {
                        //全员view拖动变化的缓存
                        lpDocViewUpdateModel = new LPDocViewUpdateModel();
                        lpDocViewUpdateModel.all = new ArrayList<>();
                    }
                    lpDocViewUpdateModel.userId = model.data.get("user_id").getAsString();
                    publishSubjectOfSnippetViewUpdateCache.onNext(lpDocViewUpdateModel);
                    break;
                // Unlike the live path, the cached model has no from field set.
                case "player_view_update":
                    JsonObject ob = model.data.get("value").getAsJsonObject();
                    LPPlayerViewUpdateModel playerViewUpdateModel = LPJsonUtils.parseJsonObject(ob, LPPlayerViewUpdateModel.class);
                    playerViewUpdateSubscribe.setParameter(playerViewUpdateModel);
                    break;
                case "play_cloud_video":
                    // Cached cloud videos are marked isFromBroadcastCache, and videos started by
                    // this same user are skipped.
                    LPPlayCloudVideoModel lpPlayCloudVideoModel = LPJsonUtils.parseJsonObject(model.data.get("value").getAsJsonObject(), LPPlayCloudVideoModel.class);
                    //标记为来自广播缓存
                    lpPlayCloudVideoModel.isFromBroadcastCache = true;
                    //判断是否是自己放的
                    if (!lpPlayCloudVideoModel.fromId.equals(getLPSDKContext().getCurrentUser().userId))
                        publishSubjectOfPlayCloudVideo.onNext(lpPlayCloudVideoModel);
                    break;
                // A cached timer with both start time and duration 0 is emitted as a revoke and
                // handling stops.
                case "tool_timer_cache":
                    LPTimerModel timerModel = LPJsonUtils.parseJsonObject(model.data, LPTimerModel.class);
                    //开始时间和时长都为0表示已撤回
                    if (timerModel.value.startTime == 0 && timerModel.value.duration == 0) {
                        publishSubjectTimerRevoke.onNext(timerModel);
                        return;
                    }
                    // Remaining seconds are the duration less the whole seconds elapsed since
                    // start, floored at 0. Example: duration 60 started 20 s ago leaves 40;
                    // started 90 s ago, max(0, -30) leaves 0.
                    long pastTime = (System.currentTimeMillis() - timerModel.value.startTime) / 1000;
                    timerModel.value.duration = Math.max(0, timerModel.value.duration - pastTime);
                    publishSubjectTimerStart.onNext(timerModel);
                    break;
                default:
                    //白名单中的自定义广播
                    data = model.data.get("value");
                    lpkvModel = new LPKVModel(key, data);
                    if (whiteList.contains(lpkvModel)) {
                        publishSubjectForBroadcastCacheRev.onNext(lpkvModel);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 公用的缓存广播+广播
     * 公用代码放这儿
     *
     * @param model
     */
    private void handleBroadCastCommon(LPJsonModel model, boolean fromCache) {
        // Handles keys treated the same whether live or cached; fromCache only affects
        // disable_other_student_video, doc_view_update and ppt_video_switch. Exceptions not caught
        // inside a case propagate to the calling handler's catch.
        String key = model.data.get("key").getAsString();
        switch (key) {
            case "main_screen_notice":
                LPMainScreenNoticeModelList mainScreenNoticeModelList =
                        LPJsonUtils.parseJsonObject(model.data.get("value").getAsJsonObject(), LPMainScreenNoticeModelList.class);
                publishSubjectOfMainScreenNotice.onNext(mainScreenNoticeModelList.noticeModelList);
                break;
            case "disable_other_student_video":
                try {
                    // The cache flag becomes the model's first argument, and disable equal to 1
                    // the second.
                    int disable = model.data.get("value").getAsJsonObject().get("disable").getAsInt();
                    disableOtherStudentVideo.setParameter(new LPDisableOtherStuVideoModel(fromCache, disable == 1));
                } catch (Exception e) {
                    // When parsing fails, it falls back to (true, enablePullAudioOnly == 1) from
                    // the room info.
                    disableOtherStudentVideo.setParameter(new LPDisableOtherStuVideoModel(true,getLPSDKContext().getRoomInfo().enablePullAudioOnly == 1));
                    e.printStackTrace();
                }
                break;
            // Both live and cached group divisions replace the held model and notify.
            case "divide_group":
                JsonObject jo = model.data.get("value").getAsJsonObject();
                LPDivideGroupModel divideGroupModel = LPJsonUtils.gson.fromJson(jo, LPDivideGroupModel.class);
                divideGroupSubscribe.setParameter(divideGroupModel);
                break;
            case "quiz_cache_list":
                JsonObject lpQuizCacheModel = model.data.getAsJsonObject("value");
                LPQuizCacheModel quizCacheModel = LPJsonUtils.parseJsonObject(lpQuizCacheModel, LPQuizCacheModel.class);
                lpQuizCacheModelLPKVOSubject.setParameter(quizCacheModel);
                break;
            case "interaction_effect":
                LPDualTeacherInteractionModel interactionModel = LPJsonUtils.parseJsonObject(model.data.get("value").getAsJsonObject(), LPDualTeacherInteractionModel.class);
                dualTeacherInteractionEffect.onNext(interactionModel);

                break;

            // status 1 means recording. If the object parse throws, the boolean form of status is
            // tried instead; a missing value returns without change.
            case "cloud_record":
                try {
                    LPCloudRecordModel.LPRecordValueModel lpRecordValueModel = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("value"), LPCloudRecordModel.LPRecordValueModel.class);
                    this.isCloudRecording = lpRecordValueModel.status == 1;
                    cloudRecordSubscribe.setParameter(lpRecordValueModel);
                } catch (Exception e) {
                    //兼容 status 为 boolean 的格式
                    try {
                        if (model.data.get("value") == null)
                            return;
                        boolean status = model.data.get("value").getAsJsonObject().get("status").getAsBoolean();
                        cloudRecordSubscribe.setParameter(new LPCloudRecordModel.LPRecordValueModel(status));
                        this.isCloudRecording = status;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            // playing must be a boolean; a missing field throws to the caller's catch and nothing
            // is emitted.
            case "play_media":
                boolean isPlaying = model.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                publishSubjectOfPlayMedia.onNext(isPlaying);
                break;
            // forbid equal to 1 as an integer, or a JSON boolean when the integer read throws; if
            // both fail the state is unchanged.
            case "forbid_raise_hand_change":
                try {
                    int value = model.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                    forbidRaiseHandSubscribe.setParameter(value == 1);
                } catch (Exception e) {
                    try {
                        boolean value = model.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidRaiseHandSubscribe.setParameter(value);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            // Accepts an integer or a numeric string. Example: 2 or "2" both map through
            // RoomLayoutMode.from(2); an empty string returns without change.
            case "room_layout":
                try {
                    int value = model.data.get("value").getAsInt();
                    roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(value));
                } catch (Exception e) {
                    try {
                        String value = model.data.get("value").getAsString();
                        if (TextUtils.isEmpty(value))
                            return;
                        roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(Integer.parseInt(value)));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            // Integer 1 means forbidden; a boolean payload, as requestForbidAllAudio sends, takes
            // the catch branch. That branch has no inner catch, so its failures reach the caller.
            case "forbid_mic_change":
                try {
                    int forbidVideoModel = model.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                    forbidAllAudioSubscribe.setParameter(forbidVideoModel == 1);
                } catch (Exception e) {
                    if (model.data.get("value") == null)
                        return;
                    boolean value = model.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                    forbidAllAudioSubscribe.setParameter(value);
                }
                break;
            // The sender's user_id is copied into the model before the holder is replaced.
            case "web_page_info":
                JsonObject ob = model.data.getAsJsonObject("value");
                LPWebPageInfoModel webPageInfoModel = LPJsonUtils.parseJsonObject(ob, LPWebPageInfoModel.class);
                webPageInfoModel.userId = model.data.get("user_id").getAsString();
                webPageInfoSubscribe.setParameter(webPageInfoModel);
                break;
            case "allow_upload_homework":
                LPAllowUploadHomeworkModel uploadHomeworkModel = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("value"), LPAllowUploadHomeworkModel.class);
                allowUploadHomeworkSubject.setParameter(uploadHomeworkModel);
                break;
            // The colour object is parsed into a raw Map and set as the new holder value.
            case "paint_color":
                Map paintColors = LPJsonUtils.gson.fromJson(model.data.get("value").getAsJsonObject(), Map.class);
                authPaintColorSubscribe.setParameter(paintColors);
                break;
            // Integer 1 or a true boolean forbids. It updates the room-wide flag and emits a
            // TYPE_ALL result without touching the pending countdown.
            case "forbid_all_change":
                try {
                    int forbidAllChat = model.data.get("value").getAsJsonObject().get("forbidAll").getAsInt();
                    handleSuperGroupForbidChatUI(forbidAllChat == 1);
                } catch (Exception e) {
                    if (model.data.get("value") == null)
                        return;
                    boolean forbidAllChat = model.data.get("value").getAsJsonObject().get("forbidAll").getAsBoolean();
                    handleSuperGroupForbidChatUI(forbidAllChat);
                }
                break;
            // Integer 1 or a true boolean locks student page turning; unparsable values leave the
            // flag unchanged.
            case "is_student_can_change_ppt":
                try {
                    int forbidSwitch = model.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                    forbidOfStudentSwitchPPT.setParameter(forbidSwitch == 1);
                } catch (Exception e) {
                    try {
                        if (model.data.get("value") == null)
                            return;
                        boolean forbidSwitch = model.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        forbidOfStudentSwitchPPT.setParameter(forbidSwitch);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            // A non-object value becomes a model with an empty action and an empty all list.
            // isFromCache records which path delivered the update.
            case "doc_view_update":
                try {
                    LPDocViewUpdateModel lpDocViewUpdateModel;
                    if (model.data.get("value").isJsonObject()) {
                        //单人view变化的缓存
                        lpDocViewUpdateModel = LPJsonUtils.parseJsonObject(model.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                    } else {
                        //全员view拖动变化的缓存
                        lpDocViewUpdateModel = new LPDocViewUpdateModel();
                        lpDocViewUpdateModel.action = "";
                        lpDocViewUpdateModel.all = new ArrayList<>();
                    }
                    lpDocViewUpdateModel.userId = model.data.get("user_id").getAsString();
                    lpDocViewUpdateModel.isFromCache = fromCache;

                    publishSubjectOfDocViewUpdate.onNext(lpDocViewUpdateModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The whole data object is parsed and pushed into the room server's play-mode stream,
            // not just its value field.
            case "h5_doc_play_mode":
                if (model.data.isJsonObject()) {
                    LPResH5PlayModeChangeModel jsonModel = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject(), LPResH5PlayModeChangeModel.class);
                    getLPSDKContext().getRoomServer().getObservableOfPlayMode().onNext(jsonModel);
                }
                break;
            // Same shape as doc_view_update but without the cache flag; a non-object value gives
            // an empty all list.
            case "h5_doc_view_update":
                LPDocViewUpdateModel lpDocViewUpdateModel2;
                if (model.data.get("value").isJsonObject()) {
                    //单人view变化的缓存
                    lpDocViewUpdateModel2 = LPJsonUtils.parseJsonObject(model.data.get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
                } else {
                    //全员view拖动变化的缓存
                    lpDocViewUpdateModel2 = new LPDocViewUpdateModel();
                    lpDocViewUpdateModel2.all = new ArrayList<>();
                }
                lpDocViewUpdateModel2.userId = model.data.get("user_id").getAsString();
                publishSubjectOfH5DocViewUpdate.onNext(lpDocViewUpdateModel2);
                break;
            // Only an object value is read; can_operate is published as the current H5 PPT
            // permission.
            case "h5_ppt_auth_update":
                JsonElement ja = model.data.get("value");
                if (ja.isJsonObject()) {
                    boolean canOperate = ja.getAsJsonObject().get("can_operate").getAsBoolean();
                    publishSubjectOfH5PPTAuth.onNext(canOperate);
                }
                break;
            // Without a start_time object, the room's scheduled startTimets is published instead.
            case "classroom_real_start_time":
                JsonElement realStartTime = model.data.get("value");
                if (realStartTime.isJsonObject() && realStartTime.getAsJsonObject().has("start_time")) {
                    publishSubjectOfRealStartTime.onNext(model.data.get("value").getAsJsonObject().get("start_time").getAsLong());
                } else {

                    //没有上课计时，使用房间开始时间
                    publishSubjectOfRealStartTime.onNext(getLPSDKContext().getRoomInfo().startTimets);
                }
                break;
            // Starts from the partner default (isVideoMain 1 means true), and an isVideoInMain
            // field in an object value overrides it. Example: default 0 with {isVideoInMain:true}
            // gives true, and a message without value keeps the default.
            case "ppt_video_switch":
                boolean showPptContents = getLPSDKContext().getPartnerConfig().isVideoMain == 1;

                if (model.data.has("value")) {
                    if (model.data.get("value").isJsonObject()) {
                        JsonObject pptVideoSwitch = model.data.get("value").getAsJsonObject();
                        if (pptVideoSwitch.has("isVideoInMain")) {
                            showPptContents = pptVideoSwitch.get("isVideoInMain").getAsBoolean();
                        }
                    }
                    //预热视频播放期间，缓存中的视频保持在主屏
                    if (enableWarmingUpVideo() && !isClassStarted && fromCache) {
                        // When a value is present, a cached update during warm-up before class
                        // start is forced to true whatever it carried.
                        showPptContents = true;
                    }
                }

                subjectPPTSwitch.onNext(showPptContents);
                break;
            // These layout keys act only on object values; the speech keys are requested from
            // cache only in dual-teacher rooms.
            case "switch_speech_layout":
                JsonElement speechLayoutObj = model.data.get("value");
                if (speechLayoutObj.isJsonObject()) {
                    boolean isSpeech = speechLayoutObj.getAsJsonObject().get("isSpeech").getAsBoolean();
                    publishSubjectOfSwitchSpeechLayout.onNext(isSpeech);
                }
                break;
            case "set_speech_chair":
                JsonElement speechChairObj = model.data.get("value");
                if (speechChairObj.isJsonObject()) {
                    String teacherId = speechChairObj.getAsJsonObject().get("id").getAsString();
                    publishSubjectOfSetSpeechChair.onNext(teacherId);
                }
                break;
            case "switch_gallery_layout":
                JsonElement galleryLayoutObj = model.data.get("value");
                if (galleryLayoutObj.isJsonObject()) {
                    int blocks = galleryLayoutObj.getAsJsonObject().get("blocks").getAsInt();
                    publishSubjectOfSwitchGalleryLayout.onNext(blocks);
                }
                break;
            // Star changes go into a behavior subject, replayed to later subscribers.
            case "user_star_change":
                LPDualTeacherStarChangeModel dualTeacherStarChangeModel = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("value"), LPDualTeacherStarChangeModel.class);
                publishSubjectOfDualTeacherInteraction.onNext(dualTeacherStarChangeModel);

                break;
            default:
                break;

        }
    }

    public PublishSubject<LPResRoomForbidListModel> getPublishSubjectForbidList() {
        return publishSubjectGetForbidList;
    }

    /**
     * Teachers, assistants and group teachers or assistants may ask for the forbid list; its reply
     * comes through publishSubjectGetForbidList.
     */
    public void requestForbidList() {
        if (getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestForbidList();
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public LPKVOSubject<String> getSubjectObjectOfPresenter() {
        return subjectObjectOfPresenter;
    }

    /**
     * Only teachers and assistants may kick a user out; group roles are refused.
     */
    public void requestKickOutUser(String userId, boolean isAllDevice, boolean isBlocked) {
        if (getLPSDKContext().isTeacherOrAssistant())
            getLPSDKContext().getRoomServer().requestKickOutUser(userId, isAllDevice, isBlocked);
        else
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
    }

    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return publishSubjectBlockedUser;
    }

    public ReplaySubject<LPInteractionAwardModel> getPublishSubjectOfAward() {
        return publishSubjectOfAward;
    }

    /**
     * Latest award held by the replay subject, or null if none has been emitted.
     */
    public LPInteractionAwardModel getSubjectValueOfAward() {
        return publishSubjectOfAward.getValue();
    }

    /**
     * Requests processing only when cloud recording is allowed, cleaning recorded shapes first in
     * rooms other than NewSmallGroup. The subject is returned in every case, so a caller may wait
     * on a reply that was never requested.
     */
    public Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing() {
        if (canCloudRecord()) {
            if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
                getLPSDKContext().getRoomServer().requestCloudRecordShapeClean(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                        getLPSDKContext().getCurrentUser().userId);
            }
            getLPSDKContext().getRoomServer().requestCloudRecordStartProcessing();
        }
        return publishSubjectOfCloudRecordProcess;
    }


    public Observable<LPDualTeacherStarChangeModel> getDualTeacherInteraction() {
        return publishSubjectOfDualTeacherInteraction;
    }

    public Observable<LPQuizCacheModel> getObservableOfLPQuizCacheModel() {
        return lpQuizCacheModelLPKVOSubject.newObservableOfParameterChanged().toObservable();
    }

    public LPQuizCacheModel getLPQuizCacheModel() {
        return lpQuizCacheModelLPKVOSubject.getParameter();
    }

    /**
     * These red-packet streams drop every event for audition users.
     */
    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        return kvoOfRedPacket.newObservableOfParameterChanged().toObservable().filter(
                model -> !getLPSDKContext().isAudition()
        );
    }

    public LPRedPacketModel getRedPacket() {
        return kvoOfRedPacket.getParameter();
    }

    public Observable<String> getObservableOfRedPacketFinish() {
        return publishSubjectOfRedPacketFinish.filter(
                model -> !getLPSDKContext().isAudition()
        );
    }

    public Observable<RedPacketTopList> getObservableOfRedPacketRankList() {
        return publishSubjectOfRedPacketRankList.filter(list -> !getLPSDKContext().isAudition()
        );

    }

    /******************************************答题器start****************************************************/
    //发布新题
    public void requestAnswerSheetStart(LPAnswerSheetModel answerSheetModel) {
        // Sent with false in the cache position, so answer sheets are not stored for late joiners
        // by this request.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(answerSheetModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("answer_start", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    //停止答题
    public void requestAnswerSheetEnd() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(new Object());
            getLPSDKContext().getRoomServer().requestBroadcastSend("answer_end", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    /***************************************************答题器end***************************************************/

    //发布倒计时
    public void requestTimerStart(LPTimerModel model) {
        // The start broadcast goes out without caching. A start_time from the local clock is then
        // added to the same object, which is sent again as tool_timer_cache and stored.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(model.value);
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_start", jsonObject, false, true);
            // Added after the first send call; in handleBroadcastCache, the cached timer's start
            // time and duration decide whether it counts as revoked and how many seconds remain.
            jsonObject.addProperty("start_time", System.currentTimeMillis());
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_cache", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    //撤回倒计时
    public void requestTimerRevoke() {
        // An empty object is sent as the revoke and also stored under tool_timer_cache. In
        // handleBroadcastCache, a cached timer whose start time and duration are both 0 counts as
        // revoked.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(new Object());
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_revoke", jsonObject, false, true);
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_cache", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    //发布计时器
    public void requestBJTimer(LPBJTimerModel bjTimerModel) {
        // Stored in cache, so late joiners get it back with isCache set to true.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(bjTimerModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("bjy_timer_countdown", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    //ppt和video切换
    public void requestPPTVideoSwitch(boolean show) {
        // Stored in cache under ppt_video_switch with the isVideoInMain field that
        // handleBroadCastCommon reads.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("isVideoInMain", show);
            getLPSDKContext().getRoomServer().requestBroadcastSend("ppt_video_switch", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    //关闭组件
    public void requestComponentDestroy(LPConstants.ComponentType componentType) {
        // Sends only the component name and does not store it in cache.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            LPComponentDestroyModel.ValueBean valueBean = new LPComponentDestroyModel.ValueBean();
            valueBean.component = componentType.getComponentType();
            JsonObject jsonObject = LPJsonUtils.toJsonObject(valueBean);
            getLPSDKContext().getRoomServer().requestBroadcastSend("component_destroy", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public Observable<LPAdminAuthModel> getObservableOfAdminAuth() {
        return subjectAdminAuth;
    }

    /**
     * Returns a fresh default model when no permission has arrived yet, so callers never get null.
     */
    public LPAdminAuthModel getAdminAuth() {
        return subjectAdminAuth.getValue() == null ? new LPAdminAuthModel() : subjectAdminAuth.getValue();
    }

    public PublishSubject<LPComponentDestroyModel> getObservableOfComponentDestroy() {
        return publishSubjectComponentDestroy;
    }

    public PublishSubject<LPTimerModel> getObservableOfTimerStart() {
        return publishSubjectTimerStart;
    }

    public PublishSubject<LPDataUserModel> getObservableOfTimerRevoke() {
        return publishSubjectTimerRevoke;
    }

    public PublishSubject<LPBJTimerModel> getObservableOfBJTimer() {
        return publishSubjectBJTimer;
    }

    public Observable<Boolean> getObservableOfPPTSwitch() {
        return subjectPPTSwitch;
    }

    /**
     * 是否视屏在主屏
     *
     * @return
     */
    public boolean isVideoInMain() {
        // No value yet counts as the document, not video, being in the main area.
        if (subjectPPTSwitch.getValue() == null)
            return false;
        return subjectPPTSwitch.getValue();
    }


    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return publishSubjectAnswerStart;
    }

    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        return publishSubjectAnswerEnd;
    }

    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return publishSubjectAnswerUpdate;
    }

    /**
     * Answer records are dropped for audition users.
     */
    public Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes() {
        return publishSubjectAnswerPullRes.filter(
                model -> !getLPSDKContext().isAudition());
    }

    //学生提交图文答案
    public boolean submitAnswers(LPAnswerModel answerModel, long timeUsed) {
        // A null model returns false without sending; otherwise the options are sent to the
        // answer's originating user with the time used, and true is returned.
        if (answerModel == null)
            return false;
        LPReRoomAnswerSendModel answerSendModel = new LPReRoomAnswerSendModel();
        answerSendModel.commandType = "submit_answer";
        answerSendModel.toUserId = answerModel.userId;
        answerSendModel.answers = answerModel.options;
        answerSendModel.timeUsed = timeUsed;
        this.getLPSDKContext().getRoomServer().sendAnswerResponse(answerSendModel, this.getLPSDKContext().getCurrentUser().getUserId(), answerSendModel.toUserId);
        return true;
    }

    public Observable<LPQuestionPubModel> getObservableOfQuestionPublish() {
        return publishSubjectOfQuestionPub;
    }

    public Observable<Long> getPublishSubjectOfRealStartTime() {
        return publishSubjectOfRealStartTime;
    }

    /**
     * 被踢
     */
    public Observable<LPError> getObservableOfKickOut() {
        return publishSubjectOfKickOut;
    }

    /**
     * 屏幕共享被停止
     */
    public PublishSubject<Boolean> getObservableOfScreenStop() {
        return publishSubjectOfScreenStop;
    }


    /**
     * Requests recording when any trigger holds (already recording, room auto-start set to 1, or
     * secret cloud recording on), but only if this user is the presenter and cloud recording is
     * allowed.
     */
    public void autoRequestCloudRecord() {
        if (
                (isCloudRecording || getLPSDKContext().getRoomInfo().autoStartCloudRecord == 1 || getLPSDKContext().getPartnerConfig().useSecretCloudRecord)
                        && getLPSDKContext().isPresenter() && canCloudRecord()) {
            requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
        }
    }

    /**
     * Only resets the flag; warm-up and ppt_video_switch checks read it afterwards.
     */
    public void setClassEnd() {
        isClassStarted = false;
    }

    /**
     * Cloud recording needs cloudRecordType 1 and a room that is not a study room (classSubType
     * 1).
     */
    public boolean canCloudRecord() {
        return getLPSDKContext().getPartnerConfig().cloudRecordType == 1 && getLPSDKContext().getRoomInfo().classSubType != 1;
    }

    //主播切换是否可以操作h5 ppt
    public void requestH5PPTAuth(boolean canOperate) {
        // Teachers, assistants and group teachers or assistants may change H5 PPT permission; it
        // is stored in cache.
        if (getLPSDKContext().isTeacherOrAssistant() || getLPSDKContext().isGroupTeacherOrAssistant()) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("can_operate", canOperate);
            getLPSDKContext().getRoomServer().requestBroadcastSend("h5_ppt_auth_update", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(
                    R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public BehaviorSubject<Boolean> getObservableOfH5PPTAuth() {//主播切换是否可以操作h5 ppt
        return publishSubjectOfH5PPTAuth;
    }

    public Observable<LPDualTeacherInteractionModel> getObservableOfDualTeacherInteractionEffect() {
        return dualTeacherInteractionEffect;
    }

    /**
     * Created in subscribeObservers before the quiz-response subscription forwards into it.
     */
    private BehaviorSubject<LPJsonModel> publishSubjectQuizRes;

    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return publishSubjectQuizRes;
    }

    /**
     * ofType filters by class, which here only narrows the declared type of the stream.
     */
    public Observable<LPGroupAwardModel> getObservableOfGroupAward() {
        return subjectOfGroupAward.ofType(LPGroupAwardModel.class);
    }

    public Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward() {
        return subjectOfGroupInfoAward.ofType(LPGroupInfoAwardModel.class);
    }

    /**
     * Returns the map the award subscriptions update, not a copy. subscribeObservers replaces it
     * with a new map.
     */
    public Map<Integer, Integer> getAwardGroupMap() {
        return awardGroupMap;
    }

    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        return subjectOfLotteryModelStart;
    }

    public PublishSubject<LPPlayCloudVideoModel> getObservableOfPlayCloudVideo() {
        return publishSubjectOfPlayCloudVideo;
    }

    public PublishSubject<Boolean> getObservableOfSellUpdate() {
        return publishSubjectOfSellUpdateProduct;
    }

    public BehaviorSubject<LPConstants.StudyRoomMode> getSubjectOfStudyRoomSwitch() {
        return subjectOfStudyRoomMode;
    }

    /**
     * 学习排行榜
     *
     * @return
     */
    public BehaviorSubject<List<LPStudyUserStatus>> getSubjectOfStudyTimeRankList() {
        return subjectOfStudyTimeRankList;
    }

    /**
     * 在线用户列表
     *
     * @return
     */
    public BehaviorSubject<List<LPStudyUserStatus>> getSubjectOfStudyActiveUserStatus() {
        return subjectOfStudyActiveUserStatus;
    }

    public BehaviorSubject<List<LPStudyRoomTutorModel>> getSubjectOfStudyRoomGroup() {
        return subjectOfStudyRoomGroup;
    }

    public PublishSubject<LPStudyRoomTutorAnswerModel> getSubjectOfTutorAnswer() {
        return subjectOfTutorAnswer;
    }

    /**
     * No role check; any caller can send the red packet, and it is stored in cache.
     */
    public void requestRedPacket(LPRedPacketModel model) {
        getLPSDKContext().getRoomServer().requestBroadcastSend("interaction_red_packet", LPJsonUtils.toJsonObject(model), true, true);
    }

    public Observable<List<LPMainScreenNoticeModel>> getObservableOfMainScreenNotice() {
        return publishSubjectOfMainScreenNotice;
    }


    public Observable<LPWarmingUpVideoModel> getObservableOfWarmingUpVideo() {
        return subjectOfWarmingUpVideo;
    }

    public LPWarmingUpVideoModel getLPWarmingUpVideoModel() {
        return subjectOfWarmingUpVideo.getValue();
    }

    /**
     * Warm-up needs a non-empty video list and a webRTCType other than 0.
     */
    public boolean enableWarmingUpVideo() {
        return getLPWarmingUpVideoModel() != null
                && getLPWarmingUpVideoModel().list != null
                && !getLPWarmingUpVideoModel().list.isEmpty()
                && (getLPSDKContext().getRoomInfo().webRTCType != 0);
    }

    public Observable<List<LPMediaCoursewareModel>> getObservableOfMediaCoursewareList() {
        return kvoOfMediaCourseware.newObservableOfParameterChanged().toObservable();
    }

    /**
     * An empty list stands in until the first successful fetch.
     */
    public List<LPMediaCoursewareModel> getMediaCoursewareList() {
        return kvoOfMediaCourseware.getParameter() == null ? new ArrayList<>() : kvoOfMediaCourseware.getParameter();
    }

    public Observable<String> getObservableOfTerminateExtraStream() {
        return subjectOfTerminateExtraStream;
    }

    public Observable<Integer> getObservableOfSwitchGalleyLayout() {
        return publishSubjectOfSwitchGalleryLayout;
    }

    public Observable<Boolean> getObservableOfSwitchSpeechLayout() {
        return publishSubjectOfSwitchSpeechLayout;
    }

    public Observable<String> getObservableOfSetSpeechChair() {
        return publishSubjectOfSetSpeechChair;
    }
}
