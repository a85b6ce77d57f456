/*
 * Hosts the live classroom's seat video tiles and keeps them in step with room events. initView
 * subscribes to the room's streams: active users, media publish, user in and out, speak apply and
 * response, awards, authorisation lists and player-view updates. Those events become calls to
 * addVideo and removeVideo, and to setters on each tile's VideoWindow. mSpeakVideos (userId to
 * container, in display order) and mSpeakList (media models) are the state that every handler
 * reads and writes. Child views follow the same order, with an optional placeholder at index 0.
 * onMeasure and onLayout size the tiles as a single strip, a grid, or a separate one-on-one
 * arrangement.
 */
package com.baijiayun.groupclassui.layer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.LastLocalAVStateModel;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.model.PlayerViewActionModel;
import com.baijiayun.groupclassui.util.KUtilsKt;
import com.baijiayun.groupclassui.util.LayoutUtils;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.base.IWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Children are laid out only by the custom onMeasure and onLayout below. Those methods index
 * children by position, so the order of views added through addWindow must match the iteration
 * order of mSpeakVideos.
 */
public class SeatLayer extends BaseLayer {

    private static final String TAG = SeatLayer.class.getName();
    /**
     * hasPermissions requires all three to be granted before the local stream is published; if any
     * is missing, requestPermissions asks for the whole array.
     */
    private final String[] pushStreamPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Keyed by user id, with insertion order as display order: teacher first, assistants before
     * the first student, students appended (see addVideo). onLayout pairs the i-th value with
     * child i after the placeholder, so this order and the child order in addWindow must move
     * together.
     */
    protected LinkedHashMap<String, VideoContainerWindow> mSpeakVideos;
    /**
     * Media models behind the seats, cleared and refilled on each active-user snapshot and
     * appended to as single tiles are added; getIUserModel searches it by user id.
     */
    protected List<IMediaModel> mSpeakList;
    /**
     * true lays tiles out as one horizontal strip, false as a grid; switchLayoutMode changes it,
     * and sendSyncPlayView and the PlayerViewRemove handler check it.
     */
    private boolean isBoardLayout = true;
    /**
     * For a student viewer, true makes onLayout give other students' tiles a zero-width rectangle
     * in board layout; it is the server flag OR'd with the local HideOtherStudentVideo value.
     */
    protected boolean disableOtherStudentVideo = false;
    /**
     * Award totals keyed by user number, merged from server award events and incremented locally
     * in awardUser; addVideo reads it so a new tile shows the current count.
     */
    private HashMap<String, LPAwardUserInfo> awardRecord = new HashMap<>();
    /**
     * Set when the active-user-add event names the current user, appended to mSpeakList by every
     * active-user snapshot, and cleared when the current user is removed from the seats.
     */
    private LPMediaModel mySelfUserActiveModel;//本人上麦了，但没有根据正常流程，补发麦上流
    protected View emptyView;
    /**
     * While true, emptyView sits at child index 0 and onMeasure and onLayout count it as an extra
     * child ahead of every tile.
     */
    protected boolean hasPlaceHolder;
    private FrameLayout.LayoutParams emptyParams;
    protected static final int MAX_SPEAKERS_SIZE = 2;
    /**
     * Read from the room's max active users in initView; requestUpToSeat and the user-in handler
     * compare the current tile count against it.
     */
    protected int maxSpeakers;
    /**
     * Becomes true after the first active-user snapshot; until then the active-user-add handler
     * only records the current user's own model and leaves the tile to the snapshot.
     */
    private boolean isInitActiveUserComplete;
    /**
     * Makes requestUpToSeat run only on the first online-user callback after subscribing.
     */
    private boolean isOnlineUserCallback;
    protected LiveRoom mLiveRoom;
    private VideoDragLayer videoDragLayer;
    /**
     * Height-to-width ratio of a tile: onMeasure uses width * ratio for one-on-one heights and
     * height / ratio for strip widths.
     */
    private float videoRatio;
    /**
     * Both values are in dp and are reset in initView depending on whether the one-on-one chat
     * panel is fixed.
     */
    private int margin_1v1 = 8;
    private int menu_size_1v1 = 20;
    /**
     * The four auth collections hold user numbers; each event replaces them, and addVideo checks
     * them so a tile created later still starts with the right flags.
     */
    private Set<String> drawingAuthList = new HashSet<>();
    private List<String> pptAuthList = new ArrayList<>();
    private List<String> assistCameraList = new ArrayList<>();
    private List<String> screenShareList = new ArrayList<>();
    protected LPConstants.StudyRoomMode studyRoomMode = LPConstants.StudyRoomMode.None;

    public SeatLayer(Context context) {
        super(context);
    }

    public SeatLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeatLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // BaseLayer's init must run first because router, used right below, comes from it.
        super.init();
        // Kept as a field so removeVideo can re-insert the same placeholder with the same margins.
        emptyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSpeakVideos = new LinkedHashMap<>();
        mSpeakList = new ArrayList<>();
        // Refreshed again on room subscribe, since onDestroy sets this field to null.
        mLiveRoom = router.getLiveRoom();
        //初始添加老师视频占位view
        if (showTeacherPlaceholder()) {
            // showTeacherPlaceholder is true here only while no placeholder exists, so init adds
            // at most one.
            addEmptyView();
        }
    }

    /**
     * Inserts the teacher-slot placeholder at child index 0. One-on-one rooms get a plain empty
     * View, other rooms the inflated empty-video layout, and both get a 1dp margin on every side.
     */
    protected void addEmptyView() {
        // Guards against adding a second placeholder, which would shift every tile's child index
        // by two.
        if (hasPlaceHolder) {
            return;
        }
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            emptyView = new View(getContext());
        } else {
            emptyView = View.inflate(getContext(), R.layout.bjysc_layout_video_empty, null);
        }
        int padding = DisplayUtils.dip2px(getContext(), 1);
        emptyParams.setMargins(padding, padding, padding, padding);
        addView(emptyView, 0, emptyParams);
        hasPlaceHolder = true;
    }

    /**
     * Clearing the flag before removing the view keeps onMeasure and onLayout from counting a slot
     * that no longer exists.
     */
    protected void removeEmptyView() {
        if (hasPlaceHolder) {
            hasPlaceHolder = false;
            removeView(emptyView);
        }
    }

    /**
     * Protected hook: the base rule shows the placeholder only when none is attached yet;
     * removeVideo also uses it to decide whether to restore the placeholder after the teacher
     * leaves.
     */
    protected boolean showTeacherPlaceholder() {
        return !hasPlaceHolder;
    }

    @Override
    public boolean onRoomStatusChange(boolean subscribe) {
        if (super.onRoomStatusChange(subscribe)) {
            if (subscribe) {
                LPLogger.d("wtf2", "seatLayer subscribe");
                // Re-read because onDestroy nulls mLiveRoom and initView dereferences it right
                // away.
                mLiveRoom = router.getLiveRoom();
                initView();
            } else {
                CommonUtils.removeSelfFromParent(this);
                onDestroy();
                LPLogger.d("wtf2", "seatLayer destroy");
            }
        }
        return true;
    }

    /**
     * Creates every room subscription for this layer and sends the first active-user request. It
     * must run with mLiveRoom set, because sizing values (ratio, one-on-one margins, maxSpeakers)
     * are read from the room before any handler fires.
     */
    protected void initView() {
        videoRatio = KUtilsKt.getRatio(mLiveRoom);
        // A fixed chat panel shrinks the one-on-one gap to 1dp and removes the 20dp menu allowance
        // that onMeasure adds to each tile's height.
        if (!mLiveRoom.enableFixChatPanel1v1()) {
            margin_1v1 = 8;
            menu_size_1v1 = 20;
        } else {
            margin_1v1 = 1;
            menu_size_1v1 = 0;
        }

        maxSpeakers = mLiveRoom.getMaxActiveUsers();

        LPLogger.d(TAG, "maxSpeakers=" + maxSpeakers);
        // Reacts to the result of a permission request: "all" publishes the current user's stream,
        // and "camera" or "mic" publish just video or just audio. The two boolean arguments are
        // (audio, video), matching the call with the last saved AV state.
        Disposable d0 = router.getSubjectByKey(EventKey.AllowMediaPermissions).ofType(String.class)
                .subscribe(it -> {
                    if ("all".equals(it)) {
                        LPLogger.d(TAG, "granted publish stream permissions......");
                        // "all" is acted on only when the current user already has a tile, since
                        // publishing goes through that tile's VideoWindow.
                        if (mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()) != null) {
                            // After re-entering the room, the stored audio and video state is
                            // restored; with no stored state, nothing is published.
                            boolean isReEnter = router.getValueByKey(EventKey.ReEnterRoomSuccess, Boolean.class, false);
                            if (isReEnter) {
                                LastLocalAVStateModel lastLocalAVStateModel = router.getValueByKey(EventKey.LocalAVState, LastLocalAVStateModel.class);
                                if (lastLocalAVStateModel != null) {
                                    mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream(lastLocalAVStateModel.isAudioOn(), lastLocalAVStateModel.isVideoOn());
                                }
                            } else {
                                mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream();
                            }
                        }
                    } else if ("camera".equals(it)) {
                        mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream(false, true);
                    } else if ("mic".equals(it)) {
                        mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream(true, false);
                    }
                });
        // Full snapshot of active users. It replaces mSpeakList, marks students' screen sharing,
        // then adds tiles according to the viewer's role. Tiles that already exist are skipped
        // inside addVideo, so repeated snapshots do not duplicate them.
        Disposable d1 = router.getLiveRoom().getSpeakQueueVM().getObservableOfActiveUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // The list is cleared rather than merged, so it reflects only the latest
                    // snapshot plus the pending own model added below.
                    mSpeakList.clear();
                    mSpeakList.addAll(list);
                    for (IMediaModel iMediaModel : list) {
                        List<IMediaModel> extraStreams;
                        // Models without extra streams are skipped before the role check, which
                        // dereferences the user.
                        if (iMediaModel.getExtraStreams() == null) {
                            continue;
                        }
                        //老师或1v1模板不处理
                        if (iMediaModel.getUser().getType() == LPConstants.LPUserType.Teacher
                                || router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                            continue;
                        }
                        // For a student, a MainScreenShare extra stream marks the main model as
                        // screen sharing and copies that stream's audio and video flags onto it.
                        // Both concrete model classes are handled because the fields are set
                        // directly.
                        extraStreams = iMediaModel.getExtraStreams();
                        if (extraStreams == null || extraStreams.isEmpty()) {
                            continue;
                        }
                        for (IMediaModel extra : extraStreams) {
                            if (extra.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare) {
                                if (iMediaModel instanceof LPMediaModel) {
                                    LPMediaModel lpMediaModel = (LPMediaModel) iMediaModel;
                                    lpMediaModel.screenShareFlag = true;
                                    lpMediaModel.videoOn = extra.isVideoOn();
                                    lpMediaModel.audioOn = extra.isAudioOn();
                                }
                                if (iMediaModel instanceof LPResRoomActiveUserModel) {
                                    LPResRoomActiveUserModel lpMediaModel = (LPResRoomActiveUserModel) iMediaModel;
                                    lpMediaModel.screenShareFlag = true;
                                    lpMediaModel.videoOn = extra.isVideoOn();
                                    lpMediaModel.audioOn = extra.isAudioOn();
                                }
                            }
                        }
                    }
                    // Adds the current user's own model, held back by the active-user-add handler
                    // until this snapshot arrived, so the user's tile follows those already in the
                    // list.
                    if (mySelfUserActiveModel != null) {
                        mSpeakList.add(mySelfUserActiveModel);
                    }
                    // From here on, the active-user-add handler adds the current user's tile
                    // immediately.
                    isInitActiveUserComplete = true;

                    LPLogger.d(TAG, "active users=" + list.size() + "....speak list=" + mSpeakList.size());

                    //老师控制上麦人员
                    if (mLiveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                        LPLogger.d(TAG, "active users : teacher init...");

                        //首次进去检查自己是否在麦序中
                        if (!mSpeakVideos.containsKey(router.getLiveRoom().getCurrentUser().getUserId())) {
                            // The teacher asks to be seated on first entry when no own tile exists
                            // yet.
                            router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(router.getLiveRoom().getCurrentUser());
                        }

                        // When the room's active list is longer than the max-active limit, the
                        // teacher's own keep-alive tile is built locally; its video is on only
                        // once class has started, and audio stays off.
                        if (router.getLiveRoom().getMaxActiveUsers() < router.getLiveRoom().getOnlineUserVM().getActiveUserList().size()) {
                            LPMediaModel tempModel = new LPMediaModel();
                            tempModel.user = (LPUserModel) router.getLiveRoom().getCurrentUser();
                            tempModel.audioOn = false;
                            tempModel.videoOn = router.getLiveRoom().isClassStarted();
                            tempModel.keepAlive = true;
                            mSpeakList.add(tempModel);
                            addVideo(tempModel, router.getLiveRoom().isClassStarted());
                        }

                        // The teacher's own model is excluded here because its tile comes from the
                        // requests above; everyone else must still be active in the online list. A
                        // tile counts as on when either audio or video is on.
                        for (IMediaModel model : mSpeakList) {
                            if (!model.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())
                                    && router.getLiveRoom().getOnlineUserVM().isActiveUser(model.getUser())) {
                                boolean isOn = model.isVideoOn() || model.isAudioOn();
                                addVideo(model, isOn);
                            }
                        }
                    } else if (mLiveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                        // Same filter as the teacher branch, but the assistant never seats itself.
                        LPLogger.d(TAG, "active users : assistant init...");
                        //助教自己不显示在activeUserList中，但是要显示所有其他人连麦视频
                        for (IMediaModel model : mSpeakList) {
                            if (!model.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())
                                    && router.getLiveRoom().getOnlineUserVM().isActiveUser(model.getUser())) {
                                boolean isOn = model.isVideoOn() || model.isAudioOn();
                                addVideo(model, isOn);
                            }
                        }
                    } else {
                        // Students add every model in the snapshot without the active-user check.
                        LPLogger.d(TAG, "active users : student init... " + mSpeakList.size());
                        for (IMediaModel model : mSpeakList) {
                            boolean isOn = model.isVideoOn() || model.isAudioOn();
                            addVideo(model, isOn);
                        }
                    }
                    // Runs after the tiles exist so that stored player-view positions can be
                    // matched to tiles by user id.
                    LPPlayerViewUpdateModel viewUpdateModel = mLiveRoom.getMediaVM().getPlayerViewUpdate();
                    sendSyncPlayView(viewUpdateModel);

                    //进入教室或上课后补发上麦用户
                    if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                        // Teacher only: loads more online users so that seated users can be
                        // re-sent after entering or after class starts.
                        router.getLiveRoom().getOnlineUserVM().loadMoreUser();
                    }
                });
        // Sent after the snapshot subscription above is in place, so the reply is handled by it.
        router.getLiveRoom().getSpeakQueueVM().requestActiveUsers();

        Disposable d2 = router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser().subscribe(integer -> {
            // Only the first online-user callback triggers auto-seating; later callbacks are
            // ignored.
            if (!isOnlineUserCallback) {
                //初次进入教室，在线用户回调后，
                //就把当前在线用户按顺序补到麦上。
                requestUpToSeat();
                isOnlineUserCallback = true;
            }
        });

        // Only class-start events whose value is 0 pass the filter. The current user's tile is
        // added if the user is active but unseated, then the first local tile found is published,
        // or permissions are requested.
        Disposable d3 = router.getLiveRoom().getObservableOfClassStart()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(integer -> integer == 0)
                .subscribe(integer -> {
                    //上课加入自己的音视频
                    if (router.getLiveRoom().getOnlineUserVM().isActiveUser(router.getLiveRoom().getCurrentUser()) && !mSpeakVideos.containsKey(router.getLiveRoom().getCurrentUser().getUserId())) {
                        // The tile is forced on (video true, audio false, keepAlive) because class
                        // has just started.
                        LPMediaModel tempModel = new LPMediaModel();
                        tempModel.user = (LPUserModel) router.getLiveRoom().getCurrentUser();
                        tempModel.audioOn = false;
                        tempModel.videoOn = true;
                        tempModel.keepAlive = true;
                        mSpeakList.add(tempModel);
                        addVideo(tempModel, true);
                    }
                    //上课发布自己的音视频
                    for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
                        if (videoContainerWindow.getVideoWindow().isLocalVideo()) {
                            // If permissions are missing, they are requested; the
                            // AllowMediaPermissions handler then publishes once they are granted.
                            if (hasPermissions(pushStreamPermissions)) {
                                videoContainerWindow.getVideoWindow().publishLocalStream();
                            } else {
                                requestPermissions(pushStreamPermissions);
                            }
                            break;
                        }
                    }
                });

        // Teacher side only: a new non-assistant user is asked onto the seats while the tile count
        // is not above maxSpeakers and auto-staging is on. For example, with maxSpeakers 6 and 6
        // tiles, 6 > 6 is false and the request is still sent; a refusal arrives through the
        // add-deny handler.
        Disposable d4 = mLiveRoom.getObservableOfUserIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iResRoomUserInModel -> {
                    if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
                        return;
                    }
                    if (iResRoomUserInModel.getUser().getType() == LPConstants.LPUserType.Assistant) {
                        return;
                    }
                    int currentSpeakers = mSpeakVideos.size();
                    if (currentSpeakers > maxSpeakers) {
                        return;
                    }
                    if (!autoOnStage()) {
                        return;
                    }
                    router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(iResRoomUserInModel.getUser());
                });
        Disposable d5 = mLiveRoom.getOnlineUserVM().getObservableOfUserOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    LPLogger.d(TAG, "user out");
                    // Users without a tile are ignored; otherwise the matching tile's model is
                    // removed through removeVideo.
                    if (mSpeakVideos.get(user.getUserId()) == null) {
                        return;
                    }
                    LPLogger.d(TAG, "user out" + mSpeakVideos.get(user.getUserId()).getMediaModel().getUser().getName());
                    for (VideoContainerWindow videoWindow : mSpeakVideos.values()) {
                        if (videoWindow.getVideoWindow().getUserId().equals(user.getUserId())) {
                            removeVideo(videoWindow.getMediaModel());
                            break;
                        }
                    }
                });
        // The teacher, and anyone in a one-on-one room, is tracked only by the main camera. Other
        // users are also tracked by main screen share, so a student's shared screen can take the
        // seat tile.
        Disposable d6 = mLiveRoom.getSpeakQueueVM().getObservableOfMediaPublish()
                .filter(iMediaModel -> (iMediaModel.getUser().getType() == LPConstants.LPUserType.Teacher ||
                        router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE)
                        ? iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera :
                        iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera || iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMediaModel -> {
                    // The screen-share flag is set before the model reaches addVideo or
                    // changeVideoState, which read it.
                    iMediaModel.setScreenShareFlag(iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare ||
                            iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtScreenShare);
                    IUserModel model = iMediaModel.getUser();
                    VideoContainerWindow videoWindow = mSpeakVideos.get(model.getUserId());
                    LPLogger.d(TAG, "media_publish: " + "...name=" + model.getName() + "...uid=" + model.getUserId() +
                            "....video_on=" + iMediaModel.isVideoOn() + "....audio_on=" + iMediaModel.isAudioOn() +
                            "......keep_alive=" + (iMediaModel.isKeepAlive()));
                    // A stream with audio off, video off and no keepAlive frees the seat;
                    // keepAlive holds the tile even when both are off.
                    if (!iMediaModel.isAudioOn() && !iMediaModel.isVideoOn() && !iMediaModel.isKeepAlive()) {
                        if (videoWindow != null) {
                            removeVideo(videoWindow.getMediaModel());
                        }
                    } else if (videoWindow == null) {
                        // The model is added to mSpeakList as well as shown, so getIUserModel and
                        // sendSyncPlayView can find it.
                        mSpeakList.add(iMediaModel);
                        addVideo(iMediaModel, iMediaModel.isAudioOn() || iMediaModel.isVideoOn());
                    } else {
                        // Only remote tiles are updated here; the local tile's state comes from
                        // the recorder, for example through the mic-on handler.
                        if (!videoWindow.getVideoWindow().getUserId().equals(mLiveRoom.getCurrentUser().getUserId())) {
                            iMediaModel.setScreenShareFlag(iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare ||
                                    iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtScreenShare);
                            videoWindow.getVideoWindow().changeVideoState(iMediaModel);
                            videoWindow.getVideoWindow().setAudioOn(iMediaModel.isAudioOn());
                            videoWindow.getVideoWindow().setVideoOn(iMediaModel.isVideoOn());
                        }
                    }
                });
        if (!mLiveRoom.isTeacher()) {
            // Teachers never subscribe. Assistants do subscribe but stop after the reminder, so
            // only students change the flag.
            Disposable disposableDisableStuVideo = mLiveRoom.getObservableOfDisableOtherStudentVideo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(disableOtherStuVideoModel -> {
                        // Cached replays do not show the reminder again; live changes do.
                        if (!disableOtherStuVideoModel.isFromCache()) {
                            router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(disableOtherStuVideoModel.isDisable() ?
                                    R.string.bjysc_disable_other_student_video_tint : R.string.bjysc_enable_other_student_video_tint));
                        }
                        if (mLiveRoom.isTeacherOrAssistant()) {
                            return;
                        }
                        // The server's disable flag is OR'd with the local hide setting, so either
                        // one hides other students.
                        boolean disableOtherStudentVideo = disableOtherStuVideoModel.isDisable() ||
                                router.getSubjectValueByKey(EventKey.HideOtherStudentVideo, Boolean.class, false);
                        // requestLayout runs only when the effective value changes.
                        if (this.disableOtherStudentVideo == disableOtherStudentVideo) {
                            // nothing changed
                            return;
                        }
                        this.disableOtherStudentVideo = disableOtherStudentVideo;
                        requestLayout();
                    });
            compositeDisposable.add(disposableDisableStuVideo);
            // The local toggle overrides the flag directly for students, without OR'ing in the
            // server value.
            Disposable disposableHideOtherStuVideo = router.getSubjectByKey(EventKey.HideOtherStudentVideo)
                    .ofType(Boolean.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(hide -> {
                        if (!mLiveRoom.isTeacherOrAssistant()) {
                            this.disableOtherStudentVideo = hide;
                            requestLayout();
                        }
                    });
            compositeDisposable.add(disposableHideOtherStuVideo);
        }

        if (!mLiveRoom.isTeacherOrAssistant()) {
            // Starts from the room's cached state, so the layout is right before any change event
            // arrives.
            disableOtherStudentVideo = mLiveRoom.getDisableOtherStudentVideoData().isDisable();
            requestLayout();
        }

        // Colours are always cleared first; a non-empty group list then re-applies colour and
        // position to seated members. This handler is not moved to the main thread.
        Disposable d17 = mLiveRoom.getOnlineUserVM().getObservableOfOnGroupItem()
                .subscribe(list -> {
                    if (list.size() > 0) {
                        cancelGroup();
                        setGroup(list);
                    } else {
                        cancelGroup();
                    }
                });
        // Teacher side: shows a reminder and, if the applicant already has a tile, its hands-up
        // icon.
        Disposable d18 = mLiveRoom.getSpeakQueueVM().getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iResRoomSpeakApplyModel -> {
                    //Teacher side
                    router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_hans_up_from_student));
                    VideoContainerWindow videoWindow = mSpeakVideos.get(iResRoomSpeakApplyModel.getUser().getUserId());
                    if (videoWindow == null) {
                        return;
                    }
                    videoWindow.getVideoWindow().showHandsUpIcon(true);
                });

        // Speak responses are merged with media-control events whose audio and video are both on.
        // Only agreed responses that carry a user go further.
        Disposable d19 = mLiveRoom.getSpeakQueueVM().getObservableOfSpeakResponse()
                .mergeWith(mLiveRoom.getSpeakQueueVM().getObservableOfMediaControl().filter(iMediaControlModel -> iMediaControlModel.isAudioOn() && iMediaControlModel.isVideoOn()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iResRoomMediaControlModel -> {
                    LPLogger.d(TAG, "speak response: " + iResRoomMediaControlModel.isApplyAgreed());
                    if (!iResRoomMediaControlModel.isApplyAgreed())
                        return;
                    IUserModel user = iResRoomMediaControlModel.getUser();
                    if (user == null) {
                        return;
                    }
                    // The teacher or assistant just clears the hands-up icon and control on the
                    // responder's tile.
                    if (router.getLiveRoom().isTeacherOrAssistant()) {
                        //Teacher side, on speak response
                        if (mSpeakVideos.containsKey(user.getUserId())) {
                            mSpeakVideos.get(user.getUserId()).getVideoWindow().showHandsUpIcon(false);
                            mSpeakVideos.get(user.getUserId()).getVideoWindow().showHandsUpControl(false);
                        }
                    } else {
                        //Student side, on speak response
                        if (!user.getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())) {
                            // A student reacts only to a response about itself.
                            return;
                        }
                        if (mSpeakVideos.containsKey(user.getUserId())) {
                            // A seated student starts publishing if needed and attaches audio;
                            // request code 2 is used when permissions are missing.
                            if (!hasPermissions(pushStreamPermissions)) {
                                ActivityCompat.requestPermissions((Activity) getContext(), pushStreamPermissions, 2);
                            } else {
                                if (!mLiveRoom.getRecorder().isPublishing()) {
                                    mLiveRoom.getRecorder().publish();
                                }
                                mLiveRoom.getRecorder().attachAudio();
                            }
                        } else {
                            // An unseated student gets a hand-up model. addVideo is called with
                            // on=true, so a local tile with isHandUp publishes both audio and
                            // video.
                            LPMediaModel mediaModel = new LPMediaModel();
                            mediaModel.user = (LPUserModel) user;
                            mediaModel.audioOn = iResRoomMediaControlModel.isAudioOn();
                            mediaModel.videoOn = iResRoomMediaControlModel.isVideoOn();
                            mediaModel.isHandUp = true;
                            addVideo(mediaModel, true);
                            mSpeakList.add(mediaModel);
                            // Protected hook that defaults to true; when true, audio is attached
                            // right after the tile is created.
                            if (handsAutoAttachAudio()) {
                                mLiveRoom.getRecorder().attachAudio();
                            }
                        }
                    }
                });
        Disposable d20 = mLiveRoom.getSpeakQueueVM().getObservableOfSpeakApplyDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iResRoomUserInModel -> router.getSubjectByKey(EventKey.ReminderMessage).onNext(getResources().getString(R.string.bjysc_speak_apply_deny_limit)));
        // Award events: every record is first merged into awardRecord. Cached events refresh
        // counts on seated tiles, the "-1" target refreshes every tile, and a single target either
        // animates from its tile or, when that tile is not shown on the seat, uses the transfer
        // animation.
        Disposable d21 = mLiveRoom.getObservableOfAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iResRoomAwardModel -> {
                    HashMap<String, LPAwardUserInfo> record = iResRoomAwardModel.value.getRecordAward();
                    awardRecord.putAll(record);
                    // Replayed awards only update counts; no animation is shown.
                    if (iResRoomAwardModel.isFromCache) {
                        for (HashMap.Entry<String, LPAwardUserInfo> entry : record.entrySet()) {
                            IUserModel iUserModel = getSpeakModelWithUserNumber(entry.getKey());
                            if (iUserModel != null) {
                                VideoContainerWindow window = mSpeakVideos.get(iUserModel.getUserId());
                                if (window != null) {
                                    window.getVideoWindow().setAwardCount(entry.getValue().count);
                                }
                            }
                        }
                    } else {
                        if (iResRoomAwardModel.value.to.equals("-1")) {
                            // ShowAward is emitted once per tile inside this loop, not once per
                            // event.
                            for (HashMap.Entry<String, VideoContainerWindow> entry : mSpeakVideos.entrySet()) {
                                VideoWindow videoWindow = entry.getValue().getVideoWindow();
                                LPAwardUserInfo LPAwardUserInfo = record.get(videoWindow.getUserModel().getNumber());
                                if (LPAwardUserInfo != null) {
                                    videoWindow.setAwardCount(LPAwardUserInfo.count);
                                }
                                router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(true));
                            }
                        } else {
                            // The target is looked up among the current user and the online users
                            // by user number; unknown numbers are dropped.
                            IUserModel iUserModel = getSpeakModelWithUserNumber(iResRoomAwardModel.value.to);
                            if (iUserModel == null) {
                                return;
                            }
                            VideoContainerWindow window = mSpeakVideos.get(iUserModel.getUserId());
                            if (record.get(iResRoomAwardModel.value.to) != null) {
                                LPAwardUserInfo LPAwardUserInfo = record.get(iResRoomAwardModel.value.to);
                                if (LPAwardUserInfo == null) {
                                    return;
                                }
                                int[] location = new int[2];
                                // A tile that is on the seat gets its count updated and the
                                // animation starts from its centre. For example, a tile at (100,
                                // 50) on screen, sized 200x150, gives the point (200, 125).
                                if (window != null && !window.isJoinedBlackboard()) {
                                    window.getVideoWindow().setAwardCount(LPAwardUserInfo.count);
                                    window.getView().getLocationOnScreen(location);
                                    location[0] = location[0] + window.getView().getMeasuredWidth() / 2;
                                    location[1] = location[1] + window.getView().getMeasuredHeight() / 2;

                                    if (record.containsKey(iResRoomAwardModel.value.to)) {
                                        router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(iUserModel, false, location, iResRoomAwardModel.value.awardType));
                                    }
                                } else {
                                    // A tile that is missing or joined to the blackboard uses the
                                    // transfer animation with location still (0, 0).
                                    if (record.containsKey(iResRoomAwardModel.value.to)) {
                                        router.getSubjectByKey(EventKey.ShowAwardTransfer).onNext(new NotifyAwardModel(iUserModel, LPAwardUserInfo.count, location, iResRoomAwardModel.value.awardType));
                                    }
                                }
                            }
                        }
                    }
                });
        // Group awards: group 0 is the whole class and gets a synthetic user named by the fixed
        // label; other groups are forwarded on GroupAward and shown with the group name. The
        // location is left at (0, 0).
        compositeDisposable.add(router.getLiveRoom().getToolBoxVM().getObservableOfGroupAward().observeOn(AndroidSchedulers.mainThread())
                .subscribe(iGroupAwardModel -> {
                    // 0 is all.
                    int[] location = new int[2];
                    if (iGroupAwardModel.group == 0) {
                        LPUserModel user = new LPUserModel();
                        user.name = "全体奖励";
                        router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(3, user, location));
                    } else {
                        LPUserModel awardModel = new LPUserModel();
                        awardModel.name = iGroupAwardModel.groupName;
                        router.getSubjectByKey(EventKey.GroupAward).onNext(iGroupAwardModel);
                        router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(2, awardModel, location));
                    }
                }));

        compositeDisposable.add(mLiveRoom.getToolBoxVM().getObservableOfAnswerRacerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answerRacerEndModel -> {
                    // The winner's name is rewritten before the revoke check: names over three
                    // characters keep three plus "..." inside quotes, then the success suffix. For
                    // example, "Alexander" becomes "Ale..." in quotes followed by the suffix.
                    LPAnswerRacerEndModel lpAnswerRacerEndModel = new LPAnswerRacerEndModel(answerRacerEndModel);
                    if (lpAnswerRacerEndModel.winner != null) {
                        if (lpAnswerRacerEndModel.winner.name.length() > 3) {
                            lpAnswerRacerEndModel.winner.name = "\"" + lpAnswerRacerEndModel.winner.name.substring(0, 3) + "..." + "\"" + getResources().getString(R.string.base_responder_success);
                        } else {
                            lpAnswerRacerEndModel.winner.name = "\"" + lpAnswerRacerEndModel.winner.name + "\"" + getResources().getString(R.string.base_responder_success);
                        }
                    }
                    //Revoked or no winner: nothing to show
                    if (lpAnswerRacerEndModel.isRevoke || lpAnswerRacerEndModel.winner == null) {
                        return;
                    }
                    // The winner is looked up by number; an unknown winner or a tile that is not
                    // on the seat falls back to the transfer animation with a (0, 0) location.
                    IUserModel iUserModel = getSpeakModelWithUserNumber(lpAnswerRacerEndModel.winner.getNumber());
                    int[] iWinLocation = new int[2];
                    if (iUserModel == null) {
                        //Winner not found among the users
                        router.getSubjectByKey(EventKey.ShowAwardTransfer).onNext(new NotifyAwardModel(lpAnswerRacerEndModel.winner, false, iWinLocation, "praise"));
                        return;
                    }
                    VideoContainerWindow vcw = mSpeakVideos.get(iUserModel.getUserId());
                    // The animation starts from the centre of the winner's seated tile, computed
                    // the same way as for single awards.
                    if (vcw != null && !vcw.isJoinedBlackboard()) {
                        vcw.getView().getLocationOnScreen(iWinLocation);
                        iWinLocation[0] = iWinLocation[0] + vcw.getView().getMeasuredWidth() / 2;
                        iWinLocation[1] = iWinLocation[1] + vcw.getView().getMeasuredHeight() / 2;
                        router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(4,
                                lpAnswerRacerEndModel.winner,
                                iWinLocation));
                    } else {
                        router.getSubjectByKey(EventKey.ShowAwardTransfer).onNext(new NotifyAwardModel(lpAnswerRacerEndModel.winner, false, iWinLocation, "praise"));
                    }

                }));


        Disposable disposableOfMicOn = router.getLiveRoom().getRecorder().getObservableOfMicOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(on -> {
                    // Mic state from the recorder is shown only on the first local tile.
                    for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
                        if (videoContainerWindow.getVideoWindow().isLocalVideo()) {
                            videoContainerWindow.getVideoWindow().setAudioOn(on);
                            break;
                        }
                    }
                });
        Disposable disposableOfDrawingAuth = mLiveRoom.getSpeakQueueVM().getPublishSubjectOfDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notify -> {
                    // The whole set is replaced from the speak queue, then every tile is rechecked
                    // by user number, so revoked users are switched off too.
                    drawingAuthList = mLiveRoom.getSpeakQueueVM().getStudentsDrawingAuthSet();
                    for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
                        videoContainerWindow.getVideoWindow().setDrawAuthOn(drawingAuthList.contains(videoContainerWindow.getVideoWindow().getUserModel().getNumber()));
                    }
                });
        Disposable disposableOfStudentPPTAuth = mLiveRoom.getDocListVM().getPublishSubjectOfStudentPPTAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authList -> {
                    pptAuthList = authList;
                    // A null or empty list switches the flag off on every tile; the stored field
                    // keeps that value for addVideo, which tolerates null.
                    if (authList == null || authList.isEmpty()) {
                        for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
                            videoContainerWindow.getVideoWindow().setPPTAuthOn(false);
                        }
                        return;
                    }
                    for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
                        videoContainerWindow.getVideoWindow().setPPTAuthOn(authList.contains(videoContainerWindow.getVideoWindow().getUserModel().getNumber()));
                    }
                });
        Disposable disposableOfStudentAssistCamera = mLiveRoom.getDocListVM().getPublishSubjectOfStudentExtCamera()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authList -> {
                    // Same pattern as the PPT authorisation list, applied to the assist camera.
                    assistCameraList = authList;
                    if (authList == null || authList.isEmpty()) {
                        for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
                            videoContainerWindow.getVideoWindow().setAssistCameraOn(false);
                        }
                        return;
                    }
                    for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
                        videoContainerWindow.getVideoWindow().setAssistCameraOn(authList.contains(videoContainerWindow.getVideoWindow().getUserModel().getNumber()));
                    }
                });

        Disposable disposableOfStudentScreenShare = mLiveRoom.getDocListVM().getPublishSubjectOfStudentScreenShare()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authList -> {
                    screenShareList = authList;
                    // Same pattern again; CommonUtils.isEmptyList covers the null and empty cases.
                    if (CommonUtils.isEmptyList(authList)) {
                        for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
                            videoContainerWindow.getVideoWindow().setScreenShareOn(false);
                        }
                        return;
                    }
                    for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
                        videoContainerWindow.getVideoWindow().setScreenShareOn(authList.contains(videoContainerWindow.getVideoWindow().getUserModel().getNumber()));
                    }
                });


        Disposable d24 = router.getSubjectByKey(EventKey.PlayerViewRemove)
                .ofType(VideoWindow.class)
                .filter(videoWindow1 -> {
                    // Only videos whose user still has a tile pass the filter; the tile is looked
                    // up again after switching to the main thread.
                    return mSpeakVideos.get(videoWindow1.getUserId()) != null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoWindow -> {
                    VideoContainerWindow vcw = mSpeakVideos.get(videoWindow.getUserId());
                    if (vcw == null) {
                        return;
                    }
                    // A video leaving the board drops its media-overlay Z order; in board layout
                    // it also falls back to the low stream because the seat tile is small.
                    vcw.getVideoWindow().setZOrderMediaOverlay(false);
                    if (isBoardLayout()) {
                        vcw.getVideoWindow().setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW);
                    }
                    // Only main-camera and screen-share videos are put back into the seat
                    // container.
                    if (videoWindow.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera || videoWindow.isScreenShare()) {
                        vcw.backToSeat(videoWindow);
                    }
                });

        // A user was added to the seats. Users who are not active or are Invisible are ignored.
        // The current user's own model is prepared first, and other users, or the current user
        // once the snapshot is done, get a keep-alive tile with audio and video off.
        Disposable d25 = router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    LPUserModel user = (LPUserModel) model.getUser();
                    if (!router.getLiveRoom().getOnlineUserVM().isActiveUser(user)) {
                        return;
                    }
                    if (user.status == LPConstants.LPUserState.Invisible) {
                        return;
                    }
                    if (user.equals(router.getLiveRoom().getCurrentUser())) {
                        // Video is on once class has started. Audio depends on role: the teacher
                        // follows class start, the assistant stays off, and students also need the
                        // partner's default-audio setting to equal 1.
                        mySelfUserActiveModel = new LPMediaModel();
                        mySelfUserActiveModel.user = user;
                        mySelfUserActiveModel.videoOn = router.getLiveRoom().isClassStarted();
                        mySelfUserActiveModel.keepAlive = true;
                        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                            mySelfUserActiveModel.audioOn = router.getLiveRoom().isClassStarted();
                        } else if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                            mySelfUserActiveModel.audioOn = false;
                        } else {
                            mySelfUserActiveModel.audioOn = router.getLiveRoom().isClassStarted() && router.getLiveRoom().getPartnerConfig().liveStudentDefaultAudioOn == 1;
                        }
                        //如果本人是第一个上麦的话，此时 init Active User 尚未完成，
                        //如果先补推一个本人自己显示上麦ui。出现顺序，自己ui在别人之前，规定改成init Active User完成之后，滞后处理这个ui。
                        if (!isInitActiveUserComplete) {
                            // Before the first snapshot the tile is left to the snapshot handler,
                            // which appends mySelfUserActiveModel so that the user's own tile does
                            // not come before the others.
                            return;
                        }
                    }
                    // Only one tile is made per user. addVideo gets isClassStarted as its on flag,
                    // so before class the tile is set to off.
                    if (mSpeakVideos.get(user.getUserId()) == null) {
                        LPMediaModel tempModel = new LPMediaModel();
                        tempModel.user = user;
                        tempModel.audioOn = false;
                        tempModel.videoOn = false;
                        tempModel.keepAlive = true;
                        mSpeakList.add(tempModel);
                        addVideo(tempModel, router.getLiveRoom().isClassStarted());
                    }
                    // Asks the online-user view model to refresh media state, then announces the
                    // user with the name passed through getEncodePhoneNumber.
                    router.getLiveRoom().getOnlineUserVM().updateMediaState();
                    router.getSubjectByKey(EventKey.ReminderMessage).onNext(getResources().getString(R.string.bjysc_seat_up_tips,
                            CommonUtils.getEncodePhoneNumber(model.getUser().getName())));
                });


        // A user left the seats. Their tile is closed and removed, the pending own model is
        // cleared if it was the current user, and a reminder is shown in every case.
        Disposable d26 = router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    LPLogger.d(TAG, "user_active_remove: " + model.getUser().getName());
                    IUserModel user = model.getUser();
                    VideoContainerWindow videoWindow = mSpeakVideos.get(model.getUser().getUserId());
                    if (videoWindow != null) {
                        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                            // On the teacher side, each paint-colour entry assigned to the leaving
                            // user's number is copied into the cached map and stored again under
                            // CachePaintColorMap.
                            Map<String, String> map = router.getLiveRoom().getAuthPaintColor();
                            Map<String, String> localMap = router.getMapValueByKey(EventKey.CachePaintColorMap, String.class, String.class);
                            if (map == null) {
                                map = new HashMap<>();
                            }
                            for (String key : map.keySet()) {
                                if (map.get(key).equals(videoWindow.getVideoWindow().getUserModel().getNumber())) {
                                    localMap.put(key, videoWindow.getVideoWindow().getUserModel().getNumber());
                                    router.setObjectByKey(EventKey.CachePaintColorMap, localMap);
                                }
                            }
                        }
                        // Audio and video are closed before removeVideo destroys the container.
                        videoWindow.getVideoWindow().closeAV();
                        removeVideo(videoWindow.getMediaModel());
                    }
                    if (user.equals(router.getLiveRoom().getCurrentUser())) {
                        mySelfUserActiveModel = null;
                    }
                    router.getSubjectByKey(EventKey.ReminderMessage).onNext(getResources().getString(R.string.bjysc_seat_down_tips, CommonUtils.getEncodePhoneNumber(model.getUser().getName())));
                });

        Disposable d30 = router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAddDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // One-on-one rooms ignore refusals; other rooms pass them to the
                    // onActiveUserDeny hook.
                    if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                        return;
                    }
                    onActiveUserDeny(model);
                });


        // Only events with an action pass, and only while tiles exist. An ADD action shows the
        // placeholder on that user's tile and forwards a copy of the update to the board.
        Disposable d32 = mLiveRoom.getMediaVM().getObservableOfPlayerViewUpdate()
                .filter(model -> model.action != null && !mSpeakVideos.isEmpty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.action == LPConstants.LPPlayerAction.ADD) {
                        VideoContainerWindow vcw = mSpeakVideos.get(model.id);
                        if (vcw == null) {
                            return;
                        }
                        vcw.showPlaceholder();
                        router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(new PlayerViewActionModel(vcw.getMediaModel().getUser().getNumber(),
                                vcw.getVideoWindow(),
                                LPPlayerViewUpdateModel.copy(model)));
                    }
                });
        Disposable d33 = router.getSubjectByKey(EventKey.ResumeButton)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // Only the teacher's own tile shows or hides the resume button.
                    if (mLiveRoom.isTeacher()) {
                        VideoContainerWindow vcw = mSpeakVideos.get(mLiveRoom.getCurrentUser().getUserId());
                        if (vcw != null) {
                            if (aBoolean)
                                vcw.showResumeButton();
                            else
                                vcw.hideResumeButton();
                        }
                    }

                });
        // The remaining subscriptions join the composite here; the student-video, group-award and
        // answer-racer subscriptions were added where they were created.
        compositeDisposable.add(d32);
        compositeDisposable.add(d0);
        compositeDisposable.add(d3);
        compositeDisposable.add(d2);
        compositeDisposable.add(d1);
        compositeDisposable.add(d4);
        compositeDisposable.add(d5);
        compositeDisposable.add(d6);
        compositeDisposable.add(d17);
        compositeDisposable.add(d18);
        compositeDisposable.add(d19);
        compositeDisposable.add(d20);
        compositeDisposable.add(d21);
        compositeDisposable.add(disposableOfMicOn);
        compositeDisposable.add(disposableOfDrawingAuth);
        compositeDisposable.add(d24);
        compositeDisposable.add(d25);
        compositeDisposable.add(d26);
        compositeDisposable.add(d30);
        compositeDisposable.add(disposableOfStudentPPTAuth);
        compositeDisposable.add(disposableOfStudentAssistCamera);
        compositeDisposable.add(disposableOfStudentScreenShare);
        compositeDisposable.add(d33);
    }

    /**
     * Protected hook: by default it shows an error reminder with a fixed message.
     */
    protected void onActiveUserDeny(LPResRoomUserInModel model) {
        router.getSubjectByKey(EventKey.ReminderErrorMessage).onNext("上麦人数已满");
    }

    /**
     * Auto-seating for the teacher: walks the online list in order and asks the server to seat
     * students who have no tile, counting requests against min(onlineCount, maxSpeakers). It does
     * nothing for other roles, when auto-staging is off, or when the tile count is above
     * maxSpeakers.
     */
    private void requestUpToSeat() {
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            return;
        }
        if (!autoOnStage()) {
            return;
        }
        int currentSpeakers = mSpeakVideos.size();
        if (currentSpeakers > maxSpeakers) {
            return;
        }
        int onlineCount = mLiveRoom.getOnlineUserVM().getUserCount();
        // For example, with 10 online users and maxSpeakers 4 the bound is 4; with 2 online users
        // it is 2.
        int loopCount = Math.min(onlineCount, maxSpeakers);
        int count = 0;
        for (int index = 0; index < onlineCount; index++) {
            IUserModel user = mLiveRoom.getOnlineUserVM().getUser(index);
            // Teachers and assistants in the list are skipped and not counted; the server can
            // still refuse through the add-deny path.
            if (user.getType() == LPConstants.LPUserType.Student && !mSpeakVideos.containsKey(user.getUserId()) && count <= loopCount) {
                router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(user);
                count++;
                LPLogger.d(TAG, "requestUpToSeat: " + user.getName());
            }
        }
    }

    /**
     * With backup seats configured (more than 0), the room's own auto-on-stage setting decides;
     * with none, auto-seating always applies.
     */
    protected boolean autoOnStage() {
        if (router.getLiveRoom().getMaxBackUpUsers() > 0) {
            return router.getLiveRoom().autoOnStage();
        }
        return true;
    }


    /**
     * Replays the room's player-view positions onto tiles: it stores the position set for
     * switchLayoutMode, makes sure each known speaker has a tile, and in board layout sends a
     * PlayerViewAdd per position. Nothing happens while mSpeakList is empty.
     */
    private void sendSyncPlayView(LPPlayerViewUpdateModel m) {
        if (!mSpeakList.isEmpty()) {
            LPPlayerViewUpdateModel model = m;
            // A null model becomes one with an empty position set, so an empty set is still
            // stored.
            if (model == null) {
                model = new LPPlayerViewUpdateModel();
                model.all = new HashSet<>();
            }
            Set<LPPlayerViewUpdateModel.PlayerPosition> copy = model.all;
            // The model's own set is stored, not a new set.
            router.setObjectByKey(EventKey.AllPlayerViewList, copy);
            if (model.all.size() > 0) {
                for (LPPlayerViewUpdateModel.PlayerPosition position : copy) {
                    // Only positions whose user is in mSpeakList are used; a missing tile is
                    // created with audio and video off.
                    if (getIUserModel(position.id) == null) {
                        continue;
                    }
                    if (mSpeakVideos.get(position.id) == null) {
                        addVideo(getIUserModel(position.id), false);
                    }
                    VideoContainerWindow vcw = mSpeakVideos.get(position.id);
                    if (vcw == null) {
                        continue;
                    }
                    // Outside board layout, tiles are created but nothing is moved to the board.
                    if (!isBoardLayout) {
                        continue;
                    }
                    // Each position gets its own copy of the model with id set to that user, so
                    // the shared model is not changed.
                    LPPlayerViewUpdateModel m1 = LPPlayerViewUpdateModel.copy(model);
                    m1.id = position.id;
                    vcw.showPlaceholder();
                    router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(new PlayerViewActionModel(vcw.getMediaModel().getUser().getNumber(),
                            vcw.getVideoWindow(),
                            m1));
                }
            }
        }
    }

    /**
     * Linear search of mSpeakList by user id; returns the first match or null.
     */
    private IMediaModel getIUserModel(String id) {
        for (IMediaModel model : mSpeakList) {
            if (model.getUser().getUserId().equals(id)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Measures the child tiles. The count is the number of tiles plus the placeholder, so children
     * must match mSpeakVideos one for one with the placeholder first.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int windowWidth = MeasureSpec.getSize(widthMeasureSpec);
        int windowHeight = MeasureSpec.getSize(heightMeasureSpec);
        int maxRatioVideoCount = 7;
        setMeasuredDimension(windowWidth, windowHeight);
        int childCount = mSpeakVideos.values().size();
        // One-on-one: at most two slots, so the placeholder counts only while fewer than two tiles
        // exist. Each child may use the full width and at most width * ratio + menu px in height.
        // For example, width 300, ratio 0.75 and a 20dp menu at density 2 gives 225 + 40 = 265.
        if (mLiveRoom.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            if (hasPlaceHolder && childCount < 2) {
                childCount++;
            }
            int menuSize = com.baijiayun.livecore.utils.DisplayUtils.dip2px(getContext(), menu_size_1v1);
            int videoHeight = (int) (windowWidth * videoRatio + menuSize);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(windowWidth, MeasureSpec.AT_MOST);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(videoHeight, MeasureSpec.AT_MOST);
            for (int index = 0; index < childCount; index++)
                getChildAt(index).measure(childWidthSpec, childHeightSpec);
        } else {
            // In the other templates the placeholder always takes a slot.
            if (hasPlaceHolder) {
                childCount++;
            }
            int childWidth;
            int childHeight;
            // Strip layout: while the count is at most 7 (6 when the room ratio is not the normal
            // one), every tile is height / ratio wide, for example 120 / 0.5625 = 213. Above that
            // the width is shared, for example 8 tiles in 1000px get 125 each.
            if (isBoardLayout) {
                if (!KUtilsKt.isNormalRatio(mLiveRoom)) {
                    maxRatioVideoCount = 6;
                }
                childWidth = childCount <= maxRatioVideoCount
                        ?
                        (int) (windowHeight / videoRatio)
                        :
                        windowWidth / childCount;
                childHeight = windowHeight;
            } else {
                // Grid layout: columns and rows come from LayoutUtils and divide the window
                // evenly; every tile gets the same exact size.
                int numPerLine = LayoutUtils.getMaxNumPerLine(childCount);
                childWidth = windowWidth / numPerLine;
                childHeight = windowHeight / LayoutUtils.getLineCount(childCount);
            }
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            for (int index = 0; index < childCount; index++) {
                getChildAt(index).measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    /**
     * Places the measured children, matching the counting rules in onMeasure. It then emits
     * RepositionVideoMenu so that tile menus can follow the new positions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Object[] videos = mSpeakVideos.values().toArray();
        int childCount = videos.length;
        if (mLiveRoom.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            if (hasPlaceHolder && childCount < 2) {
                childCount++;
            }
            // One-on-one strip: tiles stack vertically, and every tile after the first moves down
            // by the margin. For example, height 200 and margin 16px give [t, t+200] and [t+216,
            // t+416].
            int margin = com.baijiayun.livecore.utils.DisplayUtils.dip2px(getContext(), margin_1v1);
            if (isBoardLayout) {
                for (int index = 0; index < childCount; index++) {
                    View child = getChildAt(index);
                    int childTop = index == 0 ? t + child.getMeasuredHeight() * index : t + child.getMeasuredHeight() * index + margin;
                    int childBottom = index == 0 ? t + child.getMeasuredHeight() * (index + 1) : t + child.getMeasuredHeight() * (index + 1) + margin;
                    child.layout(l, childTop, r, childBottom);
                }
            } else {
                // One-on-one grid: a single tile is centred vertically; two tiles split the width
                // in halves. For example, with l=0 and r=800 the halves are 0..400 and 400..800.
                for (int index = 0; index < childCount; index++) {
                    View child = getChildAt(index);
                    switch (childCount) {
                        case 1:
                            int top = t + (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
                            child.layout(l, top, r, b);
                            break;
                        case 2:
                            child.layout(
                                    r * index / 2 + l,
                                    t + (getMeasuredHeight() - child.getMeasuredHeight()) / 2 + margin,
                                    r * (index + 1) / 2,
                                    b + margin);
                            break;
                    }
                }
            }
        } else {
            // First pass counts the visible tiles: in board layout, a student viewer with the hide
            // flag does not count other students. The placeholder always counts.
            int hasPlaceHolderView = hasPlaceHolder ? 1 : 0;
            int visibleChildCount = 0;
            for (Object obj : videos) {
                VideoContainerWindow window = ((VideoContainerWindow) obj);
                boolean isTA = window.getMediaModel().getUser().getType() == LPConstants.LPUserType.Teacher
                        || window.getMediaModel().getUser().getType() == LPConstants.LPUserType.Assistant;
                boolean self = window.getVideoWindow().isLocalVideo();
                if (disableOtherStudentVideo && !isTA && !self && !router.getLiveRoom().isTeacherOrAssistant() && isBoardLayout) {
                } else {
                    ++visibleChildCount;
                }
            }
            visibleChildCount += hasPlaceHolderView;
            int visibleIndex = 0;
            // Second pass walks the placeholder and tiles in child order; videoIndex removes the
            // placeholder offset to reach the matching map value.
            for (int index = 0; index < videos.length + hasPlaceHolderView; index++) {
                View child = getChildAt(index);
                int top = t;
                int bottom = b;
                int left = 0;
                int right = 0;
                boolean isHideOthers = false;
                if (!hasPlaceHolder || index != 0) {
                    int videoIndex = index - hasPlaceHolderView;
                    boolean isTA = ((VideoContainerWindow) videos[videoIndex]).getMediaModel().getUser().getType() == LPConstants.LPUserType.Teacher
                            || ((VideoContainerWindow) videos[videoIndex]).getMediaModel().getUser().getType() == LPConstants.LPUserType.Assistant;
                    boolean self = ((VideoContainerWindow) videos[videoIndex]).getVideoWindow().isLocalVideo();
                    if (disableOtherStudentVideo && !isTA && !self) {
                        isHideOthers = true;
                    }
                }
                // A hidden tile in the strip keeps left = right = 0, so it gets zero width.
                // Visible tiles are centred as a group: with width 1000, tile width 200 and 3
                // visible, they start at 200, 400 and 600.
                if (isBoardLayout) {
                    if (isHideOthers) {

                    } else {
                        int pointStartX = getMeasuredWidth();
                        left = (pointStartX - child.getMeasuredWidth() * visibleChildCount) / 2 + child.getMeasuredWidth() * visibleIndex;
                        right = left + child.getMeasuredWidth();
                        visibleIndex++;
                    }

                } else {
                    // Grid rows are tall enough for ceil(visible / perLine) lines; a short last
                    // line is centred by shifting it half of each empty slot. For example, 5
                    // tiles, 3 per line, 900x600: lineHeight 300, and the tiles at index 3 and 4
                    // start at 150 and 450.
                    int numPerLine = LayoutUtils.getMaxNumPerLine(visibleChildCount);
                    int line = index / numPerLine;
                    int lineHeight = (int) (getMeasuredHeight() / Math.ceil((double) visibleChildCount / (double) numPerLine));
                    top = t + line * lineHeight;
                    // leave a 1px gap below every line except the last one
                    bottom = top + lineHeight - ((line + 1) * numPerLine < visibleChildCount ? 1 : 0);
                    int width = getMeasuredWidth() / numPerLine;
                    left = width * (index - line * numPerLine) + (numPerLine - Math.min(visibleChildCount - line * numPerLine, numPerLine)) * width / 2;
                    // One pixel is trimmed on the right while (index + 1) / numPerLine still
                    // equals line, so in a full line of 3 the first two tiles lose a pixel and the
                    // third does not.
                    right = left + width - ((index + 1) / numPerLine == line ? 1 : 0);
                }
                child.layout(left, top, right, bottom);
            }
        }
        // Emitted after every layout pass, including those with no size change.
        router.getSubjectByKey(EventKey.RepositionVideoMenu).onNext(0);
    }

    /**
     * Keeps the child order that onLayout expects: the teacher replaces the placeholder at index
     * 0, assistants go before the first child tagged true, and students are tagged true and
     * appended.
     */
    @Override
    public void addWindow(IWindow window) {
        VideoContainerWindow videoContainerWindow = (VideoContainerWindow) window;
        if (videoContainerWindow.getMediaModel().getUser().getType() == LPConstants.LPUserType.Teacher) {
            removeEmptyView();

            //老师视频放在首位
            addView(window.getView(), 0);
        } else {
            // The Boolean tag marks student tiles, so the first tagged child is where the first
            // student starts; with no students, the assistant is appended.
            if (videoContainerWindow.getMediaModel().getUser().getType() == LPConstants.LPUserType.Assistant) {
                int indexToInsert = -1;
                for (int i = 0, len = getChildCount(); i < len; i++) {
                    View child = getChildAt(i);
                    Object tag = child.getTag();
                    if (tag instanceof Boolean && (boolean) tag) {
                        indexToInsert = i;
                        break;
                    }
                }
                if (indexToInsert == -1) {
                    addView(window.getView());
                } else {
                    addView(window.getView(), indexToInsert);
                }
            } else {
                View view = window.getView();
                view.setTag(true);
                addView(view);
            }
        }
    }

    /**
     * Click handler for a tile's award button, active only after class starts. It updates the
     * local record for the user number and sends the award with the whole record. For example,
     * count 2 with {like: 1} awarded "like" becomes count 3 with {like: 2}.
     */
    private void awardUser(IUserModel model, String typeKey) {
        String userNumber = model.getNumber();
        //not yet started class ,Prohibit reward
        if (!router.getLiveRoom().isClassStarted()) {
            return;
        }
        LPAwardUserInfo LPAwardUserInfo = awardRecord.get(userNumber);
        // A first award starts from every enabled type at 0, then sets this type to 1.
        if (LPAwardUserInfo == null) {
            Map<String, Integer> typeCount = getTypeCount();
            typeCount.put(typeKey, 1);
            LPAwardUserInfo = new LPAwardUserInfo(1, typeCount);
        } else {
            LPAwardUserInfo.count += 1;

            // A record without per-type counts gets the enabled-type map before it is incremented.
            if (LPAwardUserInfo.typeCount == null) {
                LPAwardUserInfo.typeCount = getTypeCount();
            }
            Integer tpCt = LPAwardUserInfo.typeCount.get(typeKey);
            if (tpCt == null) {
                LPAwardUserInfo.typeCount.put(typeKey, 1);
            } else {
                LPAwardUserInfo.typeCount.put(typeKey, tpCt + 1);
            }
        }
        // The name is refreshed on every award, and the record is written back before the request
        // so the request carries it.
        LPAwardUserInfo.name = model.getName();
        awardRecord.put(userNumber, LPAwardUserInfo);
        router.getLiveRoom().requestAward(userNumber, typeKey, awardRecord);
    }

    /**
     * Builds a map with a 0 entry for each award config whose isEnable equals 1; disabled types
     * are left out.
     */
    private Map<String, Integer> getTypeCount() {
        Map<String, Integer> count = new HashMap<>();
        LPAwardConfig[] awardTypes = router.getLiveRoom().getAwardConfigs();
        for (LPAwardConfig type : awardTypes) {
            if (type.isEnable == 1) {
                count.put(type.key, 0);
            }
        }
        return count;
    }

    /**
     * Creates a seat tile for a media model, at most one per user id. It inserts the tile into
     * mSpeakVideos in display order, restores per-user flags, adds the view, then either marks the
     * tile off or starts local publishing or remote playback. isVideoOrAudioOn chooses between
     * those last two paths.
     */
    protected void addVideo(IMediaModel model, boolean isVideoOrAudioOn) {
        if (model == null)
            return;

        if (mSpeakVideos.containsKey(model.getUser().getUserId())) {
            return;
        }
        IUserModel user = model.getUser();
        VideoWindow videoWindow = VideoWindow.newInstance(getContext(), router);

        VideoContainerWindow container = new VideoContainerWindow(getContext(), videoWindow, false);

        container.setMediaModel(model);
        // The container is bound to this layer so that it can later be sent back to this seat.
        container.bindToSeat(this);
        container.getVideoWindow().setAwardClickListener(this::awardUser);

        // The teacher is put first by rebuilding the map with the teacher in front of the old
        // entries.
        if (user.getType() == LPConstants.LPUserType.Teacher) {
            LinkedHashMap<String, VideoContainerWindow> map = new LinkedHashMap<>(mSpeakVideos);
            mSpeakVideos.clear();
            mSpeakVideos.put(user.getUserId(), container);
            mSpeakVideos.putAll(map);

            LPLogger.d(TAG, "addVideo: type= teacher..." + user.getName() + "...userId=" + user.getUserId()
                    + "...videoOn=" + model.isVideoOn() + "....audioOn=" + model.isAudioOn());
        } else {
            if (user.getType() == LPConstants.LPUserType.Assistant) {
                //助教添加到所有学生前
                LinkedHashMap<String, VideoContainerWindow> map = new LinkedHashMap<>();
                // The map is rebuilt with the assistant in front of the first Student entry; if
                // there is none, it goes last.
                boolean added = false;
                for (VideoContainerWindow videoContainerWindow : mSpeakVideos.values()) {
                    if (!added && videoContainerWindow.getMediaModel().getUser().getType() == LPConstants.LPUserType.Student) {
                        map.put(user.getUserId(), container);
                        added = true;
                    }
                    map.put(videoContainerWindow.getMediaModel().getUser().getUserId(), videoContainerWindow);
                }

                if (!added) {
                    map.put(user.getUserId(), container);
                }
                mSpeakVideos.clear();
                mSpeakVideos.putAll(map);
            } else {
                mSpeakVideos.put(user.getUserId(), container);
            }

            // Authorisation flags and the award count are restored only for non-teacher tiles, and
            // only switched on, never off.
            if (drawingAuthList != null && drawingAuthList.contains(user.getNumber())) {
                container.getVideoWindow().setDrawAuthOn(true);
            }

            if (pptAuthList != null && pptAuthList.contains(user.getNumber())) {
                container.getVideoWindow().setPPTAuthOn(true);
            }

            if (assistCameraList != null && assistCameraList.contains(user.getNumber())) {
                container.getVideoWindow().setAssistCameraOn(true);
            }

            if (screenShareList != null && screenShareList.contains(user.getNumber())) {
                container.getVideoWindow().setScreenShareOn(true);
            }

            if (awardRecord.get(user.getNumber()) != null) {
                container.getVideoWindow().setAwardCount(awardRecord.get(user.getNumber()).count);
            }
            LPLogger.d(TAG, "addVideo: type= student..." + user.getName() + "...userId=" + user.getUserId()
                    + "...videoOn=" + model.isVideoOn() + "....audioOn=" + model.isAudioOn());
        }
        // The view is added only after the map is updated, so the map order and child order stay
        // in step.
        addWindow(container);

        // A student in a non-zero group gets its group colour when the group item exists with a
        // non-zero id.
        if (user.getType() == LPConstants.LPUserType.Student && user.getGroup() != 0) {
            LPGroupItem groupItem = router.getLiveRoom().getOnlineUserVM().getGroupMap().get(user.getGroup());
            if (groupItem != null && groupItem.groupItemModel != null) {
                if (groupItem.id != 0) {
                    container.getVideoWindow().setGroupColor(groupItem.groupItemModel.color);
                }
            }
        }

        // An off tile shows both audio and video off; when the window pulls audio only, it is also
        // set to video remote-close state 1.
        if (!isVideoOrAudioOn) {
            if (container.getVideoWindow().getEnablePullAudioOnly()) {
                container.getVideoWindow().setVideoRemoteClose(1);
            }
            container.getVideoWindow().setVideoOn(false);
            container.getVideoWindow().setAudioOn(false);
            return;
        }

        // For the local tile: with permissions it publishes (a hand-up model publishes both audio
        // and video); without them it requests them, and publishing continues from the permission
        // handler.
        if (container.getVideoWindow().isLocalVideo()) {
            if (hasPermissions(pushStreamPermissions)) {
                if (model.isHandUp()) {
                    mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream(true, true);
                } else {
                    mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream();
                }
                LPLogger.d(TAG, "addVideo: has permissions,publish......");
            } else {
                LPLogger.d(TAG, "addVideo: no permissions,request permissions...");
                requestPermissions(pushStreamPermissions);
            }
        } else {
            // For a remote tile: the model is applied, then a student whose video state is null or
            // Backstage, or whose video is off, is switched to the placeholder look.
            container.getVideoWindow().changeVideoState(model);
            //学生处于后台或未开视频时切换占位显示
            LPUserModel m = null;
            if (model.getUser() instanceof LPUserModel) {
                m = (LPUserModel) model.getUser();
            }
            if (m != null && m.getType() == LPConstants.LPUserType.Student && (m.videoState == null ||
                    m.videoState == LPConstants.MediaState.Backstage ||
                    !model.isVideoOn())) {
                container.getVideoWindow().changePlaceWhenStuBackStage2Active();
            }
        }
    }

    /**
     * Removes a user's tile from the list, the map and the view tree, destroys it, and restores
     * the placeholder when the teacher leaves. HideVideoMenu is emitted even when the user had no
     * tile.
     */
    protected void removeVideo(IMediaModel model) {
        String userId = model.getUser().getUserId();
        VideoContainerWindow vcw = mSpeakVideos.get(userId);
        if (vcw != null) {
            // The container's own model is removed, which may be a different object from the
            // argument.
            mSpeakList.remove(vcw.getMediaModel());
            mSpeakVideos.remove(userId);
            vcw.onDestroy();
            removeWindow(vcw);
            // Re-inserted at index 0 with the saved params so that it takes the teacher's slot
            // again.
            if (model.getUser().getType() == LPConstants.LPUserType.Teacher && showTeacherPlaceholder()) {
                addView(emptyView, 0, emptyParams);
                hasPlaceHolder = true;
            }
        }
        router.getSubjectByKey(EventKey.HideVideoMenu).onNext(model.getUser());
    }

    /**
     * True only when every permission is granted; an empty array returns true.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            int pm = ActivityCompat.checkSelfPermission(getContext(), permission);
            if (pm != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestPermissions(String[] permissions) {
        // getContext() is cast to Activity, so the layer must be created with an Activity context;
        // request code 3 is used here.
        ActivityCompat.requestPermissions((Activity) getContext(), permissions, 3);
    }

    private void setGroup(List<LPGroupItem> groupItems) {
        // Tiles are re-indexed by user number, because group members are listed by number.
        Map<String, VideoContainerWindow> map = new HashMap<>();
        for (Map.Entry<String, VideoContainerWindow> entry : mSpeakVideos.entrySet()) {
            VideoContainerWindow windows = entry.getValue();
            map.put(windows.getMediaModel().getUser().getNumber(), windows);
        }
        // Each seated member gets its group's colour and position (the group id); members without
        // a tile or without group details are skipped.
        for (LPGroupItem itemModel : groupItems) {
            for (LPUserModel userModel : itemModel.userModelList) {
                if (map.containsKey(userModel.number)) {
                    LPResRoomGroupInfoModel.GroupItem item = itemModel.groupItemModel;
                    if (item != null) {
                        map.get(userModel.number).getVideoWindow().setGroupColor(item.color);
                        map.get(userModel.number).getVideoWindow().setGroupPosition(itemModel.id);
                    }
                }
            }
        }
        requestLayout();
    }

    /**
     * Clears the colour only; the group position set in setGroup is not reset here.
     */
    private void cancelGroup() {
        for (VideoContainerWindow videoWindow : mSpeakVideos.values()) {
            videoWindow.getVideoWindow().clearGroupColor();
        }
    }

    public void setVideoDragLayer(VideoDragLayer dragLayer) {
        videoDragLayer = dragLayer;
        // When the drag layer resets a video, it is returned to its owner's seat tile, if that
        // user still has one.
        videoDragLayer.setOnVideoResetListener((userId, videoWindow) -> {
            if (mSpeakVideos.containsKey(userId)) {
                mSpeakVideos.get(userId).backToSeat(videoWindow);
            }
        });
    }

    public VideoDragLayer getDragLayer() {
        return videoDragLayer;
    }

    /**
     * Switches between strip and grid. Going to the strip replays the stored player-view positions
     * as ADD actions for seated users. Tile margins are then set to 0 in the strip and to 1px in
     * the grid.
     */
    public void switchLayoutMode(boolean isBoardLayout) {
        this.isBoardLayout = isBoardLayout;
        if (isBoardLayout) {
            // Without a stored position set, the method returns before margins are changed.
            Set<LPPlayerViewUpdateModel.PlayerPosition> objectSet = router.getValueByKey(EventKey.AllPlayerViewList, Set.class);
            if (objectSet == null) {
                return;
            }
            // Iterates over a copy, and each synthetic ADD model carries that copy as its full
            // set.
            Set<LPPlayerViewUpdateModel.PlayerPosition> copy = new HashSet<>(router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class));
            for (LPPlayerViewUpdateModel.PlayerPosition position : copy) {
                LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
                model.action = LPConstants.LPPlayerAction.ADD;
                model.all = copy;
                model.id = position.id;
                model.mediaId = position.mediaId;

                // With no tiles the method returns at once, which also skips the margin pass
                // below.
                if (mSpeakVideos.isEmpty()) {
                    return;
                }
                VideoContainerWindow vcw = mSpeakVideos.get(model.id);
                if (vcw == null) {
                    continue;
                }
                vcw.showPlaceholder();
                router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(new PlayerViewActionModel(vcw.getMediaModel().getUser().getNumber(),
                        vcw.getVideoWindow(),
                        model));
            }
        }
        // Only VideoWindow views whose params are FrameLayout params get new margins.
        for (int i = 0; i < mSpeakVideos.size(); i++) {
            View videoView = mSpeakVideos.values().toArray(new VideoContainerWindow[0])[i].getVideoWindow().getView();

            if (videoView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                if (isBoardLayout) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins(1, 1, 1, 1);
                }
                videoView.setLayoutParams(params);
            }
        }
    }

    public boolean isBoardLayout() {
        return isBoardLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tile windows are destroyed before the room reference is dropped, and the award record is
        // cleared.
        clearSpeakVideo();
        if (awardRecord != null) {
            awardRecord.clear();
        }
        // The room and the drag layer are released; a later subscribe must read the room from the
        // router again before initView.
        videoDragLayer = null;
        mLiveRoom = null;
    }

    /**
     * Calls onDestroy on every tile container, then empties the map.
     */
    private void clearSpeakVideo() {
        if (mSpeakVideos != null && !mSpeakVideos.isEmpty()) {
            for (VideoContainerWindow v : mSpeakVideos.values()) {
                v.onDestroy();
            }
            mSpeakVideos.clear();
        }
    }

    /**
     * 根据number获取用户对象
     *
     * @param userNumber 用户标识
     * @return 用户对象
     */
    public IUserModel getSpeakModelWithUserNumber(String userNumber) {
        // The current user is matched first; after that, the online list is searched in order, and
        // null is returned when no number matches.
        if (router.getLiveRoom().getCurrentUser().getNumber().equals(userNumber)) {
            return router.getLiveRoom().getCurrentUser();
        }
        int userCount = mLiveRoom.getOnlineUserVM().getUserCount();
        for (int i = 0; i < userCount; i++) {
            if (userNumber.equals(mLiveRoom.getOnlineUserVM().getUser(i).getNumber())) {
                return mLiveRoom.getOnlineUserVM().getUser(i);
            }
        }
        return null;
    }

    /**
     * Protected hook used by the speak-response handler: true attaches the microphone as soon as
     * an agreed student's tile is created.
     */
    protected boolean handsAutoAttachAudio() {
        return true;
    }
}
