/*
 * Left-side menu of a live classroom UI. It inflates the menu layout, shows or hides buttons by
 * the current user's role and room settings, and routes button clicks either to a
 * BottomMenuContract presenter or to router subjects that other windows observe. The presenter
 * calls back through the View methods to update icons, the record state, speaking-request
 * controls, hands-up prompts and the chat red point. Views and click listeners are built in the
 * constructor. The presenter is bound and the throttled Rx click streams start only once
 * onRoomStatusChange reports a connected room. onDestroy cancels the animator and releases the
 * writing-board wrapper before base cleanup.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.HandsUpRemindPopupWindow;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.widget.ToggleSpeakerVolumeView;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPCloudRecordModel;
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

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Implements the presenter's View contract, so most public methods here are presenter callbacks
 * that only change UI or push router events.
 */
public class LeftMenuWindow extends InteractiveBaseWindow implements BottomMenuContract.View {
    private Context context;
    private ImageView ivMic;
    private ImageView ivCamera;
    private BottomMenuContract.Presenter presenter;
    private HandsUpRemindPopupWindow handsUpRemindPopupWindow;
    /**
     * Set from the presenter. Together with isFloatChatWindowShowing it keeps the chat red point
     * hidden while either chat surface is open.
     */
    private boolean isChatDialogShowing = false;
    private boolean isFloatChatWindowShowing;
    /**
     * Stays true until the first record report whose status is 1. While it is true,
     * showRecordingStatus raises no toast.
     */
    private boolean isFirstCallRecordStatus = true;
    /**
     * Local copy of the eye-care toggle. It is seeded from the DisplayEyeCare router value and
     * flipped on each click.
     */
    private boolean eyeCareIsEnable = false;
    private WritingboardWrapper writingboardWrapper;
    /**
     * Its listener holds ll_bottom_container weakly and changes that view's visibility at the
     * start and end of a run. It is cancelled and cleared in onDestroy.
     */
    private AnimatorSet animatorSet;

    /**
     * view and $ are used right after super(context), so they must be ready once the base
     * constructor returns.
     */
    public LeftMenuWindow(Context context){
        super(context);
        this.context = context;

        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationSetListener($.id(R.id.ll_bottom_container).view()));
        // The layout is inflated with a null root, so its XML root params are dropped. These
        // wrap-content, top-start params replace them inside the FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        view.setLayoutParams(params);
        // initView must run before initDrawable and before any presenter callback. It creates the
        // presenter and caches the mic and camera views.
        initView();
        initDrawable();

    }

    /**
     * Rounded panel in the theme's brand container color, with a 1dp outline in a fixed stroke
     * color.
     */
    private void initDrawable() {
        $.id(R.id.ll_bottom).view().setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                .build());
    }

    private void initView() {
        // Created before any click listener is attached, because several listeners call presenter
        // methods directly.
        presenter = new BottomMenuPresenter(this, context);

        // Separate checks against one user type, so at most one of the role views is applied.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            showStudentView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            showTeacherView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            showAssistantView();
        }


        // When the room uses a fixed 1v1 chat panel, the chat button is removed from the menu.
        $.id(R.id.chat_container)
                .visibility(iRouter.getLiveRoom().enableFixChatPanel1v1() ? View.GONE : View.VISIBLE);


        // The writing-board button is revealed when the feature is enabled and either the
        // connection is not BLE, or it is BLE with at least one recent device. For example, BLE
        // with an empty recent list leaves the container unchanged here; a later successful
        // connection reveals it.
        if (iRouter.getLiveRoom().getZXYBVM().enableUseHandWritingBoard()) {
            boolean showWritingBoard = false;
            if (iRouter.getLiveRoom().getZXYBVM().getConnectType() != LPConstants.ZXYBConnectType.TYPE_BLE) {
                showWritingBoard = true;
            }
            if (iRouter.getLiveRoom().getZXYBVM().getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE && !iRouter.getLiveRoom().getZXYBVM().getRecentBleDevices().isEmpty()) {
                showWritingBoard = true;
            }

            if (showWritingBoard) {
                $.id(R.id.window_bottom_writingboard_container).visible();
            }
        }
        // Built even when the feature is off. The cast requires the hosting context to be an
        // AppCompatActivity, or it throws ClassCastException.
        writingboardWrapper = new WritingboardWrapper((AppCompatActivity) context, iRouter.getLiveRoom(), (ImageView) $.id(R.id.window_bottom_writingboard).view());
        // Separate icons for connected, disconnected and sleep states over BLE and over USB. The
        // wrapper swaps them on the writingboard ImageView.
        WritingboardWrapper.Config config = new WritingboardWrapper.Config();
        config.setBleConnectResId(R.drawable.bjy_group_ic_ble_connected);
        config.setBleDisconnectResId(R.drawable.bjy_group_ic_ble_disconnected);
        config.setBleSleepResId(R.drawable.bjy_group_ic_ble_sleep);
        config.setUsbConnectResId(R.drawable.bjy_group_ic_usb_connected);
        config.setUsbDisconnectResId(R.drawable.bjy_group_ic_usb_disconnected);
        config.setUsbSleepResId(R.drawable.bjy_group_ic_usb_sleep);
        writingboardWrapper.setConfig(config);
        writingboardWrapper.setDeviceScanCallback(new WritingboardWrapper.DeviceScanCallback() {
            @Override
            public void onStartScan() {
                // invalidate makes the dot progress redraw once it is visible again.
                $.id(R.id.window_bottom_writingboard_progress).visible();
                ((DotProgressView) $.id(R.id.window_bottom_writingboard_progress).view()).invalidate();
            }

            @Override
            public void onStopScan() {
                $.id(R.id.window_bottom_writingboard_progress).gone();
            }

            @Override
            public void onScanDevice(BleDevice device) {

            }
        });
        // A successful connection reveals the container even if the check above kept it hidden.
        // The progress dots show only while connecting and are hidden for every other status.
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

        ivMic = (ImageView) $.id(R.id.iv_mic).view();
        ivCamera = (ImageView) $.id(R.id.iv_camera).view();

        // Selected marks the off state: showMicStatus and showCameraStatus set selected to the
        // negation of the on/off flag. Both therefore start as off.
        ivMic.setSelected(true);
        ivCamera.setSelected(true);


        // Teachers and students start publishing audio and video only if class has already
        // started. Assistants are detached from both in every case.
        if (LPConstants.LPUserType.Assistant != iRouter.getLiveRoom().getCurrentUser().getType()) {
            if (iRouter.getLiveRoom().isClassStarted()) {
                iRouter.getLiveRoom().getRecorder().attachAudio();
                iRouter.getLiveRoom().getRecorder().attachVideo();
            }

        } else {
            iRouter.getLiveRoom().getRecorder().detachAudio();
            iRouter.getLiveRoom().getRecorder().detachVideo();
        }
        $.id(R.id.iv_userlist).clicked(v -> {
            presenter.navigateToUserList();
        });
        // The red point is cleared on click, before the chat is opened.
        $.id(R.id.iv_chat).clicked(v -> {
            $.id(R.id.red_point_iv).invisible();
            presenter.navigateToChat();

        });

        $.id(R.id.iv_homework).clicked(v -> {
            presenter.navigateToHomework();
        });

        eyeCareIsEnable = iRouter.getSubjectValueByKey(EventKey.DisplayEyeCare, Boolean.class);
        ((ImageView) $.id(R.id.ct_eye_care).view()).setImageDrawable(ContextCompat.getDrawable(view.getContext(),
                eyeCareIsEnable ? R.drawable.icon_group_eye_care_checked : R.drawable.icon_group_eye_care_normal));
        // The presenter receives the new value first. Then the local flag flips and the icon is
        // redrawn from it, so the flag and the icon stay in step.
        $.id(R.id.ct_eye_care).clicked(v -> {
            presenter.navigateToEyeCare(!eyeCareIsEnable);
            eyeCareIsEnable = !eyeCareIsEnable;
            ((ImageView) $.id(R.id.ct_eye_care).view()).setImageDrawable(ContextCompat.getDrawable(view.getContext(),
                    eyeCareIsEnable ? R.drawable.icon_group_eye_care_checked : R.drawable.icon_group_eye_care_normal));
        });

        $.id(R.id.container_status_bar_close).clicked(v -> {
            presenter.exit();
        });

        // The local ToggleSpeakerVolumeView named view shadows the field, so getView() is used for
        // the context inside this block.
        $.id(R.id.iv_speaker).clicked(v -> {
            // 展示音量调节弹窗
            ToggleSpeakerVolumeView view = new ToggleSpeakerVolumeView(getView().getContext());
            // Each volume change from the popup redraws the speaker icon level.
            view.setListener(this::showSpeakerIcon);
            int window_width = getView().getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_left_menu_width);
            // A 148x20dp popup. The x offset of the menu width places it to the right of the menu.
            // The y offset moves it up by half of (popup height + menu width); for example, a 40px
            // popup and a 120px width give an offset of -80px.
            PopupWindow popupWindow = new PopupWindow(view, DisplayUtils.dip2px(getView().getContext(), 148), DisplayUtils.dip2px(getView().getContext(), 20));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAsDropDown($.id(R.id.iv_speaker).view(), window_width,
                    -(popupWindow.getHeight() + window_width) / 2);
        });

        // Opens courseware management by pushing true to the router subject rather than calling
        // the presenter.
        $.id(R.id.iv_courseware).clicked(v -> {
            //管理课件
            iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        });
        $.id(R.id.activity_toolbar_box_image_1).clicked(v -> iRouter.getSubjectByKey(EventKey.ToolBox)
                .onNext(true));

        // Only for students, the media button group gets an 80dp bottom margin.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            ((RelativeLayout.LayoutParams) $.id(R.id.ll_media_container).view().getLayoutParams()).bottomMargin =
                    DisplayUtils.dip2px(context, 80);
        }
        // The partner setting removes the record button for every role, after the role views above
        // have run.
        if(iRouter.getLiveRoom().getPartnerConfig().disableRecordStatus()){
            $.id(R.id.iv_record).gone();
        }
    }

    /**
     * Called from onRoomStatusChange after the presenter is bound. Every stream is added to
     * compositeDisposable.
     */
    private void subscribe() {
        // Only true values open the BLE dialog. The null check covers a wrapper that was never
        // created.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DisPlayBleDialog)
                .ofType(Boolean.class)
                .filter(aBoolean -> aBoolean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> {
                    if (null != writingboardWrapper) {
                        writingboardWrapper.showBleDialogWithPermission();
                    }
                }));

        // throttleFirst passes the first click and drops any more within one second, so quick
        // double taps send a single record toggle.
        compositeDisposable.add($.id(R.id.iv_record)
                .clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> presenter.changeRecordStatus()));

        compositeDisposable.add($.id(R.id.fl_speak_wrapper)
                .clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> presenter.speakApply()));

        //麦克风
        compositeDisposable.add($.id(R.id.iv_mic)
                .clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(c -> {
                    // Only a user on stage may toggle the mic. Anyone else gets a reminder whose
                    // text depends on whether class has started, and nothing is published.
                    if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage)
                                .onNext(getString(iRouter.getLiveRoom().isClassStarted() ? R.string.bjysc_microphone_not_up_seat : R.string.bjysc_microphone_class_not_not_start));
                        return;
                    }
                    // Publishes the opposite of the recorder's current audio state. The handler of
                    // AttachAudio does the attaching; this window only requests it.
                    iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(iRouter.getLiveRoom().getRecorder().isAudioAttached() ? false : true);
                }));
        //摄像头
        compositeDisposable.add($.id(R.id.iv_camera)
                .clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(c -> {
                    // Same on-stage gate as the mic, with camera-specific reminder texts.
                    if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage)
                                .onNext(getString(iRouter.getLiveRoom().isClassStarted() ? R.string.bjysc_camera_not_up_seat : R.string.bjysc_camera_class_not_start));
                        return;
                    }
                    iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(iRouter.getLiveRoom().getRecorder().isVideoAttached() ? false : true);
                }));

    }


    /**
     * Maps a volume to one of four icons using thirds of the range. With min 0 and max 100, step
     * is 34: 0 shows level 0, 1–34 level 1, 35–68 level 2, and 69–100 level 3. progress is
     * compared without subtracting min.
     */
    private void showSpeakerIcon(int progress, int min, int max) {
        int step = (max - min) / 3 + 1;
        if (progress == min) {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_0);
        } else if (progress <= step) {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_1);
        } else if (progress <= 2 * step) {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_2);
        } else {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_3);
        }
    }

    @Override
    protected View onCreateView(Context context) {
        // The null root means the root's XML layout params are not applied; the constructor sets
        // them instead.
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_menu_left, null);
    }

    @Override
    protected boolean onTouchEvent(View view, MotionEvent event) {
        // Returning false leaves every touch unconsumed by this window.
        return false;
    }

    /**
     * Left empty because the presenter is created in initView and bound through setBasePresenter
     * once connected.
     */
    @Override
    public void setPresenter(BottomMenuContract.Presenter presenter) {
    }

    /**
     * Students lose courseware, toolbox, record and user-list controls and get the
     * speaking-request button. Homework appears only when the partner flag equals 1.
     */
    @Override
    public void showStudentView() {
        $.id(R.id.iv_courseware).gone();

        $.id(R.id.activity_toolbar_box_image).gone();
        $.id(R.id.activity_toolbar_box_image_1).gone();
        $.id(R.id.iv_record).gone();

        $.id(R.id.iv_userlist).gone();
        $.id(R.id.fl_user).gone();
        $.id(R.id.fl_speak_wrapper).visible();
        if (iRouter.getLiveRoom().getPartnerConfig().enableUseHomeWork == 1) {
            $.id(R.id.iv_homework).visible();
        }
    }

    @Override
    public void showTeacherView() {
        $.id(R.id.fl_speak_wrapper).gone();
    }

    @Override
    public void showAssistantView() {
        $.id(R.id.fl_speak_wrapper).gone();
        $.id(R.id.activity_toolbar_box_image).gone();
        $.id(R.id.activity_toolbar_box_image_1).gone();
    }


    /**
     * The toast is suppressed on the first call. That flag clears on a status-1 report only after
     * the toast check, so the first "on" report is silent too. For example, reports 0, 1, 0 toast
     * only on the third. Students get an empty message, so no toast.
     */
    @Override
    public void showRecordingStatus(LPCloudRecordModel.LPRecordValueModel model) {

        if (!isFirstCallRecordStatus) {
            String needShowMessage = getNeedShowMessage(iRouter.getLiveRoom(), model);
            if (!TextUtils.isEmpty(needShowMessage)) {
                new ToastUtil(context).setText(needShowMessage).create().show();
            }
        }
        if (isFirstCallRecordStatus && model.status == 1) {
            isFirstCallRecordStatus = false;
        }

        // The icon follows CloudRecordStatus's reading of the model, not the raw status field.
        if (CloudRecordStatus.getCloudRecordStatus(model) == CloudRecordStatus.Recording) {
            ((ImageView) $.id(R.id.iv_record).view()).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_interactive_cloud_record_recording));
        } else {
            ((ImageView) $.id(R.id.iv_record).view()).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_interactive_cloud_record_normal));
        }
    }

    @Override
    public void showForbidHandsUpStatus(boolean status) {
        // Teachers and assistants always see the request button disabled. Others see it disabled
        // only while hands-up is forbidden.
        if (iRouter.getLiveRoom().isTeacherOrAssistant() || status) {
            showSpeakApplyDisable();
        } else {
            showSpeakApplyNormal();
        }
    }

    @Override
    public void showUserListWindowShowingStatus(boolean status) {
        Drawable drawable;
        if (status) {
            drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_user_list_on);
        } else {
            drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_user_list_off);
        }
        ((ImageView) $.id(R.id.iv_userlist).view()).setImageDrawable(drawable);
    }

    @Override
    public void showChatWindowShowingStatus(boolean status) {
        // The flag is stored before the null-view check, so red-point suppression stays correct
        // even when the icon cannot be drawn.
        this.isChatDialogShowing = status;
        if (view == null || view.getContext() == null) {
            return;
        }
        Drawable drawable;
        if (status) {
            // Opening the chat clears any pending red point.
            showChatWindowRedPoint(false);
            drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_chat_on);
        } else {
            drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.bjy_group_ic_chat_off);
        }
        ((ImageView) $.id(R.id.iv_chat).view()).setImageDrawable(drawable);
    }

    @Override
    public void showFloatChatWindowShowingStatus(boolean status) {
        this.isFloatChatWindowShowing = status;
    }

    @Override
    public void showChatWindowRedPoint(boolean status) {
        // The red point shows only when requested and neither chat surface is open.
        $.id(R.id.red_point_iv).visibility((status && !isChatDialogShowing && !isFloatChatWindowShowing) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showGalleryModel(boolean isChecked) {
    }


    @Override
    public void showShortTermClassAlreadyHasPlayback() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_record_short_term));
    }

    @Override
    public void showCloudRecordHint() {
        // Runs one second later and re-checks presenter.showCloudRecord at that moment, so no tip
        // is shown if recording is no longer relevant.
        getView().postDelayed(() -> {
            if (!presenter.showCloudRecord()) {
                return;
            }
            String hint = getView().getContext().getString(R.string.bjysc_record_on) + "\n" + getView().getContext().getString(R.string.bjysc_record_hint);
            TextView tip = new TextView(getView().getContext());
            tip.setText(hint);
            tip.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_bottom_menu_text_color));
            tip.setLineSpacing(DisplayUtils.dip2px(getView().getContext(), 10), 1);
            ShadowUtil.ShadowGroup shadowGroup = ShadowUtil.initShadowView(context, tip);
            // If ShadowUtil cannot wrap the tip, no popup is shown.
            if (shadowGroup == null) {
                return;
            }
            ShadowUtil.setViewBoundShadow(shadowGroup.getShadowContainer());
            tip.setPadding(DisplayUtils.dip2px(getView().getContext(), 10),
                    DisplayUtils.dip2px(getView().getContext(), 10),
                    DisplayUtils.dip2px(getView().getContext(), 10),
                    DisplayUtils.dip2px(getView().getContext(), 10));
            tip.setGravity(Gravity.CENTER_VERTICAL);
            tip.setBackground(new DrawableBuilder()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                    .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build());
            // A 376x116dp popup on the record button, placed with the same offset rule as the
            // speaker popup.
            PopupWindow popupWindow = new PopupWindow(shadowGroup.getContentView(), DisplayUtils.dip2px(getView().getContext(), 376), DisplayUtils.dip2px(getView().getContext(), 116));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int window_width = getView().getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_left_menu_width);
            popupWindow.showAsDropDown($.id(R.id.iv_record).view(), window_width,
                    -(popupWindow.getHeight() + window_width) / 2);
        }, 1000L);
    }

    @Override
    public void showCloudRecordRestartDialog() {
        // Continue resumes the current cloud recording; the negative choice starts a new one.
        CommonDialog commonDialog = new CommonDialog(getView().getContext(), CommonDialog.ChoiceMode.Double_Blue)
                .setMainDisplayText(getString(R.string.bjysc_record_restart_hint))
                .setPositive(getString(R.string.bjysc_record_continue), (dialog, which) -> presenter.continueCloudRecord())
                .setNegative(getString(R.string.bjysc_record_new), (dialog, which) -> presenter.startNewCloudRecord());
        commonDialog.show();
    }

    @Override
    public void showMicStatus(boolean state) {
        // Guards against calls made before initView assigns the mic view.
        if (ivMic != null) {
            ivMic.setSelected(!state);
        }
    }

    @Override
    public void showCameraStatus(boolean state) {
        if (ivCamera != null) {
            ivCamera.setSelected(!state);
        }
    }

    @Override
    public void showUserListStatus(boolean isShow) {
        $.id(R.id.window_bottom_menu_user_list).visibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSpeakApplyCountDown(int current, int total) {
        $.id(R.id.view_hand_countdown).visible();
        ((ProgressCircleView) $.id(R.id.view_hand_countdown).view()).setRatio((float) current / (float) total);
        $.id(R.id.iv_speak_apply).view().setEnabled(true);
        $.id(R.id.iv_speak_apply).view().setSelected(true);
    }

    @Override
    public void showSpeakApplyNormal() {
        $.id(R.id.iv_speak_apply).view().setEnabled(true);
        $.id(R.id.iv_speak_apply).view().setSelected(false);
        $.id(R.id.view_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyDisable() {
        $.id(R.id.iv_speak_apply).view().setEnabled(false);
        $.id(R.id.iv_speak_apply).view().setSelected(false);
        $.id(R.id.view_hand_countdown).invisible();
    }

    @Override
    public void showHandsUpRemind(int count, String remindText) {
        View anchorView = $.id(R.id.iv_userlist).view();
        // The numeric count is written only on pads; on other devices the tip shows without
        // changing its text.
        if (DisplayUtils.isPad(getView().getContext())) {
            $.id(R.id.iv_user_tip).text(String.valueOf(count));
        }
        $.id(R.id.iv_user_tip).visible();
        // One popup is built lazily and reused; later calls update only its text.
        if (null == handsUpRemindPopupWindow) {
            handsUpRemindPopupWindow = new HandsUpRemindPopupWindow.Builder(getView().getContext())
                    .build()
                    .setHandsUpCount(count, remindText)
                    .getPopupWindow();
        } else {
            handsUpRemindPopupWindow.setRemindText(count, remindText);
        }

        // Measured with UNSPECIFIED specs so its height is known before it is shown.
        handsUpRemindPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int yfff = handsUpRemindPopupWindow.getContentView().getMeasuredHeight() / 2;

        // The x offset sits 4dp inside the anchor's right edge. yPos - yfff centers the popup on
        // the anchor's middle: a 48px anchor and a 60px popup give -24 - 30 = -54, which puts the
        // popup's center 24px below the anchor top.
        int yPos = -anchorView.getMeasuredHeight() / 2;
        int xPos = anchorView.getMeasuredWidth() - DisplayUtils.dip2px(context, 4);

        // Replaced on each call. The click opens the user list at the hands-up tab, hides the tip
        // and dismisses the popup.
        handsUpRemindPopupWindow.getContentView().setOnClickListener(view -> {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.HandsupList);
            $.id(R.id.iv_user_tip).invisible();
            if (handsUpRemindPopupWindow != null && handsUpRemindPopupWindow.isShowing()) {
                handsUpRemindPopupWindow.dismiss();
            }
        });
        handsUpRemindPopupWindow.showAsDropDown(anchorView, xPos, yPos - yfff);

    }

    @Override
    public void hideHandsUpCount() {
        // Clears the tip and closes the popup only if it exists and is showing.
        $.id(R.id.iv_user_tip).invisible();
        if (null != handsUpRemindPopupWindow && handsUpRemindPopupWindow.isShowing()) {
            handsUpRemindPopupWindow.dismiss();
        }
    }

    @Override
    public void showCloudRecordButton(boolean isShow) {
        $.id(R.id.iv_record).view().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMuteAllStateChange(boolean isMute) {
        if (isMute) {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_mute_all_tip));
        } else {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_unmute_all_tip));
        }
    }


    @Override
    public boolean onRoomStatusChange(boolean connected) {
        // The presenter is bound and streams subscribed only when the base accepts the change and
        // the room is connected. This method reports true whatever the base returned.
        boolean superTag = super.onRoomStatusChange(connected);
        if (superTag) {
            if (connected) {
                setBasePresenter(presenter);
                subscribe();
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before cancel, so cancelling cannot change the container's
        // visibility during teardown.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        if (null != writingboardWrapper) {
            writingboardWrapper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Teachers and assistants get a message; students get an empty one. An operator prefix is
     * added only when another role acted: teacher actions seen by a non-teacher, or assistant
     * actions seen by the teacher. The rest says whether recording started (status 1) or stopped.
     */
    private String getNeedShowMessage(LiveRoom liveRoom, LPCloudRecordModel.LPRecordValueModel model) {

        String message = "";
        if (liveRoom.isTeacherOrAssistant()) {
            StringBuilder messageBuilder = new StringBuilder();
            if (model.operator == LPConstants.LPUserType.Teacher && !liveRoom.isTeacher()) {
                messageBuilder.append("老师");
            } else if (model.operator == LPConstants.LPUserType.Assistant && liveRoom.isTeacher()) {
                messageBuilder.append("助教");
            }

            message = messageBuilder.append("已").
                    append(model.status == 1 ? "开启" : "停止")
                    .append("云端录制").toString();

        }

        return message;
    }


    @Override
    public void showBonusPointsAdd(Integer integer) {

    }

    @Override
    public void showStudyGalleryModel(LPConstants.StudyRoomMode mode) {

    }

    /**
     * Static, with a weak reference, so a pending animation does not keep the container alive. A
     * run that starts from GONE makes it visible and leaves it visible. A run that starts visible
     * hides it at the end.
     */
    private static class AnimationSetListener implements Animator.AnimatorListener {

        private WeakReference<View> weakReferenceView;
        private boolean needToChangeVisibility = true;

        AnimationSetListener(View v) {
            weakReferenceView = new WeakReference<>(v);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (weakReferenceView.get() == null) {
                return;
            }
            View view = weakReferenceView.get();
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
                // Marks that this run revealed the view, so onAnimationEnd must not hide it again.
                needToChangeVisibility = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (weakReferenceView.get() == null) {
                return;
            }
            View view = weakReferenceView.get();
            if (view.getVisibility() == View.VISIBLE && needToChangeVisibility) {
                view.setVisibility(View.GONE);
            }
            // Reset after each end so the next run starts from the default of hiding at the end.
            needToChangeVisibility = true;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // Resets the flag. Animator calls onAnimationEnd after a cancel, so a cancelled reveal
            // then hides the view.
            needToChangeVisibility = true;
        }
    }

}
