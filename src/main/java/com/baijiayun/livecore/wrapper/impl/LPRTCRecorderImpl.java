/*
 * Wraps an RTC engine as the room's local publisher for camera, microphone and screen share. It
 * tracks whether the room has been joined and whether publishing was asked for, and it holds
 * preview, attach and screen-share requests in pending flags until the engine reports a join or
 * publish result. onJoinRoomResult moves work to the main thread and starts publishing if it was
 * requested; onPublishResult then replays the pending work. Each attach or detach updates KVO
 * state for observers and asks the media view model to resend the publish state. Resolution is
 * clamped by room type and partner config, and a dual-stream change restarts an active publish.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPConstants.LPLinkType;
import com.baijiayun.livecore.context.LPConstants.LPResolutionType;
import com.baijiayun.livecore.context.LPConstants.LPRoomType;
import com.baijiayun.livecore.context.LPConstants.LPScreenShareState;
import com.baijiayun.livecore.context.LPConstants.LPUserType;
import com.baijiayun.livecore.context.LPConstants.VolumeLevel;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.DebugEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 基于 RTC 引擎的推流录制器。
 */
public class LPRTCRecorderImpl implements IDebugLink, LPRecorder {
    private final String TAG = "LPRTCRecorderImpl";

    /**
     * Swapped by setWebrtcEngine and cleared by release; many methods return early when it is
     * null.
     */
    private BJYRtcEngine rtcEngine;
    /**
     * Set on the main thread by afterJoinRoom and cleared by leaveRoom or setWebrtcEngine(null);
     * publish and setPreview act at once only when it is true, and otherwise leave the work to the
     * join and publish callbacks.
     */
    private boolean joinedRoom;
    /**
     * Set when a preview is asked for before the join, or by startScreenCapture before publishing;
     * onPublishResult builds the canvas and clears it, and stopPublishing also clears it.
     */
    private boolean pendingPreview;

    private LPSDKContext sdkContext;
    private LPCameraView cameraView;

    /**
     * Keeps the caller's intent to publish, so afterJoinRoom can start publishing once the join
     * completes; it also makes isPublishing report true before the engine confirms.
     */
    private boolean publishRequested;

    /**
     * Attach requests made while the engine was not yet published, replayed by onPublishResult;
     * attachVideoInternal also leaves videoPending true after a successful attach, and only
     * detachVideoInternal and stopPublishing clear it.
     */
    private boolean audioPending, videoPending;
    /**
     * Cached camera facing, true for front; it is refreshed from the engine on attach and inverted
     * by switchCamera, and it decides whether the local mirror gets adjustMirrorMode.
     */
    private boolean frontCamera = true;
    /**
     * Read only by restartPublish, which ORs in the engine's current state, so once set they stay
     * true for every later republish.
     */
    private boolean isVideoOn, isAudioOn;

    /**
     * Both start false; the attach/detach methods and stopPublishing flip them, and observers get
     * the changes through getObservableOfCameraOn and getObservableOfMicOn.
     */
    private LPKVOSubject<Boolean> cameraOnState, micOnState;
    /**
     * 声音大小状态反馈
     */
    private LPKVOSubject<LPConstants.VolumeLevel> volumeLevelState;
    /**
     * Starts true; the debug AV switch writes the video request here for the UI instead of
     * attaching the camera directly.
     */
    public LPKVOSubject<Boolean> debugAvState;//开关音视频
    //观察上行丢包率
    private LPKVOSubject<BJYRtcEventObserver.LocalStreamStats> upPacketLossState;
    private LPKVOSubject<LPVideoScreenshot> screenshotState;
    /**
     * Re-emits remote media-control commands after they have been acknowledged to the room server;
     * callers get it through getMediaControlModelPublishSubject.
     */
    private PublishSubject<LPResRoomMediaControlModel> mediaControlSubject;
    private Disposable mediaControlSubscription;

    private PublishSubject<LPResRoomMediaControlModel> mediaControlDenySubject;
    private Disposable mediaControlDenySubscription;

    /**
     * Guards against a second publish call between the request and the engine's confirmation;
     * publish, afterJoinRoom and restartPublish set it, and stopPublishing clears it.
     */
    private boolean publishStarted = false;

    /**
     * Starts at LOW; the constructor may replace it, and after that setResolution stores only the
     * value checkSupportedResolution returns.
     */
    private LPResolutionType resolutionType = LPResolutionType.LOW;

    /**
     * Set by the debug link switch; on the next join, afterJoinRoom turns it into a
     * switchServerState change that rebuilds the preview.
     */
    private boolean mediaServerSwitching = false;

    private PublishSubject<DebugEvent> debugSubject;

    private Disposable debugSubscription;
    private LPKVOSubject<Boolean> switchServerState;
    private Disposable switchServerSubscription;
    private Disposable mirrorModeSubscription;
    /**
     * Ceiling height in pixels used by setCaptureVideoDefinition and getMaxVideoDefinition; those
     * methods also cap it at the 1080 preset's height, and setMaxVideoDefinition overwrites it.
     */
    private int maxResolutionHeight;
    /**
     * Main-looper handler that carries the join result and the delayed publish retries onto the UI
     * thread; release removes its queued callbacks.
     */
    private Handler mainHandler;
    /**
     * The engine canvas now used for preview; setPreview and release dispose it before it is
     * replaced or dropped.
     */
    private BJYRtcEngine.BJYVideoCanvas videoCanvas;
    /**
     * A single instance changed in place by setUpLinkServerInfo, so an object already returned by
     * getUpLinkServer sees later updates.
     */
    private LPIpAddress upLinkServer;

    /**
     * Kept from startScreenCapture so that a deferred capture started in onPublishResult uses the
     * same view.
     */
    private View floatingView;
    /**
     * Set when screen share is asked for before publishing; onPublishResult starts the capture and
     * clears it, and stopScreenCapture also clears it.
     */
    private boolean screenSharePending;
    /**
     * Stored mirror settings without the front-camera adjustment; attach and switchCamera
     * recompute the applied local mirror from localMirrorMode each time.
     */
    private BJYRtcCommon.VideoMirrorMode localMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    private BJYRtcCommon.VideoMirrorMode encodeMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    //是否打开双流模式
    private boolean dualStreamEnabled;
    /**
     * Counts publish retries after error code 20004; onOccurError stops scheduling retries once it
     * reaches 3.
     */
    private int publishRetryCount;

    /**
     * Created with no initial value; getScreenShareStateValue treats the empty state as INIT.
     */
    private BehaviorSubject<LPConstants.LPScreenShareState> screenShareState;
    //设置美颜参数
    public static float beautyLevel = 0;
    /**
     * Both beauty values are static, so every instance shares them; attachVideoInternal reapplies
     * each one only when it is above zero.
     */
    public static float whitenessLevel = 0;

    LPRTCRecorderImpl(BJYRtcEngine rtcEngine, LPSDKContext sdkContext) {
        this.rtcEngine = rtcEngine;
        this.sdkContext = sdkContext;
        cameraOnState = new LPKVOSubject<>(false);
        micOnState = new LPKVOSubject<>(false);
        volumeLevelState = new LPKVOSubject<>();
        upPacketLossState = new LPKVOSubject<>();
        screenshotState = new LPKVOSubject<>();
        debugAvState = new LPKVOSubject<>(true);
        mainHandler = new Handler(Looper.getMainLooper());
        upLinkServer = new LPIpAddress();
        screenShareState = BehaviorSubject.create();

        // NewSmallGroup rooms take their ceiling from the partner small-course resolution, or the
        // 720 preset's height when it is absent. Other rooms always use the 720 height and take
        // their starting resolution from the partner default, passing true only for a student with
        // an empty replace number.
        if (sdkContext.getRoomInfo().roomType == LPRoomType.NewSmallGroup) {
            if (sdkContext.getPartnerConfig().smallCourseResolution != null) {
                maxResolutionHeight = sdkContext.getPartnerConfig().smallCourseResolution.height;
            } else {
                maxResolutionHeight = LPResolutionType._720.getResolutionHeight();
            }
        } else {
            maxResolutionHeight = LPResolutionType._720.getResolutionHeight();
            //从合作方配置获取默认分辨率
            resolutionType = this.sdkContext.getPartnerConfig().getDefaultDefinition(TextUtils.isEmpty(this.sdkContext.getCurrentUser().getReplaceNumber()) && this.sdkContext.getCurrentUser().getType() == LPUserType.Student);
        }

        LPLogger.d(TAG, "maxResolutionHeight:" + maxResolutionHeight);

        // Called last, so the handlers it subscribes can already see the fields set above.
        subscribeObservers();
    }

    private void subscribeObservers(){
        mediaControlSubject = PublishSubject.create();
        // Remote-control commands are delayed by 100 ms and then handled on the main thread; every
        // subscription here is delivered on the main thread and is disposed in
        // unSubscribeObservers.
        mediaControlSubscription = sdkContext.getRoomServer().getObservableOfMediaRemoteControl()
                .delay(100, TimeUnit.MILLISECONDS)//延时100毫秒
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onRemoteControl);

        mediaControlDenySubject = PublishSubject.create();
        mediaControlDenySubscription = sdkContext.getRoomServer().getObservableOfMediaRemoteControlDeny().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onRemoteControlDeny);
        debugSubject = PublishSubject.create();
        debugSubscription = debugSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(this::onDebugEvent);
        switchServerState = new LPKVOSubject<>(false);
        // switchServerState starts false and onMediaServerSwitched rebuilds the preview only for a
        // true value, so the preview is rebuilt once afterJoinRoom flips it to true.
        switchServerSubscription = switchServerState.newObservableOfParameterChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onMediaServerSwitched);
    }

    /**
     * Echoes the requested audio and video flags for the current user back to the room server,
     * then passes the command on; it does not attach or detach anything itself.
     */
    private void onRemoteControl(LPResRoomMediaControlModel lpResRoomMediaControl) throws Exception {
        sdkContext.getRoomServer().sendRemoteControl(sdkContext.getCurrentUser().getUserId(), lpResRoomMediaControl.isAudioOn(), lpResRoomMediaControl.isVideoOn());
        mediaControlSubject.onNext(lpResRoomMediaControl);
    }

    private void onRemoteControlDeny(LPResRoomMediaControlModel lpResRoomMediaControl) throws Exception {
        mediaControlDenySubject.onNext(lpResRoomMediaControl);
    }

    /**
     * For the AV switch, video only updates debugAvState for the debug UI, while audio calls
     * attachAudio or detachAudio directly; each side acts only when the request differs from the
     * current attached state. The link switch marks a server switch as in progress and asks the
     * engine for the named server.
     */
    private void onDebugEvent(DebugEvent debugEvent) throws Exception {
        if (debugEvent.eventType == DebugEvent.DebugEventType.TYPE_DEBUG_AV_SWITCH) {
            if (debugEvent.videoOn) {
                if (!isVideoAttached())
                    debugAvState.setParameter(true);
            } else {
                if (isVideoAttached())
                    debugAvState.setParameter(false);
            }
            if (debugEvent.audioOn) {
                if (!isAudioAttached())
                    attachAudio();
            } else {
                if (isAudioAttached())
                    detachAudio();
            }
        } else if (debugEvent.eventType == DebugEvent.DebugEventType.TYPE_DEBUG_LINK_SWITCH) {
            LPLogger.d(TAG, "mediaServers : " + rtcEngine.getMediaServers());
            mediaServerSwitching = true;
            if (rtcEngine != null)
                rtcEngine.switchMediaServer(debugEvent.name);
        }
    }

    private void onMediaServerSwitched(Boolean aBoolean) throws Exception {
        if (aBoolean && cameraView != null)
            setPreview(cameraView);
    }

    /**
     * Not called by the constructor, so mirror updates from the speak queue arrive only after a
     * caller invokes it; each mode sets both stored modes and the encode mirror, and adds a
     * horizontal flip to the local preview for the front camera.
     */
    public void observeMirrorMode() {
        mirrorModeSubscription = sdkContext.getSpeakQueueVM().getObservableOfMySelfMirrorMode().observeOn(AndroidSchedulers.mainThread()).subscribe(mode -> {
            encodeMirrorMode = mode;
            localMirrorMode = mode;
            setEncVideoMirrorMode(mode);
            if (getCameraOrientation()) {//后置不需要处理
                setLocalMirror(adjustMirrorMode(mode));
            } else {
                setLocalMirror(mode);
            }
        });
    }

    @Override
    public void setPreview(LPCameraView surfaceView) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_CLASS_NOT_STARTED, "上课状态才能开始推流"));
            return;
        }
        this.cameraView = surfaceView;

        if (videoCanvas != null) {
            videoCanvas.dispose();
        }

        if (rtcEngine == null || surfaceView == null) return;

        // Before the join only pendingPreview is set; onPublishResult then builds the canvas.
        if (!joinedRoom) {
            pendingPreview = true;
        } else {
            createPreviewCanvas();
        }
    }

    /**
     * Chooses a SurfaceView or texture canvas from the view's preferred type, renders Fit only for
     * the Fit aspect ratio and Fill for every other ratio, and installs the canvas view into
     * cameraView before the engine starts the preview.
     */
    private void createPreviewCanvas() {
        if (cameraView == null)
            return;
        videoCanvas = rtcEngine.createVideoCanvas(cameraView.getPreferredViewType() == LPConstants.LPVideoViewType.SURFACE_VIEW);
        if (videoCanvas == null) return;
        LPLogger.d(TAG, "doSetPreView");
        videoCanvas.setRenderMode(cameraView.getAspectRatio() == LPConstants.LPAspectRatio.Fit ? BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit : BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill);
        cameraView.setHolderView(videoCanvas.getCanvas());
        rtcEngine.startPreview(videoCanvas);
    }

    @Override
    public <T extends View> T getPreview() {
        // Unchecked cast to whatever View type the caller expects; it is null until setPreview has
        // stored a view.
        return cameraView != null ? (T) cameraView.getHolderView() : null;
    }


    @Override
    public LPCameraView getCameraView() {
        return cameraView;
    }


    /**
     * The four public attach/detach methods pass true, so each single change is also reported
     * through sendMediaPublish2.
     */
    @Override
    public void attachVideo() {
        attachVideoInternal(true);
    }

    @Override
    public void attachAudio() {
        attachAudioInternal(true);
    }

    @Override
    public void detachVideo() {
        detachVideoInternal(true);
    }

    @Override
    public void detachAudio() {
        detachAudioInternal(true);
    }

    @Override
    public boolean isVideoAttached() {
        if (rtcEngine == null) {
            return false;
        }
        // For a replaced user the answer comes from the video flag of the media model used as
        // camera, not from the engine.
        if (sdkContext != null && sdkContext.getSpeakQueueVM().isReplacedUser()) {
            return sdkContext.getSpeakQueueVM().getAsCameraModel().isVideoOn();
        } else {
            return rtcEngine.isVideoAttached();
        }
    }

    @Override
    public boolean isAudioAttached() {
        if (rtcEngine == null) {
            return false;
        }
        return rtcEngine.isAudioAttached();
    }

    /**
     * @param interactiveEvent 是否通知服务器
     */
    private boolean attachVideoInternal(boolean interactiveEvent) {
        // Returns false when class has not started, when the engine is not yet published (the
        // request is then kept in videoPending), or when a remote-control request fails; true
        // covers both a fresh attach and video that was already on.
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_CLASS_NOT_STARTED, "上课状态才能开始推流"));
            return false;
        }
        // For a replaced user, that user's camera media plays into cameraView and, if its video is
        // off, the remote user is asked to turn video on; the local engine camera is untouched.
        if (sdkContext.getSpeakQueueVM().isReplacedUser()) {
            IMediaModel mediaModel = sdkContext.getSpeakQueueVM().getAsCameraModel();
            sdkContext.getAVManager().getPlayer().playVideo(mediaModel.getMediaId(), cameraView);
            if (!mediaModel.isVideoOn()) {
                if (!sdkContext.getSpeakQueueVM().controlRemoteUser(mediaModel.getUser().getUserId(), true, false))
                    return false;
            }
        } else {
            // Any running screen share is stopped before the camera is turned on.
            if (isScreenSharing()) {
                stopScreenCapture();
            }
            if (!isVideoAttached()) {
                // onPublishResult replays this request through attachVideo once the engine reports
                // a publish result.
                if (!rtcEngine.isPublished()) {
                    videoPending = true;
                    AliYunLogHelper.getInstance().addDebugLog("打开视频 isPublished=false");
                    return false;
                }
                videoPending = true;
                LPLogger.d(TAG, "attachVideoInternal" + " isVideoAttached()" + isVideoAttached());
                rtcEngine.muteLocalCamera(false);
                // Facing is re-read from the engine so that the mirror chosen below matches the
                // camera actually in use.
                frontCamera = rtcEngine.isFrontCamera();
                AliYunLogHelper.getInstance().addDebugLog("打开视频成功");
                if (getCameraOrientation()) {//后置不需要处理
                    setLocalMirror(adjustMirrorMode(localMirrorMode));
                } else {
                    setLocalMirror(localMirrorMode);
                }

                // Dual-teacher rooms whose RTC type is 3 or 4 get the local view rotated by 270
                // degrees.
                if (sdkContext.isDualTeacher() && (sdkContext.getRoomInfo().webRTCType == 3 || sdkContext.getRoomInfo().webRTCType == 4)) {
                    rtcEngine.setLocalViewRotation(BJYRtcCommon.VideoRotation.Rotation_270);
                }

                // Values of zero or below are skipped, so the engine keeps its own setting until a
                // positive level is stored.
                if (beautyLevel > 0) {
                    rtcEngine.setBeautyLevel(beautyLevel);
                }

                if (whitenessLevel > 0) {
                    rtcEngine.setWhitenessLevel(whitenessLevel);
                }

                cameraOnState.setParameter(true);
                if (interactiveEvent) {
                    if (!sdkContext.getSpeakQueueVM().isReplacedUser())
                        sendMediaPublish2(true);
                }
            }
        }
        return true;
    }

    /**
     * Clears videoPending and the camera state before branching, so observers see the camera off
     * even if the remote-control request below fails and returns false.
     */
    public boolean detachVideoInternal(boolean interactiveEvent) {
        if (rtcEngine == null) {
            return false;
        }
        LPLogger.d(TAG, "detachVideoInternal");
        videoPending = false;
        cameraOnState.setParameter(false);
        if (sdkContext.getSpeakQueueVM().isReplacedUser()) {
            IMediaModel mediaModel = sdkContext.getSpeakQueueVM().getAsCameraModel();
            sdkContext.getAVManager().getPlayer().playAVClose(mediaModel.getMediaId());
            if (mediaModel.isVideoOn()) {
                if (!sdkContext.getSpeakQueueVM().controlRemoteUser(mediaModel.getUser().getUserId(), false, false))
                    return false;
            }
        } else {
            if (isScreenSharing()) {
                stopScreenCapture();
            }
            rtcEngine.muteLocalCamera(true);
            rtcEngine.stopPreview();
        }

        AliYunLogHelper.getInstance().addDebugLog("关闭视频成功");

        if (interactiveEvent) {
            if (!sdkContext.getSpeakQueueVM().isReplacedUser()) {
                // Passes true only when audio is also off; for example, with the mic still
                // attached this sends false.
                sendMediaPublish2(!isAudioAttached());
            }
        }
        return true;
    }

    private boolean attachAudioInternal(boolean interactiveEvent) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_CLASS_NOT_STARTED, "上课状态才能开始推流"));
            return false;
        }
        // Unlike video there is no replaced-user branch; before publishing, the request is kept in
        // audioPending for onPublishResult.
        if (!rtcEngine.isPublished()) {
            AliYunLogHelper.getInstance().addDebugLog("打开音频 isPublished=false");
            audioPending = true;
            return false;
        }
        audioPending = false;
        micOnState.setParameter(true);
        rtcEngine.muteLocalMic(false);
        AliYunLogHelper.getInstance().addDebugLog("打开音频成功");
        if (interactiveEvent) {
            sendMediaPublish2(true);
        }
        return true;
    }

    public boolean detachAudioInternal(boolean interactiveEvent) {
        if (rtcEngine == null) {
            return false;
        }
        audioPending = false;
        micOnState.setParameter(false);
        rtcEngine.muteLocalMic(true);
        AliYunLogHelper.getInstance().addDebugLog("关闭音频成功");
        if (interactiveEvent) {
            // Passes true only when video is also off, mirroring detachVideoInternal.
            sendMediaPublish2(!isVideoAttached());
        }
        return true;
    }

    @Override
    public void attachAVideo() {
        // Both internal calls pass false, so at most one publish notification is sent, and only if
        // either one succeeded; before publishing, both return false, nothing is sent, and both
        // pending flags are left for onPublishResult.
        boolean r1 = attachVideoInternal(false);
        boolean r2 = attachAudioInternal(false);
        if (r1 || r2) sendMediaPublish2(true);
    }

    @Override
    public void detachAVideo() {
        // Same single-notification pattern; these return false only for a null engine or a failed
        // remote-control request.
        boolean r1 = detachVideoInternal(false);
        boolean r2 = detachAudioInternal(false);
        if (r1 || r2) sendMediaPublish2(true);
    }

    @Override
    public Flowable<Boolean> getObservableOfCameraOn() {
        return cameraOnState.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<Boolean> getObservableOfMicOn() {
        return micOnState.newObservableOfParameterChanged();
    }

    @Override
    public void switchCamera() {
        if (rtcEngine == null) return;

        // Switching is ignored during screen sharing.
        if (isScreenSharing()) {
            return;
        }

        // Facing is read before the switch and then inverted rather than read again; front camera
        // gets the adjusted local mirror, and the encode mirror is reapplied after the switch.
        frontCamera = rtcEngine.isFrontCamera();
        rtcEngine.switchCamera();
        frontCamera = !frontCamera;

        if (frontCamera) {
            rtcEngine.setLocalVideoMirror(adjustMirrorMode(localMirrorMode));
        } else {
            rtcEngine.setLocalVideoMirror(localMirrorMode);
        }

        rtcEngine.setEncVideoMirrorMode(encodeMirrorMode);
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }


    @Override
    public void publish() {
        if (sdkContext == null) {
            AliYunLogHelper.getInstance().addErrorLog("LPRTCRecorderImpl.publish() sdkContext == null");
            return;
        }

        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_CLASS_NOT_STARTED, "上课状态才能开始推流"));
            return;
        }

        // The speak-queue mode is switched, with mix mode off when mixing is supported and WebRTC
        // mode on otherwise, and the intent is recorded before the published check, so a repeat
        // call still updates both.
        if (sdkContext.getSpeakQueueVM().isSupportMixStreaming()) {
            sdkContext.getSpeakQueueVM().setMixModeOn(false);
        } else {
            sdkContext.getSpeakQueueVM().setWebrtcMode(true);
        }
        publishRequested = true;

        if (rtcEngine.isPublished()) {
            return;
        }
        // Publishes only when joined and not already started; otherwise afterJoinRoom starts it
        // after the join. The engine publishes with audio and video off, and attaches follow
        // through the pending flags.
        if (joinedRoom && !publishStarted) {
            publishStarted = true;
            enableDualStreamMode(sdkContext.isDualStreamModelEnabled());
            rtcEngine.publish(false, false);
            AliYunLogHelper.getInstance().addDebugLog("开始推流");
        }
    }

    /**
     * Forwards the flag to the media view model as its checkMixDrop argument.
     */
    public void sendMediaPublish2(boolean checkMixDrop)
    {
        sdkContext.getMediaVM().sendMediaPublish(checkMixDrop);
    }

    @Override
    public void switchUDPLink(String mediaIp, int port) {
        //doNothing
    }

    @Override
    public boolean setTcpWithCdn(String url) {
        //doNothing
        return false;
    }

    @Override
    public boolean setLinkType(LPLinkType linkType) {
        //doNothing
        return false;
    }

    @Override
    public LivePlayerInfo getUpStreamInfo(int interval) {
        //doNothing
        return new LivePlayerInfo();
    }

    @Override
    public void setAudioPcmEnable(boolean enable) {

    }

    @Override
    public LPLinkType getLinkType() {
        return LPLinkType.UDP;
    }

    @Override
    public Flowable<LPLinkType> getObservableOfLinkType() {
        return Flowable.empty();
    }

    @Override
    public Observable<byte[]> getObservableOfAudioData() {
        return Observable.empty();
    }

    @Override
    public boolean isPublishing() {
        if (rtcEngine == null) return false;
        // Reports true as soon as publish was requested, even before the join or the engine's
        // confirmation.
        return rtcEngine.isPublished() || publishRequested;
    }

    @Override
    public void stopPublishing() {
        // Pending flags are cleared before the engine null check, so deferred attaches are dropped
        // even without an engine.
        if (isScreenSharing()) {
            stopScreenCapture();
        }
        publishStarted = false;
        videoPending = false;
        audioPending = false;
        if (rtcEngine == null)
            return;
        // Each KVO state is set to false only when it is currently true.
        if (micOnState.getParameter()) {
            micOnState.setParameter(false);
        }
        if (cameraOnState.getParameter()) {
            cameraOnState.setParameter(false);
        }

        // After unpublishing and stopping the preview, the server is notified, the publish intent
        // and pending preview are cleared, the speak queue is stopped and the dual-stream record
        // is reset.
        this.rtcEngine.unpublish();
        this.rtcEngine.stopPreview();
        sendMediaPublish2(true);
        publishRequested = false;
        pendingPreview = false;
        sdkContext.getSpeakQueueVM().stopPublish();
        sdkContext.setDualStreamModeEnabled(false);
        LPLogger.d(TAG, "stop publishing");
    }

    /**
     * 切换到主线程处理
     **/
    void onJoinRoomResult(int result) {
        // The engine's join callback can arrive off the main thread; afterJoinRoom is posted for
        // any result value.
        mainHandler.post(this::afterJoinRoom);
    }

    /**
     * Reapplies the stored resolution and resends the dual-stream setting with needResend true,
     * even if it is unchanged, for the newly joined engine.
     */
    private void afterJoinRoom() {
        joinedRoom = true;
        setResolution(resolutionType);
        // Dual stream is wanted only when requested and the resolution height is above the
        // low-stream height; for example, a height of 720 against a low height of 360 enables it,
        // while equal heights disable it.
        applyDualStream(dualStreamEnabled && resolutionType.getResolutionHeight() > sdkContext.getPartnerConfig().videoStreamLowHeight, true);

        // Publishes only when requested, not yet published and not already started, so publish()
        // and this path never both call the engine.
        if (rtcEngine.isPublished() || !publishRequested || publishStarted) return;

        publishStarted = true;
        rtcEngine.publish(false, false);
        LPLogger.d(TAG, "rtcEngine publishing...");
        // After a debug server switch, flipping switchServerState to true makes
        // onMediaServerSwitched rebuild the preview.
        if (mediaServerSwitching && cameraView != null) {
            switchServerState.setParameter(true);
        }
    }


    void onPublishResult(int result, String uid) {
        // The deferred preview is built first, so attached video has a canvas to render into.
        if (pendingPreview) {
            createPreviewCanvas();
            pendingPreview = false;
        }
        AliYunLogHelper.getInstance().addDebugLog("LPRTCRecorderImpl onPublishResult uid=" + uid + ", shouldAttachVideo=" + videoPending + ", shouldAttachAudio=" + audioPending);
        // When both are pending, attachAVideo sends a single notification instead of two.
        if (audioPending && videoPending) {
            attachAVideo();
        } else if (videoPending) {
            attachVideo();
        } else if (audioPending) {
            attachAudio();
        }
        // A deferred screen share first attaches the camera without notifying the server, then
        // starts capture with the partner screen-share definition and the saved floating view.
        if (rtcEngine != null && screenSharePending) {
            screenSharePending = false;
            if (!isVideoAttached()) {
                attachVideoInternal(false);
            }
            rtcEngine.startScreenCapture(sdkContext.getPartnerConfig().getScreenShareDefinition(), floatingView);
        }
        setEncVideoMirrorMode(encodeMirrorMode);//发布成功要设置一下
    }

    void onUnpublishResult(int result, String uid) {
        AliYunLogHelper.getInstance().addDebugLog("unpublish result......uid=" + uid);
    }

    /**
     * Only error code 20004 is handled; each occurrence schedules restartPublish 2000 ms later on
     * the main thread until the retry count reaches 3.
     */
    void onOccurError(BJYRtcErrors errors) {
        LPLogger.e(TAG, "onOccurError: " + errors.toString());
        if (errors.getErrCode() == 20004) {
            if (publishRetryCount >= 3) {
                LPLogger.e(TAG, "publish again three times,camera may be used.....");
            } else {
                mainHandler.postDelayed(this::retryPublish, 2000);
            }
        }
    }

    /**
     * The count rises after the restart, so checks at counts 0, 1 and 2 allow three retries.
     */
    private void retryPublish() {
        restartPublish();
        publishRetryCount++;
        LPLogger.d(TAG, "onOccurError: publish failed,try again count=" + publishRetryCount);
    }

    /**
     * Stores the clamped value first, so getVideoDefinition and the dual-stream checks see what
     * the engine was actually given.
     */
    private void setResolution(LPResolutionType resolution) {
        resolutionType = checkSupportedResolution(resolution);
        rtcEngine.setVideoResolution(toSdkResolutionCode(resolutionType));
    }


    /**
     * Maps the presets to engine resolution codes; any other value, LOW included, maps to 0.
     */
    private int toSdkResolutionCode(LPResolutionType def) {
        switch (def) {
            case _360:
                return 4;
            case HIGH:
                return 1;
            case _720:
                return 2;
            case _1080:
                return 3;
        }
        return 0;
    }

    /**
     * Dual stream is checked again because its rule depends on the new height.
     */
    private void applyResolution(LPResolutionType newDefinition) {

        setResolution(newDefinition);
        applyDualStream(dualStreamEnabled && resolutionType.getResolutionHeight() > sdkContext.getPartnerConfig().videoStreamLowHeight, false);

        // Outside NewSmallGroup, the presenter asks the room server to change the cloud-record
        // resolution during class, using the requested definition's width and height.
        if (sdkContext.getRoomInfo().roomType != LPRoomType.NewSmallGroup) {
            if (sdkContext.getCurrentUser().equals(sdkContext.getPresenterUser()) && sdkContext.getGlobalVM().isClassStarted()) {
                sdkContext.getRoomServer().requestCloudRecordChangeResolution(sdkContext.getCurrentUser().userId, newDefinition.getResolutionWidth(), newDefinition.getResolutionHeight());
            }
        }
        // The server is told again only while class is on and publishing is requested or active.
        if(sdkContext.getGlobalVM().isClassStarted() && isPublishing())
        {
            //通知服务器
            sdkContext.getMediaVM().sendMediaPublish(true);
        }
    }

    /**
     * NewSmallGroup rooms accept any value. Other rooms lower 1080 to 720, and without 720p
     * support fall back through HIGH; for example, _1080 becomes _720 and then HIGH.
     */
    private LPResolutionType checkSupportedResolution(LPResolutionType resolutionType) {
        if (sdkContext.getRoomInfo().roomType == LPRoomType.NewSmallGroup) {
            return resolutionType;
        }
        if (resolutionType == LPResolutionType._1080) {
            resolutionType = LPResolutionType._720;
        }
        if (!sdkContext.getPartnerConfig().support720p && resolutionType == LPResolutionType._720) {
            return checkSupportedResolution(LPResolutionType.HIGH);
        }
        return resolutionType;
    }

    @Override
    public LPError setCaptureVideoDefinition(LPResolutionType newDefinition) {
        // Refuses with an error during screen sharing and changes nothing.
        if (isScreenSharing()) {
            return LPError.getNewError(LPError.CODE_ERROR_RESOLUTION_CHANGE_WITH_SCREEN_SHARING, "正在屏幕分享，不能切换分辨率");
        }
        // The ceiling is the smaller of the stored max height and the 1080 height. Above it, the
        // preset for the ceiling height is applied and an error is returned; below LOW, LOW is
        // applied with an error. Both out-of-range cases still change the resolution.
        int maxResolutionHeight = Math.min(this.maxResolutionHeight, LPResolutionType._1080.getResolutionHeight());
        if (newDefinition.getResolutionHeight() > maxResolutionHeight) {//限制上限
            applyResolution(LPResolutionType.from(LPResolutionType.getTypeValue(maxResolutionHeight)));
            return LPError.getNewError(LPError.CODE_ERROR_OUTOF_VIDEO_RESOLUTION_HIGH, "超出可设置分辨率范围，已设置最高分辨率");
        } else if (newDefinition.getResolutionHeight() < LPResolutionType.LOW.getResolutionHeight()) {//限制下限
            applyResolution(LPResolutionType.LOW);
            return LPError.getNewError(LPError.CODE_ERROR_OUTOF_VIDEO_RESOLUTION_LOW, "超出可设置分辨率范围，已设置最低分辨率");
        }
        applyResolution(newDefinition);
        return null;
    }

    @Override
    public LPResolutionType getVideoDefinition() {
        return resolutionType;
    }

    @Override
    public LPResolutionType getMaxVideoDefinition() {
        // Multi rooms return 720 or HIGH by partner 720p support; NewSmallGroup returns the preset
        // for the capped ceiling height; every other room type returns 720.
        int tempMaxDefinition = Math.min(maxResolutionHeight, LPResolutionType._1080.getResolutionHeight());
        if (sdkContext.getRoomInfo().roomType == LPRoomType.Multi) {
            if (sdkContext.getPartnerConfig().support720p) {
                return LPResolutionType._720;
            }
            return LPResolutionType.HIGH;
        } else if (sdkContext.getRoomInfo().roomType == LPRoomType.NewSmallGroup) {
            return LPResolutionType.from(LPResolutionType.getTypeValue(tempMaxDefinition));
        }
        return LPResolutionType._720;
    }

    @Override
    public void setMaxVideoDefinition(LPResolutionType tempResolutionType) {
        // Stores only the height; the current resolution is not clamped again until the next
        // setCaptureVideoDefinition.
        this.maxResolutionHeight = tempResolutionType.getResolutionHeight();
    }

    @Override
    public Flowable<LPResolutionType> getObservableOfVideoDefinition() {
        return Flowable.empty();
    }


    @Override
    public Flowable<Boolean> getObservableOfBeautyFilterChange() {
        return Flowable.empty();
    }

    @Override
    public void openBeautyFilter() {

    }

    @Override
    public void closeBeautyFilter() {

    }

    @Override
    public boolean isBeautyFilterOn() {
        return false;
    }

    @Override
    public void openFlashLight() {

    }

    @Override
    public void closeFlashLight() {

    }

    @Override
    public Flowable<VolumeLevel> getObservableOfVolume() {
        return volumeLevelState.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate() {
        return upPacketLossState.newObservableOfParameterChanged();
    }

    @Override
    public boolean getCameraOrientation() {
        return frontCamera;
    }

    @Override
    public void takeVideoScreenshot(String path) {
        // The result is observed through getObservableOfVideoScreenshot, whose subject
        // getScreenshotSubject exposes.
        if (rtcEngine != null)
            rtcEngine.saveScreenshot(path, 0);
    }

    @Override
    public Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot() {
        return screenshotState.newObservableOfParameterChanged();
    }

    @Override
    public int getPublishIndex() {
        return 0;
    }

    @Override
    public LPIpAddress getUpLinkServer() {
        return upLinkServer;
    }

    void setUpLinkServerInfo(String upStreamAddress) {
        // The same address string is stored as tag, IP and URL.
        upLinkServer.tag = upStreamAddress;
        upLinkServer.ipAddr = upStreamAddress;
        upLinkServer.url = upStreamAddress;
    }

    @Override
    public LPMediaResolutionModel getResolution() {
        // Returns 0 by 0 when there is no engine or the engine has no resolution yet.
        if (rtcEngine == null) {
            return new LPMediaResolutionModel(0, 0);
        }
        BJYRtcEngine.BJYVideoResolution tmpJVideoFrame = rtcEngine.getVideoResolution();
        if (tmpJVideoFrame == null) {
            return new LPMediaResolutionModel(0, 0);
        }
        return new LPMediaResolutionModel(tmpJVideoFrame.width, tmpJVideoFrame.height);
    }

    @Override
    public PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject() {
        return mediaControlSubject;
    }

    /**
     * The package-private getters let code in this package push volume, packet-loss and screenshot
     * values into the subjects that the public observables read.
     */
    LPKVOSubject<VolumeLevel> getVolumeLevelSubject() {
        return volumeLevelState;
    }

    public LPKVOSubject<BJYRtcEventObserver.LocalStreamStats> getUpPacketLossSubject() {
        return upPacketLossState;
    }

    LPKVOSubject<LPVideoScreenshot> getScreenshotSubject() {
        return screenshotState;
    }

    @Override
    public String getPublishSession() {
        return null;
    }

    @Override
    public String getStreamName() {
        return "";
    }

    @Override
    public int getStreamId() {
        return 0;
    }

    @Override
    public void invalidVideo() {

    }

    /**
     * Only logs each key and value; no state changes.
     */
    void onStreamInfo(HashMap<String, String> params) {
        for (String item : params.keySet()) {
            LPLogger.d(TAG, "onStreamInfo: " + item + " = " + params.get(item));
        }
    }

    @Override
    public void release() {
        // Subscriptions are torn down, queued join and retry callbacks are removed, and the canvas
        // is disposed before the engine and context references are dropped.
        unSubscribeObservers();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        if (videoCanvas != null) {
            videoCanvas.dispose();
            videoCanvas = null;
        }

        if (rtcEngine != null) {
            rtcEngine = null;
        }
        sdkContext = null;
        cameraView = null;
    }


    @Override
    public boolean startScreenCapture(View floatingView) {
        // Returns false for RTC type 1, for replaced users, and for inactive users in
        // NewSmallGroup rooms.
        if (sdkContext.getRoomInfo().webRTCType == 1) {
            return false;
        }
        if (sdkContext.getSpeakQueueVM().isReplacedUser()) {
            return false;
        }
        if (sdkContext.getRoomInfo().roomType == LPRoomType.NewSmallGroup) {
            if (!sdkContext.getOnlineUserVM().isActiveUser(sdkContext.getCurrentUser())) {
                return false;
            }
        }
        this.floatingView = floatingView;
        // When the engine is already published, the camera is attached without notifying the
        // server and capture starts at once.
        if (rtcEngine != null && rtcEngine.isPublished()) {
            screenSharePending = false;
            if (!isVideoAttached()) {
                attachVideoInternal(false);
            }
            rtcEngine.startScreenCapture(sdkContext.getPartnerConfig().getScreenShareDefinition(), floatingView);
        } else {
            // Otherwise video, preview and screen share are marked pending and publish() is
            // called; onPublishResult finishes the work. A true result means accepted, and the
            // real outcome arrives through screenShareState.
            videoPending = true;
            pendingPreview = true;
            screenSharePending = true;
            publish();
        }
        return true;
    }

    @Override
    public void stopScreenCapture() {
        // Skipped for RTC type 1; clearing screenSharePending keeps a deferred share from starting
        // on the next publish result.
        if (rtcEngine != null && sdkContext.getRoomInfo().webRTCType != 1) {
            screenSharePending = false;
            rtcEngine.stopScreenCapture();
        }
    }

    @Override
    public void pauseScreenCapture() {
        if (rtcEngine != null && sdkContext.getRoomInfo().webRTCType != 1) {
            rtcEngine.pauseScreenCapture();
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (rtcEngine != null && sdkContext.getRoomInfo().webRTCType != 1) {
            rtcEngine.resumeScreenCapture();
        }
    }

    @Override
    public Observable<LPScreenShareState> getObservableOfScreenShareState() {
        return screenShareState;
    }

    private LPScreenShareState getScreenShareStateValue() {
        LPScreenShareState value = screenShareState.getValue();
        if (value == null) {
            value = LPScreenShareState.INIT;
        }
        return value;
    }

    @Override
    public boolean isScreenSharing() {
        // True for any state other than STOP, ERROR and INIT, so paused and resumed shares count
        // as sharing.
        return getScreenShareStateValue() != LPScreenShareState.STOP
                && getScreenShareStateValue() != LPScreenShareState.ERROR
                && getScreenShareStateValue() != LPScreenShareState.INIT;
    }

    @Override
    public void setBeautyLevel(float level) {
        // Stored in the static field, so it is also reapplied on each later video attach while
        // above zero.
        beautyLevel = level;
        rtcEngine.setBeautyLevel(level);
    }

    @Override
    public float getBeautyLevel() {
        return beautyLevel;
    }

    @Override
    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
        rtcEngine.setWhitenessLevel(level);
    }

    @Override
    public float getWhitenessLevel() {
        return whitenessLevel;
    }


    public void onScreenCaptureStarted() {
        // The media view model is told that sharing began before START is emitted.
        sdkContext.getMediaVM().notifyScreenShare(true);
        screenShareState.onNext(LPScreenShareState.START);
    }

    public void onScreenCaptureResumed() {
        screenShareState.onNext(LPScreenShareState.RESUME);
    }

    public void onScreenCapturePaused() {
        screenShareState.onNext(LPScreenShareState.PAUSE);
    }

    public void onScreenCaptureStoped(int result) {
        // A repeated stop is ignored; the media view model hears that sharing ended only when the
        // camera is not attached.
        if (getScreenShareStateValue() == LPScreenShareState.STOP) {
            return;
        }
        if (!isVideoAttached()) {
            sdkContext.getMediaVM().notifyScreenShare(false);
        }
        screenShareState.onNext(LPScreenShareState.STOP);
    }

    public void onScreenCaptureError() {
        // Ignored once the state is already STOP or ERROR.
        if (getScreenShareStateValue() == LPScreenShareState.STOP
                || getScreenShareStateValue() == LPScreenShareState.ERROR) {
            return;
        }
        if (!isVideoAttached()) {
            sdkContext.getMediaVM().notifyScreenShare(false);
        }
        screenShareState.onNext(LPScreenShareState.ERROR);
    }

    @Override
    public void setLocalVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        if (rtcEngine != null) {
            // In dual-teacher rooms with RTC type 1 the stored value becomes AUTO_MIRROR, and
            // getLocalVideoMirrorMode then reports that value.
            localMirrorMode = mode;
            if (sdkContext.isDualTeacher() && sdkContext.getRoomInfo().webRTCType == 1) {//老师双流，老师端不用转
                localMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
            }
            rtcEngine.setLocalVideoMirror(mode);
        }
    }

    private void setLocalMirror(BJYRtcCommon.VideoMirrorMode mode) {
        // Applies mode to the engine without storing it, so localMirrorMode keeps the unadjusted
        // mode for later recomputation.
        if (rtcEngine != null) {
            if (sdkContext.isDualTeacher() && sdkContext.getRoomInfo().webRTCType == 1) {//老师双流，老师端不用转
                localMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
            }
            rtcEngine.setLocalVideoMirror(mode);
        }
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getLocalVideoMirrorMode() {
        return localMirrorMode;
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getEncodeVideoMirrorMode() {
        return encodeMirrorMode;
    }

    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        if (rtcEngine != null) {
            // In dual-teacher rooms with RTC type 1 the stored encode mode becomes AUTO_MIRROR.
            encodeMirrorMode = mode;
            if (sdkContext.isDualTeacher() && sdkContext.getRoomInfo().webRTCType == 1) {//老师双流，老师端不用转
                encodeMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
            }
            rtcEngine.setEncVideoMirrorMode(mode);
        }
    }

    @Override
    public void enableDualStreamMode(boolean enabled) {
        // Ignored unless the partner config allows dual stream; the request is kept for later
        // resolution changes and joins.
        if (sdkContext.getPartnerConfig().shouldUseDualStream()) {
            dualStreamEnabled = enabled;
            applyDualStream(enabled && resolutionType.getResolutionHeight() > sdkContext.getPartnerConfig().videoStreamLowHeight, false);
        }
    }

    /**
     * @param needResend 状态未变化时是否也重新设置
     */
    private void applyDualStream(boolean shouldEnable, boolean needResend) {
        // The engine is called only when the wanted state differs from sdkContext's record or
        // needResend is true. A negative engine result returns without updating the record; a
        // success restarts an active publish and then records the new state.
        if (sdkContext.getPartnerConfig().shouldUseDualStream()) {
            if (shouldEnable != sdkContext.isDualStreamModelEnabled() || needResend) {
                int ret = rtcEngine.enableDualStreamMode(shouldEnable);
                if (ret < 0) {
                    return;
                }
                if (this.rtcEngine.isPublished()) {//只有在推流时需要重新进行推流
                    restartPublish();
                }
                sdkContext.setDualStreamModeEnabled(shouldEnable);
            }
        }
    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine rtcEngine) {
        this.rtcEngine = rtcEngine;
        // A null engine also clears joinedRoom, so later publish calls wait for a new join result.
        if (rtcEngine == null) {
            joinedRoom = false;
        }
    }

    @Override
    public void leaveRoom() {
        // Only joinedRoom is cleared; publishRequested stays, so the next join result publishes
        // again.
        joinedRoom = false;
    }

    private void unSubscribeObservers() {
        // The local subjects are completed so downstream observers finish, and then the upstream
        // subscriptions are disposed.
        mediaControlSubject.onComplete();
        mediaControlDenySubject.onComplete();
        LPRxUtils.dispose(mediaControlSubscription);
        LPRxUtils.dispose(mediaControlDenySubscription);
        debugSubject.onComplete();
        screenShareState.onComplete();

        LPRxUtils.dispose(debugSubscription);
        LPRxUtils.dispose(switchServerSubscription);
        LPRxUtils.dispose(mirrorModeSubscription);
    }

    @Override
    public PublishSubject<DebugEvent> getDebugPublishSubject() {
        return debugSubject;
    }

    @Override
    public Flowable<Boolean> getObservableDebugStateUI() {
        return debugAvState.newObservableOfParameterChanged();
    }

    /**
     * 非双师时给镜像模式加上水平镜像
     */
    private BJYRtcCommon.VideoMirrorMode adjustMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        // Dual-teacher rooms keep the mode unchanged. Otherwise AUTO_MIRROR becomes
        // HORIZONTAL_MIRROR and VERTICAL_MIRROR becomes HORIZONTAL_VERTICAL_MIRROR; any other mode
        // is returned as is.
        if (sdkContext.isDualTeacher()) {
            return mode;
        }
        if (mode == BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR) {
            mode = BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR;
        } else if (mode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
            mode = BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR;
        }
        return mode;
    }

    private void restartPublish() {
        if (rtcEngine == null) {
            return;
        }
        // Remembers whether audio and video were on, so the republish restores them.
        isVideoOn = rtcEngine.isVideoAttached() || isVideoOn;
        isAudioOn = rtcEngine.isAudioAttached() || isAudioOn;
        rtcEngine.stopPreview();
        rtcEngine.unpublish();
        // setPreview rebuilds the canvas only after class start and the join; otherwise it just
        // marks the preview as pending.
        setPreview(cameraView);
        // Republishes with the remembered flags and marks publishing as started, so afterJoinRoom
        // will not publish a second time.
        rtcEngine.publish(isAudioOn, isVideoOn);
        publishStarted = true;
    }

}
