/*
 * Declares the contract for classroom tools: two kinds of timer, answer sheets, answer racing,
 * lotteries, bonus points, attention checks, group awards, scene questions, snippets, web pages
 * and roll call. Many tools pair a void request method that takes the parameters with an
 * Observable getter that delivers the matching events, so a caller subscribes to the stream and
 * makes requests separately. A few calls return a value directly instead: LPError from the
 * question pull and send calls, boolean from submitAnswers, and an Observable of LPShortResult
 * from sendLotteryResult. start and destroy bracket the lifetime of an implementation.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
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

import io.reactivex.Observable;

import java.util.Map;

public interface ToolBoxVM {

    /**
     * Group award events. requestGroupAward and requestGroupInfoAward further down are the
     * matching calls for this stream and the next.
     */
    Observable<LPGroupAwardModel> getObservableOfGroupAward();

    Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward();

    /**
     * 监听倒计时发布
     *
     * @return Observable [LPTimerModel]
     */
    Observable<LPTimerModel> getObservableOfTimerStart();

    /**
     * 监听倒计时撤回
     *
     * @return Observable[LPDataUserModel]
     */
    Observable<LPDataUserModel> getObservableOfTimerRevoke();

    /**
     * Answer sheet events are split into start, update and end streams, and requestAnswerStart and
     * requestAnswerEnd are the sending side.
     */
    Observable<LPAnswerModel> getObservableOfAnswerStart();

    Observable<LPAnswerModel> getObservableOfAnswerUpdate();

    Observable<LPAnswerEndModel> getObservableOfAnswerEnd();

    Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart();

    Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd();

    Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart();

    Observable<LPLotteryResultModel> getObservableOfLottery();

    /**
     * Records arrive as a map keyed by Object, with one LPAnswerRecordModel per key, while
     * requestAnswerPullReq takes a String key.
     */
    Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes();

    Observable<Boolean> getObservableOfQuestionForbidStatus();

    /**
     * Carries only a Boolean for the end of the second timer family, while its start and pause
     * streams carry a full LPBJTimerModel.
     */
    Observable<Boolean> getObservableOfBJTimerEnd();

    Observable<LPBJTimerModel> getObservableOfBJTimerStart();

    Observable<LPBJTimerModel> getObservableOfBJTimerPause();

    Observable<LPComponentDestroyModel> getObservableOfComponentDestroy();

    /**
     * Carries only an Integer per event, unlike the model-typed streams around it.
     */
    Observable<Integer> getObservableOfBonusPointsAdd();

    Observable<LPBonusPointRemain> getObservableOfBonusPointsRemainUpdate();

    Observable<LPBonusPointsRankList> getObservableOfBonusPointsRankList();

    Observable<LPJsonModel> getObservableOfAttentionDetection();

    Observable<LPAttentionEndModel> getObservableOfAttentionEnd();

    Observable<String> getObservableOfAttentionAlert();

    //场景讨论
    Observable<LPQuestionPubModel> getObservableOfQuestionPub();

    Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes();

    Observable<LPQuestionSendModel> getObservableOfQuestionSendRes();

    Observable<LPSnippetPublishModel> getObservableOfSnippetPublish();

    Observable<LPSnippetSubmitModel> getObservableOfSnippetSubmit();

    /**
     * This stream and the cache variant below share LPDocViewUpdateModel, and each has its own
     * request method: requestSnippetViewUpdate and requestSnippetViewUpdateCache.
     */
    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate();

    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache();

    Observable<LPSnippetSubmitModel> getObservableOfSnippetParticipate();

    Observable<LPSnippetPullResModel> getObservableOfSnippetPullRes();

    Observable<LPWebPageInfoModel> getObservableOfWebPageInfo();

    Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult();

    /**
     * 自定义倒计时时长
     *
     * @param time       自定义倒计时时间
     * @param renderTime 服务器发出广播的时间
     * @param timing     true-计时 / false-倒计时
     */
    void requestBJTimerStart(long time, long renderTime, boolean timing);

    /**
     * 暂停/继续 自定义计时
     *
     * @param time       倒计时
     * @param renderTime collectTime
     * @param timing     计时功能
     */
    void requestBJTimerPause(long time, long renderTime, boolean timing);

    /**
     * Takes no arguments, unlike the start and pause calls, which pass time, renderTime and
     * timing.
     */
    void requestBJTimerEnd();

    void requestComponentDestroy(LPConstants.ComponentType componentType);

    /**
     * 发布倒计时
     *
     * @param model 发布倒计时参数
     */
    void requestTimerStart(LPTimerModel model);

    /**
     * 发布答题
     *
     * @param model 发布答题参数
     */
    void requestAnswerStart(LPAnswerModel model);

    /**
     * Ends the sheet with a showAnswer flag and a duration, instead of the LPAnswerModel that
     * requestAnswerStart takes.
     */
    void requestAnswerEnd(boolean showAnswer, long duration);

    void requestAnswerRacerStart(int time);

    void requestAnswerRacerEnd(boolean hit);

    void requestAnswerRacerParticipate(IUserModel userModel);

    void requestCommandLottery(String command);

    void requestAnswerPullReq(String key);

    void requestTimerCache();

    void requestTimerRevoke();

    void requestBonusPointsRankList(LPConstants.BonusPointType type, int count);

    void requestAttentionDetection(long time);

    void requestAttentionReport(boolean attend, LPUserModel userModel);

    void requestAttendtionAlert(LPAttentionAlertModel alertModel);

    void requestGroupAward(int giftId, String name);

    void requestGroupInfoAward();

    void requestQuestionPub(LPQuestionPubTriggerModel model);

    /**
     * Unlike the void request calls, this method and requestQuestionSend return an LPError
     * directly, so failures reach the caller without a subscription.
     */
    LPError requestQuestionPullReq(LPQuestionPullReqModel model);

    LPError requestQuestionSend(String sendSpoken);

    void requestSnippetPublish(LPSnippetPublishModel publishModel);

    void requestSnippetSubmit(LPSnippetSubmitModel info);

    void requestSnippetParticipate(LPSnippetSubmitModel model);

    void requestSnippetViewUpdate(LPDocViewUpdateModel model);

    void requestSnippetViewUpdateCache();

    void requestSnippetPullReq(LPSnippetPullReqModel model);

    //请求开启网页
    void requestOpenWebPage(LPWebPageInfoModel model);

    /**
     * Synchronous read of the LPWebPageInfoModel type, which the web page stream and
     * requestOpenWebPage also use.
     */
    LPWebPageInfoModel getWebPageInfo();

    void start();

    void destroy();

    /**
     * 设置点名、抽答回调
     */
    void setOnRollCallListener(OnPhoneRollCallListener onCallOver);

    /**
     * 获取 上课点名、抽答 结果
     */
    LPRoomRollCallResultModel getCacheRollCallResult();

    /**
     * Roll call results can be read three ways: through the listener set with
     * setOnRollCallListener, through the roll call result stream, and through
     * getCacheRollCallResult.
     */
    void startRollCall(long timeOut);

    /**
     * Unlike the getObservableOf methods, this takes arguments and returns an Observable, so its
     * LPShortResult arrives asynchronously to whoever subscribes.
     */
    Observable<LPShortResult> sendLotteryResult(long shortId, String userName, String userNumber);

    /**
     * Two overloads: this one passes a duration with the answers and the one below omits it. Both
     * return a boolean.
     */
    boolean submitAnswers(LPAnswerModel answerModel, long duration);

    boolean submitAnswers(LPAnswerModel answerModel);

    Map<Integer, Integer> getAwardGroupMap();

    boolean enableUseBonusPoints();
}
