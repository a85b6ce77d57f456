/*
 * Runs the floating bottom toolbar of the group class room. It builds the menu's buttons, shows or
 * hides them by room type, user role and partner settings, and sends clicks either to a
 * BottomMenuContract presenter or to router subjects. The constructor does the layout and icon
 * setup that needs no presenter. initView runs when onRoomStatusChange reports the room online; it
 * creates the presenter and wires the click streams and router subscriptions into
 * compositeDisposable. The presenter answers through the show* methods, which update icons,
 * labels, red points and popups. Popup timers and the study-room re-enter subscription live in
 * separate disposables that onDestroy releases.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.HandsUpRemindPopupWindow;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.groupclassui.dialog.StudyHangDialog;
import com.baijiayun.groupclassui.dialog.StudyRankDialog;
import com.baijiayun.groupclassui.dialog.TimerNoteDialog;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.widget.ToggleSpeakerVolumeView;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.study.DisplayStudyQuestion;
import com.baijiayun.groupclassui.window.study.QuestionNewWindow;
import com.baijiayun.groupclassui.window.study.QuestionSelectWindow;
import com.baijiayun.groupclassui.window.study.StudyModeWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsPopupWindow;
import com.baijiayun.liveuibase.toolbox.zxyb.WritingboardWrapper;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.common.DotProgressView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BottomMenuWindow extends InteractiveBaseWindow implements BottomMenuContract.View {

    /**
     * Selected here means the microphone is shown as closed. showMicStatus stores the inverse of
     * isOpen, and the mic click handler reads isSelected() to decide whether a student must raise
     * a hand first.
     */
    private ImageView ivMic;
    /**
     * Uses the same inverted convention as ivMic: selected means the camera is shown as off.
     */
    private ImageView ivCamera;

    /**
     * changeBottomMenuVisibility replaces this on every toggle, and onDestroy sets it to null, so
     * any code that touches it must check for null first.
     */
    private AnimatorSet animatorSet;
    /**
     * Mirrors the chat dialog's visibility as the presenter reports it. showChatWindowRedPoint
     * keeps the unread dot hidden while this is true.
     */
    private boolean isChatDialogShowing = false;
    /**
     * The presenter sets this through showFloatChatWindowShowingStatus. Like isChatDialogShowing,
     * its only use is to gate the chat red point.
     */
    private boolean isFloatChatWindowShowing;

    /**
     * Stays true until a recording-status report with status 1 arrives. While it is true,
     * showRecordingStatus updates the icon and label but shows no toast, so the first state sync
     * does not announce a change.
     */
    private boolean isFirstCallRecordStatus = true;
    /**
     * Local copy of the eye-care toggle. initView seeds it from the DisplayEyeCare subject, each
     * click flips it, and the button's selected state follows it.
     */
    private boolean eyeCareIsEnable = false;

    /**
     * Created in initView and released in onDestroy. The null checks around it cover calls that
     * arrive before initView has run.
     */
    private WritingboardWrapper writingboardWrapper;

    /**
     * Holds the most recent popup announcing a tutor answer. The auto-dismiss timer reads this
     * field when it fires, so it dismisses whichever window was shown last.
     */
    private QuestionNewWindow questionNewWindow;
    /**
     * Five-second auto-dismiss timer for questionNewWindow. It is disposed before each new timer
     * starts and when the window is clicked.
     */
    private Disposable disposableOfTimer;

    private StudyModeWindow studyModeWindow;
    /**
     * Subscription to re-enter info, started by switchStudyRoomMode. It is not part of
     * compositeDisposable, so both unSubscribe and onDestroy dispose it.
     */
    private Disposable disposableOfReEnter;

    /**
     * Built on the first hands-up reminder and reused after that; later calls only update its
     * text.
     */
    private HandsUpRemindPopupWindow handsUpRemindPopupWindow;
    private BonusPointsPopupWindow bonusPointsPopupWindow;
    /**
     * Two-second auto-dismiss timer for bonusPointsPopupWindow. The popup's dismiss listener also
     * disposes it, so a manual dismissal cancels it.
     */
    private Disposable disposableOfBonusPointsTimer;
    /**
     * Kept so that a second click on the hang-up button can see a dialog that is still added and
     * return without opening another.
     */
    private StudyHangDialog studyHangDialog;

    /**
     * Ignores its argument. initView creates its own BottomMenuPresenter and stores it in the
     * presenter field instead.
     */
    @Override
    public void setPresenter(BottomMenuContract.Presenter presenter) {

    }

    /**
     * Null until initView runs, and initView runs only from onRoomStatusChange when the room comes
     * online. The click streams that call the presenter are registered in initView, so they cannot
     * fire earlier. Show methods that use it, such as showCloudRecordHint, are called by that
     * presenter.
     */
    private BottomMenuContract.Presenter presenter;

    /**
     * Does the one-time view setup that needs no presenter: it positions the window, sizes the
     * left icons of the text buttons, and hides buttons by room type and partner configuration.
     * After the study-room block, the partner checks only hide buttons. The exception is the bonus
     * points button, which is set to shown or hidden outright.
     */
    public BottomMenuWindow(Context context) {
        super(context);
        this.animatorSet = new AnimatorSet();
        // A fresh AnimatorSet is built for every collapse and expand of the menu. The listener
        // holds the container weakly and toggles its GONE/VISIBLE state around each run.
        animatorSet.addListener(new AnimationSetListener($.id(R.id.window_bottom_menu_container).view()));

        // Explicit layout params are set only when the template is the default one or none is set.
        // Other templates leave the view's layout params untouched.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == null
                || iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bottom margin lifts the menu above the navigation bar. For example, a 48 px bar
            // plus a 16 px dimension gives 64 px, and the float sum is truncated to int. The
            // context must be an AppCompatActivity, or the cast throws.
            int bottom = (int) (DisplayUtils.getNavigationBarHeight((AppCompatActivity) context) + context.getResources().getDimension(R.dimen.bjysc_bottom_menu_window_margin_bottom));
            params.gravity = Gravity.BOTTOM | Gravity.END;
            params.bottomMargin = bottom;
            view.setLayoutParams(params);
        }

        // Each text button's left icon is resized by changeTextDrawableSize to the square toolbar
        // item width, instead of keeping the drawable's own size.
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_normal);

        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_mute_all_student).view(), R.drawable.ic_close_all_stu_mic);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_unmute_all_student).view(), R.drawable.ic_open_all_stu_mic);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_off);

        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_off);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_homework_enter).view(), R.drawable.base_ic_homework_enter);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_bonus_points).view(), R.drawable.bjy_group_ic_bonus_points);
        changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.bjy_group_ic_chat_off);

        // Study rooms drop cloud recording and the all-mic buttons. The rank button appears, and
        // the layout button's icon shows the study mode instead of the gallery icon.
        if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            $.id(R.id.window_bottom_menu_record).gone();
            $.id(R.id.window_bottom_menu_mute_all_student).gone();
            $.id(R.id.window_bottom_menu_unmute_all_student).gone();

            $.id(R.id.window_bottom_menu_study_rank).visible();

            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_study_rank).view(), R.drawable.bjysc_ic_study_rank);
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_study);

            // Labels are changed only on tablets. The same isPad check guards the other label
            // updates in this class.
            if (DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_study_room_mode_study));
            }

            // Students and visitors get the hang-up button, plus resized icons for the quick
            // question and hang-up entries.
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student
                    || iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Visitor) {

                $.id(R.id.window_bottom_menu_study_hang).visible();

                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_quick_question).view(), R.drawable.bjysc_ic_study_quick_question);
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_study_hang).view(), R.drawable.bjysc_ic_study_hang);
            }
        } else {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_gallery);
        }

        // These partner settings are checked after the study-room block, so all they can do is
        // hide more buttons.
        if (iRouter.getLiveRoom().getPartnerConfig().disableRecordStatus()) {
            $.id(R.id.window_bottom_menu_record).gone();
        }

        if (!iRouter.getLiveRoom().getPartnerConfig().enableOperateAllMic) {
            $.id(R.id.window_bottom_menu_mute_all_student).gone();
            $.id(R.id.window_bottom_menu_unmute_all_student).gone();
        }
        if (!iRouter.getLiveRoom().getPartnerConfig().enableSwitchRoomLayout) {
            $.id(R.id.window_bottom_menu_gallery).gone();
        }
        if (!iRouter.getLiveRoom().getPartnerConfig().enableForbidRaiseHand) {
            $.id(R.id.window_bottom_menu_forbid_hands_up).gone();
        }
        // Unlike the checks above, this sets the bonus points button either way and overrides the
        // layout's default visibility.
        if (iRouter.getLiveRoom().getToolBoxVM().enableUseBonusPoints()) {
            $.id(R.id.window_bottom_menu_bonus_points).visible();
        } else {
            $.id(R.id.window_bottom_menu_bonus_points).gone();
        }
    }

    /**
     * Wires everything that needs the presenter or live subscriptions. onRoomStatusChange calls it
     * each time the room reports online, and the Rx subscriptions created here go into
     * compositeDisposable. A new WritingboardWrapper is built on each call.
     */
    private void initView() {
        // The presenter is created first so the field is set before any handler below can run;
        // setBasePresenter also hands it to the base window.
        presenter = new BottomMenuPresenter(this, context);
        setBasePresenter(presenter);

        // The copy container is what changeBottomMenuVisibility shows while the main container is
        // collapsed. It gets a shadow here, and initDrawable gives it the same background as the
        // main container.
        ShadowUtil.setViewBoundShadow(view.findViewById(R.id.window_bottom_menu_container_copy));

        // The three role checks are independent. A user of any other type, such as a visitor, gets
        // none of this role-specific hiding.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            showStudentView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            showTeacherView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            showAssistantView();
        }


        // The writing-board entry appears when the board is enabled and either the connection is
        // not Bluetooth, or it is Bluetooth and at least one recent device is remembered. A later
        // successful connection also reveals it, through the connect-state callback below.
        if (iRouter.getLiveRoom().getZXYBVM().enableUseHandWritingBoard()) {
            if (iRouter.getLiveRoom().getZXYBVM().getConnectType() != LPConstants.ZXYBConnectType.TYPE_BLE) {
                $.id(R.id.window_bottom_writingboard_container).visible();
            } else if (!iRouter.getLiveRoom().getZXYBVM().getRecentBleDevices().isEmpty()) {
                $.id(R.id.window_bottom_writingboard_container).visible();
            }
        }
        // The context must be an AppCompatActivity for this cast. The wrapper drives the board
        // icon image directly, using the resource ids from the config set next.
        writingboardWrapper = new WritingboardWrapper((AppCompatActivity) context, iRouter.getLiveRoom(), (ImageView) $.id(R.id.window_bottom_writingboard).view());

        WritingboardWrapper.Config config = new WritingboardWrapper.Config();
        config.setBleConnectResId(R.drawable.bjy_group_ic_ble_connected);
        config.setBleDisconnectResId(R.drawable.bjy_group_ic_ble_disconnected);
        config.setBleSleepResId(R.drawable.bjy_group_ic_ble_sleep);
        config.setUsbConnectResId(R.drawable.bjy_group_ic_usb_connected);
        config.setUsbDisconnectResId(R.drawable.bjy_group_ic_usb_disconnected);
        config.setUsbSleepResId(R.drawable.bjy_group_ic_usb_sleep);
        writingboardWrapper.setConfig(config);
        // Starting a scan shows the dot progress and stopping a scan hides it. The menu does
        // nothing with individual scan results.
        writingboardWrapper.setDeviceScanCallback(new WritingboardWrapper.DeviceScanCallback() {
            @Override
            public void onStartScan() {
                // invalidate runs right after the view is made visible, so the dot view redraws
                // now that it can be seen.
                $.id(R.id.window_bottom_writingboard_progress).visible();
                ((DotProgressView) $.id(R.id.window_bottom_writingboard_progress).view()).invalidate();
            }

            @Override
            public void onStopScan() {
                $.id(R.id.window_bottom_writingboard_progress).gone();
            }

            @Override
            public void onScanDevice(BleDevice bleDevice) {
            }
        });
        // A successful connection reveals the board entry even if the initial check hid it. The
        // progress dots are shown only while connecting and hidden for success and every other
        // status.
        writingboardWrapper.setConnectStateCallback(status -> {
            if (status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
                $.id(R.id.window_bottom_writingboard_container).visible();
            }
            if (status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING) {
                $.id(R.id.window_bottom_writingboard_progress).visible();
                ((DotProgressView) $.id(R.id.window_bottom_writingboard_progress).view()).invalidate();
            } else {
                $.id(R.id.window_bottom_writingboard_progress).gone();
            }
        });

        // Only true values open the dialog; false values are filtered out before anything reaches
        // the main thread.
        compositeDisposable.add(
                iRouter.getSubjectByKey(EventKey.DisPlayBleDialog)
                        .ofType(Boolean.class)
                        .filter(aBoolean -> aBoolean)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> {
                            if (null != writingboardWrapper) {
                                writingboardWrapper.showBleDialogWithPermission();
                            }
                        }));

        // 画廊
        compositeDisposable.add(
                $.id(R.id.window_bottom_menu_gallery).clicks()
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            // In a study room this button picks a study mode instead of switching
                            // layouts. If neither discuss nor tutor mode is enabled there is
                            // nothing to choose, so the click is ignored.
                            if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
                                if (!iRouter.getLiveRoom().getStudyRoomVM().enableDiscussMode()
                                        && !iRouter.getLiveRoom().getStudyRoomVM().enableTutorMode()) {
                                    return;
                                }

                                // A new mode window is built on each click, and the field keeps
                                // only the latest one.
                                studyModeWindow = new StudyModeWindow(context, iRouter);
                                studyModeWindow.setOutsideTouchable(true);
                                studyModeWindow.setFocusable(true);
                                // If single-tutor is enabled and a tutor group is active, the user
                                // must first confirm ending those sessions in endTutorHelp.
                                // Otherwise the mode switches at once.
                                studyModeWindow.setItemClickListener(mode -> {
                                    boolean enableOnlyReTutor = iRouter.getLiveRoom().getStudyRoomVM().enableSingleTutor();
                                    List<LPStudyRoomTutorModel> list = iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomCurrentTutorGroup();

                                    if (enableOnlyReTutor && !list.isEmpty()) {
                                        endTutorHelp(list, mode);
                                    } else {
                                        switchStudyRoomMode(mode);
                                    }
                                });
                                studyModeWindow.show($.id(R.id.window_bottom_menu_gallery).view());
                                return;
                            }

                            // Outside study rooms, switching to gallery while media courseware is
                            // playing asks for confirmation, because confirming also closes the
                            // media player window.
                            if (presenter.isMediaCoursewarePlaying()) {
                                CommonDialog dialog = new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue);
                                dialog.setMainDisplayText(context.getString(R.string.bjy_group_switch_layout_tips))
                                        .setSubtitleDisplayText(context.getString(R.string.bjy_group_switch_layout_detail))
                                        .setPositive(context.getString(R.string.bjysc_confirm), (di, which) -> {
                                            // The order is: navigate first, then tell the media
                                            // player window to close through the router subject,
                                            // then dismiss the dialog.
                                            presenter.navigateToGalleryMode();
                                            iRouter.getSubjectByKey(EventKey.closeMediaPlayerWindow).onNext(true);
                                            di.dismiss();
                                        })
                                        .setNegative(context.getString(R.string.bjysc_cancel), (di, which) -> di.dismiss())
                                        .show();
                            } else {
                                presenter.navigateToGalleryMode();
                            }
                        }));

        // throttleFirst passes the first click and drops the others within 500 ms. Clicks at 0,
        // 200 and 600 ms open the window twice, at 0 and 600 ms. The same rule applies to the
        // other 500 ms buttons below.
        compositeDisposable.add(
                $.id(R.id.window_bottom_question_container).clicks()
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            // The selector window is told whether the question red point is
                            // visible right now.
                            QuestionSelectWindow window = new QuestionSelectWindow(context, iRouter, $.id(R.id.red_point_iv_question).view().getVisibility() == View.VISIBLE);
                            window.setOutsideTouchable(true);
                            window.setFocusable(true);
                            window.setItemClickListener(position -> {
                                // Any position other than 0 opens the question record, not only
                                // position 1.
                                if (position == 0) {
                                    // 0快问快答
                                    iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Open);
                                } else {
                                    // 1答疑记录
                                    iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
                                }
                            });
                            window.show($.id(R.id.window_bottom_question_container).view());
                        }));

        // This listens to the same subject the selector and QuestionNewWindow post to. The red
        // point therefore clears whichever of them opened the record.
        compositeDisposable.add(
                iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion)
                        .ofType(DisplayStudyQuestion.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(question -> {
                            if (question == DisplayStudyQuestion.Question_Record_Open) {
                                $.id(R.id.red_point_iv_question).gone();
                            }
                        }));

        // 云录制
        compositeDisposable.add(
                $.id(R.id.window_bottom_menu_record).clicks()
                        // 防止服务器状态未确认前，无限点击该按钮
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            // Before class starts, a click only shows a toast, with different
                            // wording for the teacher; no request is sent.
                            if (!iRouter.getLiveRoom().isClassStarted()) {
                                showToastMessage(iRouter.getLiveRoom().isTeacher() ? "请先点击开始上课按钮" : "课程未开始");
                            } else {
                                presenter.changeRecordStatus();
                            }
                        }));

        // The presenter does the toggling, and the result comes back through
        // showForbidHandsUpStatus.
        compositeDisposable.add($.id(R.id.window_bottom_menu_forbid_hands_up).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> presenter.changeForbidHandsUpStatus()));

        compositeDisposable.add($.id(R.id.window_bottom_speak_wrapper).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // canHandsUp decides whether the request is sent; that method lists the
                    // conditions.
                    if (canHandsUp()) {
                        presenter.speakApply();
                    }
                }));

        // There is no observeOn here, so both calls run on whatever thread emits StudyRoomSwitch.
        // Students rebuild their view so the homework entry follows the new mode's layout, and
        // then the mode button icon is updated.
        compositeDisposable.add(
                iRouter.getSubjectByKey(EventKey.StudyRoomSwitch)
                        .ofType(LPConstants.StudyRoomMode.class)
                        .subscribe(studyRoomMode -> {
                            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                                showStudentView();
                            }

                            showStudyGalleryModel(studyRoomMode);
                        }));

        // answerType 1 announces a tutor answer and answerType 2 invites the student into a
        // one-to-one session. Any other type is ignored.
        compositeDisposable.add(iRouter.getLiveRoom().getStudyRoomVM().getObservableOfTutorAnswer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.answerType == 1) {
                        // 通知老师答疑了：5s自动消失
                        $.id(R.id.red_point_iv_question).visible();

                        // Each answer puts a new window in the field. Clicking it opens the
                        // question record, closes the window and cancels the pending auto-dismiss.
                        questionNewWindow = new QuestionNewWindow(context, iRouter);
                        questionNewWindow.setItemClickListener(position -> {
                            iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
                            questionNewWindow.dismiss();
                            LPRxUtils.dispose(disposableOfTimer);
                        });
                        questionNewWindow.show($.id(R.id.window_bottom_question_container).view());
                        // Any earlier timer is cancelled so that one five-second countdown runs,
                        // restarting with each new answer.
                        LPRxUtils.dispose(disposableOfTimer);
                        disposableOfTimer = Observable.timer(5, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> questionNewWindow.dismiss());
                    } else if (model.answerType == 2) {
                        // 老师请进1v1辅导 :5s之后自动进入
                        TimerNoteDialog timerNoteDialog = new TimerNoteDialog();
                        // The countdown starts at 5, the same number formatted into the button
                        // text below.
                        timerNoteDialog.setHasTimer(true);
                        timerNoteDialog.setMainText(getString(R.string.bjysc_study_room_question_enter_1v1_tutor));
                        timerNoteDialog.setAssistantText(getString(R.string.bjysc_study_room_question_enter_1v1_tutor_assistant_tip));
                        timerNoteDialog.setPositiveText(context.getString(R.string.bjysc_study_room_question_enter_1v1_tutor_countdown, 5));

                        // The dialog is shown only when the context is a FragmentActivity; the
                        // listeners below are set either way.
                        if (context instanceof FragmentActivity) {
                            timerNoteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "enter1v1");
                        }

                        // Accepting and letting the countdown run out do the same thing: close the
                        // dialog and post the student code on StudyReEnterRoom.
                        timerNoteDialog.setOnPositiveClickListener((dialog, isChecked) -> {
                            timerNoteDialog.dismissAllowingStateLoss();

                            iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(model.studentCode);
                        });
                        timerNoteDialog.setCountDownListener(new OnCountDownListener() {
                            @Override
                            public void onTimeOut() {
                                timerNoteDialog.dismissAllowingStateLoss();

                                iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(model.studentCode);
                            }

                            @Override
                            public void onTimeCountDown(int curMillisInFuture, int totalMillisInFuture) {
                                // The label shows totalMillisInFuture minus curMillisInFuture,
                                // using the same string that showed the initial 5. For example, 5
                                // minus 2 shows 3.
                                timerNoteDialog.setText(context.getString(R.string.bjysc_study_room_question_enter_1v1_tutor_countdown, totalMillisInFuture - curMillisInFuture));
                            }
                        });
                    }
                }));


        // Both start selected, which means shown as closed, until the presenter reports the real
        // states through showMicStatus and showCameraStatus.
        ivMic = (ImageView) $.id(R.id.window_bottom_mic).view();
        ivCamera = (ImageView) $.id(R.id.window_bottom_camera).view();
        ivMic.setSelected(true);
        ivCamera.setSelected(true);

        // Opening the user list also hides the hands-up count badge.
        $.id(R.id.window_bottom_menu_user_list).clicked(view -> {
            presenter.navigateToUserList();
            $.id(R.id.window_bottom_menu_user_count).invisible();
        });
        $.id(R.id.window_bottom_menu_user_chat).clicked(view -> {
            //点击后隐藏红点，等待下一次收到聊天消息的时候再进行显示
            $.id(R.id.red_point_iv).visibility(View.INVISIBLE);
            presenter.navigateToChat();
        });
        // Homework and bonus points have no throttle; each click goes straight to the presenter.
        $.id(R.id.window_bottom_menu_homework_enter).clicked(view -> presenter.navigateToHomework());
        $.id(R.id.window_bottom_menu_bonus_points).clicked(view -> presenter.navigateToBonusPoints());
        // On tablets the bonus button's label depends on role. Teachers and assistants, including
        // group ones, see the rank label; everyone else sees their own points.
        if (DisplayUtils.isPad(context)) {
            if (iRouter.getLiveRoom().isTeacherOrAssistant() || iRouter.getLiveRoom().isGroupTeacherOrAssistant()) {
                $.id(R.id.window_bottom_menu_bonus_points).text(getString(R.string.base_bonus_points_rank));
            } else {
                $.id(R.id.window_bottom_menu_bonus_points).text(getString(R.string.base_my_bonus_points));
            }
        }

        // The main toggle and the one on the collapsed copy run the same collapse-or-expand
        // animation.
        $.id(R.id.window_bottom_menu_btn).clicked(view -> changeBottomMenuVisibility());
        $.id(R.id.window_bottom_menu_btn_copy).clicked(view -> changeBottomMenuVisibility());

        // At most one press per second is accepted. true mutes all students and false unmutes
        // them; the outcome comes back through showMuteAllStateChange.
        compositeDisposable.add(
                $.id(R.id.window_bottom_menu_mute_all_student).clicks()
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> presenter.quickMuteAllStudentMic(true)));
        compositeDisposable.add(
                $.id(R.id.window_bottom_menu_unmute_all_student).clicks()
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> presenter.quickMuteAllStudentMic(false)));

        // Opens the study rank dialog with the last list held by the StudyRankList subject. If the
        // subject holds no list, the dialog opens without one.
        $.id(R.id.window_bottom_menu_study_rank).clicked(view -> {
                    if (context instanceof FragmentActivity) {
                        FragmentActivity activity = (FragmentActivity) context;
                        StudyRankDialog dialog = new StudyRankDialog();
                        List list = iRouter.getSubjectByKey(EventKey.StudyRankList).getValue();
                        if (list != null) {
                            dialog.setStudyRankList(list);
                        }
                        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
                    }
                }
        );

        // A dialog that is still added stops a second one. The click is also refused while the
        // student is asking for help or being tutored. Otherwise the dialog is shown,
        // StudyStatusHangUp is set to true, and the server is told.
        $.id(R.id.window_bottom_menu_study_hang).clicked(view -> {
                    if (context instanceof FragmentActivity) {
                        if (studyHangDialog != null && studyHangDialog.isAdded()) {
                            // 防止弹出多个
                            return;
                        }

                        // When a subject has no value, these fall back to false and the empty
                        // string, which count as not helping and not tutored.
                        boolean isHelpingForStudent = iRouter.getSubjectValueByKey(EventKey.StudyStatusForHelping, Boolean.class, false);
                        String helpingForTeacher = iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");

                        if (isHelpingForStudent || !TextUtils.isEmpty(helpingForTeacher)) {
                            // 在求助中,辅导中...不能挂机
                            LPLogger.e("在求助中,辅导中...不能挂机");
                            return;
                        }

                        FragmentActivity activity = (FragmentActivity) context;
                        studyHangDialog = new StudyHangDialog();
                        studyHangDialog.setRouter(iRouter);
                        // Ending the hang-up closes the dialog and clears the flag. It then
                        // republishes the default stream and tells the server, using the current
                        // user's number.
                        studyHangDialog.setEndHangListener(view1 -> {
                            if (studyHangDialog != null) {
                                studyHangDialog.dismissAllowingStateLoss();
                            }

                            iRouter.setObjectByKey(EventKey.StudyStatusHangUp, false);

                            // 开启视频推流
                            iRouter.getPublishSubjectByKey(EventCode.PublishDefaultStream).onNext(true);
                            iRouter.getLiveRoom().getStudyRoomVM().requestHangUp(false, iRouter.getLiveRoom().getCurrentUser().getNumber());
                        });
                        studyHangDialog.show(activity.getSupportFragmentManager(), studyHangDialog.getClass().getSimpleName());

                        // The flag and the server request go out right after show, without waiting
                        // for the dialog to be displayed.
                        iRouter.setObjectByKey(EventKey.StudyStatusHangUp, true);

                        iRouter.getLiveRoom().getStudyRoomVM().requestHangUp(true, iRouter.getLiveRoom().getCurrentUser().getNumber());
                    }
                }
        );

        // Applies themed backgrounds to both menu containers.
        initDrawable();

        //speaker
        $.id(R.id.window_bottom_speaker).clicked(view -> {
            // Each click builds a new 148 x 20 dp volume popup with a transparent background,
            // outside touch and focus. Its slider reports positions through showSpeakerIcon.
            PopupWindow popupWindow;
            ToggleSpeakerVolumeView toggleSpeakerVolumeView = new ToggleSpeakerVolumeView(getView().getContext());
            toggleSpeakerVolumeView.setListener(this::showSpeakerIcon);
            popupWindow = new PopupWindow(toggleSpeakerVolumeView,
                    DisplayUtils.dip2px(getView().getContext(), 148),
                    DisplayUtils.dip2px(getView().getContext(), 20));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // showAsDropDown places the popup under the speaker icon; the -60 dp y offset raises
            // it by 60 dp, which is 120 px at density 2.
            popupWindow.showAsDropDown($.id(R.id.window_bottom_speaker).view(),
                    0, -DisplayUtils.dip2px(getView().getContext(), 60));
        });
        // Seeds the local flag from the subject's current value. The cast and unboxing expect a
        // Boolean to be there.
        eyeCareIsEnable = (Boolean) iRouter.getSubjectByKey(EventKey.DisplayEyeCare).getValue();
        $.id(R.id.ct_eye_care).view().setSelected(eyeCareIsEnable);
        // The presenter gets the new state first. The local flag and the selected state are
        // flipped afterwards, so they stay in step as each click is handled in turn.
        $.id(R.id.ct_eye_care).clicked(view -> {
            //点击护眼，设置回调
            presenter.navigateToEyeCare(!eyeCareIsEnable);
            eyeCareIsEnable = !eyeCareIsEnable;
            $.id(R.id.ct_eye_care).view().setSelected(eyeCareIsEnable);
        });

        compositeDisposable.add(
                $.id(R.id.window_bottom_mic).clicks()
                        // 防止服务器状态未确认前，无限点击该按钮
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            // An inactive user gets a reminder instead of a toggle, worded by
                            // whether class has started.
                            if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(iRouter.getLiveRoom().isClassStarted() ? R.string.bjysc_microphone_not_up_seat : R.string.bjysc_microphone_class_not_not_start));
                            } else {
                                // In a study room, a student is stopped only when not being
                                // tutored, the mode is Tutor or SelfStudy, and the mic is closed.
                                // A student in any other room is stopped whenever the mic is
                                // closed. Everyone else, teachers included, goes straight to the
                                // toggle.
                                if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student
                                        && iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
                                    if (TextUtils.isEmpty(iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, ""))
                                            && (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy)) {
                                        if (ivMic.isSelected()) {
                                            // 闭麦状态下提示先举手
                                            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_hands_up_pls));
                                            return;
                                        }
                                    }
                                } else if (ivMic.isSelected() && iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                                    // 闭麦状态下提示先举手
                                    iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_hands_up_pls));
                                    return;
                                }
                                // The request asks for the opposite of the recorder's current
                                // audio state. The icon is not changed here; showMicStatus sets
                                // it.
                                iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(!iRouter.getLiveRoom().getRecorder().isAudioAttached());
                            }
                        }));

        compositeDisposable.add(
                $.id(R.id.window_bottom_camera).clicks()
                        // 防止服务器状态未确认前，无限点击该按钮
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            // The camera needs an active user and a started class, and otherwise a
                            // matching reminder is posted. Unlike the mic, there is no raise-hand
                            // check.
                            if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(iRouter.getLiveRoom().isClassStarted() ? R.string.bjysc_camera_not_up_seat : R.string.bjysc_camera_class_not_start));
                            } else if (!iRouter.getLiveRoom().isClassStarted()) {
                                iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_camera_class_not_start));
                            } else {
                                iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(!iRouter.getLiveRoom().getRecorder().isVideoAttached());
                            }
                        }));

        // The two subjects below each recompute the hang-up button state on their own, so the
        // latest emission from either one decides it. Helping disables the button, and so does a
        // non-empty tutor string.
        compositeDisposable.add(
                iRouter.getSubjectByKey(EventKey.StudyStatusForHelping)
                        .observeOn(AndroidSchedulers.mainThread())
                        .ofType(Boolean.class)
                        .subscribe(helping -> showStudyHangUpState(!helping)));

        compositeDisposable.add(
                iRouter.getSubjectByKey(EventKey.StudyStatusTutor)
                        .observeOn(AndroidSchedulers.mainThread())
                        .ofType(String.class)
                        .subscribe(helping -> showStudyHangUpState(TextUtils.isEmpty(helping))));
    }

    /**
     * Restyles the hang-up button as enabled or disabled. Only colors change, not clickability, so
     * the click handler keeps its own helping and tutoring checks.
     */
    private void showStudyHangUpState(boolean enable) {
        // The disabled style uses grey text and a grey icon, with the icon sized to the square
        // toolbar width.
        if (!enable) {
            TextView tv = (TextView) $.id(R.id.window_bottom_menu_study_hang).view();
            tv.setTextColor(Color.GRAY);
            Context context = tv.getContext();
            Drawable leftDrawable = ContextCompat.getDrawable(context, R.drawable.bjysc_ic_study_hang);
            if (null != leftDrawable) {
                int width = context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_item_width);
                int color = Color.GRAY;
                leftDrawable.setTint(color);
                leftDrawable.setBounds(0, 0, width, width);
                tv.setCompoundDrawables(leftDrawable, null, null, null);
            }
        } else {
            TextView tv = (TextView) $.id(R.id.window_bottom_menu_study_hang).view();
            tv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(tv.getContext(), R.attr.base_theme_bottom_menu_text_color));
            Context context = tv.getContext();
            Drawable leftDrawable = ContextCompat.getDrawable(context, R.drawable.bjysc_ic_study_hang);
            if (null != leftDrawable) {
                int width = context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_item_width);
                // The enabled style uses the theme's menu text color for the text, while the icon
                // gets a fixed grey-blue tint rather than a theme color.
                int color = 0xFF9FA8B5;
                leftDrawable.setTint(color);
                leftDrawable.setBounds(0, 0, width, width);
                tv.setCompoundDrawables(leftDrawable, null, null, null);
            }
        }
    }

    /**
     * Entering Tutor mode, or a teacher leaving Tutor mode, sets StudyReEnterRoom to true and
     * subscribes to the re-enter info stream. That subscription is made before the switch request
     * and forwards each code to the same subject; the empty error handler swallows stream errors.
     * In every case the switch request is sent at the end.
     */
    private void switchStudyRoomMode(LPConstants.StudyRoomMode mode) {
        if (mode == LPConstants.StudyRoomMode.Tutor) {
            iRouter.setObjectByKey(EventKey.StudyReEnterRoom, true);
            disposableOfReEnter = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfReEnterInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(model.code), throwable -> {
                    });
        } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                && iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor) {

            iRouter.setObjectByKey(EventKey.StudyReEnterRoom, true);
            disposableOfReEnter = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfReEnterInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(model.code), throwable -> {
                    });
        }

        iRouter.getLiveRoom().getStudyRoomVM().switchStudyRoomMode(mode);
    }

    /**
     * Asks for confirmation, then ends every tutor session in the list before switching to the
     * chosen mode. The context is cast to FragmentActivity with no check, so it must be one.
     */
    private void endTutorHelp(List<LPStudyRoomTutorModel> lpStudyRoomTutorModels, LPConstants.StudyRoomMode modelSelf) {
        NoteDialog noteDialog = new NoteDialog();
        noteDialog.setMainText(context.getString(R.string.bjysc_study_switch_mode_tutor_end_tip));
        noteDialog.setHideAssistantText(true);
        noteDialog.setOnPositiveClickListener((dialog, isChecked) -> {
            // The list was captured when the mode was picked. A null or empty list only logs, and
            // the mode still switches.
            if (lpStudyRoomTutorModels != null && !lpStudyRoomTutorModels.isEmpty()) {
                for (LPStudyRoomTutorModel model : lpStudyRoomTutorModels) {
                    iRouter.getLiveRoom().getStudyRoomVM().requestTutorEnd(model.tutorId);
                }
            } else {
                LPLogger.e("lpStudyRoomTutorModels == null or empty");
            }

            // The mode switch follows the end requests, and the dialog closes last.
            switchStudyRoomMode(modelSelf);
            dialog.dismissAllowingStateLoss();
        });
        noteDialog.setOnNegativeClickListener((dialog, isChecked) -> dialog.dismissAllowingStateLoss());
        noteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "endTutorHelp");
    }

    /**
     * Both containers get the same rounded background with a 1 dp stroke in the theme's brand
     * container color, so the collapsed copy looks like the full menu.
     */
    private void initDrawable() {
        view.findViewById(R.id.window_bottom_menu_container).setBackground(
                new DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                        .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                        .strokeWidth(DisplayUtils.dip2px(context, 1))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                        .build());
        view.findViewById(R.id.window_bottom_menu_container_copy).setBackground(
                new DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                        .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                        .strokeWidth(DisplayUtils.dip2px(context, 1))
                        .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                        .build());
    }

    /**
     * Raising a hand is allowed when any of these holds: the study room mode is not a gallery
     * layout, StudyStatusTutor is non-empty, or the user is not active. Only an active, untutored
     * user in a gallery-layout mode is refused.
     */
    private boolean canHandsUp() {
        String helpingForTeacher = iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");

        return !iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()
                || !TextUtils.isEmpty(helpingForTeacher)
                || !iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser());
    }

    /**
     * Maps a volume slider position to one of four speaker icons, splitting the range into thirds.
     */
    private void showSpeakerIcon(int position, int min, int max) {
        if ($ == null) return;
        // This uses integer division. For min 0 and max 100, width is 100 / 3 + 1 = 34. Position 0
        // shows icon 0, 1 to 34 shows icon 1, 35 to 68 shows icon 2, and 69 to 100 shows icon 3.
        int width = (max - min) / 3 + 1;
        if (position == min) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_0);
        } else if (position <= width) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_1);
        } else if (position <= 2 * width) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_2);
        } else {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_3);
        }
    }

    /**
     * Returning false means this window does not consume touches.
     */
    @Override
    protected boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_bottom_menu, null);
    }

    /**
     * Removes teacher controls for students. The homework entry is handled only when the partner
     * value is exactly 1: shown outside gallery layouts and hidden inside them. Any other value
     * leaves it as it is. This runs at init and again on each study mode switch for students.
     */
    @Override
    public void showStudentView() {
        $.id(R.id.window_bottom_menu_record).gone();
        $.id(R.id.window_bottom_menu_forbid_hands_up).gone();

        if (iRouter.getLiveRoom().getPartnerConfig().enableUseHomeWork == 1) {
            if (!iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
                $.id(R.id.window_bottom_menu_homework_enter).visible();
            } else {
                $.id(R.id.window_bottom_menu_homework_enter).gone();
            }
        }
        // Shows the question container when tutoring outside is enabled; nothing here hides it
        // otherwise.
        if (iRouter.getLiveRoom().getStudyRoomVM().enableTutorOutside()) {
            $.id(R.id.window_bottom_question_container).visible();
        }


        $.id(R.id.window_bottom_menu_user_list).gone();
        $.id(R.id.window_bottom_menu_user_container).gone();

        $.id(R.id.window_bottom_menu_gallery).gone();

        $.id(R.id.window_bottom_menu_mute_all_student).gone();
        $.id(R.id.window_bottom_menu_unmute_all_student).gone();
    }

    /**
     * Hides the raise-hand control for this role.
     */
    @Override
    public void showTeacherView() {
        $.id(R.id.window_bottom_speak_wrapper).gone();
    }

    @Override
    public void showAssistantView() {
        $.id(R.id.window_bottom_speak_wrapper).gone();
    }

    /**
     * Shows a change toast unless isFirstCallRecordStatus still holds, then updates the icon and,
     * on tablets in the default template, the label and color. For example, a first report with
     * status 0 shows no toast and the flag stays set. A first report with status 1 also shows no
     * toast but clears the flag, so the next report toasts.
     */
    @Override
    public void showRecordingStatus(LPCloudRecordModel.LPRecordValueModel lpCloudRecordModel) {
        boolean needShowMsg = !isFirstCallRecordStatus;

        if (needShowMsg) {
            String toastMessage = getNeedShowMessage(iRouter.getLiveRoom(), lpCloudRecordModel);
            if (!TextUtils.isEmpty(toastMessage)) {
                new ToastUtil(context)
                        .setText(toastMessage)
                        .create()
                        .show();
            }
        }
        if (isFirstCallRecordStatus && lpCloudRecordModel.status == 1) {
            isFirstCallRecordStatus = false;
        }

        // The icon changes only in the default template. Any status other than Stopped shows the
        // recording icon, Paused included.
        CloudRecordStatus recordStatus = CloudRecordStatus.getCloudRecordStatus(lpCloudRecordModel);

        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            if (recordStatus != CloudRecordStatus.Stopped) {
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_recording);
            } else {
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_normal);
            }
        }

        switch (recordStatus) {
            case Paused:
                if (DisplayUtils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record_paused).view())
                            .setTextColor(ThemeDataUtil
                                    .getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_live_product_color));
                }
                break;
            case Recording:
                if (DisplayUtils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record_recording).view())
                            .setTextColor(ThemeDataUtil
                                    .getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_live_product_color));
                }
                break;
            case Stopped:
                if (DisplayUtils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record).view())
                            .setTextColor(ThemeDataUtil
                                    .getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_bottom_menu_text_color));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the icon and the tablet label, posts a reminder, and then updates the raise-hand
     * button. The button is enabled only for users who are neither teacher nor assistant while
     * hands-up is allowed, and disabled otherwise.
     */
    @Override
    public void showForbidHandsUpStatus(boolean forbidHandsUp) {
        if (forbidHandsUp) {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_on);
            if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT && DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_forbid_hands_up).text(R.string.bjysc_un_forbid_hands_up);
            }
        } else {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_off);
            if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT && DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_forbid_hands_up).text(R.string.bjysc_forbid_hands_up);
            }
        }
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(forbidHandsUp ? getString(R.string.bjysc_toast_hands_up_forbidden) : getString(R.string.bjysc_toast_hands_up_allowed));
        // Even then, showSpeakApplyNormal re-enables the button only if canHandsUp passes.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant() && !forbidHandsUp) {
            showSpeakApplyNormal();
        } else {
            showSpeakApplyDisable();
        }
    }

    @Override
    public void showUserListWindowShowingStatus(boolean isShown) {
        if (isShown) {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_on);
        } else {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_off);
        }
    }

    /**
     * The flag is stored before the context check, so the red point gating stays current even when
     * the icon is not updated.
     */
    @Override
    public void showChatWindowShowingStatus(boolean isShown) {
        isChatDialogShowing = isShown;
        if (view.getContext() == null) {
            return;
        }
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            if (isShown) {
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.ic_interactive_chat_on);
            } else {
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.bjy_group_ic_chat_off);
            }
        }
    }

    @Override
    public void showFloatChatWindowShowingStatus(boolean isShown) {
        isFloatChatWindowShowing = isShown;
    }

    /**
     * Layout icons change only outside study rooms; study rooms use showStudyGalleryModel.
     */
    @Override
    public void showGalleryModel(boolean isGalleryModel) {
        if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            return;
        }

        if (isGalleryModel) {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_gallery);
            if (DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_gallery_layout));
            }
        } else {
            changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_board);
            if (DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_board_layout));
            }
        }
    }

    /**
     * Does nothing outside study rooms. Discuss and SelfStudy have their own icons, and Tutor and
     * any other mode use the default branch.
     */
    @Override
    public void showStudyGalleryModel(LPConstants.StudyRoomMode mode) {
        if (!iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            return;
        }

        switch (mode) {
            case Discuss:
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_discuss);
                if (DisplayUtils.isPad(getView().getContext())) {
                    $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_study_room_mode_discuss));
                }
                break;

            case SelfStudy:
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_study);
                if (DisplayUtils.isPad(getView().getContext())) {
                    $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_study_room_mode_study));
                }
                break;
            default:
                changeTextDrawableSize((TextView) $.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_tutor);
                if (DisplayUtils.isPad(getView().getContext())) {
                    $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_study_room_mode_tutor));
                }
                break;
        }
    }

    @Override
    public void showChatWindowRedPoint(boolean isShown) {
        // The unread dot shows only when a message is pending and neither the chat dialog nor the
        // floating chat window is open.
        $.id(R.id.red_point_iv).visibility(isShown && !isChatDialogShowing && !isFloatChatWindowShowing ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showShortTermClassAlreadyHasPlayback() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_record_short_term));
    }

    /**
     * Waits one second, then checks again that the window is still alive and that the presenter
     * still wants the hint, since either can change during the delay. The hint is themed text
     * inside a shadow container, shown in a 376 x 116 dp popup. If the shadow wrapper cannot be
     * built, nothing is shown.
     */
    @Override
    public void showCloudRecordHint() {
        getView().postDelayed(() -> {
            if (getView() == null || isDestroy()) return;

            if (!presenter.showCloudRecord()) return;

            String messageTip = getView().getContext().getString(R.string.bjysc_record_on) + "\n"
                    + getView().getContext().getString(R.string.bjysc_record_hint);
            TextView textView = new TextView(getView().getContext());
            textView.setText(messageTip);
            textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_bottom_menu_text_color));
            textView.setLineSpacing(DisplayUtils.dip2px(getView().getContext(), 10), 1.0f);
            ShadowUtil.ShadowGroup shadowGroup = ShadowUtil.initShadowView(context, textView);
            if (shadowGroup == null) {
                return;
            }
            ShadowUtil.setViewBoundShadow(shadowGroup.getShadowContainer());
            textView.setPadding(DisplayUtils.dip2px(getView().getContext(), 10),
                    DisplayUtils.dip2px(getView().getContext(), 10),
                    DisplayUtils.dip2px(getView().getContext(), 10),
                    DisplayUtils.dip2px(getView().getContext(), 10));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setBackground(new DrawableBuilder()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                    .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build());

            PopupWindow window = new PopupWindow(shadowGroup.getContentView(),
                    DisplayUtils.dip2px(getView().getContext(), 376),
                    DisplayUtils.dip2px(getView().getContext(), 116));
            window.setOutsideTouchable(true);
            window.setFocusable(true);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // The hint is anchored under the record button and shifted 180 dp to the left; the
            // vertical offset comes from a dimension resource.
            window.showAsDropDown($.id(R.id.window_bottom_menu_record).view(),
                    -DisplayUtils.dip2px(getView().getContext(), 180),
                    (int) getView().getContext().getResources().getDimension(R.dimen.bjysc_bottom_menu_record_pupup_offset));
        }, 1000);
    }

    /**
     * The positive button calls presenter.continueCloudRecord and the negative button calls
     * startNewCloudRecord.
     */
    @Override
    public void showCloudRecordRestartDialog() {
        new CommonDialog(getView().getContext(), CommonDialog.ChoiceMode.Double_Blue).setMainDisplayText(getString(R.string.bjysc_record_restart_hint))
                .setPositive(getString(R.string.bjysc_record_continue), (dialog, which) -> presenter.continueCloudRecord())
                .setNegative(getString(R.string.bjysc_record_new), (dialog, which) -> presenter.startNewCloudRecord()).show();
    }

    /**
     * ivMic is null before initView. The selected flag is the inverse of isOpen.
     */
    @Override
    public void showMicStatus(boolean isOpen) {
        if (ivMic != null) {
            ivMic.setSelected(!isOpen);
        }
    }

    @Override
    public void showCameraStatus(boolean isOpen) {
        if (ivCamera != null) {
            ivCamera.setSelected(!isOpen);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the container takes no space while hidden.
     */
    @Override
    public void showUserListStatus(boolean isShowing) {
        $.id(R.id.window_bottom_menu_user_container).visibility(isShowing ? View.VISIBLE : View.GONE);
    }

    /**
     * The ring shows time / maxTime as a float, so 3 of 10 gives 0.3; a maxTime of 0 gives an
     * infinite or NaN ratio. The button stays enabled and selected while the countdown runs.
     */
    @Override
    public void showSpeakApplyCountDown(int time, int maxTime) {
        $.id(R.id.window_bottom_hand_countdown).visible();
        ((ProgressCircleView) $.id(R.id.window_bottom_hand_countdown).view()).setRatio((float) time / maxTime);
        $.id(R.id.window_bottom_speak_apply).view().setEnabled(true);
        $.id(R.id.window_bottom_speak_apply).view().setSelected(true);
    }

    /**
     * The countdown ring is hidden in every case, but the button is re-enabled only if canHandsUp
     * passes; otherwise it keeps its previous state.
     */
    @Override
    public void showSpeakApplyNormal() {
        if (canHandsUp()) {
            $.id(R.id.window_bottom_speak_apply).view().setEnabled(true);
            $.id(R.id.window_bottom_speak_apply).view().setSelected(false);
        }

        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyDisable() {
        $.id(R.id.window_bottom_speak_apply).view().setEnabled(false);
        $.id(R.id.window_bottom_speak_apply).view().setSelected(false);

        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    /**
     * Shows the count badge and a reminder popup above the user container. The popup is built
     * once, and later calls only update its text. The click listener is set again on each call: it
     * opens the hands-up list, hides the badge and dismisses the popup.
     */
    @Override
    public void showHandsUpRemind(int expandHandsUpCount, String expandHandsUpMaxTime) {
        View parent = $.id(R.id.window_bottom_menu_user_container).view();
        if (DisplayUtils.isPad(getView().getContext())) {
            $.id(R.id.window_bottom_menu_user_count).text(String.valueOf(expandHandsUpCount));
        }
        $.id(R.id.window_bottom_menu_user_count).visible();
        if (null == handsUpRemindPopupWindow) {
            handsUpRemindPopupWindow = new HandsUpRemindPopupWindow.Builder(getView().getContext())
                    .build()
                    .setHandsUpCount(expandHandsUpCount, expandHandsUpMaxTime)
                    .getPopupWindow();
        } else {
            handsUpRemindPopupWindow.setRemindText(expandHandsUpCount, expandHandsUpMaxTime);
        }
        // measure(0, 0) passes unspecified specs, so the content reports its natural height before
        // it is shown.
        handsUpRemindPopupWindow.getContentView().measure(0, 0);
        int xOff = -DisplayUtils.dip2px(context, 6);
        // showAsDropDown places the popup under parent, so a negative y offset lifts it. With a 40
        // px popup, a 50 px parent and 6 dp = 18 px, yOff = -(40 + 50 - 18) = -72, and the popup's
        // bottom sits 18 px below the parent's top. The parent's height comes from its last
        // measure pass.
        int yOff = -(handsUpRemindPopupWindow.getContentView().getMeasuredHeight() + parent.getMeasuredHeight() - DisplayUtils.dip2px(context, 6));
        handsUpRemindPopupWindow.getContentView().setOnClickListener(v -> {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.HandsupList);
            $.id(R.id.window_bottom_menu_user_count).invisible();
            if (null != handsUpRemindPopupWindow && handsUpRemindPopupWindow.isShowing()) {
                handsUpRemindPopupWindow.dismiss();
            }
        });
        handsUpRemindPopupWindow.showAsDropDown(parent, xOff, yOff);
    }

    @Override
    public void hideHandsUpCount() {
        $.id(R.id.window_bottom_menu_user_count).invisible();
        if (null != handsUpRemindPopupWindow && handsUpRemindPopupWindow.isShowing()) {
            handsUpRemindPopupWindow.dismiss();
        }
    }

    /**
     * Sets the record button's visibility directly, overriding whatever the constructor or
     * showStudentView chose.
     */
    @Override
    public void showCloudRecordButton(boolean enabled) {
        $.id(R.id.window_bottom_menu_record).view().setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMuteAllStateChange(boolean muted) {
        if (muted) {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_mute_all_tip));
        } else {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_unmute_all_tip));
        }
    }

    /**
     * One bonus popup at a time: the previous one is dismissed, a new one is shown over the bonus
     * button, and a two-second timer dismisses it.
     */
    @Override
    public void showBonusPointsAdd(Integer points) {
        if (bonusPointsPopupWindow != null) {
            bonusPointsPopupWindow.dismiss();
        }

        bonusPointsPopupWindow = new BonusPointsPopupWindow(context, points);
        // Dismissing the popup in any way cancels the pending timer.
        bonusPointsPopupWindow.setOnDismissListener(() -> LPRxUtils.dispose(disposableOfBonusPointsTimer));
        bonusPointsPopupWindow.show($.id(R.id.window_bottom_menu_bonus_points).view());

        // The previous popup's dismiss listener has already disposed the old timer. This call also
        // covers the first popup, when none existed before.
        LPRxUtils.dispose(disposableOfBonusPointsTimer);
        disposableOfBonusPointsTimer = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (bonusPointsPopupWindow != null) {
                        bonusPointsPopupWindow.dismiss();
                    }
                });
    }

    /**
     * Builds the menu when the room comes online and tears it down when it goes offline, but only
     * when the base class reports a change. It returns true whatever the base result is.
     */
    @Override
    public boolean onRoomStatusChange(boolean isOnline) {
        boolean result = super.onRoomStatusChange(isOnline);
        if (result) {
            if (isOnline) {
                initView();
            } else {
                onDestroy();
            }
        }

        return true;
    }

    /**
     * disposableOfReEnter is not in compositeDisposable, so it is released here explicitly.
     */
    @Override
    protected void unSubscribe() {
        super.unSubscribe();
        LPRxUtils.dispose(disposableOfReEnter);
    }

    /**
     * Disposes the three separate Rx handles and the writing board, in addition to the base class
     * cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The set is nulled after this. changeBottomMenuVisibility builds a new one on the next
        // click.
        if (null != animatorSet) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }

        LPRxUtils.dispose(disposableOfReEnter);
        LPRxUtils.dispose(disposableOfTimer);
        LPRxUtils.dispose(disposableOfBonusPointsTimer);
        if (null != writingboardWrapper) {
            writingboardWrapper.onDestroy();
        }
    }

    /**
     * Collapses the menu when it is visible and expands it when it is not, scaling horizontally
     * and fading over 300 ms. The copy container shows while the menu is collapsed, and both
     * toggle buttons switch icons together.
     */
    private void changeBottomMenuVisibility() {
        View view = $.id(R.id.window_bottom_menu_container).view();
        // The pivot sits at the right edge, so the menu shrinks toward its end side and grows back
        // from it.
        view.setPivotX(view.getWidth());
        // Cancelling first makes the old set's listener run its cancel and end callbacks before
        // the visibility is read below.
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationSetListener(view));

        ObjectAnimator transitionAnimator;
        ObjectAnimator alphaAnimator;
        if (view.getVisibility() == View.VISIBLE) {
            // Collapsing shrinks the menu to 20% width and full transparency; at the end the
            // listener sets it to GONE.
            transitionAnimator = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 0.2f);
            alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f);
            $.id(R.id.window_bottom_menu_btn).image(R.drawable.ic_interactive_bottom_menu_off);
            $.id(R.id.window_bottom_menu_container_copy).visible();
            $.id(R.id.window_bottom_menu_btn_copy).image(R.drawable.ic_interactive_bottom_menu_off);
        } else {
            // Expanding starts from the current scale and alpha, so a run that reverses a
            // half-finished one continues from where it stopped.
            transitionAnimator = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1f);
            alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1f);
            $.id(R.id.window_bottom_menu_btn).image(R.drawable.ic_interactive_bottom_menu_on);
            $.id(R.id.window_bottom_menu_container_copy).invisible();
            $.id(R.id.window_bottom_menu_btn_copy).image(R.drawable.ic_interactive_bottom_menu_on);
        }
        animatorSet.play(transitionAnimator).with(alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 改变TextView的drawableLeft大小
     */
    private void changeTextDrawableSize(TextView v, int drawableId) {
        Context context = v.getContext();
        Drawable leftDrawable = ContextCompat.getDrawable(context, drawableId);
        if (null != leftDrawable) {
            // setCompoundDrawables draws at the drawable's bounds, so the bounds must be set
            // first. Both sides use the toolbar item width, which makes the icon square. If the
            // drawable is missing, the current icon stays.
            int width = context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_item_width);
            leftDrawable.setBounds(0, 0, width, width);
            v.setCompoundDrawables(leftDrawable, null, null, null);
        }
    }

    /**
     * Returns the toast text for a recording change. Users who are neither teacher nor assistant
     * get an empty string, which the caller skips. Status 1 means recording, and the generic text
     * is replaced when the other role made the change: a teacher's change seen by a non-teacher,
     * or an assistant's change seen by the teacher. For example, status 1 with operator Assistant
     * seen by the teacher gives the assistant-started text.
     */
    private String getNeedShowMessage(LiveRoom liveRoom, LPCloudRecordModel.LPRecordValueModel model) {
        // 其余用户不暴露更改云录制状态
        if (!liveRoom.isTeacherOrAssistant()) return "";

        String message;

        boolean isRecording = model.status == 1;
        if (isRecording) {
            message = getString(R.string.bjy_group_bottom_menu_cloud_record_enable);
            if (model.operator == LPConstants.LPUserType.Teacher && !liveRoom.isTeacher()) {
                message = getString(R.string.bjy_group_bottom_menu_teacher_started_cloud_record);
            } else if (model.operator == LPConstants.LPUserType.Assistant && liveRoom.isTeacher()) {
                message = getString(R.string.bjy_group_bottom_menu_assistant_started_cloud_record);
            }
        } else {
            message = getString(R.string.bjy_group_bottom_menu_cloud_record_disable);
            if (model.operator == LPConstants.LPUserType.Teacher && !liveRoom.isTeacher()) {
                message = getString(R.string.bjy_group_bottom_menu_teacher_stopped_cloud_record);
            } else if (model.operator == LPConstants.LPUserType.Assistant && liveRoom.isTeacher()) {
                message = getString(R.string.bjy_group_bottom_menu_assistant_stopped_cloud_record);
            }
        }
        return message;
    }

    /**
     * Shows the container before an expand runs and hides it after a collapse finishes, using
     * needToChangeVisibility to tell the two cases apart.
     */
    private static class AnimationSetListener implements Animator.AnimatorListener {
        /**
         * Held weakly so the AnimatorSet does not keep the view alive.
         */
        private WeakReference<View> weakReferenceView;
        /**
         * true means the end of the run should hide the view. onAnimationStart clears it when it
         * has just made a GONE view visible.
         */
        private boolean needToChangeVisibility = true;

        AnimationSetListener(View view) {
            weakReferenceView = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (weakReferenceView.get() == null)
                return;
            View target = weakReferenceView.get();
            // A GONE view at the start means an expand: make it visible so the animation can be
            // seen, and keep it visible at the end.
            if (target.getVisibility() == View.GONE) {
                target.setVisibility(View.VISIBLE);
                needToChangeVisibility = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (weakReferenceView.get() == null)
                return;
            View target = weakReferenceView.get();
            // On a collapse the view was visible at the start, so the flag stayed true and the
            // view is hidden now. On an expand the flag was cleared, so the view stays visible.
            // The flag then resets for the next run.
            if (target.getVisibility() == View.VISIBLE && needToChangeVisibility) {
                target.setVisibility(View.GONE);
            }
            needToChangeVisibility = true;
        }

        /**
         * Resets the flag, so the end callback that follows a cancel sees it as true.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            needToChangeVisibility = true;
        }
    }
}
