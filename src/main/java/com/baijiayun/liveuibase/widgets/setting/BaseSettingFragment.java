/*
 * Hosts the settings dialog. onViewCreated gets the presenter from the subclass, wires the room-id
 * copy button and the category tabs, then opens the camera category. showType swaps the right-hand
 * container to the chosen category's layout and only then calls the matching init method, so
 * subclasses always bind views that were just inflated. The public set, show and hide methods
 * update those views. Each switch of category inflates fresh views, so state shown for one
 * category is lost when another is opened and must be set again by the subclass init methods.
 * presenter is shared by all of them and released in onDestroy.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.SettingSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 设置面板：左侧为分类，右侧为当前分类的设置项。切换分类时把该分类的布局放进右侧容器，再交给子类的
 * initXxxContainer 绑定数据与事件。
 */
public abstract class BaseSettingFragment extends BaseDialogFragment {

    /**
     * Minimum gap in milliseconds between two accepted clicks in checkClickable.
     */
    private static final long CLICK_INTERVAL = 1000;
    /**
     * 按画质从低到高
     */
    private static final List<LPConstants.LPResolutionType> RESOLUTIONS = Arrays.asList(LPConstants.LPResolutionType.LOW,
            LPConstants.LPResolutionType._360, LPConstants.LPResolutionType.HIGH, LPConstants.LPResolutionType._720,
            LPConstants.LPResolutionType._1080);

    /**
     * Set in onViewCreated before anything else reads it; it is null until then, which onDestroy
     * checks.
     */
    protected BaseSettingPresenter presenter;
    /**
     * Time of the last accepted click; because it starts at 0, the first click always passes.
     */
    private long lastClickTime;
    /**
     * Id of the selected category tab; it is 0 before the first showType.
     */
    private int currentTypeId;

    /**
     * Called right after presenter is set and before any category is shown.
     */
    protected abstract void initChildData();

    protected abstract BaseSettingPresenter initPresenter();

    /**
     * Each initXxxContainer runs after its layout is inflated into the container, so it can look
     * up that layout's views.
     */
    protected abstract void initCameraContainer();

    protected abstract void initMicContainer();

    protected abstract void initRoomControlContainer();

    protected abstract void initPPTContainer();

    /**
     * 其他：最近的蓝牙设备与连接入口
     */
    protected void initOtherContainer() {
        $.clearRefCache();
        List<LPBleDevice> devices = presenter.getRecentBleDevices();
        // With no recent devices, both the name and the check mark are hidden; otherwise only the
        // first device's name is shown.
        if (devices.isEmpty()) {
            $.id(R.id.bjy_base_setting_connected_device_tv).visibility(View.GONE);
            $.id(R.id.bjy_base_setting_connected_checkbox).visibility(View.GONE);
        } else {
            $.id(R.id.bjy_base_setting_connected_device_tv).text(devices.get(0).name);
            // The check mark depends only on whether any device is connected, not on which one;
            // without a connected device the name is greyed.
            if (presenter.getConnectedDevice() == null) {
                $.id(R.id.bjy_base_setting_connected_device_tv).textColor(R.color.base_live_bluetooth_gray);
                $.id(R.id.bjy_base_setting_connected_checkbox).visibility(View.GONE);
            } else {
                $.id(R.id.bjy_base_setting_connected_device_tv).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_window_main_text_color));
                $.id(R.id.bjy_base_setting_connected_checkbox).visibility(View.VISIBLE);
            }
        }
        // The connect entry is always shown selected and opens the presenter's Bluetooth dialog,
        // whatever the device state.
        $.id(R.id.bjy_base_setting_connect_tv).setSelected(true);
        $.id(R.id.bjy_base_setting_connect_tv).clicked(v -> presenter.showBleDialog());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uibase_setting_fragment;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState, Bundle arguments) {
        hideTitleBar();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initChildData runs and before liveRoom is read for the
        // room id.
        presenter = initPresenter();
        initChildData();
        TextView roomId = $.id(R.id.bjy_base_setting_room_id_textview).view();
        roomId.setText(getString(R.string.bjy_base_setting_room_id, String.valueOf(presenter.liveRoom.getRoomId())));
        $.id(R.id.bjy_base_setting_copy_room_id).clicked(v -> {
            ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The same room id shown in the text is put on the clipboard as plain text labelled
            // roomId, then a toast confirms it.
            clipboard.setPrimaryClip(ClipData.newPlainText("roomId", String.valueOf(presenter.liveRoom.getRoomId())));
            showToast(getString(R.string.bjy_base_setting_copy_success));
        });
        int[] typeIds = {R.id.bjy_base_setting_type_camera, R.id.bjy_base_setting_type_mic, R.id.bjy_base_setting_type_room_control,
                R.id.bjy_base_setting_type_ppt, R.id.bjy_base_setting_type_other, R.id.bjy_base_setting_type_beauty};
        // Every tab id, including beauty, opens its category through showType; the loop variable
        // is captured per iteration.
        for (int typeId : typeIds) {
            $.id(typeId).clicked(v -> showType(typeId));
        }
        // Only teachers and assistants keep the room control tab.
        if (!presenter.isTeacherOrAssistant()) {
            hideRoomControlMenu();
        }
        // Camera is the category shown first.
        showType(R.id.bjy_base_setting_type_camera);
    }

    /**
     * 切换到某个分类：选中其标签，右侧换成该分类的布局
     */
    private void showType(int typeId) {
        // Does nothing when the fragment has no view, since the container can't be found then.
        if (getView() == null) {
            return;
        }
        ViewGroup container = $.id(R.id.bjy_base_setting_container).view();
        // Old category views are dropped before inflating, so the container holds one category
        // layout at a time.
        container.removeAllViews();
        int layoutId;
        if (typeId == R.id.bjy_base_setting_type_mic) {
            layoutId = R.layout.bjy_base_layout_setting_mic;
        } else if (typeId == R.id.bjy_base_setting_type_room_control) {
            layoutId = R.layout.bjy_base_layout_setting_room_control;
        } else if (typeId == R.id.bjy_base_setting_type_ppt) {
            layoutId = R.layout.bjy_base_layout_setting_ppt;
        } else if (typeId == R.id.bjy_base_setting_type_other) {
            layoutId = R.layout.bjy_base_layout_setting_other;
        } else if (typeId == R.id.bjy_base_setting_type_beauty) {
            layoutId = R.layout.bjy_base_layout_setting_beauty;
        } else {
            // Any id not matched above, including the camera tab, falls back to the camera layout.
            layoutId = R.layout.bjy_base_layout_setting_camera;
        }
        // Deselects the previous tab; 0 means none was selected yet.
        if (currentTypeId != 0) {
            $.id(currentTypeId).setSelected(false);
        }
        currentTypeId = typeId;
        $.id(typeId).setSelected(true);
        // Inflating with attachToRoot true adds the layout to the container at once, which the
        // init calls below rely on.
        LayoutInflater.from(container.getContext()).inflate(layoutId, container, true);
        if (typeId == R.id.bjy_base_setting_type_mic) {
            initMicContainer();
        } else if (typeId == R.id.bjy_base_setting_type_room_control) {
            // The shared switch labels are set before the subclass init, so it can select
            // positions on switches that already have their options.
            initTwoOptionSwitches(R.id.bjy_base_setting_upload_load_switch, R.id.bjy_base_setting_download_load_switch);
            initRoomControlContainer();
        } else if (typeId == R.id.bjy_base_setting_type_ppt) {
            initTwoOptionSwitches(R.id.bjy_base_setting_ppt_view_type_switch, R.id.bjy_base_setting_ppt_show_type_switch);
            initPPTContainer();
        } else if (typeId == R.id.bjy_base_setting_type_other) {
            initOtherContainer();
        } else if (typeId == R.id.bjy_base_setting_type_beauty) {
            initBeautyContainer();
        } else {
            initTwoOptionSwitches(R.id.bjy_base_setting_camera_orientation_switch);
            initCameraContainer();
        }
    }

    /**
     * 选项开关显示文字：线路为 TCP/UDP，摄像头为前/后，课件为动效/静态、全屏/铺满
     */
    private void initTwoOptionSwitches(int... switchIds) {
        $.clearRefCache();
        for (int switchId : switchIds) {
            SettingSwitch settingSwitch = $.id(switchId).view();
            // Each switch gets two labels in order, so position 0 is the first label: front
            // camera, animated courseware, full screen, or TCP for the line switches.
            List<String> options;
            if (switchId == R.id.bjy_base_setting_camera_orientation_switch) {
                options = Arrays.asList(getString(R.string.bjy_base_setting_front_camera), getString(R.string.bjy_base_setting_back_camera));
            } else if (switchId == R.id.bjy_base_setting_ppt_view_type_switch) {
                options = Arrays.asList(getString(R.string.bjy_base_setting_anim_ppt), getString(R.string.bjy_base_setting_static_ppt));
            } else if (switchId == R.id.bjy_base_setting_ppt_show_type_switch) {
                options = Arrays.asList(getString(R.string.bjy_base_setting_full_screen), getString(R.string.bjy_base_setting_covered));
            } else {
                // Any other id, meaning the upload and download line switches, gets the TCP/UDP
                // labels.
                options = Arrays.asList("TCP", "UDP");
            }
            settingSwitch.setShowText(true);
            settingSwitch.setSubOptionList(options);
        }
    }

    private void initBeautyContainer() {
        $.clearRefCache();
        SeekBar beauty = $.id(R.id.bjy_base_setting_beauty_seekbar).view();
        SeekBar whiteness = $.id(R.id.bjy_base_setting_whiteness_seekbar).view();
        // Presenter levels are fractions scaled to 0–100, e.g. 0.35 gives progress 35; the int
        // cast drops any remainder.
        beauty.setProgress((int) (presenter.getBeautyLevel() * 100));
        whiteness.setProgress((int) (presenter.getWhitenessLevel() * 100));
        $.id(R.id.bjy_base_setting_beauty_tv).text(String.valueOf(beauty.getProgress()));
        $.id(R.id.bjy_base_setting_whiteness_tv).text(String.valueOf(whiteness.getProgress()));
        // The listener is attached only after the initial progress is set, so restoring the saved
        // levels doesn't write them back to the presenter.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One listener serves both bars and tells them apart by identity; any bar other
                // than beauty is treated as whiteness.
                if (seekBar == beauty) {
                    $.id(R.id.bjy_base_setting_beauty_tv).text(String.valueOf(progress));
                    // Progress is mapped back to a fraction, e.g. 35 becomes 0.35.
                    presenter.setBeautyLevel(progress / 100f);
                } else {
                    $.id(R.id.bjy_base_setting_whiteness_tv).text(String.valueOf(progress));
                    presenter.setWhitenessLevel(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        beauty.setOnSeekBarChangeListener(listener);
        whiteness.setOnSeekBarChangeListener(listener);
        // The switch reads as on when either level is above 0.
        $.id(R.id.bjy_base_setting_beauty_switch).check(presenter.getBeautyLevel() > 0 || presenter.getWhitenessLevel() > 0);
        $.id(R.id.bjy_base_setting_beauty_switch).setOnCheckedChangeListener((v, position) -> {
            // Position 0 counts as on. Turning it off disables both bars and sends 0 to the
            // presenter, but the bars keep their progress, so turning it back on restores the
            // previous levels.
            boolean on = position == 0;
            beauty.setEnabled(on);
            whiteness.setEnabled(on);
            presenter.setBeautyLevel(on ? beauty.getProgress() / 100f : 0);
            presenter.setWhitenessLevel(on ? whiteness.getProgress() / 100f : 0);
        });
    }

    /**
     * 防止频繁点击：距上次点击不足 1 秒时提示 tip 并返回 false
     */
    protected boolean checkClickable(String tip) {
        // Example: with the last accepted click at 10000 ms and now at 10600 ms, the gap is 600 <
        // 1000, so the tip shows and lastClickTime is not updated. The window therefore runs from
        // the last accepted click, not the last attempt.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL) {
            showToast(tip);
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 不高于 maxDefinition 的清晰度，由低到高
     */
    protected List<LPConstants.LPResolutionType> getResolutionList(LPConstants.LPResolutionType maxDefinition) {
        // RESOLUTIONS is ordered by quality, so a prefix of it is every level up to the cap. null
        // means no cap. A value not in the list gives index -1, which Math.max clamps to 0, so
        // only LOW is returned. Example: _720 has index 3, giving LOW, _360, HIGH, _720.
        int max = maxDefinition == null ? RESOLUTIONS.size() - 1 : RESOLUTIONS.indexOf(maxDefinition);
        // A new ArrayList is returned, so callers can modify it without touching RESOLUTIONS.
        return new ArrayList<>(RESOLUTIONS.subList(0, Math.max(0, max) + 1));
    }

    /**
     * Labels come in the same order as getResolutionList for the same cap, so index i of each
     * refers to the same resolution.
     */
    protected List<String> getShowResolutionList(LPConstants.LPResolutionType maxDefinition) {
        List<String> list = new ArrayList<>();
        for (LPConstants.LPResolutionType type : getResolutionList(maxDefinition)) {
            list.add(getResolutionName(type));
        }
        return list;
    }

    private String getResolutionName(LPConstants.LPResolutionType type) {
        switch (type) {
            case _360:
                return getString(R.string.base_live_definition_360p);
            case HIGH:
                return getString(R.string.base_live_definition_high);
            case _720:
                return getString(R.string.base_live_definition_720p);
            case _1080:
                return getString(R.string.base_live_definition_1080p);
            // LOW and any type not listed above get the low-definition label.
            default:
                return getString(R.string.base_live_definition_low);
        }
    }

    // camera

    public void setCameraEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_camera_open_switch).enable(enable);
    }

    public void setDefinitionEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_camera_quality_switch).enable(enable);
    }

    public void setWhichCameraEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_camera_orientation_switch).enable(enable);
    }

    /**
     * 学生只有在发言时才能开关摄像头和麦克风
     */
    public void showStudentsHandsUp(boolean isSpeaking) {
        // Both switches need the user to be speaking and the class to have started; if either is
        // false, both are disabled.
        $.id(R.id.bjy_base_setting_camera_open_switch).enable(isSpeaking && presenter.isClassStart());
        $.id(R.id.bjy_base_setting_mic_open_switch).enable(isSpeaking && presenter.isClassStart());
    }

    public void showCamera(boolean on) {
        $.id(R.id.bjy_base_setting_camera_open_switch).check(on);
    }

    /**
     * @param front true 为前置摄像头（第 0 项）
     */
    public void showWhichCamera(boolean front) {
        View view = $.id(R.id.bjy_base_setting_camera_orientation_switch).view();
        // The cast runs only when the found view is a SettingSwitch; otherwise nothing changes.
        if (view instanceof SettingSwitch) {
            ((SettingSwitch) view).setCheckedPosition(front ? 0 : 1);
        }
    }

    /**
     * 摄像头关着时清晰度与前后摄像头不可选
     */
    public void showCameraSwitchStatus(boolean cameraOn) {
        // Example: camera on and class started, but camera replaced, gives false, which disables
        // both the definition and orientation switches.
        boolean enable = cameraOn && presenter.isClassStart() && !presenter.isReplaceCamera();
        setDefinitionEnable(enable);
        setWhichCameraEnable(enable);
    }

    // mic

    public void setMicEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_mic_open_switch).enable(enable);
    }

    public void setAudioEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_background_audio_switch).enable(enable);
    }

    public void showMic(boolean on) {
        $.id(R.id.bjy_base_setting_mic_open_switch).check(on);
    }

    public void showAudio(boolean on) {
        $.id(R.id.bjy_base_setting_background_audio_switch).check(on);
    }

    // room control

    public void setForbidAllAudioEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_forbid_all_audio_switch).enable(enable);
    }

    public void setForbiddenEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_forbid_all_switch).enable(enable);
    }

    public void setForbidRaiseHandEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_forbid_raise_hands_switch).enable(enable);
    }

    public void setUpLinkEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_upload_load_switch).enable(enable);
    }

    public void setDownLinkEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_download_load_switch).enable(enable);
    }

    /**
     * @param isTcp TCP 为第 0 项
     */
    public void showUpLinkType(boolean isTcp) {
        $.id(R.id.bjy_base_setting_upload_load_switch).check(isTcp);
    }

    public void showDownLinkType(boolean isTcp) {
        $.id(R.id.bjy_base_setting_download_load_switch).check(isTcp);
    }

    public void showForbidRaiseHand(boolean forbid) {
        $.id(R.id.bjy_base_setting_forbid_raise_hands_switch).check(forbid);
    }

    public void showForbidAllAudio(boolean forbid) {
        $.id(R.id.bjy_base_setting_forbid_all_audio_switch).check(forbid);
    }

    public void showForbidden(boolean forbid) {
        $.id(R.id.bjy_base_setting_forbid_all_switch).check(forbid);
    }

    /**
     * 全员镜像：有人处于镜像时"开启"为选中，否则"关闭"为选中
     */
    public void onMirrorModeChange(@Nullable LPMirrorModeModel mirrorModeModel, Set<String> horizontalSet, Set<String> verticalSet) {
        // A null or empty set counts as no mirroring, e.g. a non-empty horizontal set and a null
        // vertical set select horizontal open and vertical close.
        boolean horizontal = horizontalSet != null && !horizontalSet.isEmpty();
        boolean vertical = verticalSet != null && !verticalSet.isEmpty();
        // Open and close are always set opposite, so exactly one of each pair is selected.
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_open).setSelected(horizontal);
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_close).setSelected(!horizontal);
        $.id(R.id.bjy_base_setting_all_vertical_mirror_open).setSelected(vertical);
        $.id(R.id.bjy_base_setting_all_vertical_mirror_close).setSelected(!vertical);
    }

    protected void hideRoomControlMenu() {
        // Hides the tab entry, so the category can't be opened from the tab list.
        $.id(R.id.bjy_base_setting_type_room_control).visibility(View.GONE);
    }

    public void hideMirrorMenu() {
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_open).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_all_horizontal_mirror_close).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_all_vertical_mirror_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_all_vertical_mirror_open).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_all_vertical_mirror_close).visibility(View.GONE);
    }

    // ppt

    public void setRemarkSettingEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_ppt_remark_switch).enable(enable);
    }

    public void setPPTShowTypeEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_ppt_show_type_switch).enable(enable);
    }

    public void setPPTViewTypeEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_ppt_view_type_switch).enable(enable);
    }

    public void setChangePPTEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_student_preview_switch).enable(enable);
    }

    /**
     * 学生不显示老师的课件设置项
     */
    public void hidePPTMenu() {
        $.id(R.id.bjy_base_setting_ppt_remark_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_ppt_remark_switch).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_ppt_quality_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_ppt_quality_switch).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_ppt_quality_tip_text).visibility(View.GONE);
    }

    public void hidePPTChangeMenu() {
        $.id(R.id.bjy_base_setting_student_preview_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_student_preview_switch).visibility(View.GONE);
    }

    /**
     * @param anim 动效课件为第 0 项
     */
    public void showPPTViewType(boolean anim) {
        $.id(R.id.bjy_base_setting_ppt_view_type_switch).check(anim);
    }

    public void showPPTViewNoPPT() {
        // Replaces the view-type label with the no-courseware text; the switch itself is left as
        // it is.
        $.id(R.id.bjy_base_setting_ppt_view_type_text).text(getString(R.string.bjy_base_setting_no_ppt));
    }

    public void showChangePPTEnable(boolean enable) {
        $.id(R.id.bjy_base_setting_student_preview_switch).check(enable);
    }

    /**
     * @param fullScreen 全屏为第 0 项
     */
    public void showPPTType(boolean fullScreen) {
        $.id(R.id.bjy_base_setting_ppt_show_type_switch).check(fullScreen);
    }

    public void hidePPTShownType() {
        $.id(R.id.bjy_base_setting_ppt_show_type_text).visibility(View.GONE);
        $.id(R.id.bjy_base_setting_ppt_show_type_switch).visibility(View.GONE);
    }

    public void showSwitchPPTFail() {
        showToast(getString(R.string.bjy_base_setting_switch_ppt_fail));
    }

    @Override
    public void onDestroy() {
        // presenter is null if the view was never created, so unSubscribe is skipped then.
        if (presenter != null) {
            presenter.unSubscribe();
        }
        super.onDestroy();
    }
}
