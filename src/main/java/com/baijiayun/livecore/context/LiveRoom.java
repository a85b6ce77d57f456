/*
 * Declares the room-level contract of a live classroom. It hands out per-feature view models, the
 * player and the recorder, and exposes room settings and state through synchronous getters. It
 * sends commands in three styles: fire-and-forget void calls, calls that return an LPError
 * directly, and calls that return an RxJava Observable whose result arrives only once subscribed.
 * Much of the room state is offered as a pair, or a trio, of members sharing one subject: a
 * request method, a getter for the current value and a getObservableOf stream for later changes.
 * Callers can read the present value and then subscribe for updates.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.CustomColor;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LiveCore核心入口
 * <p>
 * 用于获取{@link LPPlayer}、{@link LPRecorder}、房间各功能ViewModel以及房间的各个信息
 */
public interface LiveRoom {

    /**
     * 获取ViewModel的接口
     */
    ChatVM getChatVM();//聊天的viewmodel，能获取、接受消息

    CloudFileVM getCloudFileVM();//云文件的viewmodel，能获取课件、普通文件

    DocListVM getDocListVM();//文档列表的viewmodel

    QuizVM getQuizVM();//答题能力，教室端创建答题卡或者抢答器，学生作答

    /**
     * Returns the user model synchronously at call time; later changes to users are delivered
     * separately as LPUserModel values on getObservableOfUserUpdate.
     */
    IUserModel getCurrentUser();//获取当前用户信息。

    ToolBoxVM getToolBoxVM();//工具箱

    LiveShowVM getLiveShowVM();//直播秀的viewmodel

    OnlineUserVM getOnlineUserVM();//获取在线用户列表，当用户有增删改时，会刷新列表，请使用该在线列表管理在线用户

    DualTeacherVM getDualTeacherVM();//双老师支持

    /**
     * 获取播控播放器
     */
    LPPlayer getPlayer();

    /**
     * 获取录制器，包括本地视频录制、桌面共享等
     */
    LPRecorder getRecorder();

    /**
     * 获取流媒体VM
     */
    LPMediaVM getMediaVM();

    /**
     * The room title, room id, start time and media type also have their own getters below, so
     * callers need not unpack them from this object.
     */
    LPRoomInfo getRoomInfo();//获取直播间信息

    ZXYBVM getZXYBVM();

    StudyRoomVM getStudyRoomVM();//自习室的viewmodel

    /**
     * 老师发布红包
     *
     * @param type
     * @return
     */
    Observable<LPShortResult> requestPublishRedPacket(int type, int payType, int paySeconds);

    /**
     * 学生抢红包调用接口
     *
     * @param redId
     * @return
     */
    Observable<LPShortResult> requestCloudRobRedPacket(int redId);

    /**
     * Unlike requestCloudRobRedPacket, this takes no packet id. Both wrap their LPShortResult in
     * an Observable, so nothing is returned until the caller subscribes. Packet ids are typed
     * inconsistently across this group: the rob call takes an int id while getRedPacketModel looks
     * a packet up by String id. Callers therefore convert between the two, for example
     * Integer.parseInt("12") gives 12 for the rob call.
     */
    Observable<LPShortResult> requestRedPacketStudent();

    /**
     * 用于实现红包rx链式等待
     *
     * @return
     */
    Observable<String> getObservableOfRedPacketFinish();

    /**
     * 拉取红包排行榜
     *
     * @param status
     * @return
     */
    @Deprecated
    Observable<LPShortResult> requestCloudRedPacketRankList(int status);

    /**
     * 发送红包排行榜广播（老师）
     *
     * @param data
     */
    void sendRedPacketRankListBroadcast(JsonElement data);

    /**
     * 获取红包实体类
     *
     * @param redId
     * @return
     */
    LPRedPacketModel getRedPacketModel(String redId);

    /**
     * 切换PPT视频同步
     */
    void requestPPTVideoSwitch(boolean isOpen);

    /**
     * 是否同步PPT视频
     *
     * @return
     */
    boolean isSyncPPTVideo();

    SpeakQueueVM getSpeakQueueVM();//上下课成功后，需要发言时可使用该管理器进行上下麦等操作。

    IUserModel getTeacherUser();//获取老师user

    IUserModel getPresenterUser();//获取主讲人user

    /**
     * Returns nothing. In this interface the LPResRoomForbidListModel type appears only on
     * getObservableOfForbidList, so code that needs the fetched list reads it from that stream.
     */
    void requestForbidList();//获取禁言列表

    /**
     * Forms a trio with getForbidAllChatStatus for the current flag and
     * getObservableOfForbidAllChatStatus, which streams LPRoomForbidChatResult values.
     */
    void requestForbidAllChat(boolean option);//设置全员禁言

    /**
     * This overload has no block flag; the two-argument requestKickOutUser adds one.
     * getObservableOfKickOut is the only member here that streams LPError values.
     */
    void requestKickOutUser(String userId);//踢人

    LPConstants.LPMediaType getRoomMediaType();//获取默认媒体流，课件模式/音视频模式/课件音视频模式

    LPConstants.LPRoomType getRoomType();//获取房间类型

    LPConstants.SmallClassTemplateType getSmallClassTemplateType();//获取小班课模板类型

    LPConstants.TemplateType getTemplateType();

    int getMaxActiveUsers();

    int getMaxBackUpUsers();

    List<LPExpressionModel> getExpressions();//得到所有的表情

    /**
     * 获取房间开始时间
     *
     * @return
     */
    long getRoomStartTime();

    /**
     * 设置全员静音状态，true全员静音，false取消全员静音（除了老师和助教）。
     *
     * @param option
     */
    void requestForbidAllAudio(boolean option);

    /**
     * 获取全员静音状态，true静音中，false无静音
     */
    boolean getForbidAllAudioStatus();

    /**
     * 老师主动点击上下课
     */
    void requestClassStart();

    /**
     * Counterpart of requestClassStart. Class state can be read once through isClassStarted, or
     * followed as Integer events on getObservableOfClassStart, getObservableOfClassEnd,
     * getObservableOfClassSwitch and getObservableOfClassSwitchState.
     */
    void requestClassEnd();

    LPConstants.RoomLayoutMode getCurrentRoomLayout();

    /**
     * Reads go through getCurrentRoomLayout and layout changes stream on
     * getObservableOfRoomLayoutSwitch; all three use LPConstants.RoomLayoutMode.
     */
    void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode roomLayoutType);

    /**
     * 禁止学生翻页PPT
     *
     * @param option
     */
    void requestForbidStudentSwitchPPT(boolean option);

    /**
     * Read side of requestForbidStudentSwitchPPT; changes to the same setting stream as Boolean
     * values on getObservableOfForbidStudentSwitchPPT.
     */
    boolean getStudentSwitchPPTState();

    boolean isLongTerm();

    /**
     * Neither reconnect nor switchRoom returns a value; progress and outcome are reported only
     * through the supplied LPLaunchListener.
     */
    void reconnect(LPLaunchListener listener);

    void switchRoom(LPLaunchListener listener);

    String getAVLogFilePath();

    String getRoomTitle();//获取房间名

    long getRoomId();//获取房间号

    boolean isTeacher();//判断是否是老师

    boolean isTeacherOrAssistant();//判断是否是老师或者助教

    boolean isGroupTeacherOrAssistant();

    boolean isPushLive();//判断是否是推流直播

    void setRoomStatusListener(LPRoomStatusListener listener);//设置房间状态监听回调

    /**
     * 获取分享桌面权限状态
     *
     * @return 返回分享桌面监听
     */
    @Deprecated
    Observable<Boolean> getObservableOfShareDesktop();

    Observable<Boolean> getObservableOfPlayMedia();

    /**
     * 主动请求Broadcast cache
     *
     * @param targetId 目标id
     */
    LPError requestBroadcastCache(String targetId);

    /**
     * The key names the message and obj carries any payload. saveToCache asks for the entry to be
     * kept so that requestBroadcastCache can fetch it again by target id. Cached entries come back
     * as LPKVModel on getObservableOfBroadcastCache, and live ones on getObservableOfBroadcast.
     * Both senders return an LPError, so failures are checked on the returned value rather than
     * thrown.
     */
    LPError sendBroadcast(String key, Object obj, boolean saveToCache);//发送广播

    long getRoomStartTimeTs();

    void setOnLiveRoomListener(OnLiveRoomListener listener);

    /**
     * 是否显示评价
     *
     * @return
     */
    boolean isShowEvaluation();

    /**
     * The same String-to-String map shape is used by getAuthPaintColor for the current value and
     * by getObservableOfAuthPaintColor for changes.
     */
    void requestAuthPaintColor(Map<String, String> data);//设置授权画笔颜色

    /**
     * This overload returns an LPError. The int-typed overload further down returns void, so only
     * this one lets the caller see a failure directly.
     */
    LPError changeRoomAnnouncement(String backgroundUrl, String datakey);//修改房间公告

    /**
     * 是否生成课程报告
     *
     * @return
     */
    boolean isGenerateCourseReport();

    boolean isMockLive();

    /**
     * 是否云端录制
     *
     * @return
     */
    boolean isCloudRecord();

    boolean isDefaultWhiteBoard();//检测是否显示的是默认白板。

    CustomColor getCustomColor();//获取自定义颜色

    Map<String, String> getAuthPaintColor();//获取授权画笔颜色

    boolean hasStudentRaise();//检测是否有学生举手

    /**
     * This method has three overloads: no argument, a reset flag and an int type. Announcement
     * changes arrive as IAnnouncementModel on getObservableOfAnnouncementChange.
     */
    void requestAnnouncement();

    void changeRoomAnnouncement(int type, String data, String datakey);

    void requestAnnouncement(boolean isReset);

    void requestAnnouncement(int type);//请求公告

    @Deprecated
    boolean enablePullAudioOnly();

    boolean enableScreenShare();

    boolean enableSwitchClass();

    void requestSwitchClass();

    /**
     * 获取白板背景
     *
     * @return
     */
    String getWhiteboardBackgroundUrl();

    /**
     * 获取房间背景
     *
     * @return
     */
    String getRoomBackgroundUrl();

    boolean isClassStarted();

    /**
     * 获取当前上下课状态
     *
     * @return
     */
    Observable<Integer> getObservableOfClassSwitchState();

    /**
     * H5PPT讲解权限的监听
     *
     * @return
     */
    Observable<Boolean> getObservableOfH5PPTAuth();

    /**
     * 申请H5PPT讲解权限
     */
    void requestH5PPTAuth(boolean auth);

    /**
     * 是否拥有H5PPT讲解权限
     *
     * @return
     */
    boolean hasH5PPTAuth();

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch();

    Observable<String> requestQuestionBeforeClass(String json);

    Observable<Integer> getTaskStateSegment(String taskId);

    /**
     * 是否使用WebRTC
     *
     * @return
     */
    boolean isUseWebRTC();

    /**
     * This member returns a BehaviorSubject instead of a plain Observable. A new subscriber
     * immediately receives the most recent emitted value, and the returned object also accepts
     * onNext calls from whoever holds it.
     */
    BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfH5PlayModeChange();

    boolean isVideoInMain();

    void sendJSCommonRoomRequest(String jsonString);

    /**
     * This overload names a user and a media id. The two-argument overload takes only the mirror
     * flags and names no target.
     */
    void requestMirrorMode(String userId, String mediaId, boolean horizontalMirror, boolean verticalMirror);

    void requestMirrorMode(boolean horizontalMirror, boolean verticalMirror);

    void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType dualStreamType);

    /**
     * Unlike the void request methods, this reports its outcome as a returned LPError.
     */
    LPError forbidChat(IUserModel userModel, long time);



    /**
     * 创建Shape接收者
     *
     * @param listener
     * @return
     */
    ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener);

    boolean isAudition();

    /**
     * Returns an array of tips alongside the boolean from isAudition; callers index into it, so an
     * empty array yields no tip.
     */
    String[] getAuditionTip();

    /**
     * 返回云端录制状态
     *
     * @return
     */
    LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus();

    boolean enableFixChatPanel1v1();

    boolean isNewGroupClass();

    boolean isGroupClass();

    /**
     * The parameter is a CloudRecordStatus enum despite its name. requestIsCloudRecordAllowed
     * supplies an asynchronous permission check. The resulting state is read through
     * getCloudRecordStatus or followed on getObservableOfCloudRecordStatus.
     */
    LPError requestCloudRecord(LPConstants.CloudRecordStatus recordValueModel);

    Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed();

    boolean isParentRoom();

    boolean isOrganizationUser();

    LPFeatureConfig getFeatureConfig();

    LPAwardConfig[] getAwardConfigs();

    String getCustomizeTeacherLabel();

    String getCustomizeAssistantLabel();

    boolean isAllInParentRoom();

    LPAdminAuthModel getAdminAuth();

    /**
     * Stream counterpart of getAdminAuth; both carry LPAdminAuthModel.
     */
    Observable<LPAdminAuthModel> getObservableOfAdminAuth();

    /**
     * Forms a trio with getForbidRaiseHandStatus for the current flag and
     * getObservableOfForbidRaiseHand for Boolean changes.
     */
    void requestForbidRaiseHand(boolean isForbid);

    boolean getForbidRaiseHandStatus();

    Observable<Boolean> getObservableOfForbidRaiseHand();

    /**
     * Pairs with requestForbidAllAudio and getForbidAllAudioStatus.
     */
    Observable<Boolean> getObservableOfForbidAllAudioStatus();

    boolean getForbidAllChatStatus();

    Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus();

    /**
     * Queries a single forbid kind selected by the LPForbidChatType enum, whereas
     * getForbidAllChatStatus answers only the room-wide chat flag.
     */
    boolean getForbidStatus(LPConstants.LPForbidChatType forbidChatType);

    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();

    Observable<LPResRoomForbidListModel> getObservableOfForbidList();

    Observable<Boolean> getObservableOfForbidStudentSwitchPPT();

    void requestKickOutUser(String userId, boolean block);

    Observable<LPError> getObservableOfKickOut();

    /**
     * After this call, isQuit is the member that reports whether the room has been left.
     */
    void quitRoom();

    /**
     * Takes a whole LPRedPacketModel rather than the int arguments of requestPublishRedPacket.
     * Models of the same type stream back on getObservableOfRedPacket.
     */
    void requestRedPacket(LPRedPacketModel lpRedPacketModel);

    Observable<LPRedPacketModel> getObservableOfRedPacket();

    Observable<RedPacketTopList> getObservableOfRedPacketRankList();

    /**
     * The same LPDivideGroupModel type streams back on getObservableOfDivideGroup.
     */
    void requestDivideGroup(LPDivideGroupModel lpDivideGroupModel);

    Observable<LPDivideGroupModel> getObservableOfDivideGroup();

    /**
     * 观察上课事件
     *
     * @return
     */
    Observable<Integer> getObservableOfClassStart();

    /**
     * 观察下课事件
     *
     * @return
     */
    Observable<Integer> getObservableOfClassEnd();

    /**
     * 观察上下课切换事件
     *
     * @return
     */
    Observable<Integer> getObservableOfClassSwitch();

    /**
     * 获取学习报告列表
     */
    Observable<List<LPStudyReportModel>> getStudyReportList();

    /**
     * 生成当前课程报告
     *
     * @return
     */
    Observable<String> requestStudyReport();

    Observable<LPResRoomReloadModel> getObservableOfRoomReload();

    /**
     * Shares its element type, LPResRoomReloadModel, with getObservableOfRoomReload, so
     * subscribers tell the two events apart only by which stream they subscribed to.
     */
    Observable<LPResRoomReloadModel> getObservableOfWebrtcChange();

    Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate();

    Observable<LPResRoomDebugModel> getObservableOfDebug();

    Observable<LPKVModel> getObservableOfBroadcastCache();

    Observable<LPUserModel> getObservableOfUserUpdate();

    Observable<ILoginConflictModel> getObservableOfLoginConflict();

    Observable<IAnnouncementModel> getObservableOfAnnouncementChange();

    Observable<Boolean> getObservableOfIsSelfChatForbid();

    Observable<IForbidChatModel> getObservableOfForbidChat();

    Observable<LPInteractionAwardModel> getObservableOfAward();

    /**
     * Synchronous snapshot of the LPInteractionAwardModel type that getObservableOfAward streams.
     */
    LPInteractionAwardModel getAwardValue();

    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    /**
     * Streams LPSpeakInviteConfirmModel values, a different type from the LPSpeakInviteModel
     * invitations on getObservableOfSpeakInvite.
     */
    Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes();

    Observable<LPRandomSelectValueModel> getObservableOfRandomSelect();

    Observable<Boolean> getObservableOfPPTVideoSwitch();

    Observable<IUserInModel> getObservableOfUserIn();

    Observable<Map<String, String>> getObservableOfAuthPaintColor();

    /**
     * 开始课程时间
     *
     * @return
     */
    Observable<Long> getObservableOfRealStartTime();

    Observable<LPDisableOtherStuVideoModel> getObservableOfDisableOtherStudentVideo();

    /**
     * Snapshot counterpart of getObservableOfDisableOtherStudentVideo, carrying the same model
     * type.
     */
    LPDisableOtherStuVideoModel getDisableOtherStudentVideoData();

    Observable<LPKVModel> getObservableOfBroadcast();

    Observable<List<LPMainScreenNoticeModel>> getObservableOfMainScreenNotice();

    /**
     * The matching Boolean stream is getObservableOfQuickMuteAllStudentMic.
     */
    void quickMuteAllStudentMic(boolean mute);

    Observable<Boolean> getObservableOfQuickMuteAllStudentMic();

    Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus();

    /**
     * Registers a listener instead of returning an Observable; the int type is passed alongside
     * the listener.
     */
    void setOnWebrtcStreamStats(int type, OnWebrtcStreamStatsListener onWebrtcStreamStats);

    void sendPresenterUplinkLossRate(LPPresenterLossRateModel lpPresenterLossRateModel);

    boolean autoOnStage();

    Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing();

    boolean isGroupTeacherSwitchRoom();

    /**
     * Unlike the two-argument overload, this one takes an explicit target. Both take per-user
     * details as a HashMap keyed by String.
     */
    void requestAward(String target, String email, HashMap<String, LPAwardUserInfo> userInfo);

    void requestAward(String userEmail, HashMap<String, LPAwardUserInfo> userInfo);

    Observable<LPExpReportTaskModel> requestExpReportTask();

    Observable<LPExpReportProgressModel> requestExpReportProgress();

    Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus();


    boolean isQuit();//是否已经退出房间

    /**
     * The device details go in as a String-to-String map, and the outcome comes back as a Boolean
     * only after subscription.
     */
    Observable<Boolean> uploadDeviceInfo(Map<String, String> deviceInfo);//上传设备信息


    /**
     * Every identifier is passed as a String. The duration is given in whole seconds, and the unit
     * width and height are ints. The result arrives as an LPUploadScreenshotResult once the
     * returned Observable is subscribed.
     */
    Observable<LPUploadScreenshotResult> uploadScreenshot(String appId, String sessionId, String quiz, String uniqueId,
                                                          String userId, String token,
                                                          int durationSeconds, int unitWidth, int unitHeight, String unitType);


    boolean getAutoOpenCameraStatus();//自动开启摄像头状态


}
