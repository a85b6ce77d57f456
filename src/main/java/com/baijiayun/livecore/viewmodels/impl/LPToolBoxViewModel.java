/*
 * Exposes the classroom's interactive tools to the UI as one view model: quizzes, buzzer races,
 * answer sheets, timers, attention checks, group awards, lotteries, questions, roll call and bonus
 * points. Each feature pairs request methods, which send JSON to the room server or delegate to
 * the global view model, with getters that return observables of the server's replies. Some reply
 * streams are built lazily from the room server by message type and cached in fields, so repeated
 * calls share one instance. Other streams come straight from the global view model or room server,
 * sometimes filtered or mapped here. All state is reached through the SDK context passed to the
 * constructor.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
import com.baijiayun.livecore.models.LPAttentionAlertModel;
import com.baijiayun.livecore.models.LPAttentionEndModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPBonusPointRemain;
import com.baijiayun.livecore.models.LPBonusPointsRankList;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullReqModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.playback.util.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

/**
 * toolbox 模块使用的 VM，此 VM 中提供了有互动组件交互的方法
 */
public class LPToolBoxViewModel extends LPBaseViewModel implements ToolBoxVM {


    /**
     * Runs start() at construction; start() is empty, so construction only stores the SDK context
     * through the base class.
     */
    public LPToolBoxViewModel(LPSDKContext LPSDKContext) {
        super(LPSDKContext);
        start();
    }

    /**
     * Empty hook; the constructor calls it, so any setup placed here runs once per instance, right
     * after the base constructor.
     */
    @Override
    public void start() {

    }

    /**
     * TextUtils.isEmpty is true for both null and "", so toLowerCase is only reached on a
     * non-empty value. For example, null or "" gives true, "WWW" lowercases to "www" and gives
     * true, and "test" gives false.
     */
    private boolean isWwwEnvironment() {
        return TextUtils.isEmpty(getLPSDKContext().getEnterRoomConfig().specialEnvironment)
                || "www".equals(getLPSDKContext().getEnterRoomConfig().specialEnvironment.toLowerCase());
    }

    /**
     * 当前房间是否使用答题器方式启动答题
     */
    private boolean useAnswerSheet() {
        // Decides which answer-sheet path the request and observable methods use. It is
        // re-evaluated on every call rather than cached, so the send side and the listen side
        // agree only while room type and environment stay the same. A NewSmallGroup room always
        // gets false, whatever the environment.
        return LPConstants.LPRoomType.NewSmallGroup != getLPSDKContext().getRoomInfo().roomType && isWwwEnvironment();
    }

    // region 互动组件 - 互动题
    private final String snippetPublishType = "snippet_publish";
    /**
     * Names ending in "_trigger" are the message types this client sends. The bare names are the
     * types it listens for. For example, requestSnippetParticipate sends
     * "snippet_participate_trigger", and getObservableOfSnippetParticipate listens for
     * "snippet_participate".
     */
    private final String snippetPublishTriggerType = "snippet_publish_trigger";
    private final String snippetParticipateType = "snippet_participate";
    private final String snippetParticipateTriggerType = "snippet_participate_trigger";
    private final String snippetSubmitType = "snippet_submit";
    private final String snippetSubmitTriggerType = "snippet_submit_trigger";
    private final String snippetPullReqType = "snippet_pull_req";
    private final String snippetPullResType = "snippet_pull_res";
    private final String snippetViewUpdateType = "snippet_view_update";

    /**
     * Lazily built streams, one per listened message type; null until the matching getter is first
     * called.
     */
    private Observable<LPSnippetPublishModel> snippetPublishObservable;
    private Observable<LPSnippetSubmitModel> snippetParticipateObservable;
    private Observable<LPSnippetSubmitModel> snippetSubmitObservable;
    private Observable<LPSnippetPullResModel> snippetPullResObservable;

    @Override
    public Observable<LPSnippetPublishModel> getObservableOfSnippetPublish() {
        // Builds the stream only on first use and keeps it in the field, so every later caller
        // shares the same Observable rather than registering a new emitter on the room server each
        // time.
        if (snippetPublishObservable == null) {
            snippetPublishObservable = LPObservable.create(
                    new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                            LPSnippetPublishModel.class, snippetPublishType)
            );
        }
        return snippetPublishObservable;
    }

    @Override
    public Observable<LPSnippetSubmitModel> getObservableOfSnippetParticipate() {
        // Participate and submit replies both decode into LPSnippetSubmitModel and differ only by
        // the message type the emitter matches on.
        if (snippetParticipateObservable == null) {
            snippetParticipateObservable = LPObservable.create(
                    new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                            LPSnippetSubmitModel.class, snippetParticipateType)
            );
        }
        return snippetParticipateObservable;
    }

    @Override
    public Observable<LPSnippetSubmitModel> getObservableOfSnippetSubmit() {
        if (snippetSubmitObservable == null) {
            snippetSubmitObservable = LPObservable.create(
                    new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                            LPSnippetSubmitModel.class, snippetSubmitType)
            );
        }
        return snippetSubmitObservable;
    }

    @Override
    public Observable<LPSnippetPullResModel> getObservableOfSnippetPullRes() {
        if (snippetPullResObservable == null) {
            snippetPullResObservable = LPObservable.create(
                    new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                            LPSnippetPullResModel.class, snippetPullResType)
            );
        }
        return snippetPullResObservable;
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate() {
        // Unlike the other snippet streams, view updates come from the global view model's subject
        // and not from a per-type emitter built here.
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfSnippetViewUpdate();
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfSnippetViewUpdateCache();
    }

    @Override
    public void requestSnippetPublish(LPSnippetPublishModel model) {
        // The caller's model is modified in place: its messageType is overwritten before
        // serialisation, so the same object passed again is still a trigger message.
        model.messageType = snippetPublishTriggerType;
        try {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
            // Strips "webrtc_info" from the sender object before sending. Gson's getAsJsonObject
            // returns null when "from" is absent, so remove then throws. The catch absorbs that,
            // and any serialisation or send failure, so the request is dropped without an error
            // reaching the caller.
            jsonObject.getAsJsonObject("from").remove("webrtc_info");
            getLPSDKContext().getRoomServer().sendRequest(jsonObject);
        } catch (Exception e) {
        }
    }

    @Override
    public void requestSnippetParticipate(LPSnippetSubmitModel model) {
        model.messageType = snippetParticipateTriggerType;
        try {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
            jsonObject.getAsJsonObject("from").remove("webrtc_info");
            getLPSDKContext().getRoomServer().sendRequest(jsonObject);
        } catch (Exception e) {
        }
    }

    @Override
    public void requestSnippetSubmit(LPSnippetSubmitModel model) {
        // Same send path as the two methods above: stamp the trigger type, strip the sender's
        // webrtc_info, send, and swallow any exception.
        model.messageType = snippetSubmitTriggerType;

        try {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
            jsonObject.getAsJsonObject("from").remove("webrtc_info");
            getLPSDKContext().getRoomServer().sendRequest(jsonObject);
        } catch (Exception e) {
        }
    }

    @Override
    public void requestSnippetPullReq(LPSnippetPullReqModel model) {
        // The message type is added to the JSON after conversion rather than set on the model.
        // This method has no try/catch, so a failure in conversion or sending propagates to the
        // caller.
        JsonObject jsonObject = LPJsonUtils.toJsonObject(model);
        jsonObject.addProperty(LP_WS_KEY_MESSAGE_TYPE, snippetPullReqType);
        getLPSDKContext().getRoomServer().sendRequest(jsonObject);
    }

    @Override
    public void requestSnippetViewUpdate(LPDocViewUpdateModel model) {
        // Only a teacher or assistant can broadcast a view update. For any other role the call
        // does nothing and sends nothing.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestBroadcastSend(
                    snippetViewUpdateType,
                    LPJsonUtils.toJsonObject(model),
                    true,
                    true
            );
        }
    }

    @Override
    public void requestSnippetViewUpdateCache() {
        // Asks the server to replay the cached broadcast of the same "snippet_view_update" type
        // that requestSnippetViewUpdate sends.
        getLPSDKContext().getRoomServer().requestBroadcastCache(snippetViewUpdateType);
    }


    // endregion

    // region 互动组件 - 抢答器
    private final String answerRacerStartTriggerType = "answer_racer_start_trigger";
    /**
     * The racer start and end types are listened for; the three trigger types are sent.
     * Participation has no reply stream here.
     */
    private final String answerRacerStartType = "answer_racer_start";
    private final String answerRacerParticipateTriggerType = "answer_racer_participate_trigger";
    private final String answerRacerEndTriggerType = "answer_racer_end_trigger";
    private final String answerRacerEndType = "answer_racer_end";

    private Observable<LPAnswerRacerStartModel> answerRacerStartObservable;
    private Observable<LPAnswerRacerEndModel> answerRacerEndObservable;

    /**
     * realSeconds goes out as "prepare_time". Callers other than teacher or assistant send
     * nothing.
     */
    @Override
    public void requestAnswerRacerStart(int realSeconds) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty(LP_WS_KEY_MESSAGE_TYPE, answerRacerStartTriggerType);
            jsonObject.addProperty("prepare_time", realSeconds);

            getLPSDKContext().getRoomServer().sendRequest(jsonObject);
        }
    }

    @Override
    public Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart() {
        // Cached like the snippet streams: built once on first call, then shared.
        if (answerRacerStartObservable == null) {
            answerRacerStartObservable = LPObservable.create(
                    new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                            LPAnswerRacerStartModel.class, answerRacerStartType)
            );
        }
        return answerRacerStartObservable;
    }

    @Override
    public Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd() {
        if (answerRacerEndObservable == null) {
            answerRacerEndObservable = LPObservable.create(
                    new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                            LPAnswerRacerEndModel.class, answerRacerEndType)
            );
        }
        return answerRacerEndObservable;
    }

    @Override
    public void requestAnswerRacerEnd(boolean isRevoke) {
        // is_revoke is passed through as a JSON boolean. As with start, only a teacher or
        // assistant sends.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty(LP_WS_KEY_MESSAGE_TYPE, answerRacerEndTriggerType);
            jsonObject.addProperty("is_revoke", isRevoke);

            getLPSDKContext().getRoomServer().sendRequest(jsonObject);
        }
    }

    @Override
    public void requestAnswerRacerParticipate(IUserModel user) {
        // Any role can buzz in; the whole user model is serialised under "user" next to the
        // trigger type.
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty(LP_WS_KEY_MESSAGE_TYPE, answerRacerParticipateTriggerType);
        jsonObject.add("user", LPJsonUtils.toJsonObject(user));

        getLPSDKContext().getRoomServer().sendRequest(jsonObject);
    }

    // endregion

    // region 互动组件 - 答题器
    @Override
    public void requestAnswerStart(LPAnswerModel model) {
        // In answer-sheet mode the answer model is copied into an LPAnswerSheetModel and routed
        // through the global view model. Otherwise the original model goes to the room server
        // unchanged.
        if (useAnswerSheet()) {
            LPAnswerSheetModel sheetModel = new LPAnswerSheetModel();
            sheetModel.isJudgement = model.isJudgement();
            // The start time is the local wall clock in milliseconds, and countDownTime is copied
            // from model.duration without conversion.
            sheetModel.startCountDownTime = System.currentTimeMillis();
            sheetModel.countDownTime = model.duration;
            sheetModel.desc = model.getDescription();
            sheetModel.options = model.options;

            getLPSDKContext().getGlobalVM().requestAnswerSheetStart(sheetModel);
        } else {
            getLPSDKContext().getRoomServer().requestAnswerStart(model);
        }
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        // Must follow the same branch as requestAnswerStart, so a listener subscribes to the
        // stream that the matching request feeds.
        if (useAnswerSheet()) {
            return getLPSDKContext().getGlobalVM().getPublishSubjectOfAnswerStart();
        }
        return getLPSDKContext().getGlobalVM().getObservableOfAnswerStart();
    }

    @Override
    public void requestAnswerEnd(boolean isRevoke, long answerId) {
        // In answer-sheet mode both isRevoke and answerId are ignored; the sheet end request takes
        // no arguments.
        if (useAnswerSheet()) {
            getLPSDKContext().getGlobalVM().requestAnswerSheetEnd();
        } else {
            getLPSDKContext().getRoomServer().requestAnswerEnd(isRevoke, answerId);
        }
    }

    @Override
    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        if (useAnswerSheet()) {
            return getLPSDKContext().getGlobalVM().getPublishSubjectOfAnswerEnd();
        }
        return getLPSDKContext().getGlobalVM().getObservableOfAnswerEnd();
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return getLPSDKContext().getGlobalVM().getObservableOfAnswerUpdate();
    }

    @Override
    public void requestAnswerPullReq(String answerId) {
        getLPSDKContext().getRoomServer().requestAnswerPullReq(answerId);
    }

    @Override
    public Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes() {
        return getLPSDKContext().getGlobalVM().getObservableOfAnswerPullRes();
    }

    @Override
    public boolean submitAnswers(LPAnswerModel answerModel) {
        // Shorthand for the overload below with a cost of 0 milliseconds.
        return getLPSDKContext().getGlobalVM().submitAnswers(answerModel, 0L);
    }

    @Override
    public boolean submitAnswers(LPAnswerModel answerModel, long costMilliseconds) {
        return getLPSDKContext().getGlobalVM().submitAnswers(answerModel, costMilliseconds);
    }
    // endregion

    // region 互动组件 - 计时器
    @Override
    public void requestTimerStart(LPTimerModel model) {
        // Timer start and revoke go through the global view model, but the cache request below
        // goes straight to the room server by broadcast type.
        getLPSDKContext().getGlobalVM().requestTimerStart(model);
    }

    @Override
    public void requestTimerRevoke() {
        getLPSDKContext().getGlobalVM().requestTimerRevoke();
    }

    @Override
    public void requestTimerCache() {
        // Replays the last broadcast of type "tool_timer_cache" from the server.
        getLPSDKContext().getRoomServer().requestBroadcastCache("tool_timer_cache");
    }

    @Override
    public Observable<LPTimerModel> getObservableOfTimerStart() {
        return getLPSDKContext().getGlobalVM().getObservableOfTimerStart();
    }

    @Override
    public Observable<LPDataUserModel> getObservableOfTimerRevoke() {
        return getLPSDKContext().getGlobalVM().getObservableOfTimerRevoke();
    }

    // endregion

    // region 互动组件 - 定时器
    private final String startAction = "start";
    /**
     * The action values put on outgoing timer models and matched against incoming ones by the
     * isXAction filters.
     */
    private final String pauseAction = "pause";
    private final String stopAction = "stop";

    @Override
    public void requestBJTimerStart(long currentTime, long totalTime, boolean autoCountdown) {
        LPBJTimerModel model = new LPBJTimerModel();
        // startTimer is in whole seconds: integer division drops the milliseconds, so 5_250 ms
        // becomes 5.
        model.startTimer = System.currentTimeMillis() / 1000;
        model.current = currentTime;
        model.total = totalTime;
        // type is sent as the string "1" for auto countdown and "0" otherwise.
        model.type = autoCountdown ? "1" : "0";
        model.action = startAction;

        getLPSDKContext().getGlobalVM().requestBJTimer(model);
    }

    @Override
    public Observable<LPBJTimerModel> getObservableOfBJTimerStart() {
        // Start, pause and end all share one timer stream from the global view model; each getter
        // keeps only models whose action matches.
        return getLPSDKContext().getGlobalVM().getObservableOfBJTimer().filter(this::isStartAction);
    }

    @Override
    public void requestBJTimerPause(long restTime, long totalTime, boolean autoCountdown) {
        // A pause carries the remaining time in current and sets no startTimer, unlike a start.
        LPBJTimerModel model = new LPBJTimerModel();
        model.current = restTime;
        model.total = totalTime;
        model.type = autoCountdown ? "1" : "0";
        model.action = pauseAction;

        getLPSDKContext().getGlobalVM().requestBJTimer(model);
    }

    @Override
    public Observable<LPBJTimerModel> getObservableOfBJTimerPause() {
        return getLPSDKContext().getGlobalVM().getObservableOfBJTimer().filter(this::isPauseAction);
    }

    @Override
    public void requestBJTimerEnd() {
        // An end request carries only the action; current, total and type are left at their
        // defaults.
        LPBJTimerModel model = new LPBJTimerModel();
        model.action = stopAction;

        getLPSDKContext().getGlobalVM().requestBJTimer(model);
    }

    @Override
    public Observable<Boolean> getObservableOfBJTimerEnd() {
        // Subscribers learn only that a stop arrived: each stop model is replaced by true.
        return getLPSDKContext().getGlobalVM().getObservableOfBJTimer()
                .filter(this::isStopAction)
                .map(LPToolBoxViewModel::mapToTrue);
    }

    // endregion

    // region 互动组件 - 状态管理
    @Override
    public void requestComponentDestroy(LPConstants.ComponentType componentType) {
        // Destroy requests and their notifications both pass through the global view model.
        getLPSDKContext().getGlobalVM().requestComponentDestroy(componentType);
    }

    @Override
    public Observable<LPComponentDestroyModel> getObservableOfComponentDestroy() {
        return getLPSDKContext().getGlobalVM().getObservableOfComponentDestroy();
    }

    // endregion

    // region 互动组件 - 拉起网页
    @Override
    public void requestOpenWebPage(LPWebPageInfoModel model) {
        getLPSDKContext().getGlobalVM().requestOpenWebPage(model);
    }

    @Override
    public Observable<LPWebPageInfoModel> getObservableOfWebPageInfo() {
        return getLPSDKContext().getGlobalVM().getObservableOfWebPageInfo();
    }

    /**
     * Returns the global view model's current web page info synchronously, as opposed to the
     * stream above.
     */
    @Override
    public LPWebPageInfoModel getWebPageInfo() {
        return getLPSDKContext().getGlobalVM().getWebPageInfo();
    }

    // endregion

    // region 互动组件 - 防作弊相关
    protected static final String LP_WS_KEY_MESSAGE_TYPE = "message_type";

    @Override
    public void requestAttentionDetection(long timeout) {
        getLPSDKContext().getRoomServer().requestAttentionDetection(timeout);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfAttentionDetection() {
        // Keeps only detection messages whose data has a "status" of 0. A message with any other
        // status, or without the key, is dropped.
        return getLPSDKContext().getRoomServer().getObservableOfAttentionDetection().filter(this::isAttentionSuccess);
    }

    @Override
    public void requestAttentionReport(boolean fromIntent, LPUserModel user) {
        // The caller's user model is changed in place: its ip is overwritten with the master
        // info's user IP before the report is sent.
        user.ip = getLPSDKContext().getMasterInfo().userIp;
        getLPSDKContext().getRoomServer().requestAttentionReport(fromIntent, user);
    }

    @Override
    public Observable<LPAttentionEndModel> getObservableOfAttentionEnd() {
        return getLPSDKContext().getRoomServer().getObservableOfAttentionEnd();
    }

    @Override
    public void requestAttendtionAlert(LPAttentionAlertModel model) {
        getLPSDKContext().getRoomServer().requestAttentionAlert(model);
    }

    @Override
    public Observable<String> getObservableOfAttentionAlert() {
        // Drops alerts not addressed to this user, then passes on only the alert text.
        return getLPSDKContext().getRoomServer().getObservableOfAttentionAlert()
                .filter(this::isAlertForCurrentUser)
                .map(LPToolBoxViewModel::getAlertContent);
    }

    // endregion

    // region 互动组件 - 组间奖励相关
    @Override
    public void requestGroupAward(int award, String receiverId) {
        // Award requests go to the room server, while award notifications come back through the
        // global view model.
        getLPSDKContext().getRoomServer().requestGroupAward(award, receiverId);
    }

    @Override
    public Observable<LPGroupAwardModel> getObservableOfGroupAward() {
        return getLPSDKContext().getGlobalVM().getObservableOfGroupAward();
    }

    @Override
    public void requestGroupInfoAward() {
        getLPSDKContext().getRoomServer().requestGroupInfoAward();
    }

    @Override
    public Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward() {
        return getLPSDKContext().getGlobalVM().getObservableOfGroupInfoAward();
    }

    @Override
    public Map<Integer, Integer> getAwardGroupMap() {
        // Returned straight from the global view model.
        return getLPSDKContext().getGlobalVM().getAwardGroupMap();
    }

    // endregion

    // region 互动组件 - 抽奖相关
    @Override
    public Observable<LPLotteryResultModel> getObservableOfLottery() {
        // Results from standard and command lotteries arrive on one merged stream, and each result
        // is written to the debug log as JSON before subscribers see it.
        return getLPSDKContext().getRoomServer().getObservableOfStandardLottery()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfCommandLottery())
                .doOnNext(LPToolBoxViewModel::logLotteryResult);
    }

    @Override
    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        return getLPSDKContext().getGlobalVM().getObservableOfCommandLotteryStart();
    }

    @Override
    public void requestCommandLottery(String number) {
        getLPSDKContext().getRoomServer().requestCommandLottery(number);
    }

    @Override
    public Observable<LPShortResult> sendLotteryResult(long id, String number, String name) {
        // The argument order differs from this method's own: name is passed before number, and id
        // comes last. Room id, room token and the current user's number are added from the
        // context.
        return getLPSDKContext().getWebServer().saveAwardContact(
                getLPSDKContext().getRoomInfo().roomId,
                getLPSDKContext().getRoomToken(),
                getLPSDKContext().getCurrentUser().number,
                name,
                number,
                id
        );
    }

    // endregion

    // region 互动组件 - 提问相关
    @Override
    public LPError requestQuestionSend(String text) {
        // The global view model's LPError result is returned as is.
        return getLPSDKContext().getGlobalVM().sendQuestion(text);
    }

    @Override
    public void requestQuestionPub(LPQuestionPubTriggerModel model) {
        getLPSDKContext().getRoomServer().requestQuestionPub(model);
    }

    @Override
    public LPError requestQuestionPullReq(LPQuestionPullReqModel model) {
        // Unless the partner config sets enableLiveQuestionAnswer to exactly 1, no request is sent
        // and error -29 is returned. A null return means the request was sent.
        if (getLPSDKContext().getPartnerConfig().enableLiveQuestionAnswer != 1) {
            return new LPError(-29, "没有更多问题信息");
        }
        // The caller's model is modified: its number is set to the current user's number before
        // sending.
        model.number = getLPSDKContext().getCurrentUser().getNumber();
        getLPSDKContext().getRoomServer().requestQuestionPullReq(model);
        return null;
    }

    @Override
    public Observable<Boolean> getObservableOfQuestionForbidStatus() {
        return getLPSDKContext().getGlobalVM().getQuestionForbidStatus();
    }

    @Override
    public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        return getLPSDKContext().getRoomServer().getObservableOfQuestionSendRes();
    }

    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPub() {
        return getLPSDKContext().getRoomServer().getObservableOfQuestionPub();
    }

    @Override
    public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        return getLPSDKContext().getRoomServer().getObservableOfQuestionPullRes();
    }

    // endregion

    // region 互动组件 - 点名器相关
    @Override
    public void setOnRollCallListener(OnPhoneRollCallListener listener) {
        getLPSDKContext().getGlobalVM().setOnRollCallListener(listener);
    }

    @Override
    public void startRollCall(long rollCallId) {
        // Only the id is sent; results come back through getObservableOfRollCallResult or the
        // cached value below.
        getLPSDKContext().getRoomServer().startRollCall(rollCallId);
    }

    @Override
    public Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult() {
        return getLPSDKContext().getGlobalVM().getObservableOfRollCallResult();
    }

    @Override
    public LPRoomRollCallResultModel getCacheRollCallResult() {
        // Synchronous read of the latest roll-call result held by the global view model, for
        // callers that subscribe late.
        return getLPSDKContext().getGlobalVM().getCacheRollCallResult();
    }

    // endregion

    // region 互动组件 - 激励积分
    private final String bonusPointsRankListReqType = "bonus_points_rank_list_req";
    /**
     * The request type is sent; the other three are listened for through the cached streams below.
     */
    private final String bonusPointsRankListResType = "bonus_points_rank_list_res";
    private final String bonusPointsAddType = "bonus_points_add";
    private final String bonusPointsRemainUpdateType = "bonus_points_remain_update";

    private Observable<LPBonusPointsRankList> bonusPointsRankListObservable;
    private Observable<LPBonusPointRemain> bonusPointsRemainObservable;
    private Observable<LPJsonModel> bonusPointsAddObservable;

    @Override
    public boolean enableUseBonusPoints() {
        // Read from room info on each call.
        return getLPSDKContext().getRoomInfo().enableUseBonusPoints;
    }

    @Override
    public void requestBonusPointsRankList(LPConstants.BonusPointType type, int top) {
        JsonObject requestJsonObject = new JsonObject();

        // type.getType() supplies the wire value for the point type. top is passed as given, and
        // the current user's number and group id are always added.
        requestJsonObject.addProperty("type", type.getType());
        requestJsonObject.addProperty("top", top);
        requestJsonObject.addProperty("user_number", getLPSDKContext().getCurrentUser().getNumber());
        requestJsonObject.addProperty("group_id", getLPSDKContext().getGroupId());

        requestJsonObject.addProperty(LP_WS_KEY_MESSAGE_TYPE, bonusPointsRankListReqType);

        getLPSDKContext().getRoomServer().sendRequest(requestJsonObject);
    }

    @Override
    public Observable<LPBonusPointsRankList> getObservableOfBonusPointsRankList() {
        // Cached on first call, then shared, like the other emitter-backed streams.
        if (bonusPointsRankListObservable == null) {
            bonusPointsRankListObservable = LPObservable.create(
                    new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                            LPBonusPointsRankList.class, bonusPointsRankListResType)
            );
        }

        return bonusPointsRankListObservable;
    }

    @Override
    public Observable<LPBonusPointRemain> getObservableOfBonusPointsRemainUpdate() {
        if (bonusPointsRemainObservable == null) {
            bonusPointsRemainObservable = LPObservable.create(
                    new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                            LPBonusPointRemain.class, bonusPointsRemainUpdateType)
            );
        }

        return bonusPointsRemainObservable;
    }

    @Override
    public Observable<Integer> getObservableOfBonusPointsAdd() {
        // Only the raw LPJsonModel stream is cached; the filter and map are applied anew on every
        // call, so each call returns a fresh Observable over the same source.
        if (bonusPointsAddObservable == null) {
            bonusPointsAddObservable = LPObservable.create(
                    new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                            LPJsonModel.class, bonusPointsAddType)
            );
        }

        // Messages without a "points" key are dropped before mapping, so getBonusPoints never
        // reads a missing key. For example, data {"points": 3} is emitted as 3.
        return bonusPointsAddObservable.filter(this::hasBonusPoints)
                .map(LPToolBoxViewModel::getBonusPoints);
    }

    /**
     * Guards the map step: true only when data carries a "points" member.
     */
    private boolean hasBonusPoints(LPJsonModel jsonModel) {
        JsonObject dataJsonObject = jsonModel.data;

        return dataJsonObject.has("points");
    }

    /**
     * Reads "points" as an int; only called on messages that passed hasBonusPoints.
     */
    private static int getBonusPoints(LPJsonModel jsonModel) {
        JsonObject dataJsonObject = jsonModel.data;

        return dataJsonObject.get("points").getAsInt();
    }

    // endregion

    // region 私有方法
    private boolean isStartAction(LPBJTimerModel model) {
        // Constant-first equals, so a model whose action is null simply fails the match instead of
        // throwing.
        return startAction.equals(model.action);
    }

    private boolean isPauseAction(LPBJTimerModel model) {
        return pauseAction.equals(model.action);
    }

    private boolean isStopAction(LPBJTimerModel model) {
        return stopAction.equals(model.action);
    }

    private boolean isAttentionSuccess(LPJsonModel jsonModel) {
        JsonObject data = jsonModel.data;
        // Checks that "status" exists before reading it, so a message without it is filtered out
        // rather than failing in getAsInt.
        return data.has("status") && data.get("status").getAsInt() == 0;
    }

    private boolean isAlertForCurrentUser(LPAttentionAlertModel model) {
        // A null recipient field drops the alert. Otherwise the current user's number must be
        // contained in it.
        return model.to != null && model.to.contains(getLPSDKContext().getCurrentUser().number);
    }

    @Override
    public void destroy() {
        // Adds nothing to the base class teardown; the cached observable fields are not cleared
        // here.
        super.destroy();
    }

    private static Boolean mapToTrue(LPBJTimerModel model) {
        // Maps each stop model to true, whatever the model contains.
        return true;
    }

    private static String getAlertContent(LPAttentionAlertModel model) {
        return model.content;
    }

    private static void logLotteryResult(LPLotteryResultModel model) {
        // Serialises the whole result model into the debug log with a fixed prefix.
        AliYunLogHelper.getInstance().addDebugLog("抽奖结果：" + LPJsonUtils.toString(model));
    }

    // endregion
}
