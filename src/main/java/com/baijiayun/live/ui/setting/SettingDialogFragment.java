/*
 * Builds the live-room settings dialog on top of a shared settings fragment and fills in its
 * camera, microphone, room-control, PPT and Bluetooth panels. Each init method sets switch states
 * from the presenter, attaches switch listeners that call the presenter, and subscribes to room
 * observables on the main thread so the switches follow changes made elsewhere. The presenter is
 * an anonymous subclass whose room-specific actions forward to the hosting activity's router
 * listener. That listener is only set in initChildData, so the presenter callbacks and every init
 * method depend on it having run first. Subscriptions are kept in fields and released in
 * onDestroy; the remark flags are static and outlive any single dialog.
 */
package com.baijiayun.live.ui.setting;

import android.view.View;

import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.live.ui.R;
import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.LiveRoomRouterListener;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.SwitchCompat.MultiSwitchCompat;
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings fragment that adapts the shared settings panels to the live room, reaching the room,
 * PPT view and local media through the router listener.
 */
public class SettingDialogFragment extends BaseSettingFragment {

    /**
     * Taken from the hosting activity in initChildData; it stays null before then, yet every init
     * method and the presenter overrides dereference it.
     */
    private LiveRoomRouterListener liveRoomRouterListener;
    /**
     * Static, so it is shared by every instance in the process; the first teacher or assistant
     * PPT-panel setup clears it, and later dialogs keep the existing remark state.
     */
    private static boolean shouldInitRemark = true;
    /**
     * Static remark switch state, toggled by the remark listener; it stays false until the first
     * teacher or assistant setup sets it to true.
     */
    private static boolean mRemarksEnable;

    /**
     * Each disposable below is filled by one subscription in an init method and released in
     * onDestroy.
     */
    private Disposable subscriptionOfForbidAllChat;
    private Disposable subscriptionOfMic;
    private Disposable subscriptionOfCamera;
    private Disposable subscriptionOfForbidRaiseHand;
    private Disposable subscriptionOfUpLinkType;
    private Disposable subscriptionOfDownLinkType;
    private Disposable subscriptionOfForbidAllAudio;
    private Disposable disposableOfMirrorModeSwitch;
    private Disposable subscriptionOfChangePPT;

    public SettingDialogFragment() {

    }

    /**
     * Plain factory with no arguments; the fragment needs no bundle because all state comes from
     * the activity's router.
     */
    public static SettingDialogFragment newInstance() {
        SettingDialogFragment fragment = new SettingDialogFragment();
        return fragment;
    }

    @Override
    protected void initChildData() {
        // The host must be a LiveRoomBaseActivity, or the cast throws ClassCastException; the
        // presenter is then subscribed to that activity's live room.
        liveRoomRouterListener = ((LiveRoomBaseActivity) getActivity()).getRouterListener();
        presenter.subscribe(liveRoomRouterListener.getLiveRoom());
    }

    @Override
    protected BaseSettingPresenter initPresenter() {
        // Room-specific presenter hooks that are not handled by the base presenter; each one
        // forwards to the router listener.
        return new BaseSettingPresenter(this) {
            @Override
            public void detachLocalVideo() {
                liveRoomRouterListener.detachLocalVideo();
            }

            @Override
            public void attachLocalVideo() {
                liveRoomRouterListener.attachLocalVideo();
            }

            @Override
            public boolean isStudentSpeakApply() {
                // True only when the router reports speak-apply status 2; the camera and
                // microphone panels use this to gate student controls.
                return liveRoomRouterListener.getSpeakApplyStatus() == 2;
            }

            @Override
            public void attachLocalAudio() {
                liveRoomRouterListener.attachLocalAudio();
            }

            @Override
            public void setPPTOverspread() {
                // The overspread request maps to the covered PPT show mode.
                liveRoomRouterListener.setPPTShowType(LPConstants.LPPPTShowWay.SHOW_COVERED);
            }

            @Override
            public void showBleDialog() {
                liveRoomRouterListener.showBleDialog();
            }
        };
    }

    @Override
    protected void initCameraContainer() {
        $.clearRefCache();
        // Camera, definition and camera-choice controls are usable only once class has started.
        if (!presenter.isClassStart()) {
            setCameraEnable(false);
            setDefinitionEnable(false);
            setWhichCameraEnable(false);
        } else {
            setCameraEnable(true);
            setDefinitionEnable(true);
            setWhichCameraEnable(true);
        }
        // Placed after the class-start block so that a replacement camera turns off definition and
        // camera choice even during class.
        if (presenter.isReplaceCamera()) {
            setDefinitionEnable(false);
            setWhichCameraEnable(false);
        }
        // For students, the quality and orientation switches are enabled only when video is
        // attached and the speak-apply status is 2.
        if (!presenter.isTeacherOrAssistant()) {
            showStudentsHandsUp(presenter.isStudentSpeakApply());
            $.id(R.id.bjy_base_setting_camera_quality_switch).enable(presenter.isVideoAttached() && presenter.isStudentSpeakApply());
            $.id(R.id.bjy_base_setting_camera_orientation_switch).enable(presenter.isVideoAttached() && presenter.isStudentSpeakApply());
        }
        showCamera(presenter.isVideoAttached());
        showWhichCamera(presenter.getCameraOrientation());
        showCameraSwitchStatus(presenter.isVideoAttached());

        $.id(R.id.bjy_base_setting_camera_open_switch).setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (checkClickable(getString(R.string.bjy_base_frequent_error_switch_camera))) {
                presenter.changeCamera();
            }
        });
        // The quality switch shows text options built from the maximum definition; the checked
        // position is the current definition's index in that same list, and List.indexOf gives -1
        // when the definition is not in it.
        SettingSwitch ss = (SettingSwitch) $.id(R.id.bjy_base_setting_camera_quality_switch).view();
        ss.setShowText(true);
        // This list is captured by the listener below, so a chosen position maps back to the same
        // ordering that was shown; for example, position 1 selects the list's second resolution.
        List<LPConstants.LPResolutionType> maxVideoDefinition = getResolutionList(presenter.getMaxVideoDefinition());
        ss.setSubOptionList(getShowResolutionList(presenter.getMaxVideoDefinition()));
        ss.setCheckedPosition(maxVideoDefinition.indexOf(presenter.getVideoDefinition()));
        ss.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (view, position) -> {
            // A non-null LPError means the capture definition was not applied, and its message is
            // shown as a toast.
            LPError error = presenter.setCaptureVideoDefinition(maxVideoDefinition.get(position));
            if (error != null) {
                showToast(error.getMessage());
            }
        });

        $.id(R.id.bjy_base_setting_camera_orientation_switch).setOnCheckedChangeListener((view, position) -> {
                    // Position 0 passes true to switchCamera and any other position passes false.
                    if (position == 0) {
                        presenter.switchCamera(true);
                    } else {
                        presenter.switchCamera(false);
                    }
                }
        );
        // When the camera turns on or off, definition and camera choice are enabled only if the
        // camera is on and the current user is not a replaced user; the camera switch itself
        // follows the emitted value.
        subscriptionOfCamera = liveRoomRouterListener.getLiveRoom().getRecorder().getObservableOfCameraOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    setDefinitionEnable(aBoolean && !liveRoomRouterListener.getLiveRoom().getSpeakQueueVM().isReplacedUser());
                    setWhichCameraEnable(aBoolean && !liveRoomRouterListener.getLiveRoom().getSpeakQueueVM().isReplacedUser());
                    showCamera(aBoolean);
                });

    }

    @Override
    protected void initMicContainer() {
        $.clearRefCache();
        // Microphone and background-audio switches are enabled only after class starts.
        if (!presenter.isClassStart()) {
            setMicEnable(false);
            setAudioEnable(false);
        } else {
            setMicEnable(true);
            setAudioEnable(true);
        }
        showMic(presenter.isAudioAttached());
        // Background-audio state lives in the static LiveSDKWithUI.isAudioBackOpen, so it is
        // shared with the rest of the SDK and not stored in this fragment.
        showAudio(LiveSDKWithUI.isAudioBackOpen);

        if (!presenter.isTeacherOrAssistant()) {
            showStudentsHandsUp(presenter.isStudentSpeakApply());
        }
        $.id(R.id.bjy_base_setting_mic_open_switch).setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenter.changeMic();
        });
        $.id(R.id.bjy_base_setting_background_audio_switch).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The flag is inverted without reading isChecked, and the switch is then redrawn from
            // the flag, so the stored value drives what is displayed.
            LiveSDKWithUI.isAudioBackOpen = !LiveSDKWithUI.isAudioBackOpen;
            showAudio(LiveSDKWithUI.isAudioBackOpen);
        });
        // Keeps the microphone switch in step with the recorder's microphone state.
        subscriptionOfMic = liveRoomRouterListener.getLiveRoom().getRecorder().getObservableOfMicOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> showMic(aBoolean));
    }

    @Override
    protected void initRoomControlContainer() {
        $.clearRefCache();
        // Only teachers and assistants in non-Multi rooms get visibility changes: small-group and
        // double-teacher rooms show forbid-all-audio and hide forbid-raise-hands, Single and
        // OneOnOne rooms only hide forbid-raise-hands, and other types keep the layout defaults.
        if (presenter.isTeacherOrAssistant()) {
            if (presenter.getRoomType() != LPConstants.LPRoomType.Multi) {
                if (presenter.getRoomType() == LPConstants.LPRoomType.SmallGroup || presenter.getRoomType() == LPConstants.LPRoomType.NewSmallGroup || presenter.getRoomType() == LPConstants.LPRoomType.DoubleTeachers) {
                    $.id(R.id.bjy_base_setting_forbid_all_audio_text).visibility(View.VISIBLE);
                    $.id(R.id.bjy_base_setting_forbid_all_audio_switch).visibility(View.VISIBLE);
                    $.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE);
                    $.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE);

                } else if (presenter.getRoomType() == LPConstants.LPRoomType.Single || presenter.getRoomType() == LPConstants.LPRoomType.OneOnOne) {
                    $.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE);
                    $.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE);
                }
            }
        }
        // All room-control switches are enabled only after class starts; later steps can turn some
        // of them off again.
        if (!presenter.isClassStart()) {
            setForbidAllAudioEnable(false);
            setForbiddenEnable(false);
            setForbidRaiseHandEnable(false);
            setUpLinkEnable(false);
            setDownLinkEnable(false);
        } else {
            setForbidAllAudioEnable(true);
            setForbiddenEnable(true);
            setForbidRaiseHandEnable(true);
            setUpLinkEnable(true);
            setDownLinkEnable(true);
        }
        // A WebRTC type of 0 hides all six mirror controls.
        if (presenter.getWebrtcType() == 0) {
            hideMirrorMenu();
        }
        // Students do not get the room-control menu at all, although its switches are still
        // initialised below.
        if (!presenter.isTeacherOrAssistant()) {
            hideRoomControlMenu();
        }
        // With WebRTC, both link switches show the TCP state and are locked, overriding the
        // class-start enabling above; without it, both reflect whether the presenter's link type
        // is TCP.
        if (presenter.isUseWebRTC()) {
            showUpLinkType(true);
            showDownLinkType(true);
            setUpLinkEnable(false);
            setDownLinkEnable(false);
        } else {
            showUpLinkType(presenter.getLinkType() == LPConstants.LPLinkType.TCP);
            showDownLinkType(presenter.getLinkType() == LPConstants.LPLinkType.TCP);
        }

        showForbidRaiseHand(presenter.getForbidRaiseHandStatus());
        showForbidAllAudio(presenter.getForbidAllAudioStatus());
        showForbidden(presenter.getForbidStatus(LPConstants.LPForbidChatType.TYPE_GROUP));
        // Passing a null model draws the mirror buttons from the presenter's current horizontal
        // and vertical mirror sets.
        onMirrorModeChange(null, presenter.getHorizontalMirrorModeSet(), presenter.getVerticalMirrorModeSet());
        showForbidAllAudio(presenter.getForbidAllAudioStatus());
        // In group mode, the chat-forbid switch works only while the whole room is not forbidden
        // from chatting.
        if (presenter.isGroup()) {
            setForbiddenEnable(!presenter.getForbidStatus(LPConstants.LPForbidChatType.TYPE_ALL));
        }

        $.id(R.id.bjy_base_setting_forbid_raise_hands_switch).setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenter.switchForbidRaiseHand();
        });
        $.id(R.id.bjy_base_setting_forbid_all_switch).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // When switchForbidStatus returns false, the switch is redrawn as not forbidden so
            // that it does not show a change that did not happen.
            if (!presenter.switchForbidStatus()) {
                showForbidden(false);
            }
        });
        $.id(R.id.bjy_base_setting_forbid_all_audio_switch).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Position 0 forbids all audio and any other position lifts the forbid.
            if (isChecked == 0) {
                presenter.switchForbidAllAudio(true);
            } else {
                presenter.switchForbidAllAudio(false);
            }
        });
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_open).clicked(v -> {
            presenter.switchAllHorizonMirrorMode(true);
        });
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_close).clicked(v -> {
            presenter.switchAllHorizonMirrorMode(false);
        });
        $.id(R.id.bjy_base_setting_all_vertical_mirror_open).clicked(v -> {
            presenter.switchAllVerticalMirrorMode(true);
        });
        $.id(R.id.bjy_base_setting_all_vertical_mirror_close).clicked(v -> {
            presenter.switchAllVerticalMirrorMode(false);
        });

        $.id(R.id.bjy_base_setting_upload_load_switch).setOnCheckedChangeListener((view, position) -> {
            if (position == 0) {
                if (checkClickable(getString(R.string.live_frequent_error_line))) {
                    if (presenter.getCDNCount() > 1) {
                        List<String> choose = new ArrayList<>();
                        for (int i = 1; i <= presenter.getCDNCount(); i++) {
                            choose.add("线路" + i);
                        }
                        // The dialog is built only while the activity exists and is neither
                        // finishing nor destroyed.
                        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                            new ThemeMaterialDialogBuilder(getActivity())
                                    .items(choose)
                                    .itemsCallback((dialog, view1, which, text) -> {
                                        // The presenter is checked again because the item callback
                                        // can run after the dialog was opened.
                                        if (presenter != null) {
                                            presenter.setUpCDNLink(which);
                                        }
                                        dialog.dismiss();
                                    })
                                    .show();
                        }
                    } else if (presenter.getCDNCount() == 1) {
                        presenter.setUpCDNLink(0);
                    } else {
                        presenter.setUpLinkTCP();
                    }
                }
            } else {
                if (checkClickable(getString(R.string.live_frequent_error_line))) {
                    presenter.setUpLinkUDP();
                }
            }
        });

        $.id(R.id.bjy_base_setting_download_load_switch).setOnCheckedChangeListener((view, position) -> {
            if (position == 0) {
                if (checkClickable(getString(R.string.live_frequent_error_line))) {
                    if (presenter.getCDNCount() > 1) {
                        List<String> choose = new ArrayList<>();
                        for (int i = 0; i <= presenter.getCDNCount(); i++) {
                            if (i == 0) {
                                choose.add("自动");
                            } else {
                                choose.add("线路" + i);
                            }
                        }
                        // Without an attached activity, no dialog is shown and no downlink change
                        // is made.
                        if (getActivity() == null) return;
                        new ThemeMaterialDialogBuilder(getActivity())
                                .items(choose)
                                .itemsCallback((dialog, view1, which, text) -> {
                                    presenter.setDownCDNLink(which - 1);
                                    dialog.dismiss();
                                })
                                .show();
                    } else if (presenter.getCDNCount() == 1) {
                        presenter.setDownCDNLink(0);
                    } else {
                        presenter.setDownLinkTCP();
                    }
                }
            } else {
                if (checkClickable(getString(R.string.live_frequent_error_line))) {
                    presenter.setDownLinkUDP();
                }
            }
        });

        // A whole-room chat forbid also locks or unlocks the switch for users in a non-zero group;
        // the switch display follows every forbid result.
        subscriptionOfForbidAllChat = liveRoomRouterListener.getLiveRoom().getObservableOfForbidAllChatStatus()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpRoomForbidChatResult -> {
                    if (lpRoomForbidChatResult.type == LPConstants.LPForbidChatType.TYPE_ALL && liveRoomRouterListener.getLiveRoom().getCurrentUser().getGroup() != 0) {
                        setForbiddenEnable(!lpRoomForbidChatResult.isForbid);
                    }
                    showForbidden(lpRoomForbidChatResult.isForbid);
                });
        // Forbid-raise-hands changes are drawn straight onto the switch on the main thread.
        subscriptionOfForbidRaiseHand = liveRoomRouterListener.getLiveRoom().getObservableOfForbidRaiseHand()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showForbidRaiseHand);
        // No observeOn here, so this runs on whatever thread the observable emits on: teachers and
        // assistants see the switch update, while anyone else has their attached audio detached
        // when all audio is forbidden.
        subscriptionOfForbidAllAudio = liveRoomRouterListener.getLiveRoom().getObservableOfForbidAllAudioStatus()
                .subscribe(isForbid -> {
                    if (liveRoomRouterListener.getLiveRoom().isTeacherOrAssistant()) {
                        showForbidAllAudio(isForbid);
                    } else {
                        if (isForbid && liveRoomRouterListener.getLiveRoom().getRecorder().isAudioAttached()) {
                            liveRoomRouterListener.getLiveRoom().getRecorder().detachAudio();
                        }
                    }
                });
        // The downlink display follows the player's link type and the uplink display follows the
        // recorder's; each shows the TCP state when the type is TCP.
        subscriptionOfDownLinkType = liveRoomRouterListener.getLiveRoom().getPlayer().getObservableOfLinkType()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(linkType -> {
                    showDownLinkType(linkType == LPConstants.LPLinkType.TCP);
                });
        subscriptionOfUpLinkType = liveRoomRouterListener.getLiveRoom().getRecorder().getObservableOfLinkType()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(linkType -> {
                    showUpLinkType(linkType == LPConstants.LPLinkType.TCP);
                });
    }

    @Override
    protected void hideRoomControlMenu() {
        super.hideRoomControlMenu();
    }

    @Override
    public void hideMirrorMenu() {
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_open).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_close).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_all_vertical_mirror_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_all_vertical_mirror_open).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_all_vertical_mirror_close).visibility(View.GONE);
    }

    @Override
    protected void initPPTContainer() {
        $.clearRefCache();
        // Remark, show-type and view-type switches are always enabled; only the student PPT-change
        // switch waits for class to start.
        if (!presenter.isClassStart()) {
            setRemarkSettingEnable(true);
            setPPTShowTypeEnable(true);
            setPPTViewTypeEnable(true);
            setChangePPTEnable(false);
        } else {
            setRemarkSettingEnable(true);
            setPPTShowTypeEnable(true);
            setPPTViewTypeEnable(true);
            setChangePPTEnable(true);
        }
        if (!presenter.isTeacherOrAssistant()) {
            hidePPTMenu();
        } else {
            // The first teacher or assistant setup turns remarks on once per process; later
            // instances keep whatever the remark switch last set.
            if (shouldInitRemark) {
                mRemarksEnable = true;
                shouldInitRemark = false;
            }
        }

        // The PPT-change menu is shown only to teachers and assistants in templates other than
        // VIDEO.
        if (!presenter.isTeacherOrAssistant() || presenter.getTemplateType() == LPConstants.TemplateType.VIDEO) {
            hidePPTChangeMenu();
        }
        // View type: with no PPT, the no-PPT state is shown and locked; PPT without animation
        // shows static and is locked; animated plus H5 PPT shows animated and is locked; animated
        // PPT alone shows its current mode and stays switchable.
        if (liveRoomRouterListener.getPPTView().isHavePPT()) {
            if (liveRoomRouterListener.getPPTView().didRoomContainsAnimPPT()) {
                if (liveRoomRouterListener.getPPTView().didRoomContainsH5PPT()) {
                    showPPTViewType(true);
                    setPPTViewTypeEnable(false);
                } else {
                    showPPTViewType(liveRoomRouterListener.getPPTView().isAnimPPTEnable());
                }
            } else {
                showPPTViewType(false);
                setPPTViewTypeEnable(false);
            }
        } else {
            showPPTViewNoPPT();
            setPPTViewTypeEnable(false);
        }
        // The switch shows "allowed" when the presenter reports that student PPT switching is not
        // forbidden.
        showChangePPTEnable(!presenter.getStudentSwitchPPTState());


        // The remark switch is set from the static flag before its listener is attached.
        $.id(R.id.bjy_base_setting_ppt_remark_switch).check(mRemarksEnable);
        // When the partner config's PPTAnimationDisable equals 1, the show type is drawn as set
        // and locked; otherwise the show-type row is hidden and the PPT is forced to full screen.
        if(presenter.getPartnerConfig().PPTAnimationDisable == 1){
            showPPTType(true);
            setPPTShowTypeEnable(false);
        }else {
            hidePPTShownType();
            liveRoomRouterListener.setPPTShowType(LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN);
        }

        $.id(R.id.bjy_base_setting_ppt_remark_switch).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The new value is worked out from the static flag and not from isChecked; the flag is
            // then flipped and the switch redrawn so the two stay matched.
            presenter.setRemarksEnable(!mRemarksEnable);
            mRemarksEnable = !mRemarksEnable;
            $.id(R.id.bjy_base_setting_ppt_remark_switch).check(mRemarksEnable);
        });

        $.id(R.id.bjy_base_setting_ppt_view_type_switch).setOnCheckedChangeListener((compoundButton, i) -> {
            if (checkClickable(getString(R.string.bjy_base_frequent_error_switch_ppt))) {
                if (i == 0) {
                    // Position 0 asks for animated PPT and other positions ask for static; a false
                    // return from the router shows the switch-failure message.
                    if (!liveRoomRouterListener.enableAnimPPTView(true)) {
                        showSwitchPPTFail();
                    }
                } else {
                    if (!liveRoomRouterListener.enableAnimPPTView(false)) {
                        showSwitchPPTFail();
                    }
                }
            }
        });

        $.id(R.id.bjy_base_setting_student_preview_switch).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // The switch's checked value is passed straight to the presenter to allow or forbid
            // student PPT switching.
            presenter.switchChangePPTEnable(isChecked);
        });

        // The student PPT-change switch follows forbid changes pushed by the room, shown as the
        // inverse of the forbid flag.
        subscriptionOfChangePPT = liveRoomRouterListener.getLiveRoom().getObservableOfForbidStudentSwitchPPT()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isForbidStudentSwitchPPT -> {
                    showChangePPTEnable(!isForbidStudentSwitchPPT);
                });

        // Mirror-mode updates are subscribed here, but they redraw the mirror buttons from the
        // room-control panel, reading the current horizontal and vertical sets from the speak
        // queue.
        disposableOfMirrorModeSwitch = liveRoomRouterListener.getLiveRoom().getSpeakQueueVM().getObservableOfMirrorMode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpMirrorModeModel -> {
                    onMirrorModeChange(lpMirrorModeModel,
                            liveRoomRouterListener.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet(),
                            liveRoomRouterListener.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet());
                });
    }

    @Override
    protected void initOtherContainer() {
        $.clearRefCache();
        // The returned list must not be null because isEmpty is called on it; its first element is
        // treated as the most recent device.
        List<LPBleDevice> lpBleDeviceList = presenter.getRecentBleDevices();
        if (!lpBleDeviceList.isEmpty()) {
            $.id(R.id.bjy_base_setting_connected_device_tv).text(lpBleDeviceList.get(0).name);
            // With no connected device, the recent device name is greyed and the check mark is
            // hidden; with one, the name uses the theme's main text colour and the check mark is
            // shown.
            if (presenter.getConnectedDevice() == null) {
                $.id(R.id.bjy_base_setting_connected_device_tv).textColor(R.color.base_live_bluetooth_gray);
                $.id(R.id.bjy_base_setting_connected_checkbox).visibility(View.GONE);
            } else {
                $.id(R.id.bjy_base_setting_connected_device_tv).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_window_main_text_color));
                $.id(R.id.bjy_base_setting_connected_checkbox).visibility(View.VISIBLE);
            }
        } else {
            // With no recent device, both the name and the check mark are hidden.
            $.id(R.id.bjy_base_setting_connected_device_tv).visibility(View.GONE);
            $.id(R.id.bjy_base_setting_connected_checkbox).visibility(View.GONE);
        }
        // The connect entry is always selected and enabled; clicking it goes through the presenter
        // to the router's Bluetooth dialog.
        $.id(R.id.bjy_base_setting_connect_tv).view().setSelected(true);
        $.id(R.id.bjy_base_setting_connect_tv).enable(true);
        $.id(R.id.bjy_base_setting_connect_tv).clicked(view -> {
            presenter.showBleDialog();
        });
    }

    @Override
    public void onDestroy() {
        // Releases the nine subscriptions made by the init methods before the base class destroys
        // the fragment.
        RxUtils.dispose(subscriptionOfForbidAllChat);
        RxUtils.dispose(subscriptionOfMic);
        RxUtils.dispose(subscriptionOfCamera);
        RxUtils.dispose(subscriptionOfForbidRaiseHand);
        RxUtils.dispose(subscriptionOfUpLinkType);
        RxUtils.dispose(subscriptionOfDownLinkType);
        RxUtils.dispose(subscriptionOfForbidAllAudio);
        RxUtils.dispose(disposableOfMirrorModeSwitch);
        RxUtils.dispose(subscriptionOfChangePPT);
        super.onDestroy();
    }

}
