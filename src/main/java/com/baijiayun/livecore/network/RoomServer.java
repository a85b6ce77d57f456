/*
 * Declares a room signaling contract. Void request, send and response methods push commands or
 * replies, and getObservableOf methods return RxJava streams of typed models or raw LPJsonModel.
 * No request returns a result, so a caller that needs one subscribes to the stream whose model
 * fits. It should subscribe before sending, because the interface does not say whether streams
 * replay past items. Flowable streams, used for shapes, documents, pages, user in and out,
 * broadcasts and media, support backpressure, while Observable ones do not. Two getters expose
 * Subjects, which both deliver values and accept them.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAttentionAlertModel;
import com.baijiayun.livecore.models.LPAttentionEndModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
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
import com.baijiayun.livecore.models.responsedebug.LPDebugLogInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataLinkInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataRuntimeInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPReqBdsRepaintModel;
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
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaPublishResModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaSubscribeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaSubscribeResModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares only abstract methods with no default bodies, so adding a method here obliges every
 * implementing class to add it too.
 */
public interface RoomServer {

    /**
     * Differs from the next overload only by the leading isTeacherEnter flag. mode and duration
     * are plain ints and stateParam is a loose String-to-Object map, so neither their ranges nor
     * the map keys are checked at compile time.
     */
    void requestClassStart(boolean isTeacherEnter, int mode, int duration, Map<String, Object> stateParam);

    void requestClassStart(int mode, int duration, Map<String, Object> stateParam);

    void requestClassEnd();

    /**
     * Unlike the no-argument form, this overload takes separate kick-out flags for students
     * entering and teachers entering. The only stream typed for LPResRoomClassEndModel is
     * getObservableOfClassEnd.
     */
    void requestClassEnd(boolean isStudentEnterKickout, boolean isTeacherEnterKickout);

    void requestShapeAll(String pageIndex, int docID);

    /**
     * Extends the two-argument form with a shapeList String and an append flag. pageIndex is a
     * String while docID is an int, so swapping the two fails to compile.
     */
    void requestShapeAll(String pageIndex, int docID, String shapeList, boolean append);

    void requestDocAll();

    /**
     * Both requestUserUpdate overloads start with two Strings, so the third argument alone picks
     * the overload: MediaState values select this one, and a String avatar URL selects the other.
     */
    void requestUserUpdate(String userId, String userName, LPConstants.MediaState audioState, LPConstants.MediaState videoState);

    void requestUserUpdate(String userId, String userName, String avatarUrl);

    void requestUserState(String userId);

    void requestSwitchPresenter(String userId);

    void responseStuSpeakApply(LPUserModel userModel, boolean isAllowed);

    void requestStuSpeakApply(LPUserModel userModel);

    void requestKickOutUser(String userId, boolean isAdd, boolean shouldSync);

    /**
     * forbidType and forbidStatus are bare ints and the operator is passed explicitly, whereas
     * requestForbidChatAll takes only a type. The streams typed for these models are
     * getObservableOfForbidAll and getObservableOfForbidChatAll.
     */
    void requestForbidAll(LPUserModel operator, int forbidType, int forbidStatus);

    void requestForbidChatAll(int forbidType);

    void requestForbidChat(LPUserModel operator, LPUserModel userModel, long duration);

    void requestUserActive();

    Observable<LPResRoomActiveUserListModel> getObservableOfUserActive();

    /**
     * start and pageSize page through users. LPResRoomUserMoreModel is delivered on an Observable,
     * not on the Flowable used for single user in and out events.
     */
    void requestUserMore(int start, int pageSize);

    void requestSwitchClass(boolean isSwitchWithinClass, long classStartTime, int mode, long duration);

    void requestQuickSwitchClass(boolean isQuickClass, long duration);

    Observable<LPResRoomClassStartModel> getObservableOfClassStart();

    Observable<LPResRoomClassEndModel> getObservableOfClassEnd();

    Observable<LPResRoomClassSwitchModel> getObservableOfClassSwitch();

    /**
     * Four streams share LPResRoomUserInModel: active user add, remove and add-deny, plus
     * getObservableOfUserIn. A handler must know which stream it subscribed to, because the model
     * type alone cannot tell these events apart.
     */
    Observable<LPResRoomUserInModel> getObservableOfActiveUserAdd();

    Observable<LPResRoomUserInModel> getObservableOfActiveUserRemove();

    Observable<LPResRoomUserInModel> getObservableOfActiveUserAddDeny();


    /**
     * In Java the final modifier on id is not part of the method signature, so it constrains
     * neither implementations nor callers.
     */
    void requestBlockedUserFree(final String id);

    Observable<LPResRoomBlockedUserListMOdel> getObservableOfBlockedUserList();

    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();

    Observable<LPJsonModel> getObservableOfBlockedUserFree();

    /**
     * Typed with the generic LPResRoomModel, which getObservableOfPresenterClear also uses, rather
     * than a model dedicated to freeing all blocked users.
     */
    Observable<LPResRoomModel> getObservableOfBlockedUserFreeAll();

    void requestBlockUserList();

    void requestBlockUserFreeAll();

    /* 授课端向所有用户发送信令 */
    void requestBroadcastSend(String cmd, JsonElement content, boolean onlyUI, boolean cache);

    /**
     * Takes only the command name. The broadcast receive and cache streams are Flowable, so their
     * consumers get the backpressure handling that the Observable streams in this interface lack.
     */
    void requestBroadcastCache(String cmd);

    /**
     * Mirrors requestBroadcastSend with name in place of cmd and keeps the same onlyUI and cache
     * flags. Its receive and cache streams are likewise Flowable.
     */
    void requestCustomCastSend(String name, JsonElement content, boolean onlyUI, boolean cache);

    void requestCustomCastCache(String name);

    void requestH5RecordCache(String name);

    /* 侦听并处理授课端广播信令 */
    Flowable<LPJsonModel> getObservableOfBroadcastReceive();

    Flowable<LPJsonModel> getObservableOfBroadcastCache();

    Flowable<LPJsonModel> getObservableOfCustomCastReceive();

    Flowable<LPJsonModel> getObservableOfCustomCastCache();

    /**
     * The H5 record add and all streams deliver raw LPJsonModel, so the shape of their payload is
     * checked only when a subscriber reads the JSON, not by the compiler.
     */
    Observable<LPJsonModel> getObservableOfH5RecordAdd();

    Observable<LPJsonModel> getObservableOfH5RecordAll();

    /**
     * Returns a BehaviorSubject rather than a plain Observable, so a new subscriber at once gets
     * the latest play mode. Because a Subject is also an Observer, any holder of this reference
     * can push values into it.
     */
    BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfPlayMode();


    Observable<LPResRoomUserUpdateModel> getObservableOfUserUpdate();

    /**
     * User in and user out are Flowable while user update, more and state are Observable, so only
     * the first two can be paced by a subscriber's request count.
     */
    Flowable<LPResRoomUserInModel> getObservableOfUserIn();

    Observable<LPResRoomUserMoreModel>  getObservableOfUserMore();

    Flowable<LPResRoomUserOutModel> getObservableOfUserOut();

    Observable<LPResRoomUserStateModel> getObservableOfUserState();

    /**
     * Shape all is an Observable while shape add, delete, update, laser and append are Flowable.
     * Shape all and update both carry LPResRoomShapeMultipleModel, and add, laser and append all
     * carry LPResRoomShapeSingleModel, so events must be told apart by stream.
     */
    Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll();

    Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAdd();

    Flowable<LPResRoomShapeDelModel> getObservableOfShapeDel();

    Flowable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate();

    Flowable<LPResRoomShapeSingleModel> getObservableOfShapeLaser();

    Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAppend();

    Observable<LPResBdsRepaintModel> getObservableOfBdsRepaint();

    /**
     * The input type LPReqBdsRepaintModel differs from the LPResBdsRepaintModel that
     * getObservableOfBdsRepaint emits, so a request object cannot be passed where a response is
     * expected.
     */
    void requestBdsRepaint(LPReqBdsRepaintModel repaintModel);

    /**
     * Document add, update and delete are Flowable while document all is Observable. The void
     * senders with the same names are requestDocAll, requestDocAdd, requestDocUpdate and
     * requestDocDel.
     */
    Flowable<LPResRoomDocAddModel> getObservableOfDocAdd();

    Observable<LPResRoomDocAllModel>  getObservableOfDocAll();

    Flowable<LPResRoomDocUpdateModel>  getObservableOfDocUpdate();

    Flowable<LPResRoomDocDelModel> getObservableOfDocDel();

    Observable<LPPresenterChangeModel> getObservableOfPresenterChange();

    Observable<LPResRoomModel> getObservableOfPresenterClear();

    Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict();

    /**
     * Page add and delete share LPRoomDocPageModel, so one handler type can serve both streams but
     * must know which one fired. requestPageAdd takes no index, while requestPageDel takes
     * pageIdx.
     */
    Flowable<LPRoomDocPageModel> getObservableOfPageAdd();

    Flowable<LPRoomDocPageModel> getObservableOfPageDel();

    Flowable<LPResRoomPageChangeModel> getObservableOfPageChange();

    // 发送请求通知服务器真正切换ppt页面
    void requestPageChange(String webUrl, int pageIdx);

    Flowable<LPResCheckSupportModel> getObservableOfSupportCheck();


    /**
     * Takes no arguments. The only stream typed for LPResCheckSupportModel is the Flowable from
     * getObservableOfSupportCheck.
     */
    void requestCheckSupport();

    Observable<LPResRoomForbidListModel> getObservableOfForbidList();

    void requestForbidList();

    /**
     * Pairs a boolean status with the user it concerns. Alerts are sent with
     * requestAttentionAlert, and LPAttentionAlertModel and LPAttentionEndModel come back on their
     * own Observable streams.
     */
    void requestAttentionReport(boolean status, LPUserModel userModel);

    Observable<LPAttentionAlertModel>  getObservableOfAttentionAlert();

    void requestAttentionAlert(LPAttentionAlertModel lpAttentionAlertModel);

    Observable<LPAttentionEndModel>  getObservableOfAttentionEnd();

    Observable<LPResRoomDebugModel> getObservableOfCommandReceive();

    /**
     * The four responseCommandSend methods share the trailing action and reqID Strings and differ
     * only in the payload model. This lets a reply carry identifiers taken from an
     * LPResRoomDebugModel received on getObservableOfCommandReceive.
     */
    void responseCommandSendLogInfo(LPDebugLogInfoModel infoModel, String action, String reqID);

    void responseCommandSendRuntimeInfo(LPRoomDebugDataRuntimeInfoModel infoModel, String action, String reqID);

    void responseCommandSendLinkInfo(LPRoomDebugDataLinkInfoModel infoModel, String action, String reqID);

    void responseCommandSendSettings(LPRoomDebugDataModel infoModel, String action, String reqID);

    /**
     * rollCallID picks which roll call result to ask for. startRollCall, endRollCall and
     * responseRollCall are separate senders with no id parameter, and startRollCall takes only a
     * long time.
     */
    void requestRollCallResult(String rollCallID);

    Observable<LPRoomRollCallModel>  getObservableOfRollCall();

    Observable<LPRoomRollCallResultModel>  getObservableOfRollCallResult();

    /**
     * The invite request takes a whole LPSpeakInviteModel, while the reply sendSpeakInviteRes
     * takes only an int code whose allowed values the signature does not state.
     */
    void sendSpeakInviteReq(LPSpeakInviteModel lpSpeakInviteModel);

    Observable<LPSpeakInviteModel>  getObservableOfSpeakInvite();

    void sendSpeakInviteRes(int code);

    Observable<LPSpeakInviteConfirmModel>  getObservableOfSpeakInviteRes();

    // 暂停上课
    void requestHangUp(boolean blockStatus, String userId);

    //  设置学习室模式
    void requestStudyRoomChange(LPConstants.StudyRoomMode mode);
    //设置公告-开关
    void requestNotice(boolean status);
    //设置公告-能否编辑
    void requestNotice(int enable);
    //获取是否开启公告
    void requestNotice();
    //设置公告-内容变化
    void requestNoticeChange(int status, String content, String userId);

    /**
     * Room reload and WebRTC type change both emit LPResRoomReloadModel, so code reacting to one
     * must subscribe to that stream specifically.
     */
    Observable<LPResRoomReloadModel> getObservableOfRoomReload();

    Observable<LPResRoomReloadModel> getObservableOfWebrtcTypeChange();

    Observable<LPResLiveGiftBroadcastModel> getObservableOfGiftBroadcast();

    Observable<LPResLiveGiftAllModel> getObservableOfLiveGiftAllRes();

    Observable<LPResLiveGiftModel> getObservableOfLiveGiftSendRes();

    Observable<LPMirrorModeListModel> getObservableOfMirrorModeList();

    Observable<LPMirrorModeModel> getObservableOfMirrorModeSwitch();

    Observable<LPResLiveLikeModel> getObservableOfLiveLikeChange();

    Observable<LPResRoomUserCountModel> getObservableOfUserCountChange();

    // notice
    Observable<LPResRoomNoticeModel> getObservableOfNotice();

    /**
     * Shares LPResRoomNoticeModel with getObservableOfNotice. Among the requestNotice overloads, a
     * boolean literal selects the on/off form, an int literal such as 1 selects the
     * edit-permission form, and no argument selects the query form.
     */
    Observable<LPResRoomNoticeModel> getObservableOfNoticeChange();

    // quiz
    Observable<List<LPQuizModel>>  getObservableOfQuizInfo();

    /**
     * Quiz start, end, result and solution are raw LPJsonModel streams, while quiz info alone is
     * typed, as a list of LPQuizModel.
     */
    Observable<LPJsonModel> getObservableOfQuizStart();

    Observable<LPJsonModel> getObservableOfQuizEnd();

    Observable<LPJsonModel> getObservableOfQuizRes();

    Observable<LPJsonModel> getObservableOfQuizSolution();

    void requestQuizInfo();

    void requestQuizStart(String quizId, boolean begin);

    void requestQuizEnd(String quizId);

    /**
     * data is a String-to-Object map, like the maps of class start, submitQuiz and
     * requestRecordCourse, so its keys and value types are agreed outside the type system.
     */
    void requestQuizSolution(String quizId, Map<String,Object> data);

    Observable<LPRandomSelectValueModel> getObservableOfRandomSelect();

    // command lottery
    Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStatus();

    /**
     * Standard and command lottery results share LPLotteryResultModel, and command lottery status
     * and start share LPCommandLotteryModel, so each pair needs handling per stream.
     */
    Observable<LPLotteryResultModel>  getObservableOfStandardLottery();

    Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart();

    Observable<LPLotteryResultModel>  getObservableOfCommandLottery();

    void requestCommandLotteryStatus();

    /**
     * prizeChances is a String, not a number, so callers format it themselves before the call.
     */
    void requestCommandLottery(String prizeChances);

    // forbid
    Observable<LPRoomForbidAllModel>  getObservableOfForbidAll();

    Observable<LPRoomForbidChatModel>  getObservableOfForbidChat();

    Observable<LPRoomForbidChatAllModel>  getObservableOfForbidChatAll();

    Observable<LPQuestionForbidResModel>  getObservableOfQuestionForbidRes();

    void requestThrowScreenStop(String streamID, String reason);

    void requestMirrorModeAllSwitch(boolean on, boolean mirror);

    /**
     * The per-stream switch names a streamID and a uid, while requestMirrorModeAllSwitch carries
     * only the on and mirror flags, which are independent booleans in both methods.
     */
    void requestMirrorModeSwitch(String streamID, String uid, boolean on, boolean mirror);

    void requestMirrorModeList();

    void sendQuizReq(String quiz);

    void sendQuizSubmit(String submit);

    void sendSurveyAnswer(LPSurveyAnswerModel lpSurveyAnswerModel);

    Observable<LPResRoomSurveyReceiveModel>  getObservableOfSurveyReceived();

    /**
     * Typed Observable<Void>, so this stream carries no payload. A subscriber learns only that a
     * close happened, not which survey closed.
     */
    Observable<Void> getObservableOfSurveyClose();

    void requestPreviousSurvey(String userNumber);

    Observable<LPResRoomPreviousSurveyModel>  getObservableOfPreviousSurvey();

    void requestMixScreenChange(long time, String state, String option, LPUserModel lpUserModel);

    void requestGroupInfoReq();

    Observable<LPGroupInfoAwardModel>  getObservableOfGroupInfoAward();

    Observable<LPGroupAwardModel>  getObservableOfGroupAward();


    void requestGroupInfoAward();

    /**
     * awardCount is an int while showTime is a String. requestGroupInfoAward takes no arguments,
     * and the stream typed for its model is getObservableOfGroupInfoAward.
     */
    void requestGroupAward(int awardCount, String showTime);

    /**
     * awardRecord is declared as HashMap rather than Map, so a caller holding another Map
     * implementation must copy it into a HashMap before calling.
     */
    void requestAward(String userNumber, String userName, String awardKey, HashMap<String, LPAwardUserInfo> awardRecord);

    /**
     * Group info and group info update both emit LPResRoomGroupInfoModel, while member changes use
     * LPResRoomGroupMemberModel on a separate stream.
     */
    Observable<LPResRoomGroupInfoModel>  getObservableOfGroupInfo();

    // 分组信息更新
    Observable<LPResRoomGroupInfoModel>  getObservableOfGroupInfoUpdate();

    // 分组成员更新
    Observable<LPResRoomGroupMemberModel>  getObservableOfGroupMemberUpdate();

    /**
     * Besides the answer payload, the call needs the qid and socketID Strings, so the caller must
     * already hold both identifiers.
     */
    void sendAnswerResponse(LPReRoomAnswerSendModel lpReRoomAnswerSendModel, String qid, String socketID);

    /**
     * LPAnswerModel is both the input here and the element type of the answer start and update
     * streams. requestAnswerEnd instead takes a finish flag and a long duration, and its stream
     * carries LPAnswerEndModel.
     */
    void requestAnswerStart(LPAnswerModel lpAnswerModel);

    Observable<LPAnswerModel>  getObservableOfAnswerStart();

    Observable<LPAnswerModel>  getObservableOfAnswerUpdate();


    void requestAnswerEnd(boolean isFinish,long answerDuration);


    Observable<LPAnswerEndModel>  getObservableOfAnswerEnd();

    /**
     * The pull result comes back untyped as LPJsonModel, as does the snap update stream.
     */
    void requestAnswerPullReq(String qid);

    Observable<LPJsonModel> getObservableOfAnswerPullRes();

    Observable<LPJsonModel> getObservableOfSnapUpdate();

    void requestCloudRecordStartProcessing();

    Observable<LPResRoomCloudRecordStartProcessingModel> getObservableOfCloudRecordStartProcessing();

    /**
     * needUpdateWidthScale is passed as a String, and cellsCountSqrt and speed as ints.
     * requestCloudRecordShapeClean takes the same String parameter plus a cleanType.
     */
    void requestCloudRecordChangeResolution(String needUpdateWidthScale,int cellsCountSqrt,int speed);

    void requestCloudRecordShapeClean(String needUpdateWidthScale, String cleanType);

    Observable<LPResRoomVideoResolutionChangeModel> getObservableOfVideoResolutionChange();

    /**
     * Speak apply and its deny share LPResRoomStuSpeakApplyModel. Speak apply result, its result
     * stream, remote control and remote control deny all share LPResRoomMediaControlModel, which
     * is also the input to requestMediaRemoteControlTrigger.
     */
    Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply();

    Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApplyDeny();

    Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes();

    Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyResResult();

    Observable<LPQuestionSendModel>  getObservableOfQuestionSendRes();

    /**
     * The question is a bare String, whereas publishing and pulling take dedicated trigger and
     * request models. The typed streams for these flows are LPQuestionSendModel,
     * LPQuestionPubModel and LPQuestionPullResModel.
     */
    void requestQuestionSend(String question);

    void requestQuestionPub(LPQuestionPubTriggerModel lpQuestionPubTriggerModel);

    void requestQuestionPullReq(LPQuestionPullReqModel lpQuestionPullReqModel);

    Observable<LPQuestionPullResModel>  getObservableOfQuestionPullRes();

    Observable<LPQuestionPubModel>  getObservableOfQuestionPub();

    /**
     * Takes only an event name, and sendRequest takes a raw JsonObject. Neither is tied to a typed
     * stream in this interface.
     */
    void sendCommonRequest(String eventName);

    Observable<LPJsonModel> getObservableOfHomeworkSync();

    void requestHomeworkAdd(LPHomeworkModel homeworkModel);

    void requestHomeworkAll(LPReqHomeworkAllModel reqHomeworkAllModel);

    /**
     * Deletion takes a String id and the caller's LPUserType. Add results and deletions are
     * Flowable streams, while the full list is an Observable.
     */
    void requestHomeworkDel(String homeworkId, LPConstants.LPUserType userType);

    Flowable<LPResHomeworkAddModel> getObservableOfHomeworkAddRes();

    Observable<LPResHomeworkAllModel> getObservableOfHomeworkAll();

    Flowable<LPResHomeworkDelModel> getObservableOfHomeworkDel();

    /**
     * Publish deny and publish mix are Observable, while the main media and extension streams are
     * Flowable. All of them carry LPMediaModel, the same type passed to requestMediaPublish and
     * requestMediaPublishExt.
     */
    Observable<LPMediaModel>  getObservableOfMediaPublishDeny();

    Observable<LPMediaModel>  getObservableOfMediaPublishMix();

    Flowable<LPMediaModel>  getObservableOfMedia();

    void requestMediaPublish(LPMediaModel lpMediaModel);

    void requestMediaPublishExt(LPMediaModel lpMediaModel);

    Observable<LPMediaModel>  getObservableOfMediaPublishExtDeny();

    Flowable<LPMediaModel>  getObservableOfMediaExt();

    void sendClassTime(long time,long curTime);

    Observable<LPResRoomMediaPublishResModel>  getObservableOfMediaPublishRes();

    Observable<LPResRoomMediaControlModel>  getObservableOfMediaRemoteControl();

    void sendRemoteControl(String action,boolean requestStatus, boolean finalStatus);

    Observable<LPResRoomMediaControlModel>  getObservableOfMediaRemoteControlDeny();

    void sendRequest(JsonObject json);

    void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel action);

    /**
     * All three parameters are Strings in the order action, mediaID, publishID, so swapping them
     * still compiles and the order has to be kept by hand.
     */
    void requestMediaUnPublish(String action, String mediaID, String publishID);

    void requestMediaPublishReq(LPMediaPublishReqModel action);

    Observable<LPResRoomMediaSubscribeResModel> getObservableOfMediaSubscribe();

    void requestMediaSubscribe(LPResRoomMediaSubscribeModel action);

    void requestAttentionDetection(long action);

    Observable<LPJsonModel>  getObservableOfAttentionDetection();

    Observable<LPResRoomLinkTypeChangeModel>  getObservableOfLinkTypeChange();

    void endRollCall();

    void startRollCall(long time);

    Observable<LPResRoomSurveyStatisticWrapModel>  getObservableOfSurveyStatistic();

    /**
     * Republish takes the same LPMediaModel as publish. Its main and extension streams are
     * Flowable, and its two deny streams are Observable.
     */
    void requestMediaRepublish(LPMediaModel lpMediaModel);

    Flowable<LPMediaModel>  getObservableOfMediaRepublish();

    Flowable<LPMediaModel>  getObservableOfMediaRepublishExt();

    Observable<LPMediaModel>  getObservableOfMediaRepublishDeny();

    Observable<LPMediaModel>  getObservableOfMediaRepublishExtDeny();

    //申请答疑
    void requestTutorApply(String groupId, String receiverId);

    //回应
    void requestTutorApplyResult(String groupId, String receiverId,boolean isAllowed);

    /**
     * Takes the same groupId and receiverId pair as requestTutorApply, while requestTutorEnd needs
     * only groupId and requestTutorGroup takes nothing. The tutor streams below are untyped
     * LPJsonModel observables.
     */
    void requestTutorStart(String groupId, String receiverId);

    void requestTutorEnd(String groupId);

    void requestTutorGroup();


    /**
     * Every study room stream emits LPJsonModel. The status, active user and time rank requests
     * take no arguments, and the mode is set through requestStudyRoomChange with a StudyRoomMode
     * enum.
     */
    Observable<LPJsonModel>  getObservableOfStudyRoomSwitch();

    Observable<LPJsonModel>  getObservableOfStudyRoomStatus();

    Observable<LPJsonModel>  getObservableOfStudyActiveUserStatus();

    Observable<LPJsonModel>  getObservableOfStudyTimeRank();

    Observable<LPJsonModel>  getObservableOfStudyHangUp();

    void requestStudyRoomStatus();

    void requestStudyActiveUserStatus();

    void requestStudyTimeRank();

    //申请答疑
    Observable<LPJsonModel>  getObservableOfStudyRoomTutorApply();

    //答疑结果
    Observable<LPJsonModel>  getObservableOfStudyRoomTutorApplyResult();

    //答疑开始
    Observable<LPJsonModel>  getObservableOfStudyRoomTutorStart();

    //答疑结束
    Observable<LPJsonModel>  getObservableOfStudyRoomTutorEnd();

    Observable<LPJsonModel>  getObservableOfStudyRoomTutorGroup();

    Observable<LPJsonModel>  getObservableOfStudyRoomTutorClose();

    /**
     * Returns a PublishSubject, so a subscriber receives only strings emitted after it subscribed.
     * Because a Subject is also an Observer, any holder of the reference can emit into it.
     */
    PublishSubject<String> getObservableOfJSCommandNotifier();

    void requestChatSticky(List<IMessageModel> addModel);

    /**
     * The only method here that returns a plain value rather than void or a stream. The signature
     * says nothing about the format of the String or whether it can be null.
     */
    String getCurrentIpAddress();


    /**
     * Takes the IUserModel interface type, unlike most user-related requests here, which take the
     * concrete LPUserModel.
     */
    void requestAddActiveUser(IUserModel iUserModel);

    void requestRemoveActiveUser(IUserModel removeUserModel);

    // 页面 add/delete
    void requestPageAdd();

    void requestPageDel(int pageIdx);

    // doc
    void requestDocUpdate(LPResRoomDocUpdateModel lpResRoomDocUpdateModel);


    /**
     * requestDocAdd takes a whole LPDocumentModel, while requestDocDel takes only a String id, and
     * requestDocUpdate reuses the response type LPResRoomDocUpdateModel as its input.
     */
    void requestDocAdd(LPDocumentModel docModel);

    void requestDocDel(String docID);

    /**
     * Each shape request exists with and without a canEdit flag. The interface does not fix what
     * the shorter overload passes for that flag.
     */
    void requestShapeAdd(LPResRoomShapeSingleModel shapeModel, int duration, boolean canEdit);

    void requestShapeAdd(LPResRoomShapeSingleModel shapeModel, int duration);

    void requestShapeUpdate(LPResRoomShapeSingleModel shapeModel, boolean canEdit);

    void requestShapeUpdate(LPResRoomShapeSingleModel shapeModel);

    void requestShapeDel(LPResRoomShapeDelModel delModel, boolean canEdit);

    void requestShapeDel(LPResRoomShapeDelModel delModel);

    /**
     * Because requestShapeUpdate accepts both single and multiple shape models, a call such as
     * requestShapeUpdate(null) or requestShapeUpdate(null, true) is ambiguous and does not
     * compile. Cast the null to the intended model type.
     */
    void requestShapeUpdate(LPResRoomShapeMultipleModel model, boolean canEdit);

    void requestShapeUpdate(LPResRoomShapeMultipleModel model);

    void requestShapeAppendAdd(LPResRoomShapeSingleModel appendshapeModel, boolean canEdit);

    void requestShapeAppendAdd(LPResRoomShapeSingleModel appendshapeModel);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel appendshapeModel, boolean canEdit);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel appendshapeModel);

    /**
     * PPT authorization uses LPResRoomStudentPPTAuthModel and drawing authorization uses
     * LPReRoomStudentAuthModel. Each model is both the request argument and the element type of
     * its stream.
     */
    void requestStudentPPTAuth(boolean toAuth, LPResRoomStudentPPTAuthModel authUser);

    Observable<LPResRoomStudentPPTAuthModel> getObservableOfStudentPPTAuth();

    void requestStudentDrawingAuth(boolean toAuth, LPReRoomStudentAuthModel authUser);

    Observable<LPReRoomStudentAuthModel> getObservableOfStudentDrawingAuth();

    // notice
    void requestNoticeChange(String content, String url);

    void responseRollCall();

    /**
     * submitQuiz takes questionId first and an int duration, while submitQuizToSuper takes quizId
     * third and no duration. Both end with a String-to-Object map.
     */
    void submitQuiz(String questionId, String answer, String questionType, int duration, Map<String, Object> map);

    void submitQuizToSuper(String answer, String questionType, String quizId, Map<String, Object> map);

    void requestRecordCourse(boolean record, LPConstants.LPUserType host, Map<String, Object> params);

    /**
     * Overloads requestRecordCourse(boolean, ...). A null first argument can match only this enum
     * form, since a boolean parameter cannot take null.
     */
    void requestRecordCourse(LPConstants.CloudRecordStatus cloudRecordStatus, LPConstants.LPUserType host, Map<String, Object> params);
}
