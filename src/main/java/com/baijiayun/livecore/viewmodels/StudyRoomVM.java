package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyRoomHangUp;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;

import io.reactivex.Observable;

import java.util.List;

/**
 * 自习室
 * 目前包含的功能
 * <p>
 * 1.学生的时间排行榜，实时更新
 * 2.学生活跃度列表，实时更新
 * 3.老师的答疑。老师可以看到所有学生的列表，可以按时间顺序排列{@link LPStudyRoomQuestionModel}
 * 4.老师助教互动，老师的pk{@link LPStudyRoomTutorModel}，其他老师的聊天{@link LPStudyRoomTutorAnswerModel}
 */
public interface StudyRoomVM {
    /**
     * 是否是自习室
     */
    boolean isStudyRoom();

    /**
     * 是否从中小班批量接入
     */
    boolean isFromTutorOutside();

    /**
     * 自习室的类型：答疑和讨论
     */
    LPConstants.StudyRoomMode getStudyRoomMode();

    //region 学生相关
    /**
     * 学习时间排行榜更新===1
     */
    Observable<List<LPStudyUserStatus>> getObservableOfTimeRank();

    /**
     * 切换房间主题(答疑和讨论)===2
     */
    Observable<LPConstants.StudyRoomMode> getObservableOfStudyRoomSwitch();

    /**
     * 获取活跃用户列表(讨论的时候调用)===3
     */
    Observable<List<LPStudyUserStatus>> getObservableOfActiveUserStatus();

    /**
     * 获取问题列表===4.1
     */
    Observable<List<LPStudyRoomQuestionModel>> getObservableOfQuestionAndAnswerList();

    /**
     * 获取提问(学生端提交问题)===4.2
     *
     * @return Observable[Boolean]--true为成功
     */
    Observable<Boolean> getObservableOfSubmitQuestion(List<String> images, String content, List<String> files);

    /**
     * 获取提问被回答===4.3
     */
    Observable<LPStudyRoomQuestionModel> getObservableOfQuestionNotAnswer();

    /**
     * 获取老师申请列表===8
     */
    Observable<List<LPStudyRoomTutorModel>> getObservableOfStudyRoomTutorGroup();

    /**
     * 有新的老师申请===6
     */
    Observable<LPStudyRoomTutorModel> getObservableOfStuTutorApply();

    /**
     * 老师的邀请回复对/错(老师触发)===7.1
     */
    Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorStart();

    /**
     * 老师申请回复(学生触发)===7.2
     */
    Observable<LPStudyRoomTutorModel> getObservableOfTutorApplyResponse();

    /**
     * 更新文案撤回问题===7.3
     */
    Observable<Boolean> getObservableOfRecallQuestion();

    /**
     * 老师对话结束(一组对话结束)===7.4
     */
    Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorEnd();

    /**
     * 助教答疑 === 7.5
     */
    Observable<LPStudyRoomTutorAnswerModel> getObservableOfTutorAnswer();

    /**
     * 老师关闭答疑 === 7.6
     */
    Observable<Boolean> getObservableOfTutorClose();

    /**
     * 全房间广播 === 10
     */
    Observable<LPStudyRoomNote> getObservableOfStudyRoomNote();

    /**
     * 是否开启助教系统
     */
    boolean enableSingleTutor();

    //endregion=====================================================================================
    /**
     * 刷新===1 进入讨论模式 这个逻辑交给上层触发
     */
    void requestTimeRank();

    /**
     * 获取时间排行榜列表===1
     */
    List<LPStudyUserStatus> getTimeRankList();

    /**
     * 切换自习室模式===2
     *
     * @param mode {@link LPConstants.StudyRoomMode#STUDY_ROOM_MODE_DISCUSS 讨论}
     */
    void switchStudyRoomMode(LPConstants.StudyRoomMode mode);

    /**
     * 获取活跃用户列表===3
     */
    void requestActiveUserStatus();

    /**
     * 获取助教列表===8(老师触发)
     */
    void requestTutorGroup();

    /**
     * 获取当前所有的老师===8(学生端触发)
     */
    List<LPStudyRoomTutorModel> getStudyRoomCurrentTutorGroup();

    /**
     * 老师邀请===7(老师)
     *
     * @param stuNumber  学生
     * @param countDown  等待时间
     * @param onCallback 随时返回
     */
    void requestTutorApply(String stuNumber, int countDown, OnCountDownListener onCallback);

    /**
     * 老师同意学生的请求===6(老师)
     *
     * @param stuNumber 学生
     */
    void agreeTutorApply(String stuNumber);

    /**
     * 老师拒绝学生的请求===6(老师)
     *
     * @param stuNumber 学生
     */
    void disagreeTutorApply(String stuNumber);

    /**
     * 老师取消邀请===7(老师)
     *
     * @param stuNumber 学生
     */
    void cancelTutorApply(String stuNumber);

    /**
     * 结束老师对话===7(老师)
     */
    void requestTutorEnd(String stuNumber);

    /**
     * 抬手/放手===6(老师)
     */
    void requestHangUp(boolean raiseHand, String number);

    /**
     * 提问是否开通 房间设置===4
     */
    boolean enableTutorOutside();

    /**
     * 是否开启讨论模式
     */
    boolean enableDiscussMode();

    /**
     * 是否开启老师模式
     */
    boolean enableTutorMode();

    /**
     * 老师端抬手===6.1
     */
    Observable<LPStudyRoomHangUp> getObservableOfHangUp();

    /**
     * 学生状态
     * 刷新状态监听===1
     */
    void start();

    /**
     * 释放
     */
    void destroy();

    /**
     * 重新进入
     */
    Observable<LPStudyReEnterInfo> getObservableOfReEnterInfo();
}
