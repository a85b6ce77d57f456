/*
 * Drives the bottom toolbar of the class window. It subscribes to room events and router subjects
 * and keeps a small amount of local state: the layout mode, the cloud-record status, the user's
 * speak-apply state, a hands-up counter and whether media courseware is playing. It pushes changes
 * to the view, mostly after switching onto the main thread. Toolbar taps come back through the
 * navigate, request and record methods, which either publish to router subjects or call the live
 * room. setRouter must run before subscribe, because subscribe reads the router immediately;
 * destroy then drops the router, view and context.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import android.content.Context;
import android.text.TextUtils;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class BottomMenuPresenter implements BottomMenuContract.Presenter {
    private BottomMenuContract.View view;
    private IRouter iRouter;
    private Context context;

    /**
     * Each subscription opened in subscribe, changeRecordStatus or startNewCloudRecord is kept in
     * its own field so that destroy can dispose it.
     */
    private Disposable disposableOfChat;
    private Disposable disposableOfFloatChat;
    private Disposable disposableOfUserList;
    private Disposable disposableOfCloudRecord;
    private Disposable disposableOfForbidHandsUp;
    private Disposable disposableOfRoomLayoutSwitch;
    private Disposable disposableOfSpeakApply;
    private Disposable disposableOfSpeakApplyDeny;
    private Disposable disposableOfSpeakResponse;
    private Disposable disposableOfSpeakResponseNoFilter;
    private Disposable disposableOfMicOn;
    private Disposable disposableOfCameraOn;
    private Disposable disposableOfCloudRecordAllowed;
    private Disposable disposableOfCloudRecordProcess;
    private Disposable disposableOfMsgReceived;
    private Disposable disposableOfMuteAll;
    private Disposable disposableOfUserRemove;
    private Disposable disposableOfUserAdd;
    private Disposable disposableOfStatusTutor;
    private Disposable disposableOfBonusPointsAdd;

    /**
     * Last known room layout, starting as board. navigateToGalleryMode toggles against it, so it
     * is updated from the room's layout-switch events rather than when a switch is requested.
     */
    private LPConstants.RoomLayoutMode currLayoutCategory = LPConstants.RoomLayoutMode.BOARD;
    /**
     * Cached cloud-record model, where status 0 is stopped, 1 is recording and 2 is paused,
     * matching CloudRecordStatus. subscribe replaces it with the room's value for teachers and
     * assistants, and the stop and pause methods write status into it directly.
     */
    private LPCloudRecordModel.LPRecordValueModel cloudRecordStatus = new LPCloudRecordModel.LPRecordValueModel(false);
    /**
     * The current user's own speaking state: None, Applying after a request is sent, and Speaking
     * once the request is agreed or the mic is on.
     */
    private SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;

    /**
     * Shared by the live subscription and the initial read in subscribe, so the cloud-record hint
     * appears at most once, the first time recording is seen.
     */
    private boolean isFirstCallRecordStatus = true;
    /**
     * Count of pending hands-up requests seen by this client. It goes up on each apply and down on
     * each response, and never below zero.
     */
    private int hansUpCount;

    /**
     * Holds the media-player window subscriptions, which are not kept in the named fields.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * True between the media player window's open and close events; read through
     * isMediaCoursewarePlaying.
     */
    private boolean isMediaCoursewarePlaying;

    /**
     * The router is not set here, so setRouter must be called before subscribe.
     */
    BottomMenuPresenter(BottomMenuContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void subscribe() {
        // Mirrors the chat window's open flag onto its toolbar button; ofType lets only Boolean
        // events through.
        disposableOfChat = iRouter.getSubjectByKey(EventKey.DisplayChat)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isShowing -> view.showChatWindowShowingStatus(isShowing));

        disposableOfFloatChat = iRouter.getSubjectByKey(EventKey.DisplayFloatChat)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isShowing -> view.showFloatChatWindowShowingStatus(isShowing));

        // The user-list button, cloud-record status and record button are wired only for teachers
        // and assistants.
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            disposableOfUserList = iRouter.getSubjectByKey(EventKey.DisplayUserList)
                    .ofType(UserStatus.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(status -> {
                        // Any status other than Close counts as open. Opening the list clears the
                        // hands-up badge, since the requests are visible there.
                        view.showUserListWindowShowingStatus(status != UserStatus.Close);
                        if (status != UserStatus.Close) {
                            view.hideHandsUpCount();
                        }
                    });

            // Each live update replaces the cached model, and the hint is shown on the first
            // update that reports status 1.
            disposableOfCloudRecord = iRouter.getLiveRoom().getObservableOfCloudRecordStatus()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(recordValueModel -> {
                        cloudRecordStatus = recordValueModel;
                        if (isFirstCallRecordStatus && recordValueModel.status == 1) {
                            isFirstCallRecordStatus = false;
                            view.showCloudRecordHint();
                        }
                        view.showRecordingStatus(cloudRecordStatus);
                    });
            // Seeds the state from the room's current value so the button is right before any
            // event arrives. On this path the hint also requires isCloudRecord.
            cloudRecordStatus = iRouter.getLiveRoom().getCloudRecordStatus();
            if (isFirstCallRecordStatus && cloudRecordStatus.status == 1) {
                isFirstCallRecordStatus = false;
                if (iRouter.getLiveRoom().isCloudRecord()) {
                    view.showCloudRecordHint();
                }
            }
            view.showRecordingStatus(cloudRecordStatus);
            view.showCloudRecordButton(showCloudRecord());
        }

        // Rebroadcasts the forbid state on the ForbidHandsUp subject, which
        // changeForbidHandsUpStatus reads to toggle it. A student who is already speaking gets the
        // disabled button instead of the forbid display.
        disposableOfForbidHandsUp = iRouter.getLiveRoom().getObservableOfForbidRaiseHand()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(forbidRaiseHandStatus -> {
                    iRouter.getSubjectByKey(EventKey.ForbidHandsUp).onNext(forbidRaiseHandStatus);
                    if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student &&
                            speakApplyStatus == SpeakApplyStatus.Speaking) {
                        view.showSpeakApplyDisable();
                    } else {
                        view.showForbidHandsUpStatus(forbidRaiseHandStatus);
                    }
                });

        // Applies the current forbid state immediately, so the button does not wait for a change
        // event.
        view.showForbidHandsUpStatus(iRouter.getLiveRoom().getForbidRaiseHandStatus());

        disposableOfRoomLayoutSwitch = iRouter.getLiveRoom().getObservableOfRoomLayoutSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currLayoutCategory -> {
                    this.currLayoutCategory = currLayoutCategory;
                    view.showGalleryModel(currLayoutCategory == LPConstants.RoomLayoutMode.GALLERY);
                });
        // Seeds the cached layout and the gallery button from the room's current layout.
        currLayoutCategory = iRouter.getLiveRoom().getCurrentRoomLayout();
        view.showGalleryModel(currLayoutCategory == LPConstants.RoomLayoutMode.GALLERY);

        // Only responses about the current user, and only for roles other than teacher or
        // assistant, change this user's own speak state.
        disposableOfSpeakResponse = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .filter(response -> response.getUser().getUserId()
                        .equals(iRouter.getLiveRoom().getCurrentUser().getUserId()) &&
                        !iRouter.getLiveRoom().isTeacherOrAssistant())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // An agreed response announces the agreement, locks the button and marks the
                    // user Speaking. Any other response resets the state to None; the reminder and
                    // the button reset are skipped when the response was sent by the current user.
                    if (response.isApplyAgreed()) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_speak_apply_agree));
                        view.showSpeakApplyDisable();
                        speakApplyStatus = SpeakApplyStatus.Speaking;
                    } else {
                        speakApplyStatus = SpeakApplyStatus.None;
                        if (!response.getSenderUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_speak_apply_disagree));
                            view.showSpeakApplyNormal();
                        }
                    }
                });

        // Every incoming application raises the counter. The reminder shows only while the user
        // list is closed or has never been opened, which is the null value.
        disposableOfSpeakApply = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(speakApply -> {
                    hansUpCount++;
                    Object obj = iRouter.getSubjectByKey(EventKey.DisplayUserList).getValue();
                    if (obj == null || obj == UserStatus.Close) {
                        view.showHandsUpRemind(hansUpCount, speakApply.getUser().getName());
                    }
                });

        // Unfiltered, so any response about anyone settles one pending request. Example: two
        // applies make the count 2; one response drops it to 1 and shows the reminder with that
        // response's user name; a second response drops it to 0 and hides the badge. While the
        // list is open the count still changes but the view is not touched.
        disposableOfSpeakResponseNoFilter = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (hansUpCount >= 1) {
                        hansUpCount--;
                    }
                    Object obj = iRouter.getSubjectByKey(EventKey.DisplayUserList).getValue();
                    if (obj != null && obj != UserStatus.Close) {
                        return;
                    }
                    if (hansUpCount > 0) {
                        view.showHandsUpRemind(hansUpCount, response.getUser().getName());
                    } else {
                        view.hideHandsUpCount();
                    }
                });

        // A denial from the server cancels the local application, returns the state to None and
        // resets the button.
        disposableOfSpeakApplyDeny = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApplyDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deny -> {
                    speakApplyStatus = SpeakApplyStatus.None;
                    iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                    iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_closed_by_server));
                    view.showSpeakApplyNormal();
                });

        // Every role sees the mic state, but only students derive speak state from it: mic on
        // means Speaking and mic off means None. The button stays disabled while raising hands is
        // forbidden or the mic is on.
        disposableOfMicOn = iRouter.getLiveRoom().getRecorder().getObservableOfMicOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(micOn -> {
                    view.showMicStatus(micOn);
                    if (iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Student) {
                        return;
                    }
                    if (micOn) {
                        speakApplyStatus = SpeakApplyStatus.Speaking;
                    } else {
                        speakApplyStatus = SpeakApplyStatus.None;
                    }
                    if (iRouter.getLiveRoom().getForbidRaiseHandStatus() || micOn) {
                        view.showSpeakApplyDisable();
                    } else {
                        view.showSpeakApplyNormal();
                    }
                });

        disposableOfCameraOn = iRouter.getLiveRoom().getRecorder().getObservableOfCameraOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cameraOn -> view.showCameraStatus(cameraOn));

        // For students in gallery layout: when the current user leaves the active set, the button
        // is re-enabled unless raising hands is forbidden.
        disposableOfUserRemove = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(__ -> iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student)
                .subscribe(activeUser -> {
                    if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()
                            && TextUtils.equals(activeUser.user.userId, iRouter.getLiveRoom().getCurrentUser().getUserId())
                            && !iRouter.getLiveRoom().getForbidRaiseHandStatus())
                        view.showSpeakApplyNormal();
                });

        // For students in gallery layout: the button is disabled when the current user joins the
        // active set, or when any user joins while raising hands is forbidden.
        disposableOfUserAdd = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(__ -> iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student)
                .subscribe(activeUser -> {
                    if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()
                            && (TextUtils.equals(activeUser.user.userId, iRouter.getLiveRoom().getCurrentUser().getUserId())
                            || iRouter.getLiveRoom().getForbidRaiseHandStatus()))
                        view.showSpeakApplyDisable();
                });

        // Toggles the unread red dot on the chat button.
        disposableOfMsgReceived = iRouter.getSubjectByKey(EventKey.ChatMessageReceived)
                .ofType(Boolean.class)
                .subscribe(hasNewMessage -> view.showChatWindowRedPoint(hasNewMessage));

        disposableOfMuteAll = iRouter.getLiveRoom().getObservableOfQuickMuteAllStudentMic()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(muteAll -> view.showMuteAllStateChange(muteAll));

        // Applies only to teachers and assistants, including group ones. A null or empty string
        // sets the user-list status to true, and any text sets it to false.
        disposableOfStatusTutor = iRouter.getSubjectByKey(EventKey.StudyStatusTutor)
                .filter(__ ->
                        iRouter.getLiveRoom().isTeacherOrAssistant() || iRouter.getLiveRoom().isGroupTeacherOrAssistant())
                .ofType(String.class)
                .subscribe(content -> {
                    if (TextUtils.isEmpty(content)) {
                        view.showUserListStatus(true);
                    } else {
                        view.showUserListStatus(false);
                    }
                });

        disposableOfBonusPointsAdd = iRouter.getLiveRoom().getToolBoxVM().getObservableOfBonusPointsAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(points -> view.showBonusPointsAdd(points));

        // Tracks media courseware playback from the router's open and close events; any emitted
        // value counts.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.openMediaPlayerWindow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> isMediaCoursewarePlaying = true));

        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.closeMediaPlayerWindow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> isMediaCoursewarePlaying = false));

    }

    /**
     * Requests the opposite of the cached layout: gallery goes to board, and any other mode goes
     * to gallery. The cache itself changes only when the layout-switch event arrives.
     */
    @Override
    public void navigateToGalleryMode() {
        iRouter.getLiveRoom().requestRoomLayoutSwitch(
                currLayoutCategory == LPConstants.RoomLayoutMode.GALLERY ? LPConstants.RoomLayoutMode.BOARD : LPConstants.RoomLayoutMode.GALLERY);
    }

    /**
     * Toggles recording. At status 0 it first asks the server for the playback process state; at
     * any other status it stops recording.
     */
    @Override
    public void changeRecordStatus() {
        if (cloudRecordStatus.status == 0) {
            // throttleFirst keeps only the first answer within one second. Process status 0 starts
            // recording. Status 1 starts short-term classes directly but asks long-term classes
            // whether to restart. Status 2 starts long-term classes but tells short-term ones that
            // a playback already exists. Any other status does nothing.
            disposableOfCloudRecordAllowed = iRouter.getLiveRoom().requestPlaybackProcessStatus()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(playbackProcessStatusModel -> {
                        if (playbackProcessStatusModel.status == 0) {
                            iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                        } else if (playbackProcessStatusModel.status == 1) {
                            if (playbackProcessStatusModel.isLongTermClass()) {
                                view.showCloudRecordRestartDialog();
                            } else {
                                iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                            }
                        } else if (playbackProcessStatusModel.status == 2) {
                            if (playbackProcessStatusModel.isLongTermClass()) {
                                iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                            } else {
                                view.showShortTermClassAlreadyHasPlayback();
                            }
                        }
                    });
        } else {
            stopCloudRecord();
        }
    }

    /**
     * Inverts the last state broadcast on ForbidHandsUp: null or false requests forbidding, and
     * true requests allowing.
     */
    @Override
    public void changeForbidHandsUpStatus() {
        Object obj = iRouter.getSubjectByKey(EventKey.ForbidHandsUp).getValue();
        boolean status = obj == null || obj.equals(false);

        iRouter.getLiveRoom().requestForbidRaiseHand(status);
    }

    /**
     * Publishes UserList when the list is closed or has never been set, and Close otherwise.
     */
    @Override
    public void navigateToUserList() {
        Object obj = iRouter.getSubjectByKey(EventKey.DisplayUserList).getValue();
        if (obj == null || obj == UserStatus.Close) {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.UserList);
        } else {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.Close);
        }
    }

    /**
     * Flips the chat flag, so null or false publishes true and true publishes false; the
     * DisplayChat subscription in subscribe then updates the button.
     */
    @Override
    public void navigateToChat() {
        Object obj = iRouter.getSubjectByKey(EventKey.DisplayChat).getValue();
        boolean isShowing = obj == null || obj.equals(false);
        iRouter.getSubjectByKey(EventKey.DisplayChat).onNext(isShowing);
    }

    @Override
    public void navigateToHomework() {
        iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
    }


    @Override
    public void navigateToEyeCare(boolean show) {
        iRouter.getSubjectByKey(EventKey.DisplayEyeCare).onNext(show);
    }

    /**
     * Works as a toggle for the student's hand. Before class starts it only warns and resets the
     * button. From None it sends an application and moves to Applying; from Applying it cancels
     * and returns to None; while Speaking it does nothing.
     */
    @Override
    public void speakApply() {
        if (!iRouter.getLiveRoom().isClassStarted()) {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_closed_class_not_start_error));
            view.showSpeakApplyNormal();
            return;
        }

        if (speakApplyStatus == SpeakApplyStatus.None) {
            // On timeout the application is cancelled and the state returns to None. The button is
            // disabled with a forbid message if raising hands is forbidden, and reset with a
            // disagree message otherwise.
            iRouter.getLiveRoom().getSpeakQueueVM().requestSpeakApply(new OnSpeakApplyCountDownListener() {
                @Override
                public void onTimeOut() {
                    speakApplyStatus = SpeakApplyStatus.None;
                    iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                    if (iRouter.getLiveRoom().getForbidRaiseHandStatus()) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_forbid_send_message));
                        view.showSpeakApplyDisable();
                    } else {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_speak_apply_disagree));
                        view.showSpeakApplyNormal();
                    }
                }

                @Override
                public void onTimeCountDown(int second, int total) {
                    // Each tick cancels the application if raising hands has become forbidden in
                    // the meantime. Otherwise it shows the remaining time; for example, second 3
                    // of a total of 20 shows 17 of 20.
                    if (iRouter.getLiveRoom().getForbidRaiseHandStatus()) {
                        speakApplyStatus = SpeakApplyStatus.None;
                        iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                        view.showSpeakApplyDisable();
                    } else {
                        view.showSpeakApplyCountDown(total - second, total);
                    }
                }
            });

            // Marking the state Applying makes the next tap take the cancel branch.
            speakApplyStatus = SpeakApplyStatus.Applying;
        } else if (speakApplyStatus == SpeakApplyStatus.Applying) {
            speakApplyStatus = SpeakApplyStatus.None;
            iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
            view.showSpeakApplyNormal();
        }
    }

    /**
     * Writes status 0 into the cached model before the request, so the next changeRecordStatus
     * takes the start path without waiting for a room update.
     */
    @Override
    public void stopCloudRecord() {
        cloudRecordStatus.status = 0;
        iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Stopped);
    }

    /**
     * Caches status 2 right away. getCloudRecordStatus does not read status 2; it reads trigger,
     * so the reported state depends on the cached model's trigger text.
     */
    @Override
    public void pauseCloudRecord() {
        cloudRecordStatus.status = 2;
        iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Paused);
    }

    /**
     * Asks the server to start a new recording process and requests Recording once it answers; the
     * subscription disposes itself on that first answer.
     */
    @Override
    public void startNewCloudRecord() {
        disposableOfCloudRecordProcess = iRouter.getLiveRoom().requestCloudRecordStartProcessing()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomCloudRecordStartProcessingModel -> {
                    LPRxUtils.dispose(disposableOfCloudRecordProcess);
                    iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                });
    }

    /**
     * Resumes by requesting Recording and leaves the cached status to the room's next update.
     */
    @Override
    public void continueCloudRecord() {
        iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
    }

    /**
     * Maps the cached model through CloudRecordStatus, which reads both status and trigger.
     */
    @Override
    public CloudRecordStatus getCloudRecordStatus() {
        return CloudRecordStatus.getCloudRecordStatus(cloudRecordStatus);
    }

    @Override
    public void quickMuteAllStudentMic(boolean isMute) {
        iRouter.getLiveRoom().quickMuteAllStudentMic(isMute);
    }

    @Override
    public void exit() {
        iRouter.getSubjectByKey(EventKey.CloseDialog).onNext(true);
    }

    /**
     * True only when the room has cloud recording, the room is not a study room and the partner
     * config does not disable the record status.
     */
    @Override
    public boolean showCloudRecord() {
        return iRouter.getLiveRoom().isCloudRecord()
                && !iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()
                && !iRouter.getLiveRoom().getPartnerConfig().disableRecordStatus();
    }

    @Override
    public boolean isMediaCoursewarePlaying() {
        return isMediaCoursewarePlaying;
    }

    @Override
    public void navigateToBonusPoints() {
        iRouter.getSubjectByKey(EventKey.ShowBonusPointWindow).onNext(true);
    }

    /**
     * Must be called before subscribe; destroy clears it again.
     */
    @Override
    public void setRouter(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    /**
     * After this the presenter holds no router, view or context, so no method that uses them may
     * run again.
     */
    @Override
    public void destroy() {
        RxUtil.dispose(disposableOfChat);
        RxUtil.dispose(disposableOfFloatChat);
        RxUtil.dispose(disposableOfUserList);
        RxUtil.dispose(disposableOfCloudRecord);
        RxUtil.dispose(disposableOfForbidHandsUp);
        RxUtil.dispose(disposableOfMsgReceived);
        RxUtil.dispose(disposableOfRoomLayoutSwitch);
        RxUtil.dispose(disposableOfSpeakResponse);
        RxUtil.dispose(disposableOfMicOn);
        RxUtil.dispose(disposableOfCameraOn);
        RxUtil.dispose(disposableOfCloudRecordAllowed);
        RxUtil.dispose(disposableOfCloudRecordProcess);
        RxUtil.dispose(disposableOfSpeakApplyDeny);
        RxUtil.dispose(disposableOfSpeakApply);
        RxUtil.dispose(disposableOfSpeakResponseNoFilter);
        RxUtil.dispose(disposableOfMuteAll);
        RxUtil.dispose(disposableOfUserRemove);
        RxUtil.dispose(disposableOfUserAdd);
        RxUtil.dispose(disposableOfStatusTutor);
        RxUtil.dispose(disposableOfBonusPointsAdd);

        iRouter = null;
        view = null;
        context = null;
    }
}
