/*
 * Declares the speaking-queue contract of a live room as one interface: void request, agree,
 * cancel and control calls that take user numbers or ids, synchronous getters for current lists,
 * sets and flags, and RxJava streams that deliver events to subscribers. Callers read current
 * state through the getters and subscribe to the streams to follow later events. start and destroy
 * bracket the lifetime of an implementation.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Set;

public interface SpeakQueueVM {

    /**
     * 是否支持摄像头连麦
     *
     * @return boolean
     */
    boolean enableAsCamera();

    /**
     * 是否支持手机连麦
     *
     * @return boolean
     */
    boolean enableAttachPhoneCamera();

    boolean enableWarmingUpVideo();

    /**
     * 是否启动混流
     *
     * @return boolean
     */
    boolean isSupportMixStreaming();

    /**
     * 获取云合流IMediaModel
     *
     * @return IMediaModel
     */
    IMediaModel getMixedStreamingModel();


    /**
     * 是否开启云合流
     *
     * @return boolean
     */
    boolean isMixModeOn();

    /**
     * 设置云合流状态
     *
     * @param mixModeOn 是否是云合流
     */
    void setMixModeOn(boolean mixModeOn);

    void requestSpeakApply();

    /**
     * Same request as the overload above, with an OnSpeakApplyCountDownListener passed in for
     * countdown callbacks.
     */
    void requestSpeakApply(OnSpeakApplyCountDownListener onSpeakApplyCountDownListener);

    void cancelSpeakApply();

    void agreeSpeakApply(String userNumber);

    void disagreeSpeakApply(String userNumber);

    void closeOtherSpeak(String number);

    void stopPublish();

    /**
     * Returns a boolean, unlike the void agree and close calls around it, so the caller gets a
     * result without subscribing to a stream.
     */
    boolean sendSpeakInviteReq(String number, boolean inviteByPhone);

    void controlRemoteSpeak(String userId, boolean isVideoOn, boolean isAudioOn);

    void stopAsCameraUser();

    boolean isSpeakersFull();

    boolean hasAsCameraUser();

    boolean getDrawingAuth();

    Observable<Boolean> getObservableOfWebrtcMode();

    Observable<Boolean> getObservableOfStopAsCamera();

    void sendSpeakInvite(int sCount);

    List<IMediaModel> getSpeakQueueList();

    boolean isCloseOldPresenterMedia();

    /**
     * 是否替换过
     *
     * @return boolean
     */
    boolean isReplacedUser();

    IMediaModel getAsCameraModel();

    List<IUserModel> getApplyList();

    String getPresenter();

    Observable<IMediaControlModel> getObservableOfMediaControl();

    Observable<IMediaControlModel> getObservableOfMediaControlDeny();

    /**
     * Flowable rather than Observable, so subscribers to this stream get RxJava backpressure
     * handling.
     */
    Flowable<String> getObservableOfPresenterChange();

    /**
     * A PublishSubject emits only items sent after a subscriber joins. Anyone holding the
     * reference can also call onNext on it, and the same applies to the other PublishSubject
     * getters in this interface.
     */
    PublishSubject<IUserModel> getObservableOfMixModePresenterChange();

    PublishSubject<IMediaModel> getObservableOfMixModeMediaPublish();

    Observable<String> getObservableOfAsCameraUrl(int attachType);

    void setWebrtcMode(boolean isWebrtcMode);

    void start();

    void destroy();

    Observable<Boolean> getPublishSubjectOfDrawingAuth();

    /**
     * Being a Set, it holds each string at most once.
     */
    Set<String> getStudentsDrawingAuthSet();

    Observable<Boolean> getPublishSubjectOfStudentDrawingAuth();

    /**
     * Horizontal and vertical mirror states are kept as two separate sets, so one string can
     * appear in both.
     */
    Set<String> getHorizontalMirrorModeSet();

    Set<String> getVerticalMirrorModeSet();

    void requestMirrorModeAllSwitch(boolean horizontalMirror, boolean verticalMirror);

    /**
     * Targets one stream, identified by userId and streamType, whereas requestMirrorModeAllSwitch
     * takes only the two flags.
     */
    void requestMirrorModeSwitch(String userId, String streamType, boolean horizontalMirror, boolean verticalMirror);

    Observable<LPMirrorModeModel> getObservableOfMirrorMode();

    Observable<IMediaControlModel> getObservableOfSpeakApplyResResult();

    Observable<IMediaControlModel> getObservableOfSpeakResponse();

    boolean isPresenterUser(IUserModel user);

    PublishSubject<IMediaModel> getObservableOfMediaPublish();

    Observable<IMediaModel> getObservableOfSpeakApply();

    Observable<IMediaModel> getObservableOfMediaDeny();

    Observable<IMediaModel> getObservableOfSpeakApplyDeny();

    /**
     * Reports its result as a returned LPError rather than through a stream.
     */
    LPError requestStudentDrawingAuthChange(boolean enable, String userNumber);

    void requestSwitchPresenter(String userId);

    Observable<BJYRtcCommon.VideoMirrorMode> getObservableOfMySelfMirrorMode();

    List<IMediaModel> getActiveUserList();

    void requestActiveUsers();

    Observable<List<IMediaModel>> getObservableOfActiveUsers();

    Observable<String> getObservableOfPresenterIn();

    /**
     * 是否在单师模式，老师替换学生
     *
     * @return IUserModel
     */
    IUserModel getReplacedUser();

    /**
     * Takes the same arguments as controlRemoteSpeak but returns a boolean instead of void.
     */
    boolean controlRemoteUser(String userId, boolean isVideoOn, boolean isAudioOn);
}
