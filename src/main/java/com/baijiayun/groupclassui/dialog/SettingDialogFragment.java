/*
 * Fills each category panel of the base settings fragment through one init method, and each
 * follows the same pattern. It drops the previous category's subscriptions and enables controls by
 * class start and role. It then seeds each switch from the presenter's current values, wires
 * listeners to the presenter or to router events, and subscribes to room observables so the
 * switches follow changes made elsewhere. The router is fetched in initChildData and every later
 * step reads it, so that call must come first. Room-wide PPT actions go to every window queued
 * under PPTWindows.
 */
package com.baijiayun.groupclassui.dialog;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.SwitchCompat.MultiSwitchCompat;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * The small-group room's settings panel: the shared panel, reading the room from the group router.
 * The local camera and microphone go through the router's AttachVideo / AttachAudio events as the
 * room's own windows do, a student may use them while on a seat, and the Bluetooth entry asks the
 * room's menu for its pad dialog.
 */
public class SettingDialogFragment extends BaseSettingFragment {

    /**
     * Null until initChildData runs; the presenter overrides and every init method dereference it.
     */
    private IRouter router;
    /**
     * The room subscriptions of the category on show; cleared when another category replaces it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static SettingDialogFragment newInstance() {
        return new SettingDialogFragment();
    }

    @Override
    protected void initChildData() {
        // The host activity must implement RouterListener, or this cast throws ClassCastException.
        router = ((RouterListener) getActivity()).getRouter();
        presenter.subscribe(router.getLiveRoom());
    }

    @Override
    protected BaseSettingPresenter initPresenter() {
        return new BaseSettingPresenter(this) {
            @Override
            public void detachLocalVideo() {
                // AttachVideo is a one-off event, so only windows subscribed at this moment act on
                // it.
                router.getPublishSubjectByKey(EventCode.AttachVideo).onNext(false);
            }

            @Override
            public void attachLocalVideo() {
                router.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
            }

            @Override
            public boolean isStudentSpeakApply() {
                // In this room a student speaks while on a seat, as the room's menus check.
                return router.getLiveRoom().getOnlineUserVM().isActiveUser(router.getLiveRoom().getCurrentUser());
            }

            @Override
            public void attachLocalAudio() {
                router.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
            }

            @Override
            public void setPPTOverspread() {
                // Only the covered show way is applied here, pushed to every PPT window in the
                // queue.
                setPPTShowWay(LPConstants.LPPPTShowWay.SHOW_COVERED);
            }

            @Override
            public void showBleDialog() {
                // Sent under a state key, so the value is also kept for subscribers that come
                // later.
                router.getSubjectByKey(EventKey.DisPlayBleDialog).onNext(true);
            }
        };
    }

    private void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        // With an empty queue no window is changed.
        for (PPTWindow window : router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            window.getPPTView().setPPTShowWay(showWay);
        }
    }

    @Override
    protected void initCameraContainer() {
        $.clearRefCache();
        // Clearing, not disposing, stops the previous category's callbacks from updating views of
        // the panel being replaced. The container stays usable for this category's subscriptions.
        disposables.clear();
        setCameraEnable(presenter.isClassStart());
        // Definition and front/back choice stay disabled while the camera is replaced, even after
        // class start; the on/off switch depends on class start alone.
        setDefinitionEnable(presenter.isClassStart() && !presenter.isReplaceCamera());
        setWhichCameraEnable(presenter.isClassStart() && !presenter.isReplaceCamera());
        if (!presenter.isTeacherOrAssistant()) {
            // Teachers and assistants skip this hands-up row.
            showStudentsHandsUp(presenter.isStudentSpeakApply());
        }
        showCamera(presenter.isVideoAttached());
        showWhichCamera(presenter.getCameraOrientation());
        showCameraSwitchStatus(presenter.isVideoAttached());

        // The switch position is not read: every change calls changeCamera, but only when
        // checkClickable passes with the frequent-switch message.
        $.id(R.id.bjy_base_setting_camera_open_switch).setOnCheckedChangeListener((view, position) -> {
            if (checkClickable(getString(R.string.bjy_base_frequent_error_switch_camera))) {
                presenter.changeCamera();
            }
        });
        SettingSwitch quality = $.id(R.id.bjy_base_setting_camera_quality_switch).view();
        // The definitions and their shown labels come from the same maximum, so one switch
        // position indexes both. Example: if the current definition is the third entry, position 2
        // is checked, and picking position 1 sends definitions.get(1).
        List<LPConstants.LPResolutionType> definitions = getResolutionList(presenter.getMaxVideoDefinition());
        quality.setShowText(true);
        quality.setSubOptionList(getShowResolutionList(presenter.getMaxVideoDefinition()));
        quality.setCheckedPosition(definitions.indexOf(presenter.getVideoDefinition()));
        quality.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (view, position) -> {
            LPError error = presenter.setCaptureVideoDefinition(definitions.get(position));
            // A non-null LPError means the definition was not applied; its message is shown as a
            // toast.
            if (error != null) {
                showToast(error.getMessage());
            }
        });
        $.id(R.id.bjy_base_setting_camera_orientation_switch).setOnCheckedChangeListener((view, position) ->
                presenter.switchCamera(position == 0));
        // Keeps the switch in step when the camera is turned on or off outside this panel. Results
        // move to the main thread before touching views.
        disposables.add(router.getLiveRoom().getRecorder().getObservableOfCameraOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(on -> {
                    showCamera(on);
                    showCameraSwitchStatus(on);
                }));
    }

    @Override
    protected void initMicContainer() {
        $.clearRefCache();
        disposables.clear();
        // The microphone switch is disabled until class starts.
        setMicEnable(presenter.isClassStart());
        // This room always stops its stream in the background (VideoWindow.onStop): no choice to offer.
        $.id(R.id.bjy_base_setting_background_audio_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_background_audio_switch).visibility(View.GONE);
        if (!presenter.isTeacherOrAssistant()) {
            showStudentsHandsUp(presenter.isStudentSpeakApply());
        }
        showMic(presenter.isAudioAttached());
        // As with the camera, the position is ignored and every change calls changeMic.
        $.id(R.id.bjy_base_setting_mic_open_switch).setOnCheckedChangeListener((view, position) -> presenter.changeMic());
        disposables.add(router.getLiveRoom().getRecorder().getObservableOfMicOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showMic));
    }

    @Override
    protected void initRoomControlContainer() {
        $.clearRefCache();
        disposables.clear();
        LiveRoom liveRoom = router.getLiveRoom();
        LPConstants.LPRoomType roomType = presenter.getRoomType();
        // In these room types the forbid-all-audio row takes the place of the forbid-raise-hands
        // row. Other room types keep the layout's own visibility.
        if (roomType == LPConstants.LPRoomType.SmallGroup || roomType == LPConstants.LPRoomType.NewSmallGroup
                || roomType == LPConstants.LPRoomType.DoubleTeachers) {
            $.id(R.id.bjy_base_setting_forbid_all_audio_text).visibility(View.VISIBLE);
            $.id(R.id.bjy_base_setting_forbid_all_audio_switch).visibility(View.VISIBLE);
            $.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE);
            $.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE);
        }
        // Nothing in the room answers "see only the teacher".
        $.id(R.id.bjy_base_setting_see_teacher_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_see_teacher_switch).visibility(View.GONE);
        boolean classStart = presenter.isClassStart();
        setForbidAllAudioEnable(classStart);
        // Example: in a group while whole-room chat is forbidden, the group forbid switch stays
        // disabled even after class start.
        setForbiddenEnable(classStart && !(presenter.isGroup() && presenter.getForbidStatus(LPConstants.LPForbidChatType.TYPE_ALL)));
        setForbidRaiseHandEnable(classStart);
        // Under WebRTC the link type cannot be chosen.
        setUpLinkEnable(classStart && !presenter.isUseWebRTC());
        setDownLinkEnable(classStart && !presenter.isUseWebRTC());
        // A WebRTC type of 0 hides the mirror controls.
        if (presenter.getWebrtcType() == 0) {
            hideMirrorMenu();
        }
        // Under WebRTC both link switches show the TCP position and stay locked.
        showUpLinkType(presenter.isUseWebRTC() || presenter.getLinkType() == LPConstants.LPLinkType.TCP);
        showDownLinkType(presenter.isUseWebRTC() || presenter.getLinkType() == LPConstants.LPLinkType.TCP);
        showForbidRaiseHand(presenter.getForbidRaiseHandStatus());
        showForbidAllAudio(presenter.getForbidAllAudioStatus());
        showForbidden(presenter.getForbidStatus(LPConstants.LPForbidChatType.TYPE_GROUP));
        // Called with no mirror model, only the stored horizontal and vertical settings.
        onMirrorModeChange(null, presenter.getHorizontalMirrorModeSet(), presenter.getVerticalMirrorModeSet());

        $.id(R.id.bjy_base_setting_forbid_raise_hands_switch).setOnCheckedChangeListener((view, position) -> presenter.switchForbidRaiseHand());
        $.id(R.id.bjy_base_setting_forbid_all_switch).setOnCheckedChangeListener((view, position) -> {
            // When switchForbidStatus returns false, the switch is set back to show off.
            if (!presenter.switchForbidStatus()) {
                showForbidden(false);
            }
        });
        // Position 0 passes true to switchForbidAllAudio, any other position false.
        $.id(R.id.bjy_base_setting_forbid_all_audio_switch).setOnCheckedChangeListener((view, position) -> presenter.switchForbidAllAudio(position == 0));
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_open).clicked(v -> presenter.switchAllHorizonMirrorMode(true));
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_close).clicked(v -> presenter.switchAllHorizonMirrorMode(false));
        $.id(R.id.bjy_base_setting_all_vertical_mirror_open).clicked(v -> presenter.switchAllVerticalMirrorMode(true));
        $.id(R.id.bjy_base_setting_all_vertical_mirror_close).clicked(v -> presenter.switchAllVerticalMirrorMode(false));
        // TCP takes the room's first CDN line when it has one.
        $.id(R.id.bjy_base_setting_upload_load_switch).setOnCheckedChangeListener((view, position) -> {
            if (checkClickable(getString(R.string.live_frequent_error_line))) {
                // Any position other than 0 selects UDP; position 0 is the TCP choice.
                if (position != 0) {
                    presenter.setUpLinkUDP();
                } else if (presenter.getCDNCount() > 0) {
                    presenter.setUpCDNLink(0);
                } else {
                    presenter.setUpLinkTCP();
                }
            }
        });
        $.id(R.id.bjy_base_setting_download_load_switch).setOnCheckedChangeListener((view, position) -> {
            if (checkClickable(getString(R.string.live_frequent_error_line))) {
                if (position != 0) {
                    presenter.setDownLinkUDP();
                } else {
                    // Index -1 is passed when the room has no CDN lines.
                    presenter.setDownCDNLink(presenter.getCDNCount() > 0 ? 0 : -1);
                }
            }
        });

        disposables.add(liveRoom.getObservableOfForbidAllChatStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A whole-room event in a group locks or unlocks the group switch. Every
                    // event, whole-room or group, updates what the switch shows.
                    if (result.type == LPConstants.LPForbidChatType.TYPE_ALL && presenter.isGroup()) {
                        setForbiddenEnable(!result.isForbid);
                    }
                    showForbidden(result.isForbid);
                }));
        disposables.add(liveRoom.getObservableOfForbidRaiseHand()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showForbidRaiseHand));
        disposables.add(liveRoom.getObservableOfForbidAllAudioStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showForbidAllAudio));
        // Later link changes set the display from the link type alone.
        disposables.add(liveRoom.getRecorder().getObservableOfLinkType()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(linkType -> showUpLinkType(linkType == LPConstants.LPLinkType.TCP)));
        disposables.add(liveRoom.getPlayer().getObservableOfLinkType()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(linkType -> showDownLinkType(linkType == LPConstants.LPLinkType.TCP)));
        // Each mirror event is shown together with the presenter's current horizontal and vertical
        // settings.
        disposables.add(liveRoom.getSpeakQueueVM().getObservableOfMirrorMode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onMirrorModeChange(model, presenter.getHorizontalMirrorModeSet(), presenter.getVerticalMirrorModeSet())));
    }

    /**
     * The view type follows the room's documents as the whiteboard window sees them, and a switch
     * goes to every open PPT window. Remarks are each PPT window's own button here.
     */
    @Override
    protected void initPPTContainer() {
        $.clearRefCache();
        disposables.clear();
        hidePPTMenu();
        setChangePPTEnable(presenter.isClassStart());
        // Students, and every user of the video template, do not get the switch-PPT menu.
        if (!presenter.isTeacherOrAssistant() || presenter.getTemplateType() == LPConstants.TemplateType.VIDEO) {
            hidePPTChangeMenu();
        }
        // The head of the PPTWindows queue is taken as the whiteboard window. An empty queue gives
        // null and the no-PPT display.
        PPTWindow whiteboard = router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class).peek();
        PPTView pptView = whiteboard == null ? null : whiteboard.getPPTView();
        // Three cases. Without PPT the view type is disabled. With no animated PPT, or any H5 PPT,
        // it shows whether H5 is present but is locked. Otherwise it shows the animation state and
        // stays switchable.
        if (pptView == null || !pptView.isHavePPT()) {
            showPPTViewNoPPT();
            setPPTViewTypeEnable(false);
        } else if (!pptView.didRoomContainsAnimPPT() || pptView.didRoomContainsH5PPT()) {
            showPPTViewType(pptView.didRoomContainsH5PPT());
            setPPTViewTypeEnable(false);
        } else {
            showPPTViewType(pptView.isAnimPPTEnable());
        }
        // With PPTAnimationDisable equal to 1 the show type is fixed and locked; any other value
        // hides that row.
        if (presenter.getPartnerConfig().PPTAnimationDisable == 1) {
            showPPTType(true);
            setPPTShowTypeEnable(false);
        } else {
            hidePPTShownType();
        }
        // The switch shows the opposite of the forbid state, so forbidden reads as off.
        showChangePPTEnable(!presenter.getStudentSwitchPPTState());

        $.id(R.id.bjy_base_setting_ppt_view_type_switch).setOnCheckedChangeListener((view, position) -> {
            if (checkClickable(getString(R.string.bjy_base_frequent_error_switch_ppt))) {
                boolean switched = false;
                for (PPTWindow window : router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
                    // The non-short-circuit |= tries every window, and a success from any one
                    // counts. With no windows, or none accepting, the failure message is shown.
                    switched |= window.getPPTView().setAnimPPTEnable(position == 0);
                }
                if (!switched) {
                    showSwitchPPTFail();
                }
            }
        });
        // The switch position goes to the presenter unchanged.
        $.id(R.id.bjy_base_setting_student_preview_switch).setOnCheckedChangeListener((view, position) -> presenter.switchChangePPTEnable(position));
        disposables.add(router.getLiveRoom().getObservableOfForbidStudentSwitchPPT()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(forbid -> showChangePPTEnable(!forbid)));
    }

    @Override
    protected void initOtherContainer() {
        // This category adds no subscriptions here, but those of the previous category are still
        // cleared.
        disposables.clear();
        super.initOtherContainer();
    }

    @Override
    public void onDestroy() {
        // Disposed rather than cleared, because this is the end: CompositeDisposable disposes
        // anything added after this at once.
        disposables.dispose();
        super.onDestroy();
    }
}
