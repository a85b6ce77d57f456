/*
 * A study-room video tile built on VideoWindow that shows study status, rank, a study timer and
 * one-to-one tutoring controls for the user it displays. The host calls setMediaModel, which first
 * sets up labels and replays any tutor sessions already running, then subscribes to router and
 * study-room streams for mode switches, active-user status, ranks, tutor requests, answers,
 * starts, ends and groups, the shared "waiting for help" flag and changes to the active-user list.
 * The handlers share the flags isLeave, isTutorHelping, isSelfTutor and isWaitingHelp plus the
 * current tutor session model, and each handler then redraws labels, placeholders and the help
 * button from them. Tutor start and end events decide which remote streams stay open, so that only
 * tiles on the same side of a tutoring session keep playing. Publishing the local stream is
 * narrowed by study mode and by the hang-up flag.
 */
package com.baijiayun.groupclassui.window.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.KUtilsKt;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class StudyVideoWindow extends VideoWindow {
    /**
     * Countdown length handed to requestTutorApply; the waiting label shows timeout minus elapsed
     * seconds, so a report of 12 with a timeout of 30 displays 18.
     */
    private static final int TUTOR_HELP_WAITING_DURATION = 30;
    /**
     * Set from active-user status, but only for non-admin windows: true when the user has left or
     * hung up. It blocks touch, stops republishing on mode switches and selects the "leave"
     * placeholder.
     */
    private boolean isLeave = false;
    /**
     * Base value for the study timer, taken from the last active-user status; the ticker adds the
     * elapsed interval count to it.
     */
    private long selfStudyDuration = 0;
    /**
     * Not added to the inherited disposables, so it is disposed on restart and in onDestroy.
     */
    private Disposable disposableOfDurationTimer;
    /**
     * This and the other eleven subscription handles below are disposed and replaced on every
     * setMediaModel call, so rebinding a model does not stack duplicate subscriptions.
     */
    private Disposable disposableOfStudyRank;
    private Disposable disposableOfStudyRoomSwitch;
    private Disposable disposableOfPublishDefaultStream;
    private Disposable disposableOfActiveUserStatus;
    //请求辅导
    private Disposable disposableOfTutorApplyReq;
    //辅导请求返回
    private Disposable disposableOfTutorApplyRes;
    //辅导开始
    private Disposable disposableOfTutorStart;
    //辅导结束
    private Disposable disposableOfTutorEnd;
    //全员提示分组
    private Disposable disposableOfTutorGroup;
    //等待辅导
    private Disposable disposableOfForHelp;
    //上麦成功
    private Disposable disposableOfUserAdd;
    //下麦成功
    private Disposable disposableOfUserRemove;

    /**
     * True only while this window has a pending help request; startForHelp sets it and
     * showEndForHelp clears it.
     */
    private boolean isWaitingHelp = false;
    /**
     * Whether the shown user is in a tutoring session. It is set by active-user status and tutor
     * start events and cleared by tutor end events.
     */
    private boolean isTutorHelping = false;
    /**
     * Lets the local window react once to entering tutoring (reminder plus attaching video and
     * audio), even when start events are replayed; a tutor end for the same session resets it.
     */
    private boolean isSelfTutor = false;

    private ImageView ivTutorHelp;
    private TextView tvTutorAgree;
    private TextView tvTutorDisagree;
    /**
     * The session this window's user takes part in. Its tutorId is matched against end events and
     * is sent when ending the session.
     */
    private LPStudyRoomTutorModel lpStudyRoomTutorModel;


    /**
     * Tutor views are looked up only when single tutoring is enabled at construction; otherwise
     * they stay null, which is why the icon setters null-check them.
     */
    protected StudyVideoWindow(Context context) {
        super(context);
        if (enableSingleTutor()) {
            initSingleTutorViews();
        }
    }

    /**
     * Admin flow: tapping the help icon swaps it for agree and disagree buttons, and either answer
     * hides them and sends the decision for this window's user id.
     */
    private void initSingleTutorViews() {
        tvTutorAgree = (TextView) $.id(R.id.window_video_tutor_agree).view();
        tvTutorDisagree = (TextView) $.id(R.id.window_video_tutor_disagree).view();
        ivTutorHelp = (ImageView) $.id(R.id.window_video_tutor_help_him).view();

        ivTutorHelp.setOnClickListener(v -> {
            showTutorHandleIcon(true);
            showTutorHelpIcon(false);
        });

        tvTutorAgree.setOnClickListener(v -> {
            showTutorHandleIcon(false);
            iRouter.getLiveRoom().getStudyRoomVM().agreeTutorApply(getUserId());
        });

        tvTutorDisagree.setOnClickListener(v -> {
            showTutorHandleIcon(false);
            iRouter.getLiveRoom().getStudyRoomVM().disagreeTutorApply(getUserId());
        });

        // One button toggles: it cancels a pending request, or starts a new one if none is
        // pending.
        $.id(R.id.window_video_tutor_help).clicked(v -> {
            if (isWaitingHelp) {
                endForHelp();
            } else {
                startForHelp();
            }
        });

        $.id(R.id.window_video_tutor_help_waiting).backgroundDrawable(new DrawableBuilder()
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .solidColor(0x66000000)
                .build());

        $.id(R.id.cl_top_left_tutor).backgroundDrawable(
                new DrawableBuilder()
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                        .solidColor(0xFFFF1F49)
                        .build());
        // Ending goes through a confirmation dialog, not straight to the request.
        $.id(R.id.window_tutor_close).clicked(v -> {
            endTutorHelp();
        });
    }

    /**
     * Returns false when no router is set, so callers can run before the window is attached.
     */
    private boolean enableSingleTutor() {
        if (iRouter == null) {
            return false;
        }
        return iRouter.getLiveRoom().getStudyRoomVM().enableSingleTutor();
    }

    /**
     * Status setup runs before the old subscriptions are disposed and before new ones start, so
     * the replay of current tutor groups in initStudyStatus works from snapshot data, not from
     * events.
     */
    @Override
    public void setMediaModel(IMediaModel model) {
        super.setMediaModel(model);
        initStudyStatus(model);
        LPRxUtils.dispose(disposableOfStudyRoomSwitch);
        LPRxUtils.dispose(disposableOfPublishDefaultStream);
        LPRxUtils.dispose(disposableOfStudyRank);
        LPRxUtils.dispose(disposableOfActiveUserStatus);
        LPRxUtils.dispose(disposableOfTutorApplyReq);
        LPRxUtils.dispose(disposableOfTutorApplyRes);
        LPRxUtils.dispose(disposableOfTutorStart);
        LPRxUtils.dispose(disposableOfTutorEnd);
        LPRxUtils.dispose(disposableOfTutorGroup);
        LPRxUtils.dispose(disposableOfForHelp);
        LPRxUtils.dispose(disposableOfUserAdd);
        LPRxUtils.dispose(disposableOfUserRemove);

        //切换模式
        disposableOfStudyRoomSwitch = iRouter.getSubjectByKey(EventKey.StudyRoomSwitch)
                .ofType(LPConstants.StudyRoomMode.class)
                .doOnNext(mode -> {
                    // On a mode switch the local tile republishes so the mode-based video and
                    // audio choice in publishLocalStream takes effect. A user who has left is
                    // skipped.
                    if (isLocalVideo() && !isLeave) {
                        publishLocalStream();
                        // The argument is whether the placeholder image is currently hidden.
                        changePlaceholderState(ivPlaceholder.getVisibility() != View.VISIBLE);
                    }
                })
                .subscribe(mode -> {
                    // false skips resetting the timer, since a mode switch carries no new
                    // duration.
                    updateUserStatus(mode, false);
                });

        //默认推流
        disposableOfPublishDefaultStream = iRouter.getPublishSubjectByKey(EventCode.PublishDefaultStream)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(o -> isLocalVideo())
                .subscribe(o -> publishLocalStream());

        //在线状态
        disposableOfActiveUserStatus = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfActiveUserStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(Observable::fromIterable)
                .filter(lpStudyUserStatus -> TextUtils.equals(lpStudyUserStatus.userNumber, model.getUser().getNumber()))
                .subscribe(lpStudyUserStatus -> {
                    // Admin windows keep their isLeave value; only student tiles track leave and
                    // hang-up.
                    if (!isAdminWindow()) {
                        isLeave = lpStudyUserStatus.isLeave == 1 || lpStudyUserStatus.isHangUp == 1;
                    }
                    isTutorHelping = lpStudyUserStatus.isTutor == 1;

                    selfStudyDuration = lpStudyUserStatus.duration;

                    // true resets the duration text and restarts the timer from the
                    // server-reported duration.
                    updateUserStatus(iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode(), true);
                });

        //排名
        disposableOfStudyRank = iRouter.getSubjectByKey(EventKey.StudyRankList)
                .flatMap(Observable::fromIterable)
                .filter(lpStudyUserStatus -> TextUtils.equals(lpStudyUserStatus.userNumber, model.getUser().getNumber()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpStudyUserStatus -> {
                    // The badge appears only for ranks up to 3 in gallery mode, for student tiles
                    // whose top-left label is visible. The switch then picks the image, and any
                    // other rank is hidden there as well; rank 0 passes the first check but falls
                    // to default and is hidden.
                    ImageView ivRank = (ImageView) $.id(R.id.window_study_rank).view();
                    int status = $.id(R.id.cl_top_left).view().getVisibility();
                    if (lpStudyUserStatus.rank <= 3 && iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() &&
                            model.getUser().getType() == LPConstants.LPUserType.Student &&
                            status == View.VISIBLE) {
                        ivRank.setVisibility(View.VISIBLE);
                    } else {
                        ivRank.setVisibility(View.GONE);
                    }
                    switch (lpStudyUserStatus.rank) {
                        case 1:
                            ivRank.setImageResource(R.drawable.uibase_ic_study_rank_1);
                            break;
                        case 2:
                            ivRank.setImageResource(R.drawable.uibase_ic_study_rank_2);
                            break;
                        case 3:
                            ivRank.setImageResource(R.drawable.uibase_ic_study_rank_3);
                            break;
                        default:
                            ivRank.setVisibility(View.GONE);
                            break;
                    }
                });

        //发起辅导请求
        disposableOfTutorApplyReq = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfStuTutorApply()
                .filter(lpStudyRoomTutorModel -> TextUtils.equals(lpStudyRoomTutorModel.to, iRouter.getLiveRoom().getCurrentUser().getUserId()))
                .filter(lpStudyRoomTutorModel -> TextUtils.equals(lpStudyRoomTutorModel.from, getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpStudyRoomTutorModel -> {
                    showTutorHelpIcon(true);
                });

        //辅导请求返回
        disposableOfTutorApplyRes = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfTutorApplyResponse()
                .filter(this::isTargetVideoWindow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpStudyRoomTutorModel -> {
                    // On a local non-admin window with tutorState 0, the deny reminder is posted
                    // unless the response came from the current user. Admins then hide both icon
                    // sets, and others drop their waiting state.
                    if (lpStudyRoomTutorModel.tutorState == 0 && !isAdmin() && isLocalVideo()) {
                        if (!TextUtils.equals(lpStudyRoomTutorModel.from, iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_study_room_for_help_deny));
                        }
                    }

                    if (isAdmin()) {
                        showTutorHelpIcon(false);
                        showTutorHandleIcon(false);
                    } else {
                        showEndForHelp();
                    }
                });

        //辅导开始
        disposableOfTutorStart = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomTutorStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleTutorHelpStart);

        //辅导结束
        disposableOfTutorEnd = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomTutorEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleTutorHelpEnd);
        // Each model in a group message goes through the same path as a single start event.
        disposableOfTutorGroup = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomTutorGroup()
                .flatMap(Observable::fromIterable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleTutorHelpStart);

        //等待辅导
        disposableOfForHelp = iRouter.getSubjectByKey(EventKey.StudyStatusForHelping)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isForHelp -> {
                    // When another window raises the shared flag, this window hides its button
                    // unless it is the one waiting; clearing the flag re-evaluates the button.
                    if (isForHelp) {
                        if (!isWaitingHelp) {
                            hideStuTutorHelpBtn();
                        }
                    } else {
                        showStuTutorHelpBtn();
                    }
                });

        //上麦成功
        disposableOfUserAdd = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .filter(videoUserModel -> isAdminWindow())
                .filter(videoUserModel -> TextUtils.equals(videoUserModel.getUser().getUserId(), iRouter.getLiveRoom().getCurrentUser().getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoUserModel -> showStuTutorHelpBtn());

        //下麦成功
        disposableOfUserRemove = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .filter(videoUserModel -> isAdminWindow())
                .filter(videoUserModel -> TextUtils.equals(videoUserModel.getUser().getUserId(), iRouter.getLiveRoom().getCurrentUser().getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoUserModel -> showStuTutorHelpBtn());

        // All twelve handles are also collected in the inherited disposables.
        disposables.add(disposableOfTutorStart);
        disposables.add(disposableOfTutorEnd);
        disposables.add(disposableOfTutorGroup);
        disposables.add(disposableOfTutorApplyRes);
        disposables.add(disposableOfTutorApplyReq);
        disposables.add(disposableOfStudyRoomSwitch);
        disposables.add(disposableOfStudyRank);
        disposables.add(disposableOfPublishDefaultStream);
        disposables.add(disposableOfActiveUserStatus);
        disposables.add(disposableOfForHelp);
        disposables.add(disposableOfUserAdd);
        disposables.add(disposableOfUserRemove);
    }


    /**
     * Matches when this window's user is either side of the session.
     */
    private boolean isTargetVideoWindow(LPStudyRoomTutorModel model) {
        if (model == null) {
            return false;
        }
        return TextUtils.equals(getUserId(), model.from) || TextUtils.equals(getUserId(), model.to);
    }

    /**
     * Matches when the current user is either side, meaning this client takes part in the session.
     */
    private boolean isSelfSingleTutorHelping(LPStudyRoomTutorModel lpStudyRoomTutorModel) {
        if (lpStudyRoomTutorModel == null) {
            return false;
        }
        String selfUserId = iRouter.getLiveRoom().getCurrentUser().getUserId();
        return TextUtils.equals(selfUserId, lpStudyRoomTutorModel.from) || TextUtils.equals(selfUserId, lpStudyRoomTutorModel.to);
    }

    @Override
    public boolean isSelfSingleTutorHelping() {
        return isSelfSingleTutorHelping(lpStudyRoomTutorModel);
    }

    @Override
    public boolean isSingleTutorHelping() {
        return isTutorHelping;
    }

    /**
     * Four cases: viewer and tile both in the session, only labels change; viewer in it but tile
     * not, the tile is blacked out; viewer outside but tile in it, the tile is blacked out;
     * neither, only labels change. Viewers outside the session therefore see just the placeholder
     * and timer for the pair.
     */
    private void handleTutorHelpStart(LPStudyRoomTutorModel lpStudyRoomTutorModel) {
        boolean targetVideoWindow = isTargetVideoWindow(lpStudyRoomTutorModel);
        if (targetVideoWindow) {
            this.lpStudyRoomTutorModel = lpStudyRoomTutorModel;
            isTutorHelping = true;
            // Only the local tile, and only once per session, posts the reminder and attaches
            // camera and microphone.
            if (isLocalVideo() && !isSelfTutor) {
                isSelfTutor = true;
                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_study_room_tutor_enter));
                iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
                iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
            }
        }

        if (!isSelfSingleTutorHelping(lpStudyRoomTutorModel)) {// 自己不是助教 也不是学生，就只展示计时
            if (targetVideoWindow) {
                //被辅助的助教、学生
                showTutorPlaceholder();
                closeRemoteStreaming();
            }
        } else { //自己是助教或者学生
            // Publishes the session's tutorId as the current user's tutor id; updateUserStatus and
            // the help-button check read that value.
            iRouter.getSubjectByKey(EventKey.StudyStatusTutor).onNext(lpStudyRoomTutorModel.tutorId);
            if (!targetVideoWindow) {
                //其他学生和助教
                showTutorPlaceholder();
                closeRemoteStreaming();
            }
        }
        showLabelChange();
    }

    /**
     * Order matters only for visuals: button visibility, then the status text, then the left
     * labels for the current mode.
     */
    private void showLabelChange() {
        showStuTutorHelpBtn();
        showUserLabel();
        showLeftLabelContainer(iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode());
    }

    /**
     * Picks the tutoring or studying image from isTutorHelping and always hides the audio-only
     * icon.
     */
    private void showTutorPlaceholder() {
        if (isTutorHelping) {
            //辅助中
            ivPlaceholder.setImageResource(R.drawable.base_ic_video_tutoring);
            $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_tutor_helping);
            $.id(R.id.tv_video_placeholder).visible();
        } else {
            //摄像头关闭
            ivPlaceholder.setImageResource(R.drawable.base_ic_video_studying);
            $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_tutor_studying);
            $.id(R.id.tv_video_placeholder).visible();
        }
        ivPlaceholderOnlyAudio.setVisibility(View.GONE);
        ivPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Step 1 restores default publishing for a local tile whose own session ended. Step 2 compares
     * the ended tutorId with the current user's tutor id to decide whether to clear this tile's
     * session or reopen its stream.
     */
    private void handleTutorHelpEnd(LPStudyRoomTutorModel lpStudyRoomTutorModel1) {
        //1、针对自己的辅导流，自己辅导结束
        if (isLocalVideo() && lpStudyRoomTutorModel != null && TextUtils.equals(lpStudyRoomTutorModel1.tutorId, lpStudyRoomTutorModel.tutorId)) {
            iRouter.getPublishSubjectByKey(EventCode.PublishDefaultStream).onNext(true);
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_study_room_tutor_exit));
            isSelfTutor = false;
        }
        //从END消息看到自己的助教id，在有被辅助情况下，暂时不解除助教
        String selfTutorId = getSelfTutorId();
        // The current user's session ended, so the shared tutor id is cleared.
        if (TextUtils.equals(lpStudyRoomTutorModel1.tutorId, selfTutorId)) {
            iRouter.getSubjectByKey(EventKey.StudyStatusTutor).onNext("");
            // This tile was in the ended session, so its session and helping flag are cleared. Its
            // stream is not reopened on this branch.
            if (lpStudyRoomTutorModel != null && TextUtils.equals(lpStudyRoomTutorModel1.tutorId, lpStudyRoomTutorModel.tutorId)) { //自己是被辅助的学生
                lpStudyRoomTutorModel = null;
                isTutorHelping = false;
            } else { //自己的助教
                // The tile was outside the ended session; if its user is not being helped
                // elsewhere, its stream is reopened.
                if (!isTutorHelping) { //自己不是被辅助的人，开启流
                    openRemoteStreaming();
                    lpStudyRoomTutorModel = null;
                }
            }
        } else { // 其他助教结束辅导
            // Another tutor's session ended. A tile in it stops helping, and its stream is
            // reopened only when the current user has no tutor of their own.
            if (lpStudyRoomTutorModel != null && TextUtils.equals(lpStudyRoomTutorModel1.tutorId, lpStudyRoomTutorModel.tutorId)) { //自己是被辅助的人
                isTutorHelping = false;
            }
            if (TextUtils.isEmpty(selfTutorId) && !isTutorHelping) {
                openRemoteStreaming();
                lpStudyRoomTutorModel = null;
            }
        }
        showLabelChange();
    }

    /**
     * Local tiles return early, since they are published, not played. Remote tiles are marked
     * closed, shown as placeholders and stopped.
     */
    private void closeRemoteStreaming() {
        if (isLocalVideo()) {
            return;
        }
        remoteVideoStatus = REMOTE_VIDEO_AUDIO_CLOSE;
        placeHolderContainer.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        ivPlaceholderOnlyAudio.setVisibility(View.GONE);
        stopStreaming(getMediaId());
    }

    /**
     * Stops before streaming again so the remote play restarts from a known state instead of
     * layering on a running one.
     */
    private void openRemoteStreaming() {
        if (isLocalVideo()) {
            return;
        }
        remoteVideoStatus = REMOTE_VIDEO_HAND_OPEN;
        placeHolderContainer.setVisibility(View.GONE);
        ivPlaceholderOnlyAudio.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        stopStreaming(getMediaId());
        streamVideo(getMediaId());
    }

    /**
     * The left label exists only in gallery mode and ranks only there. When the current user is
     * being tutored and this is a non-admin tile in that session, the red tutor label replaces
     * both.
     */
    private void showLeftLabelContainer(LPConstants.StudyRoomMode mode) {
        $.id(R.id.cl_top_left).visibility(mode.isGalleryLayout() ? View.VISIBLE : View.GONE);
        if (!mode.isGalleryLayout()) { //一对多没有排名
            $.id(R.id.window_study_rank).gone();
        }
        if (!isAdminWindow() && isTutorHelping && isSelfSingleTutorHelping()) { //自己被辅助时，显示辅助布局
            $.id(R.id.cl_top_left_tutor).visible();
            $.id(R.id.cl_top_left).gone();
            $.id(R.id.window_study_rank).gone();
        } else {
            $.id(R.id.cl_top_left_tutor).gone();
        }
    }

    /**
     * The top-right group is shown only when all of these hold: the viewer is an admin, the tile
     * is a student, the student has left, nobody is tutoring the viewer or the student, and the
     * layout is gallery.
     */
    private void updateUserStatus(LPConstants.StudyRoomMode mode, boolean updateTime) {
        showLeftLabelContainer(mode);
        String selfTutorId = iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");
        $.id(R.id.cl_top_right)
                .visibility(TextUtils.isEmpty(selfTutorId) && !isTutorHelping &&
                        isAdmin() && !isAdminWindow() &&
                        isLeave && mode.isGalleryLayout() ?
                        View.VISIBLE : View.GONE);
        showUserLabel();
        showStuTutorHelpBtn();
        if (updateTime) {
            // The text is written at once because the interval's first emission comes one second
            // later.
            $.id(R.id.window_study_duration).text(KUtilsKt.convertTime(selfStudyDuration));
            $.id(R.id.window_study_duration_tutor).text(KUtilsKt.convertTime(selfStudyDuration));
            startStudyTimer(selfStudyDuration);
        }
    }

    /**
     * Teachers and assistants get the assistant label. For students, leave takes priority over
     * helping, which takes priority over studying.
     */
    private void showUserLabel() {
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher || mediaModel.getUser().getType() == LPConstants.LPUserType.Assistant) {
            showAssistantLabel();
        } else {
            if (isLeave) {
                $.id(R.id.window_study_status).text(R.string.bjysc_study_room_status_leave);
                ivPlaceholder.setImageResource(R.drawable.base_ic_video_leave);
                $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_leave);
                $.id(R.id.window_study_status).view().setBackground(
                        new DrawableBuilder()
                                .solidColor(ContextCompat.getColor(context, R.color.base_warning_color))
                                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                                .build());
            } else if (isTutorHelping) {
                $.id(R.id.window_study_status).view().setBackground(
                        new DrawableBuilder()
                                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                                .build());
                $.id(R.id.window_study_status).text(R.string.bjysc_study_room_tutor_status_helping);
            } else {
                $.id(R.id.window_study_status).view().setBackground(
                        new DrawableBuilder()
                                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                                .build());
                $.id(R.id.window_study_status).text(R.string.bjysc_study_room_status_study);
            }
        }
    }

    /**
     * A helping admin gets a wrap-content label with 8dp side padding for the longer text;
     * otherwise a fixed 36dp-wide role label without padding.
     */
    private void showAssistantLabel() {
        $.id(R.id.window_study_duration).gone();
        TextView tvStatus = (TextView) $.id(R.id.window_study_status).view();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvStatus.getLayoutParams();
        tvStatus.setBackground(new DrawableBuilder()
                .solidColor(0x33FA6400)
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());
        tvStatus.setTextColor(0xFFFA6400);
        if (isTutorHelping) {
            tvStatus.setTextSize(12);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = DisplayUtils.dip2px(context, 24);
            tvStatus.setLayoutParams(lp);
            int paddingLeft = DisplayUtils.dip2px(context, 8);
            tvStatus.setPadding(paddingLeft, 0, paddingLeft, 0);
            tvStatus.setText(context.getString(R.string.bjysc_study_room_tutor_assistant_helping));
        } else {
            lp.width = DisplayUtils.dip2px(context, 36);
            lp.height = DisplayUtils.dip2px(context, 24);
            tvStatus.setTextSize(12);
            tvStatus.setPadding(0, 0, 0, 0);
            tvStatus.setLayoutParams(lp);
            tvStatus.setText(context.getString(R.string.bjysc_role_assistant));
        }
    }

    /**
     * Placeholder text shows only in gallery mode when the camera is off, the user has left or
     * remote video is closed. Leave wins; a closed remote tile uses the tutoring or studying
     * placeholder; a Normal media state shows camera-mute; hand-closed audio-only text overrides
     * the rest.
     */
    @Override
    protected void changePlaceholderState(boolean showPlaceholder) {
        super.changePlaceholderState(showPlaceholder);
        $.id(R.id.tv_video_placeholder).visibility(
                iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() &&
                        (!isVideoOn || isLeave || isRemoteVideoClose()) ?
                        View.VISIBLE : View.GONE);
        if (isLeave) {
            ((ImageView) $.id(R.id.iv_video_placeholder).view()).setImageResource(R.drawable.base_ic_video_leave);
            $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_leave);
        } else {
            if (isRemoteVideoClose()) {
                if (!isLocalVideo()) {
                    showTutorPlaceholder();
                }
            } else if (videoState == LPConstants.MediaState.Normal) {
                ((ImageView) $.id(R.id.iv_video_placeholder).view()).setImageResource(R.drawable.base_ic_video_camera_mute);
                $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_camera_mute);
            }
            if (remoteVideoStatus == REMOTE_VIDEO_HAND_CLOSE && iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
                $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_only_audio);
            }
        }
    }

    @Override
    public void setRemoteVideoStatus(int remoteVideoStatus) {
        super.setRemoteVideoStatus(remoteVideoStatus);
        // Re-applies the audio-only text after the base update, since the base class does not set
        // this study-room text.
        if (remoteVideoStatus == REMOTE_VIDEO_HAND_CLOSE && iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
            $.id(R.id.tv_video_placeholder).visible().text(R.string.bjysc_study_room_study_status_only_audio);
        }
    }

    /**
     * Judged by the shown user's type, not by the viewer's role.
     */
    private boolean isAdminWindow() {
        return getUserModel().getType() == LPConstants.LPUserType.Assistant || getUserModel().getType() == LPConstants.LPUserType.Teacher;
    }

    /**
     * The button is shown only to a non-admin viewer on a teacher or assistant tile, with single
     * tutoring enabled, nobody being tutored on either side, the viewer in the active list, and
     * gallery mode.
     */
    private boolean canShowTutorHelp() {
        String selfTutorId = getSelfTutorId();
        return !isTutorHelping &&
                !isAdmin() &&
                isAdminWindow() &&
                enableSingleTutor() &&
                TextUtils.isEmpty(selfTutorId) &&
                iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser()) &&
                iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout();
    }

    private void showStuTutorHelpBtn() {
        $.id(R.id.window_video_tutor_help).visibility(canShowTutorHelp() ? View.VISIBLE : View.GONE);
    }

    private void hideStuTutorHelpBtn() {
        $.id(R.id.window_video_tutor_help).gone();
    }

    /**
     * Skipped outside study rooms. Student tiles get kick-out and seat-down buttons bound to this
     * model's user; the loop then replays running sessions so a tile created mid-session starts in
     * the right state.
     */
    private void initStudyStatus(IMediaModel mediaModel) {
        if (!iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            return;
        }
        showStuTutorHelpBtn();
        showLeftLabelContainer(iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode());
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher || mediaModel.getUser().getType() == LPConstants.LPUserType.Assistant) {
            showAssistantLabel();
        } else {
            $.id(R.id.cl_top_left).view().setBackground(
                    new DrawableBuilder()
                            .solidColor(0x33000000)
                            .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                            .build());
            $.id(R.id.window_study_kickout)
                    .view().setBackground(
                    new DrawableBuilder()
                            .solidColor(ContextCompat.getColor(context, R.color.base_warning_color))
                            .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                            .build());
            $.id(R.id.window_study_seat_down)
                    .view().setBackground(
                    new DrawableBuilder()
                            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                            .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                            .build());


            $.id(R.id.window_study_kickout).clicked(v -> {
                iRouter.getSubjectByKey(EventKey.KickOutConfirm).onNext(mediaModel.getUser());
            });
            $.id(R.id.window_study_seat_down).clicked(v -> {
                iRouter.getLiveRoom().getOnlineUserVM().requestRemoveActiveUser(mediaModel.getUser());
            });
        }

        for (LPStudyRoomTutorModel lpStudyRoomTutorModel : iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomCurrentTutorGroup()) {
            handleTutorHelpStart(lpStudyRoomTutorModel);
        }
    }

    /**
     * context must be a FragmentActivity or the cast throws. Without a stored session the request
     * is not sent and an error is logged.
     */
    private void endTutorHelp() {
        NoteDialog noteDialog = new NoteDialog();
        noteDialog.setMainText(context.getString(R.string.bjysc_study_room_tutor_end_tip));
        noteDialog.setHideAssistantText(true);
        noteDialog.setOnPositiveClickListener((dialog, isChecked) -> {
            if (lpStudyRoomTutorModel != null) {
                iRouter.getLiveRoom().getStudyRoomVM().requestTutorEnd(lpStudyRoomTutorModel.tutorId);
            } else {
                LPLogger.e("lpStudyRoomTutorModel == null");
            }
            dialog.dismissAllowingStateLoss();
        });

        noteDialog.setOnNegativeClickListener((dialog, isChecked) -> {
            dialog.dismissAllowingStateLoss();
        });

        noteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "endTutorHelp");
    }

    /**
     * Two guards: this window's own pending request, and the shared flag, which blocks requests
     * while another window is waiting.
     */
    private void startForHelp() {
        if (isWaitingHelp) {
            return;
        }

        Boolean isForHelp = iRouter.getSubjectValueByKey(EventKey.StudyStatusForHelping, Boolean.class, false);
        if (isForHelp) {
            return;
        }

        isWaitingHelp = true;
        // The shared flag is raised before the request so other windows hide their buttons.
        iRouter.getSubjectByKey(EventKey.StudyStatusForHelping).onNext(true);
        ((ImageView) $.id(R.id.window_video_tutor_help).view()).setImageResource(R.drawable.bjysc_ic_help_waiting);
        $.id(R.id.window_video_tutor_help_waiting).visible();
        iRouter.getLiveRoom().getStudyRoomVM().requestTutorApply(getUserId(), TUTOR_HELP_WAITING_DURATION, new OnCountDownListener() {
            @Override
            public void onTimeOut() {
                // Callbacks may arrive after the window is destroyed, so they are dropped then
                // instead of touching views.
                if (isDestroyed()) {
                    return;
                }
                endForHelp();
            }

            @Override
            public void onTimeCountDown(int countdownSecond, int timeout) {
                if (isDestroyed()) {
                    return;
                }
                $.id(R.id.window_video_tutor_help_waiting).text(context.getString(R.string.bjysc_study_room_tutor_waiting_seconds, timeout - countdownSecond));
            }
        });
    }

    /**
     * Clears only the local waiting UI and the shared flag; it sends nothing, which is why
     * endForHelp pairs it with the cancel request.
     */
    private void showEndForHelp() {
        if (!isWaitingHelp) {
            return;
        }
        isWaitingHelp = false;
        iRouter.getSubjectByKey(EventKey.StudyStatusForHelping).onNext(false);

        ((ImageView) $.id(R.id.window_video_tutor_help).view()).setImageResource(R.drawable.bjysc_ic_help);
        $.id(R.id.window_video_tutor_help_waiting).invisible();
    }

    private void endForHelp() {
        showEndForHelp();
        iRouter.getLiveRoom().getStudyRoomVM().cancelTutorApply(iRouter.getLiveRoom().getCurrentUser().getUserId());
    }

    /**
     * interval emits 0 after one second, then 1, and so on, so a base of 100 shows 100, 101, 102
     * at seconds one, two and three.
     */
    private void startStudyTimer(long currentDuration) {
        LPRxUtils.dispose(disposableOfDurationTimer);
        disposableOfDurationTimer = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    $.id(R.id.window_study_duration).text(KUtilsKt.convertTime(aLong + currentDuration));
                    $.id(R.id.window_study_duration_tutor).text(KUtilsKt.convertTime(aLong + currentDuration));
                });
    }

    @Override
    public void publishLocalStream() {
        // && binds tighter than ||, so video is published in Discuss mode, or in Tutor mode when
        // the current user is a teacher. Audio is requested either way.
        publishLocalStream(iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss ||
                iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor && iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher, true);
    }

    @Override
    public void publishLocalStream(boolean publishVideo, boolean publishAudio) {
        // A missing flag counts as not hung up; only an explicit true blocks publishing.
        Boolean isHangUp = iRouter.getValueByKey(EventKey.StudyStatusHangUp, Boolean.class);
        if (isHangUp != null && isHangUp.equals(true)) {
            return;
        }
        // SelfStudy mode forces video off whatever the caller asked.
        super.publishLocalStream(iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy ? false : publishVideo, publishAudio);
    }

    @Override
    public boolean isGalleryLayout() {
        return super.isGalleryLayout() || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout();
    }

    @Override
    public boolean isTouchAble() {
        // A user who has left is never touchable; otherwise gallery mode makes the tile touchable
        // too.
        return !isLeave && (super.isTouchAble() || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout());
    }

    @Override
    protected boolean canAttachAudio() {
        // Audio is attached during tutoring and in Discuss and Tutor modes, so in SelfStudy it
        // depends on tutoring alone.
        return isTutorHelping || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss ||
                iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor;
    }

    @Override
    public void showTutorHelpIcon(boolean visible) {
        // Only admins see the icon; views are null when single tutoring was off at construction.
        if (!isAdmin()) {
            return;
        }
        if (ivTutorHelp != null) {
            ivTutorHelp.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showTutorHandleIcon(boolean visible) {
        // Same admin and null rules as the help icon, applied to both answer buttons together.
        if (!isAdmin()) {
            return;
        }
        if (tvTutorAgree != null) {
            tvTutorAgree.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (tvTutorDisagree != null) {
            tvTutorDisagree.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the timer needs disposing here because it is kept out of the inherited disposables.
        LPRxUtils.dispose(disposableOfDurationTimer);
    }
}
