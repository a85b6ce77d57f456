/*
 * Provides the study-room features of a live room: mode switching, hang-up status, time ranking,
 * active-user status, notes, re-entry info, coaching questions and one-to-one tutoring between
 * room users. Every request, switch, agree, disagree and cancel method first checks isStudyRoom or
 * enableSingleTutor and returns early when the room does not qualify, and many observable getters
 * filter their events the same way. Tutoring signals from the room server are gated, parsed into
 * LPStudyRoomTutorModel and handled on the main thread. The handlers update two shared
 * collections, the ids in pending apply pairs and the current tutor group, and then re-emit the
 * models through this view model's own subjects. requestTutorApply runs a one-second countdown
 * that cancels the apply on timeout unless a result arrives first.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyRoomHangUp;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LPStudyRoomViewModel extends LPBaseViewModel implements StudyRoomVM {

    /**
     * Holds the running apply countdown. requestTutorApply disposes the previous one before
     * starting another, so only one runs at a time. A received apply result, a cancel or destroy
     * also dispose it.
     */
    private Disposable countDownDisposable;

    /**
     * A BehaviorSubject, so a subscriber that arrives late still receives the last accept or
     * reject that was emitted.
     */
    private BehaviorSubject<LPStudyRoomTutorModel> tutorApplyResponseSubject;
    /**
     * Emits tutoring applies in which the current user is the sender or the receiver. Unlike the
     * response subject, it does not replay past values.
     */
    private PublishSubject<LPStudyRoomTutorModel> stuTutorApplySubject;
    /**
     * Carries the full tutor group list pushed from the global view model. Subscribers reach it
     * through newObservableOfParameterChanged.
     */
    private LPKVOSubject<List<LPStudyRoomTutorModel>> tutorGroupSubject;
    private PublishSubject<LPStudyRoomTutorModel> tutorStartSubject;
    private PublishSubject<LPStudyRoomTutorModel> tutorEndSubject;
    /**
     * Ids of both sides of every apply seen but not yet answered. onTutorApplyReceived adds them,
     * and a received result or agreeTutorApply removes them. The set decides which results concern
     * this client and whose applies are rejected when a user leaves.
     */
    private Set<String> tutorApplyUserIds;
    /**
     * Local mirror of the active tutoring pairs. Group updates replace it wholesale, start events
     * grow it and end events shrink it.
     */
    private List<LPStudyRoomTutorModel> currentTutorGroup;

    /**
     * Calls start at once, so every subject and collection exists before any getter can return it.
     */
    public LPStudyRoomViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
        start();
    }

    /**
     * A second call replaces the subjects and collections with new ones, so subscribers of the
     * earlier subjects stop receiving events from this view model.
     */
    @Override
    public void start() {
        tutorApplyUserIds = new HashSet<>();
        currentTutorGroup = new ArrayList<>();
        tutorApplyResponseSubject = BehaviorSubject.create();
        stuTutorApplySubject = PublishSubject.create();
        tutorGroupSubject = new LPKVOSubject<>();
        tutorStartSubject = PublishSubject.create();
        tutorEndSubject = PublishSubject.create();
        // Subscription must come after the fields are assigned, because the handlers write to
        // tutorApplyUserIds and currentTutorGroup and emit on the subjects.
        subscribe();
    }

    private void subscribe() {
        // Each pipeline gates events on the room configuration, parses the JSON payload and moves
        // to the Android main thread before its handler, so these handlers change the shared set
        // and list on that thread. The last two pipelines react to a user leaving while the
        // current user has a pending apply: the leaving user's pending apply is rejected or
        // cancelled.
        compositeDisposable.addAll(
                getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorApplyResult()
                        .filter(this::isApplyResultAllowed)
                        .map(LPStudyRoomViewModel::parseTutorApplyResult)
                        .filter(this::isCurrentUserInvolved)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTutorApplyResultReceived),
                getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorApply()
                        .filter(this::isTutorApplyAllowed)
                        .map(LPStudyRoomViewModel::parseTutorApply)
                        .filter(this::isCurrentUserInTutorPair)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTutorApplyReceived),
                getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorStart()
                        .filter(this::isTutorStartAllowed)
                        .map(LPStudyRoomViewModel::parseTutorStart)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTutorStarted),
                getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorEnd()
                        .filter(this::isTutorEndAllowed)
                        .map(LPStudyRoomViewModel::parseTutorEnd)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTutorEnded),
                getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomGroup()
                        .filter(this::isTutorGroupAllowed)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTutorGroupChanged),
                getLPSDKContext().getOnlineUserVM().getObservableOfUserOut()
                        .filter(this::isSingleTutorEnabledForUser)
                        .filter(this::hasPendingTutorApplies)
                        .filter(this::isCurrentUserApplying)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::disagreePendingAppliesOfUser),
                getLPSDKContext().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                        .filter(this::isTutorUserRemoveAllowed)
                        .filter(this::hasPendingTutorAppliesForRoomUser)
                        .filter(this::isCurrentUserApplyingForRoomUser)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onActiveUserRemoved)
        );
    }

    private boolean isApplyResultAllowed(LPJsonModel model) throws Exception {
        return enableSingleTutor();
    }

    /**
     * Parses the JSON object in data. Apply, start and end signals repeat the same parsing.
     */
    private static LPStudyRoomTutorModel parseTutorApplyResult(LPJsonModel model) throws Exception {
        return LPJsonUtils.parseJsonObject(model.data, LPStudyRoomTutorModel.class);
    }

    /**
     * Passes results for pairs that include the current user, and also results whose sender or
     * receiver is in a pending apply. For example, with current user "a" and pending set
     * {"a","b"}, a result from "b" to "c" passes because "b" is pending.
     */
    private boolean isCurrentUserInvolved(LPStudyRoomTutorModel model) throws Exception {
        return TextUtils.equals(getLPSDKContext().getCurrentUser().userId, model.from) ||
                TextUtils.equals(getLPSDKContext().getCurrentUser().userId, model.to) ||
                tutorApplyUserIds.contains(model.from) ||
                tutorApplyUserIds.contains(model.to);
    }

    /**
     * Clears both ids of the answered pair and stops the countdown, so the timeout in
     * onTutorApplyCountDownTick can no longer cancel an apply that already got an answer.
     */
    private void onTutorApplyResultReceived(LPStudyRoomTutorModel model) throws Exception {
        tutorApplyUserIds.remove(model.from);
        tutorApplyUserIds.remove(model.to);
        LPRxUtils.dispose(countDownDisposable);
        if (tutorApplyResponseSubject != null) {
            tutorApplyResponseSubject.onNext(model);
        }
    }

    private boolean isTutorApplyAllowed(LPJsonModel model) throws Exception {
        return enableSingleTutor();
    }

    private static LPStudyRoomTutorModel parseTutorApply(LPJsonModel model) throws Exception {
        return LPJsonUtils.parseJsonObject(model.data, LPStudyRoomTutorModel.class);
    }

    /**
     * Narrower than isCurrentUserInvolved: only applies sent by or to the current user reach the
     * handler.
     */
    private boolean isCurrentUserInTutorPair(LPStudyRoomTutorModel model) throws Exception {
        return TextUtils.equals(getLPSDKContext().getCurrentUser().userId, model.from) ||
                TextUtils.equals(getLPSDKContext().getCurrentUser().userId, model.to);
    }

    /**
     * Records both sides so that later results, user-leave events and agreeTutorApply can find
     * this pending pair. Adding an id that is already present leaves the set unchanged.
     */
    private void onTutorApplyReceived(LPStudyRoomTutorModel model) throws Exception {
        tutorApplyUserIds.add(model.from);
        tutorApplyUserIds.add(model.to);
        if (stuTutorApplySubject != null) {
            stuTutorApplySubject.onNext(model);
        }
    }

    private boolean isTutorStartAllowed(LPJsonModel model) throws Exception {
        return enableSingleTutor();
    }

    private static LPStudyRoomTutorModel parseTutorStart(LPJsonModel model) throws Exception {
        return LPJsonUtils.parseJsonObject(model.data, LPStudyRoomTutorModel.class);
    }

    /**
     * Uses the model's equals to avoid adding a pair twice, for example when a start event repeats
     * a pair that a group update already put in the list.
     */
    private void onTutorStarted(LPStudyRoomTutorModel model) throws Exception {
        if (!currentTutorGroup.contains(model)) {
            currentTutorGroup.add(model);
        }
        if (tutorStartSubject != null) {
            tutorStartSubject.onNext(model);
        }
    }

    private boolean isTutorEndAllowed(LPJsonModel model) throws Exception {
        return enableSingleTutor();
    }

    private static LPStudyRoomTutorModel parseTutorEnd(LPJsonModel model) throws Exception {
        return LPJsonUtils.parseJsonObject(model.data, LPStudyRoomTutorModel.class);
    }

    /**
     * Removes the pair by equals. An end event for a pair that is not in the list leaves the list
     * unchanged but is still emitted.
     */
    private void onTutorEnded(LPStudyRoomTutorModel model) throws Exception {
        currentTutorGroup.remove(model);
        if (tutorEndSubject != null) {
            tutorEndSubject.onNext(model);
        }
    }

    private boolean isTutorGroupAllowed(List list) throws Exception {
        return enableSingleTutor();
    }

    /**
     * Replaces the local list with the pushed one instead of merging, so any starts and ends
     * applied earlier are overwritten by the full list.
     */
    private void onTutorGroupChanged(List list) throws Exception {
        currentTutorGroup.clear();
        currentTutorGroup.addAll(list);
        if (tutorGroupSubject != null) {
            tutorGroupSubject.setParameter(list);
        }
    }

    private boolean isSingleTutorEnabledForUser(IUserModel model) throws Exception {
        return enableSingleTutor();
    }

    private boolean hasPendingTutorApplies(IUserModel model) throws Exception {
        return !tutorApplyUserIds.isEmpty();
    }

    /**
     * Passes only while the current user's own id is in a pending pair, so departures are ignored
     * when this client has nothing pending.
     */
    private boolean isCurrentUserApplying(IUserModel model) throws Exception {
        return tutorApplyUserIds.contains(getLPSDKContext().getCurrentUser().getUserId());
    }

    /**
     * For the departing user's id, sends a cancel when it is the current user and a reject
     * otherwise. Neither call changes tutorApplyUserIds, which lets this loop iterate the set
     * directly. The ids stay in the set until a result for the pair is received.
     */
    private void disagreePendingAppliesOfUser(IUserModel model) throws Exception {
        for (String id : tutorApplyUserIds) {
            if (TextUtils.equals(id, model.getUserId())) {
                if (TextUtils.equals(id, getLPSDKContext().getCurrentUser().getUserId())) {
                    cancelTutorApply(id);
                } else {
                    disagreeTutorApply(id);
                }
            }
        }
    }

    private boolean isTutorUserRemoveAllowed(LPResRoomUserInModel model) throws Exception {
        return enableSingleTutor();
    }

    private boolean hasPendingTutorAppliesForRoomUser(LPResRoomUserInModel model) throws Exception {
        return !tutorApplyUserIds.isEmpty();
    }

    private boolean isCurrentUserApplyingForRoomUser(LPResRoomUserInModel model) throws Exception {
        return tutorApplyUserIds.contains(getLPSDKContext().getCurrentUser().getUserId());
    }

    /**
     * Same handling as disagreePendingAppliesOfUser, but for an active-user removal, whose user is
     * reached through getUser.
     */
    private void onActiveUserRemoved(LPResRoomUserInModel model) throws Exception {
        for (String id : tutorApplyUserIds) {
            if (TextUtils.equals(id, model.getUser().getUserId())) {
                if (TextUtils.equals(id, getLPSDKContext().getCurrentUser().getUserId())) {
                    cancelTutorApply(id);
                } else {
                    disagreeTutorApply(id);
                }
            }
        }
    }

    /**
     * After the base teardown, stops the countdown and empties the shared collections. It then
     * completes the apply, response, start and end subjects, so their subscribers receive
     * onComplete.
     */
    @Override
    public void destroy() {
        super.destroy();
        LPRxUtils.dispose(countDownDisposable);
        tutorApplyUserIds.clear();
        currentTutorGroup.clear();
        tutorApplyResponseSubject.onComplete();
        stuTutorApplySubject.onComplete();
        tutorStartSubject.onComplete();
        tutorEndSubject.onComplete();
    }

    /**
     * Only a teacher or assistant may switch modes. Any other role gets a permission-denied
     * LPError through the room error listener instead of a server request. Outside a study room
     * the call does nothing.
     */
    @Override
    public void switchStudyRoomMode(LPConstants.StudyRoomMode mode) {
        if (!isStudyRoom()) {
            return;
        }
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestStudyRoomChange(mode);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY,
                    getLPSDKContext().getContext().getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    /**
     * Each call builds a new filtered view of the global switch subject. Values are dropped when
     * the room is not a study room.
     */
    @Override
    public Observable<LPConstants.StudyRoomMode> getObservableOfStudyRoomSwitch() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomSwitch()
                .filter(this::isStudyRoomModeSwitchAllowed);
    }

    private boolean isStudyRoomModeSwitchAllowed(LPConstants.StudyRoomMode mode) throws Exception {
        return isStudyRoom();
    }

    /**
     * Does nothing outside a study room; otherwise it passes the flag and the message straight to
     * the room server.
     */
    @Override
    public void requestHangUp(boolean hangup, String msg) {
        if (!isStudyRoom()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestHangUp(hangup, msg);
    }

    /**
     * Drops hang-up signals outside a study room and parses the remaining ones into
     * LPStudyRoomHangUp.
     */
    @Override
    public Observable<LPStudyRoomHangUp> getObservableOfHangUp() {
        return getLPSDKContext().getRoomServer().getObservableOfStudyHangUp()
                .filter(this::isHangUpAllowed)
                .map(LPStudyRoomViewModel::parseHangUp);
    }

    private boolean isHangUpAllowed(LPJsonModel model) throws Exception {
        return isStudyRoom();
    }

    private static LPStudyRoomHangUp parseHangUp(LPJsonModel model) throws Exception {
        return LPJsonUtils.parseJsonObject(model.data, LPStudyRoomHangUp.class);
    }

    @Override
    public void requestActiveUserStatus() {
        if (!isStudyRoom()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestStudyActiveUserStatus();
    }

    @Override
    public void requestTimeRank() {
        if (!isStudyRoom()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestStudyTimeRank();
    }

    @Override
    public Observable<List<LPStudyUserStatus>> getObservableOfTimeRank() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyTimeRankList()
                .filter(this::isTimeRankAllowed);
    }

    private boolean isTimeRankAllowed(List list) throws Exception {
        return isStudyRoom();
    }

    /**
     * Reads the latest value held by the global subject directly, without the study-room check
     * that getObservableOfTimeRank applies.
     */
    @Override
    public List<LPStudyUserStatus> getTimeRankList() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyTimeRankList().getValue();
    }

    @Override
    public Observable<List<LPStudyUserStatus>> getObservableOfActiveUserStatus() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyActiveUserStatus()
                .filter(this::isActiveUserStatusAllowed);
    }

    private boolean isActiveUserStatusAllowed(List list) throws Exception {
        return isStudyRoom();
    }

    /**
     * Falls back to None outside a study room, and also when no mode has been published yet and
     * the subject holds null.
     */
    @Override
    public LPConstants.StudyRoomMode getStudyRoomMode() {
        if (isStudyRoom()) {
            LPConstants.StudyRoomMode mode = getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomSwitch().getValue();
            return mode == null ? LPConstants.StudyRoomMode.None : mode;
        } else {
            return LPConstants.StudyRoomMode.None;
        }
    }

    /**
     * The room id and token are read when this method is called. The study-room filter applies
     * only to the emitted note.
     */
    @Override
    public Observable<LPStudyRoomNote> getObservableOfStudyRoomNote() {
        return getLPSDKContext().getWebServer().getSelfStudyTip(
                getLPSDKContext().getRoomInfo().roomId,
                getLPSDKContext().getRoomToken())
                .filter(this::isStudyRoomNoteAllowed);
    }

    private boolean isStudyRoomNoteAllowed(LPStudyRoomNote note) throws Exception {
        return isStudyRoom();
    }

    /**
     * The second argument is true only when the current user's type is Teacher.
     */
    @Override
    public Observable<LPStudyReEnterInfo> getObservableOfReEnterInfo() {
        return getLPSDKContext().getWebServer().getEntranceInfo(
                getLPSDKContext().getRoomInfo().roomId,
                getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Teacher)
                .filter(this::isReEnterInfoAllowed);
    }

    private boolean isReEnterInfoAllowed(LPStudyReEnterInfo info) throws Exception {
        return isStudyRoom();
    }

    /**
     * If single tutoring is off, nothing is sent and the listener gets onTimeOut at once, so
     * callers handle both outcomes through the same callback. Otherwise the apply is sent right
     * away and any running countdown is replaced.
     */
    @Override
    public void requestTutorApply(final String to, final int countDown, final OnCountDownListener listener) {
        if (!enableSingleTutor()) {
            if (listener != null) {
                listener.onTimeOut();
            }
            return;
        }
        getLPSDKContext().getRoomServer().requestTutorApply(
                getLPSDKContext().getCurrentUser().userId,
                to);
        LPRxUtils.dispose(countDownDisposable);
        // interval starts at 0 and take(countDown + 1) yields countDown + 1 ticks. With countDown
        // 3 the ticks are 0, 1, 2 and 3, and the last one triggers the timeout. With countDown 0
        // the single tick 0 times out immediately.
        countDownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(countDown + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rest -> onTutorApplyCountDownTick(listener, countDown, to, rest),
                        error -> onTutorApplyCountDownError(to, listener, error));
    }

    /**
     * Reports the elapsed seconds together with the total. rest is a Long; comparing it with the
     * int countDown unboxes it, so the two values compare numerically.
     */
    private void onTutorApplyCountDownTick(OnCountDownListener listener, int countDown, String to, Long rest) throws Exception {
        if (listener != null) {
            listener.onTimeCountDown(rest.intValue(), countDown);
        }
        // On the last tick the countdown is stopped, the apply to the receiver is withdrawn, and
        // only then is the listener told about the timeout.
        if (rest == countDown) {
            LPRxUtils.dispose(countDownDisposable);
            cancelTutorApply(to);
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    }

    /**
     * An error in the interval stream is treated the same as a timeout: the countdown is stopped,
     * the apply is cancelled and the listener is told.
     */
    private void onTutorApplyCountDownError(String to, OnCountDownListener listener, Throwable throwable) throws Exception {
        LPRxUtils.dispose(countDownDisposable);
        cancelTutorApply(to);
        if (listener != null) {
            listener.onTimeOut();
        }
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStuTutorApply() {
        return stuTutorApplySubject;
    }

    /**
     * Does nothing unless `to` is still in the pending set, so a second agree for the same user
     * sends no request. On success it sends an acceptance, starts tutoring with that user, and
     * then rejects every other pending id except the current user's own.
     */
    @Override
    public void agreeTutorApply(String to) {
        if (!enableSingleTutor()) {
            return;
        }
        if (tutorApplyUserIds.remove(to)) {
            getLPSDKContext().getRoomServer().requestTutorApplyResult(
                    getLPSDKContext().getCurrentUser().userId, to, true);
            getLPSDKContext().getRoomServer().requestTutorStart(
                    getLPSDKContext().getCurrentUser().userId, to);
            // disagreeTutorApply does not modify the set, so this loop can iterate it directly.
            for (String id : tutorApplyUserIds) {
                if (!TextUtils.equals(id, getLPSDKContext().getCurrentUser().userId)) {
                    disagreeTutorApply(id);
                }
            }
        }
    }

    /**
     * Sends a negative result with the current user as the sender. It does not touch
     * tutorApplyUserIds or the countdown.
     */
    @Override
    public void disagreeTutorApply(String to) {
        if (!enableSingleTutor()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestTutorApplyResult(
                getLPSDKContext().getCurrentUser().userId, to, false);
    }

    /**
     * Sends the same negative result as disagreeTutorApply but also stops this client's countdown.
     * This is the form used when the current user withdraws its own apply, including on timeout.
     */
    @Override
    public void cancelTutorApply(String to) {
        if (!enableSingleTutor()) {
            return;
        }
        LPRxUtils.dispose(countDownDisposable);
        getLPSDKContext().getRoomServer().requestTutorApplyResult(
                getLPSDKContext().getCurrentUser().userId, to, false);
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfTutorApplyResponse() {
        return tutorApplyResponseSubject;
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorStart() {
        return tutorStartSubject;
    }

    @Override
    public void requestTutorEnd(String uid) {
        if (!enableSingleTutor()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestTutorEnd(uid);
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorEnd() {
        return tutorEndSubject;
    }

    @Override
    public void requestTutorGroup() {
        if (!enableSingleTutor()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestTutorGroup();
    }

    /**
     * Each call creates a new observable from the parameter-changed stream of tutorGroupSubject.
     */
    @Override
    public Observable<List<LPStudyRoomTutorModel>> getObservableOfStudyRoomTutorGroup() {
        return tutorGroupSubject.newObservableOfParameterChanged().toObservable();
    }

    /**
     * Returns the internal list itself, not a copy. The caller therefore sees later updates, and
     * any change it makes alters this view model's state.
     */
    @Override
    public List<LPStudyRoomTutorModel> getStudyRoomCurrentTutorGroup() {
        return currentTutorGroup;
    }

    /**
     * Sends the current user's name and number along with the room id as a string and the room
     * token. The call is not gated by isStudyRoom.
     */
    @Override
    public Observable<Boolean> getObservableOfSubmitQuestion(List<String> types, String question, List<String> photosPath) {
        return getLPSDKContext().getWebServer().storeCoachQuestion(getRoomId(),
                getRoomToken(),
                getLPSDKContext().getCurrentUser().name,
                getLPSDKContext().getCurrentUser().number,
                types,
                question,
                photosPath);
    }

    /**
     * Converts the numeric room id to a String for the web calls that follow.
     */
    private String getRoomId() {
        return String.valueOf(getLPSDKContext().getRoomInfo().roomId);
    }

    private String getRoomToken() {
        return getLPSDKContext().getRoomToken();
    }

    @Override
    public Observable<Boolean> getObservableOfRecallQuestion() {
        return getLPSDKContext().getWebServer().recallQuestion(getRoomId(),
                getRoomToken(),
                getLPSDKContext().getCurrentUser().number);
    }

    @Override
    public Observable<List<LPStudyRoomQuestionModel>> getObservableOfQuestionAndAnswerList() {
        return getLPSDKContext().getWebServer().getQuestionAndAnswerList(getRoomId(),
                getRoomToken(),
                getLPSDKContext().getCurrentUser().number);
    }

    @Override
    public Observable<LPStudyRoomQuestionModel> getObservableOfQuestionNotAnswer() {
        return getLPSDKContext().getWebServer().getUnansweredQuestion(getRoomId(),
                getRoomToken(),
                getLPSDKContext().getCurrentUser().number);
    }

    private boolean isTutorAnswerAllowed(LPStudyRoomTutorAnswerModel model) throws Exception {
        return enableTutorOutside();
    }

    @Override
    public Observable<LPStudyRoomTutorAnswerModel> getObservableOfTutorAnswer() {
        return getLPSDKContext().getGlobalVM().getSubjectOfTutorAnswer()
                .filter(this::isTutorAnswerAllowed);
    }

    /**
     * Events without a close_reason field are dropped. The remaining events map their integer
     * reason to a Boolean.
     */
    @Override
    public Observable<Boolean> getObservableOfTutorClose() {
        return getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorClose()
                .filter(LPStudyRoomViewModel::hasCloseReason)
                .map(LPStudyRoomViewModel::parseCloseReason)
                .map(LPStudyRoomViewModel::closeReasonToBoolean);
    }

    private static boolean hasCloseReason(LPJsonModel model) throws Exception {
        return model.data.has("close_reason");
    }

    private static Integer parseCloseReason(LPJsonModel model) throws Exception {
        return model.data.get("close_reason").getAsInt();
    }

    // any non-zero close reason counts as closed
    private static Boolean closeReasonToBoolean(Integer integer) throws Exception {
        return integer != 0;
    }

    /**
     * Requires classSubType 1 and excludes the one-on-one small-class template. The four enable
     * methods below all build on this check.
     */
    @Override
    public boolean isStudyRoom() {
        return getLPSDKContext().getRoomInfo().classSubType == 1 &&
                getLPSDKContext().getRoomInfo().templateType != LPConstants.SmallClassTemplateType.ONEONONE;
    }

    @Override
    public boolean enableDiscussMode() {
        return isStudyRoom() && getLPSDKContext().getRoomInfo().enableSelfStudyDiscuss == 1;
    }

    @Override
    public boolean enableTutorMode() {
        return isStudyRoom() && getLPSDKContext().getRoomInfo().enableSelfStudyTutor == 1;
    }

    /**
     * Gates all one-to-one tutoring. The tutoring pipelines in subscribe drop events and the
     * tutoring request methods return early when this is false.
     */
    @Override
    public boolean enableSingleTutor() {
        return isStudyRoom() && getLPSDKContext().getPartnerConfig().selfStudyTeachQuickly == 1;
    }

    /**
     * Needs the partner flag and a coach assistant in the room. getObservableOfTutorAnswer filters
     * tutor answers by this check.
     */
    @Override
    public boolean enableTutorOutside() {
        return isStudyRoom() && getLPSDKContext().getPartnerConfig().selfStudyTeachOutside &&
                getLPSDKContext().getRoomInfo().haveCoachAssistant;
    }

    /**
     * Unlike the other checks, this reads the room flag directly, without requiring a study room.
     */
    @Override
    public boolean isFromTutorOutside() {
        return getLPSDKContext().getRoomInfo().fromSelfStudyTeachOutside;
    }

}
