/*
 * Typed key constants with a private constructor, so no key exists outside this list, and each
 * name string matches its field name. Keys compare by identity, since equals and hashCode are not
 * overridden, and the name serves only toString. Almost every key is typed Object, so for those
 * the compiler does not check what is sent; NoteSelfActive and StudyRankList carry real types.
 * Some keys hold a stored collection rather than a stream, as PPTWindows does for the open PPT
 * windows.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.models.LPStudyUserStatus;

import java.util.List;

/**
 * Keys of the room's shared state. Each key names one BehaviorSubject (or one stored value) in the
 * router; the type parameter is the type of the values sent under it.
 */
public final class EventKey<T> {

    /**
     * The constants run in case-sensitive alphabetical order, which puts the two lower-case
     * media-player keys last.
     */
    public static final EventKey<Object> Action2ShapeSelected = new EventKey<>("Action2ShapeSelected");
    public static final EventKey<Object> AllDocViewList = new EventKey<>("AllDocViewList");
    public static final EventKey<Object> AllPlayerViewList = new EventKey<>("AllPlayerViewList");
    public static final EventKey<Object> AllowMediaPermissions = new EventKey<>("AllowMediaPermissions");
    public static final EventKey<Object> BdsRepaint = new EventKey<>("BdsRepaint");
    public static final EventKey<Object> BgSingleTapConfirmed = new EventKey<>("BgSingleTapConfirmed");
    public static final EventKey<Object> BitmapShapeErase = new EventKey<>("BitmapShapeErase");
    public static final EventKey<Object> BitmapShapeLayerSwitch = new EventKey<>("BitmapShapeLayerSwitch");
    public static final EventKey<Object> BitmapShapeList = new EventKey<>("BitmapShapeList");
    public static final EventKey<Object> BitmapShapeScale = new EventKey<>("BitmapShapeScale");
    public static final EventKey<Object> BitmapShapeSelected = new EventKey<>("BitmapShapeSelected");
    public static final EventKey<Object> CachePaintColorMap = new EventKey<>("CachePaintColorMap");
    public static final EventKey<Object> ChatMessageReceived = new EventKey<>("ChatMessageReceived");
    public static final EventKey<Object> CheckSyncPreviewDoc = new EventKey<>("CheckSyncPreviewDoc");
    public static final EventKey<Object> ClearToolbarWindow = new EventKey<>("ClearToolbarWindow");
    public static final EventKey<Object> CloseBrowserDialog = new EventKey<>("CloseBrowserDialog");
    public static final EventKey<Object> CloseDialog = new EventKey<>("CloseDialog");
    public static final EventKey<Object> ClosePPTWindow = new EventKey<>("ClosePPTWindow");
    public static final EventKey<Object> CloseVideoWindow = new EventKey<>("CloseVideoWindow");
    public static final EventKey<Object> CoursewareManageEnable = new EventKey<>("CoursewareManageEnable");
    public static final EventKey<Object> CustomGraphWidthChange = new EventKey<>("CustomGraphWidthChange");
    /**
     * Sent true by the settings panel's Bluetooth entry. The capital P stands as spelled, in both
     * the field and its string.
     */
    public static final EventKey<Object> DisPlayBleDialog = new EventKey<>("DisPlayBleDialog");
    public static final EventKey<Object> DismissStudyReportDialog = new EventKey<>("DismissStudyReportDialog");
    public static final EventKey<Object> DisplayChat = new EventKey<>("DisplayChat");
    public static final EventKey<Object> DisplayEyeCare = new EventKey<>("DisplayEyeCare");
    public static final EventKey<Object> DisplayFloatChat = new EventKey<>("DisplayFloatChat");
    public static final EventKey<Object> DisplayImgPreview = new EventKey<>("DisplayImgPreview");
    public static final EventKey<Object> DisplayStudyQuestion = new EventKey<>("DisplayStudyQuestion");
    public static final EventKey<Object> DisplayUserList = new EventKey<>("DisplayUserList");
    public static final EventKey<Object> DisplayWindowAllDissolve = new EventKey<>("DisplayWindowAllDissolve");
    public static final EventKey<Object> DrawColorAllChange = new EventKey<>("DrawColorAllChange");
    public static final EventKey<Object> DrawColorChange = new EventKey<>("DrawColorChange");
    public static final EventKey<Object> DrawTextEnable = new EventKey<>("DrawTextEnable");
    public static final EventKey<Object> DrawTextSend = new EventKey<>("DrawTextSend");
    public static final EventKey<Object> DrawTextSizeChange = new EventKey<>("DrawTextSizeChange");
    public static final EventKey<Object> DrawWidthChange = new EventKey<>("DrawWidthChange");
    public static final EventKey<Object> EditTextShape = new EventKey<>("EditTextShape");
    public static final EventKey<Object> ForbidHandsUp = new EventKey<>("ForbidHandsUp");
    public static final EventKey<Object> FullScreenPPTWindow = new EventKey<>("FullScreenPPTWindow");
    public static final EventKey<Object> FullScreenWidth = new EventKey<>("FullScreenWidth");
    public static final EventKey<Object> GraphBitmapEnable = new EventKey<>("GraphBitmapEnable");
    public static final EventKey<Object> GraphDrawEnable = new EventKey<>("GraphDrawEnable");
    public static final EventKey<Object> GroupAward = new EventKey<>("GroupAward");
    public static final EventKey<Object> GroupDissolveAllEnable = new EventKey<>("GroupDissolveAllEnable");
    public static final EventKey<Object> GroupManageLayout = new EventKey<>("GroupManageLayout");
    public static final EventKey<Object> HelpWindow = new EventKey<>("HelpWindow");
    public static final EventKey<Object> HideOtherStudentVideo = new EventKey<>("HideOtherStudentVideo");
    public static final EventKey<Object> HideVideoMenu = new EventKey<>("HideVideoMenu");
    public static final EventKey<Object> IsChangedPaintColor = new EventKey<>("IsChangedPaintColor");
    public static final EventKey<Object> JoiningGroupList = new EventKey<>("JoiningGroupList");
    public static final EventKey<Object> KickOutConfirm = new EventKey<>("KickOutConfirm");
    public static final EventKey<Object> LaserLayerFullScreen = new EventKey<>("LaserLayerFullScreen");
    public static final EventKey<Object> LocalAVState = new EventKey<>("LocalAVState");
    public static final EventKey<Object> MaxScreenPPTWindow = new EventKey<>("MaxScreenPPTWindow");
    public static final EventKey<Object> NetWorkLossRateNotify = new EventKey<>("NetWorkLossRateNotify");
    public static final EventKey<Object> NetworkTipsDialog = new EventKey<>("NetworkTipsDialog");
    /**
     * Typed Boolean, so values sent under this key are checked as Boolean at compile time.
     */
    public static final EventKey<Boolean> NoteSelfActive = new EventKey<>("NoteSelfActive");
    public static final EventKey<Object> OpenBrowserWindow = new EventKey<>("OpenBrowserWindow");
    public static final EventKey<Object> OpenSystemFile = new EventKey<>("OpenSystemFile");
    public static final EventKey<Object> PPTTabLayer = new EventKey<>("PPTTabLayer");
    public static final EventKey<Object> PPTWindowBringToFront = new EventKey<>("PPTWindowBringToFront");
    public static final EventKey<Object> PPTWindowBringToFrontLocal = new EventKey<>("PPTWindowBringToFrontLocal");
    /**
     * Read by the settings panel as a queue of PPTWindow through getQueueByKey. The head of that
     * queue is treated as the whiteboard window, and every entry receives the room-wide PPT
     * switches.
     */
    public static final EventKey<Object> PPTWindows = new EventKey<>("PPTWindows");
    /**
     * Adding and removing use separate keys and so separate subjects; a subscriber to one sees
     * nothing sent on the other.
     */
    public static final EventKey<Object> PlayerViewAdd = new EventKey<>("PlayerViewAdd");
    public static final EventKey<Object> PlayerViewRemove = new EventKey<>("PlayerViewRemove");
    public static final EventKey<Object> ReEnterRoomSuccess = new EventKey<>("ReEnterRoomSuccess");
    public static final EventKey<Object> ReminderBlackboardPage = new EventKey<>("ReminderBlackboardPage");
    public static final EventKey<Object> ReminderErrorMessage = new EventKey<>("ReminderErrorMessage");
    public static final EventKey<Object> ReminderMessage = new EventKey<>("ReminderMessage");
    public static final EventKey<Object> RemoveFullScreenWindow = new EventKey<>("RemoveFullScreenWindow");
    public static final EventKey<Object> RepositionPPTWindow = new EventKey<>("RepositionPPTWindow");
    public static final EventKey<Object> RepositionVideoMenu = new EventKey<>("RepositionVideoMenu");
    public static final EventKey<Object> ResumeButton = new EventKey<>("ResumeButton");
    public static final EventKey<Object> ScreenShare = new EventKey<>("ScreenShare");
    /**
     * The On and Off keys here, and the two maximum-window keys below, are likewise four
     * independent keys rather than one key with a flag.
     */
    public static final EventKey<Object> SetFullScreenWindowOff = new EventKey<>("SetFullScreenWindowOff");
    public static final EventKey<Object> SetFullScreenWindowOn = new EventKey<>("SetFullScreenWindowOn");
    public static final EventKey<Object> SetMaximumWindowOff = new EventKey<>("SetMaximumWindowOff");
    public static final EventKey<Object> SetMaximumWindowOn = new EventKey<>("SetMaximumWindowOn");
    public static final EventKey<Object> SettingWindow = new EventKey<>("SettingWindow");
    public static final EventKey<Object> ShowAward = new EventKey<>("ShowAward");
    public static final EventKey<Object> ShowAwardTransfer = new EventKey<>("ShowAwardTransfer");
    public static final EventKey<Object> ShowBonusPointWindow = new EventKey<>("ShowBonusPointWindow");
    public static final EventKey<Object> ShowQrCode = new EventKey<>("ShowQrCode");
    public static final EventKey<Object> ShowVideoMenu = new EventKey<>("ShowVideoMenu");
    /**
     * Carries a whole List of LPStudyUserStatus as one value, so each send replaces the list as a
     * unit.
     */
    public static final EventKey<List<LPStudyUserStatus>> StudyRankList = new EventKey<>("StudyRankList");
    public static final EventKey<Object> StudyReEnterRoom = new EventKey<>("StudyReEnterRoom");
    public static final EventKey<Object> StudyRoomSwitch = new EventKey<>("StudyRoomSwitch");
    public static final EventKey<Object> StudyStatusForHelping = new EventKey<>("StudyStatusForHelping");
    public static final EventKey<Object> StudyStatusHangUp = new EventKey<>("StudyStatusHangUp");
    public static final EventKey<Object> StudyStatusTutor = new EventKey<>("StudyStatusTutor");
    public static final EventKey<Object> TeacherTimerWindow = new EventKey<>("TeacherTimerWindow");
    public static final EventKey<Object> ToolBox = new EventKey<>("ToolBox");
    public static final EventKey<Object> UngroupSelectedList = new EventKey<>("UngroupSelectedList");
    public static final EventKey<Object> UploadPPTPath = new EventKey<>("UploadPPTPath");
    public static final EventKey<Object> VideoWindowToBlackboard = new EventKey<>("VideoWindowToBlackboard");
    /**
     * Starts with a lower-case letter, unlike the others; the field and its string use the same
     * spelling.
     */
    public static final EventKey<Object> closeMediaPlayerWindow = new EventKey<>("closeMediaPlayerWindow");
    public static final EventKey<Object> openMediaPlayerWindow = new EventKey<>("openMediaPlayerWindow");

    /**
     * Read only by toString, so two keys built with the same name would still be different keys.
     */
    private final String name;

    private EventKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
