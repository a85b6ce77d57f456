/*
 * Every query and command goes through the LiveRoom passed to subscribe: room-wide flags come from
 * the room, capture state from its recorder, pull line settings from its player, and mirror sets
 * and camera replacement from its speak-queue view model. Camera and mic toggles first read
 * whether the device is attached. They then either detach it or, for students, check the speaking
 * and mute-all rules before calling the subclass attach hooks. Room switches send the opposite of
 * the status read at call time. Methods that touch the room work only between subscribe and
 * unSubscribe.
 */
package com.baijiayun.liveuibase.widgets.setting;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.wrapper.LPRecorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import android_serialport_api.DeviceInfo;

/**
 * 设置面板的数据与操作：读写房间与本地音视频状态。与房间界面相关的几项（本地视频挂载、发言申请状态、蓝牙弹窗等）交给子类。
 */
public abstract class BaseSettingPresenter {

    /**
     * Fragment that receives UI corrections such as showCamera(false), and whose activity receives
     * the remarks switch.
     */
    protected final BaseSettingFragment view;
    /**
     * Null before subscribe and after unSubscribe; every room-backed method dereferences it, so
     * calling one outside that window throws NullPointerException.
     */
    protected LiveRoom liveRoom;

    public BaseSettingPresenter(BaseSettingFragment view) {
        this.view = view;
    }

    public void subscribe(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public abstract void detachLocalVideo();

    public abstract void attachLocalVideo();

    public abstract boolean isStudentSpeakApply();

    public abstract void attachLocalAudio();

    public abstract void setPPTOverspread();

    public abstract void showBleDialog();

    /**
     * Read from the room on every call instead of being stored, so the presenter always drives the
     * room's current recorder.
     */
    private LPRecorder recorder() {
        return liveRoom.getRecorder();
    }

    public boolean isClassStart() {
        return liveRoom.isClassStarted();
    }

    public boolean isTeacherOrAssistant() {
        return liveRoom.isTeacherOrAssistant();
    }

    public boolean isGroup() {
        // Group number 0 means the user is in no group; any other value counts as grouped.
        return liveRoom.getCurrentUser().getGroup() != 0;
    }

    public boolean isReplaceCamera() {
        return liveRoom.getSpeakQueueVM().isReplacedUser();
    }

    public LPConstants.LPRoomType getRoomType() {
        return liveRoom.getRoomType();
    }

    public LPConstants.TemplateType getTemplateType() {
        return liveRoom.getTemplateType();
    }

    public int getWebrtcType() {
        return liveRoom.getRoomInfo().webRTCType;
    }

    public boolean isUseWebRTC() {
        return liveRoom.isUseWebRTC();
    }

    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return liveRoom.getPartnerConfig();
    }

    // camera

    public boolean isVideoAttached() {
        return recorder().isVideoAttached();
    }

    /**
     * @return true 为前置摄像头
     */
    public boolean getCameraOrientation() {
        return recorder().getCameraOrientation();
    }

    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        return recorder().getMaxVideoDefinition();
    }

    public LPConstants.LPResolutionType getVideoDefinition() {
        return recorder().getVideoDefinition();
    }

    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition) {
        return recorder().setCaptureVideoDefinition(definition);
    }

    /**
     * 开关摄像头；学生未在发言时不能开
     */
    public void changeCamera() {
        // An attached camera is always turned off, whatever the role; only turning it on is gated.
        if (isVideoAttached()) {
            detachLocalVideo();
        } else {
            // The view is told the camera is off, so its switch falls back instead of staying on.
            if (!isTeacherOrAssistant() && !isStudentSpeakApply()) {
                view.showCamera(false);
                return;
            }
            attachLocalVideo();
        }
    }

    public void switchCamera(boolean front) {
        // Switching only when the current side differs means asking for front while already on
        // front does nothing.
        if (recorder().getCameraOrientation() != front) {
            recorder().switchCamera();
        }
        // Reports the orientation read back after the switch, not the requested one, so the view
        // matches what the recorder uses.
        view.showWhichCamera(recorder().getCameraOrientation());
    }

    // mic

    public boolean isAudioAttached() {
        return recorder().isAudioAttached();
    }

    public void changeMic() {
        if (isAudioAttached()) {
            recorder().detachAudio();
        } else {
            // Students also stay muted while mute-all is on; e.g. a speaking student with mute-all
            // set gets showMic(false), while teachers and assistants skip both checks.
            if (!isTeacherOrAssistant() && (!isStudentSpeakApply() || getForbidAllAudioStatus())) {
                view.showMic(false);
                return;
            }
            attachLocalAudio();
        }
    }

    // room control

    public boolean getForbidRaiseHandStatus() {
        return liveRoom.getForbidRaiseHandStatus();
    }

    public void switchForbidRaiseHand() {
        // Toggles by sending the inverse of the status the room reports now.
        liveRoom.requestForbidRaiseHand(!getForbidRaiseHandStatus());
    }

    public boolean getForbidAllAudioStatus() {
        return liveRoom.getForbidAllAudioStatus();
    }

    public void switchForbidAllAudio(boolean forbid) {
        liveRoom.requestForbidAllAudio(forbid);
    }

    public boolean getForbidStatus(LPConstants.LPForbidChatType type) {
        return liveRoom.getForbidStatus(type);
    }

    /**
     * 切换全员禁言；分组中的用户在全员禁言时不能单独解除
     *
     * @return 请求是否发出
     */
    public boolean switchForbidStatus() {
        // A grouped user cannot change chat forbid while the whole room is forbidden; false tells
        // the caller nothing was sent.
        if (isGroup() && getForbidStatus(LPConstants.LPForbidChatType.TYPE_ALL)) {
            return false;
        }
        // The new value is the inverse of the group status for a grouped user and of the room-wide
        // status otherwise; e.g. a grouped user whose group is not forbidden sends true.
        liveRoom.requestForbidAllChat(!getForbidStatus(isGroup() ? LPConstants.LPForbidChatType.TYPE_GROUP : LPConstants.LPForbidChatType.TYPE_ALL));
        return true;
    }

    public Set<String> getHorizontalMirrorModeSet() {
        return liveRoom.getSpeakQueueVM().getHorizontalMirrorModeSet();
    }

    public Set<String> getVerticalMirrorModeSet() {
        return liveRoom.getSpeakQueueVM().getVerticalMirrorModeSet();
    }

    public void switchAllHorizonMirrorMode(boolean mirror) {
        // A mirror request carries both axes, so the vertical axis is resent as on whenever any
        // user is in the vertical mirror set.
        liveRoom.requestMirrorMode(mirror, !getVerticalMirrorModeSet().isEmpty());
    }

    public void switchAllVerticalMirrorMode(boolean mirror) {
        // Mirror of the horizontal switch: horizontal stays on if its set is non-empty.
        liveRoom.requestMirrorMode(!getHorizontalMirrorModeSet().isEmpty(), mirror);
    }

    public LPConstants.LPLinkType getLinkType() {
        return recorder().getLinkType();
    }

    /**
     * 房间登录信息里的 CDN 线路，按序号排列
     */
    private List<LPLoginModel.LPNetworkCDN> getCDNs() {
        // Login info is read only from LiveRoomImpl; any other LiveRoom, a missing login model or
        // missing cdnDomains all give an empty list.
        LPLoginModel loginModel = liveRoom instanceof LiveRoomImpl ? ((LiveRoomImpl) liveRoom).getMasterLoginInfo() : null;
        // The list follows the map's iteration order, and the indexes taken by setUpCDNLink and
        // setDownCDNLink refer to this order.
        return loginModel == null || loginModel.cdnDomains == null ? Collections.emptyList() : new ArrayList<>(loginModel.cdnDomains.values());
    }

    public int getCDNCount() {
        return getCDNs().size();
    }

    public void setUpCDNLink(int index) {
        // index must lie in 0 until getCDNCount(); with no CDNs every index throws
        // IndexOutOfBoundsException. The push address goes to the recorder.
        recorder().setTcpWithCdn(getCDNs().get(index).push);
    }

    public void setUpLinkTCP() {
        recorder().setLinkType(LPConstants.LPLinkType.TCP);
    }

    public void setUpLinkUDP() {
        recorder().setLinkType(LPConstants.LPLinkType.UDP);
    }

    /**
     * index 为 -1 时自动选择线路
     */
    public void setDownCDNLink(int index) {
        // Any negative index, not only -1, selects plain TCP; a non-negative one uses that CDN's
        // pull address.
        if (index < 0) {
            setDownLinkTCP();
        } else {
            liveRoom.getPlayer().setLinkTypeTcpWithCdn(getCDNs().get(index).pull);
        }
    }

    public void setDownLinkTCP() {
        liveRoom.getPlayer().setLinkType(LPConstants.LPLinkType.TCP);
    }

    public void setDownLinkUDP() {
        liveRoom.getPlayer().setLinkType(LPConstants.LPLinkType.UDP);
    }

    // ppt

    public boolean getStudentSwitchPPTState() {
        return liveRoom.getStudentSwitchPPTState();
    }

    /**
     * @param position 开关位置，0 为允许学生翻页
     */
    public void switchChangePPTEnable(int position) {
        // Position 0 sends false, so students may turn pages; any other position sends true.
        liveRoom.requestForbidStudentSwitchPPT(position != 0);
    }

    /**
     * 由宿主 Activity 实现：显示或隐藏课件备注
     */
    public interface OnRemarksEnableListener {
        void setRemarksEnable(boolean enable);
    }

    public void setRemarksEnable(boolean enable) {
        // Forwarded only when the fragment's activity implements OnRemarksEnableListener; a null
        // activity fails instanceof, so nothing happens.
        if (view.getActivity() instanceof OnRemarksEnableListener) {
            ((OnRemarksEnableListener) view.getActivity()).setRemarksEnable(enable);
        }
    }

    // beauty

    public float getBeautyLevel() {
        return recorder().getBeautyLevel();
    }

    public float getWhitenessLevel() {
        return recorder().getWhitenessLevel();
    }

    public void setBeautyLevel(float level) {
        recorder().setBeautyLevel(level);
    }

    public void setWhitenessLevel(float level) {
        recorder().setWhitenessLevel(level);
    }

    // other

    public List<LPBleDevice> getRecentBleDevices() {
        List<LPBleDevice> devices = liveRoom.getZXYBVM().getRecentBleDevices();
        // A null list becomes Collections.emptyList(), which is immutable, so callers must not
        // modify the result.
        return devices == null ? Collections.emptyList() : devices;
    }

    public DeviceInfo getConnectedDevice() {
        return liveRoom.getZXYBVM().getConnectedDevice();
    }

    public void unSubscribe() {
        // Only drops the reference; later room-backed calls throw until subscribe runs again.
        liveRoom = null;
    }
}
