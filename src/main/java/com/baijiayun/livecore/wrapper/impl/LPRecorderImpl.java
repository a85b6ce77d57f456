/*
 * Drives the local upstream side of a live room on top of a LivePlayer: it asks the room server
 * for a publish session, opens an RTMP (TCP) or RTP (UDP) stream to the address in the server's
 * reply, and attaches or detaches camera and mic tracks on that stream. Control runs from
 * publish() into publishOnTcp/publishOnUdp, which send a publish request when there is no session;
 * onMediaPublishRes stores the returned session and address, calls publish() again and then
 * replays any attach or link-type change that was waiting. publishSession, publishRequested, the
 * pending flags, audioMuted and linkTypePending are the shared state these steps read and reset.
 * While video is on, a stopped mic is muted rather than detached. Debug events can override the
 * server address and link type.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijia.baijiashilian.liveplayer.camera.CameraGLSurfaceView;
import com.baijia.baijiashilian.liveplayer.camera.CameraGLTextureView;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPConstants.LPAspectRatio;
import com.baijiayun.livecore.context.LPConstants.LPLinkType;
import com.baijiayun.livecore.context.LPConstants.LPResolutionType;
import com.baijiayun.livecore.context.LPConstants.LPRoomType;
import com.baijiayun.livecore.context.LPConstants.LPUserType;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaPublishReqModel;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaPublishResModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;
import com.baijiayun.livecore.DebugEvent;
import com.baijiayun.livecore.StreamUrls;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 功能：推流端
 */
public class LPRecorderImpl implements IDebugLink, LPRecorder {

    /**
     * Named after the LPRecorder interface rather than this class, so log lines carry the
     * interface name.
     */
    private final String TAG = LPRecorder.class.getSimpleName();

    private LivePlayer livePlayer;
    private LPSDKContext sdkContext;
    private View preview;
    private LPCameraView cameraView;
    /**
     * Empty or null means no session: publishOnTcp/publishOnUdp then request one instead of
     * streaming, and startAudio/startVideo only set a pending flag. Set from each publish response
     * and cleared to null on every unpublish.
     */
    public String publishSession;
    private LPMediaServerInfoModel serverInfo;
    /**
     * True from the moment a publish request is sent until its response arrives; while true,
     * publishOnTcp/publishOnUdp return at once, so a second request is not sent for the same wait.
     */
    private boolean publishRequested = false;
    private String serverIp;
    private int serverPort;
    private String preferredCdn;
    /**
     * Starts true and is flipped on each switchCamera call; it is not read back from the camera.
     */
    private boolean cameraOrientation = true;
    /**
     * Stays -1 until publishAV returns a stream id; getUpStreamInfo treats -1 as nothing published
     * and returns null.
     */
    private int streamId = -1;
    /**
     * The stream name uses publishIndex % 999, so index 999 maps to 0 and 1000 to 1. It only grows
     * in setLinkType, when the partner config's indexChange is 0.
     */
    private int publishIndex;
    private String streamName = "";

    private PublishSubject<LPResRoomMediaControlModel> mediaControlSubject;
    private PublishSubject<LPResRoomMediaControlModel> mediaControlDenySubject;
    private Disposable remoteControlDisposable;
    private Disposable remoteControlDenyDisposable;

    private PublishSubject<DebugEvent> debugPublishSubject;
    private Disposable debugDisposable;
    private Disposable controlDisposable;
    private Disposable publishResDisposable;
    private DebugEvent debugLinkModel;
    /**
     * True when the mic was stopped by muting while video stayed attached; the audio track is then
     * still attached in LivePlayer, but isAudioAttached reports false.
     */
    private boolean audioMuted;

    /**
     * 推流响应中的tag，为空时使用推流ip
     */
    private String tag;
    /**
     * 还没有推流session时记下打开请求，收到推流响应后再打开
     */
    private boolean pendingAttachAudio;
    private boolean pendingAttachVideo;

    /**
     * Definitions offered in a publish request: 320x240 at 15 with 196, 640x480 at 15 with 400,
     * and 1280x720 at 25 with 1000, each with the room's audio codec. switchResolution picks
     * currentDefinition, and requestPublish sends only that one.
     */
    private LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel stdDefinition;
    private LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel highDefinition;
    private LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel hdDefinition;
    private LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel currentDefinition;

    private LPMediaResolutionModel resolutionModel;

    /**
     * Package-private constructor. The subjects and currentDefinition are set before
     * subscribeObservers and setCaptureVideoDefinition run, because those calls read
     * linkTypeSubject, resolutionTypeSubject and currentDefinition.
     */
    LPRecorderImpl(LivePlayer livePlayer, LPMediaServerInfoModel serverInfo, LPSDKContext sdkContext) {

        this.sdkContext = sdkContext;
        this.livePlayer = livePlayer;
        this.serverInfo = serverInfo;
        publishIndex = 0;

        linkTypeSubject = new LPKVOSubject<>(serverInfo.upLinkType);
        cameraOnSubject = new LPKVOSubject<>(false);
        micOnSubject = new LPKVOSubject<>(false);
        debugStateSubject = new LPKVOSubject<>(true);

        beautyFilterSubject = new LPKVOSubject<>(false);
        resolutionTypeSubject = new LPKVOSubject<>(LPResolutionType.LOW);
        audioDataSubject = new LPKVOSubject<>();

        linkTypeSubject.setParameter(serverInfo.upLinkType);

        stdDefinition = new LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition.Std,
                320, 240, 15, 196, sdkContext.getRoomInfo().audioCodec);

        highDefinition = new LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition.High,
                640, 480, 15, 400, sdkContext.getRoomInfo().audioCodec);

        hdDefinition = new LPMediaPublishReqModel.LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition._720P,
                1280, 720, 25, 1000, sdkContext.getRoomInfo().audioCodec);

        currentDefinition = stdDefinition;
        updateLinkTypeChangeable();
        subscribeObservers();

        // Rooms other than NewSmallGroup take the partner's default definition; its flag is true
        // only for a student whose replace number is empty.
        if (sdkContext.getRoomInfo().roomType != LPRoomType.NewSmallGroup) {
            this.setCaptureVideoDefinition(sdkContext.getPartnerConfig().getDefaultDefinition(TextUtils.isEmpty(sdkContext.getCurrentUser().getReplaceNumber()) && sdkContext.getCurrentUser().getType() == LPUserType.Student));
        }
    }

    /**
     * With liveLinkTypeConsistency 0 anyone may change the link type; with any other value only a
     * teacher whose login model has teacherSwitchable == 1 may, and every other user type is
     * refused.
     */
    private void updateLinkTypeChangeable() {
        LPUserType userType = sdkContext.getCurrentUser().getType();
        int liveLinkTypeConsistency = sdkContext.getPartnerConfig().liveLinkTypeConsistency;
        if (liveLinkTypeConsistency == 0) {
            linkTypeChangeable = true;
        } else {
            if (userType == LPUserType.Teacher) {
                linkTypeChangeable = sdkContext.getRoomLoginModel().teacherSwitchable == 1;
            } else {
                linkTypeChangeable = false;
            }
        }
    }

    /**
     * Read by setLinkType to refuse changes; recomputed here and again in onLinkTypeChanged.
     */
    private boolean linkTypeChangeable;

    /**
     * Subscribes to the room server's remote-control, remote-control-deny and publish-response
     * streams, all handled on the Android main thread. The debug subject is created here and fed
     * from outside through getDebugPublishSubject.
     */
    private void subscribeObservers() {

        mediaControlSubject = PublishSubject.create();
        // Remote-control commands reach onMediaRemoteControl 100 ms after the server emits them.
        remoteControlDisposable = sdkContext
                .getRoomServer()
                .getObservableOfMediaRemoteControl()
                .delay(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaRemoteControl);

        mediaControlDenySubject = PublishSubject.create();
        remoteControlDenyDisposable = sdkContext
                .getRoomServer()
                .getObservableOfMediaRemoteControlDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaRemoteControlDeny);

        publishResDisposable = sdkContext
                .getRoomServer()
                .getObservableOfMediaPublishRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaPublishRes);

        debugPublishSubject = PublishSubject.create();
        debugDisposable = debugPublishSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDebugLinkMessage);
    }

    /**
     * When the whole room is forbidden, forbidMe becomes true exactly when the command turns audio
     * off; the second isForbidAll() in that expression is always true inside this branch. The
     * received audio and video flags are then sent back to the server for the current user, and
     * the model is passed to mediaControlSubject subscribers.
     */
    private void onMediaRemoteControl(LPResRoomMediaControlModel mediaControlModel) throws Exception {
        if (sdkContext.getGlobalVM().isForbidAll()) {
            sdkContext.getGlobalVM().setForbidMe(!mediaControlModel.isAudioOn() && sdkContext.getGlobalVM().isForbidAll());
        }
        sdkContext.getRoomServer().sendRemoteControl(sdkContext.getCurrentUser().getUserId(), mediaControlModel.isAudioOn(), mediaControlModel.isVideoOn());
        mediaControlSubject.onNext(mediaControlModel);
    }

    private void onMediaRemoteControlDeny(LPResRoomMediaControlModel mediaControlModel) throws Exception {
        mediaControlDenySubject.onNext(mediaControlModel);
    }

    /**
     * The order matters: the session and address are stored first, so that publish() streams
     * instead of sending another request. Only then are the pending attaches replayed, because
     * startAudio/startVideo defer again while the session is empty. publishRequested is cleared
     * first so publishOnTcp/publishOnUdp are not blocked.
     */
    private void onMediaPublishRes(LPResRoomMediaPublishResModel publishResModel) throws Exception {
        publishRequested = false;
        LPLogger.d("******LPRecorderImpl", "getObservableOfMediaPublishRes : " + publishResModel.session);
        this.publishSession = publishResModel.session;
        this.serverIp = publishResModel.ip;
        this.tag = publishResModel.tag;
        // A publish response with an empty tag falls back to the server ip, so getUpLinkServer
        // always has a tag to report after a response.
        if (TextUtils.isEmpty(tag)) {
            tag = serverIp;
        }
        this.serverPort = publishResModel.port;
        publish();
        if (pendingAttachAudio) {
            attachAudio();
            pendingAttachAudio = false;
        }
        if (pendingAttachVideo) {
            attachVideo();
            pendingAttachVideo = false;
        }
        // A link type set earlier with setParameterWithoutNotify is re-set here so that its
        // observers see it once the new session exists; clearing linkTypePending also lets
        // sendMediaPublish3 send messages again.
        if (linkTypePending) {
            linkTypePending = false;
            linkTypeSubject.setParameter(linkTypeSubject.getParameter());
        }
    }

    /**
     * A link-switch event stores the debug model, which from then on overrides the address and
     * link type in publish, getLinkType and getUpLinkServer. If something is being published, it
     * tears the stream down and republishes with the same tracks. An AV-switch event changes audio
     * directly but signals video only through debugStateSubject. An uplink event goes to
     * setLinkType, which refuses while a debug model is stored.
     */
    private void onDebugLinkMessage(DebugEvent debugLinkModel) throws Exception {
        LPLogger.d(TAG, "mDebugPublishSubject : accept");
        if (debugLinkModel.eventType == DebugEvent.DebugEventType.TYPE_DEBUG_LINK_SWITCH) {
            this.debugLinkModel = debugLinkModel;
            if (!isPublishing()) {
                return;
            }
            // Attach state is read before stopPublishingInternal detaches everything, so the same
            // tracks can be restored on the new link; a muted mic does not count as attached, so
            // it stays off.
            boolean isAudioAttached = isAudioAttached();
            boolean isVideoAttached = livePlayer.isVideoAttached();
            stopPublishingInternal();
            publishSession = null;
            // publishSession is empty at this point, so publish() only sends a new request, and
            // the attach calls below set the pending flags; onMediaPublishRes replays them once
            // the new session arrives.
            publish();
            if (isAudioAttached) {
                attachAudio();
            }
            if (isVideoAttached) {
                attachVideo();
            }
        } else if (debugLinkModel.eventType == DebugEvent.DebugEventType.TYPE_DEBUG_AV_SWITCH) {
            // Video is not attached here; only debugStateSubject changes, and a change is emitted
            // only when the wanted state differs from the current one.
            if (debugLinkModel.videoOn) {
                if (!isVideoAttached()) {
                    debugStateSubject.setParameter(true);
                }
            } else {
                if (isVideoAttached()) {
                    debugStateSubject.setParameter(false);
                }
            }
            if (debugLinkModel.audioOn) {
                if (!isAudioAttached()) {
                    attachAudio();
                }
            } else {
                if (isAudioAttached()) {
                    detachAudio();
                }
            }
        } else if (debugLinkModel.eventType == DebugEvent.DebugEventType.TYPE_DEBUG_SWITCH_UPLINK) {
            setLinkType(debugLinkModel.linkType);
        }
    }

    @Override
    public PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject() {
        return mediaControlSubject;
    }

    public PublishSubject<LPResRoomMediaControlModel> getMediaControlDenySubject() {
        return mediaControlDenySubject;
    }

    /**
     * The subjects are completed before the disposals, so downstream subscribers receive
     * onComplete rather than just losing the stream.
     */
    private void unSubscribeObservers() {
        mediaControlSubject.onComplete();
        mediaControlDenySubject.onComplete();
        debugPublishSubject.onComplete();
        LPRxUtils.dispose(controlDisposable);
        LPRxUtils.dispose(remoteControlDisposable);
        LPRxUtils.dispose(remoteControlDenyDisposable);
        LPRxUtils.dispose(publishResDisposable);
        LPRxUtils.dispose(debugDisposable);
    }

    @Override
    public View getPreview() {
        return preview;
    }

    /**
     * Must be called before any video attach, since startVideo requires a non-null preview. Before
     * class starts it reports CODE_ERROR_CLASS_NOT_STARTED and leaves the preview and cameraView
     * unchanged.
     */
    @Override
    public void setPreview(LPCameraView cameraView) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_CLASS_NOT_STARTED, "上课状态才能开始推流"));
            return;
        }
        if (cameraView.getPreferredViewType() == LPConstants.LPVideoViewType.SURFACE_VIEW) {
            CameraGLSurfaceView surfaceView = new CameraGLSurfaceView(cameraView.getContext());
            // Places this GL surface above other SurfaceViews in the same window, so the local
            // camera is not hidden behind them.
            surfaceView.setZOrderMediaOverlay(true);
            this.preview = surfaceView;
            livePlayer.setLocalPreview(surfaceView);
        } else {
            CameraGLTextureView textureView = new CameraGLTextureView(cameraView.getContext());
            this.preview = textureView;
            livePlayer.setLocalPreview(textureView);
        }
        // The same GL view is handed both to LivePlayer as its render target and to the
        // LPCameraView as its holder.
        cameraView.setHolderView(preview);
        this.cameraView = cameraView;
    }

    @Override
    public LPCameraView getCameraView() {
        return cameraView;
    }

    @Override
    public String getPublishSession() {
        return publishSession;
    }

    public LivePlayer getLivePlayer() {
        return livePlayer;
    }

    @Override
    public LivePlayerInfo getUpStreamInfo(int streamId) {
        if (streamId == -1) {
            return null;
        } else {
            return livePlayer.getStreamInfo(streamId);
        }
    }

    @Override
    public int getStreamId() {
        return streamId;
    }

    @Override
    public String getStreamName() {
        return streamName;
    }

    /**
     * Each public attach and detach wraps the internal start/stop with needPublishMessage set to
     * true; attachAVideo and detachAVideo pass false so both tracks are reported in a single
     * message.
     */
    @Override
    public void attachVideo() {
        startVideo(true);
    }

    @Override
    public void detachVideo() {
        stopVideo(true);
    }

    @Override
    public void attachAudio() {
        startAudio(true);
    }

    @Override
    public void detachAudio() {
        stopAudio(true);
    }

    @Override
    public boolean isVideoAttached() {
        if (livePlayer == null) {
            return false;
        }
        return livePlayer.isVideoAttached();
    }

    @Override
    public boolean isAudioAttached() {
        if (livePlayer == null) {
            return false;
        }
        // A muted mic counts as not attached, even though LivePlayer still holds the audio track.
        return !audioMuted && livePlayer.isAudioAttached();
    }

    /**
     * Checks run in this order: class started, not audition/mock/push-only mode, preview present,
     * player present, video not already attached, session present. It returns true only when video
     * was actually attached, which attachAVideo relies on to decide whether to send a message.
     */
    private boolean startVideo(boolean needPublishMessage) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_CLASS_NOT_STARTED, "上课状态才能开始推流"));
            return false;
        }
        if (sdkContext.isAudition() || sdkContext.isMockLive() || sdkContext.isPushLive()) {
            return false;
        }
        // Throws NullPointerException when setPreview was never called, or was refused because
        // class had not started.
        Objects.requireNonNull(preview, "cameraGLSurfaceView is null");

        if (livePlayer == null) {
            return false;
        }
        if (livePlayer.isVideoAttached()) {
            return false;
        }
        // With no session the request is remembered and replayed in onMediaPublishRes; the method
        // returns false, so no message is sent yet.
        if (TextUtils.isEmpty(publishSession)) {
            pendingAttachVideo = true;
            return false;
        }
        AliYunLogHelper.getInstance().addDebugLog("打开摄像头");
        livePlayer.attachVideo();
        // Display mode 0 is used for the Fit aspect ratio and 1 for any other ratio of the camera
        // view.
        livePlayer.setLocalDisplayMode(cameraView.getAspectRatio() == LPAspectRatio.Fit ? 0 : 1);
        cameraOnSubject.setParameter(true);
        if (needPublishMessage) {
            sendMediaPublish3(true);
        }
        return true;
    }

    /**
     * Returns true only when video was actually detached. Any pending video attach is cancelled so
     * a later publish response does not reopen the camera.
     */
    private boolean stopVideo(boolean needPublishMessage) {
        if (sdkContext.isAudition() || sdkContext.isMockLive() || sdkContext.isPushLive()) {
            return false;
        }
        if (livePlayer == null) {
            return false;
        }
        if (!livePlayer.isVideoAttached()) {
            return false;
        }
        AliYunLogHelper.getInstance().addDebugLog("关闭摄像头");
        livePlayer.detachVideo();
        pendingAttachVideo = false;
        // A mic that was muted only because video was on is now fully detached and its pending
        // attach cancelled, so no muted audio track is left with no video.
        if (livePlayer.isAudioAttached() && audioMuted) {
            livePlayer.detachAudio();
            audioMuted = false;
            pendingAttachAudio = false;
        }
        cameraOnSubject.setParameter(false);
        if (needPublishMessage) {
            // The flag is true when no live audio remains after video stops, and false when the
            // mic stays open.
            sendMediaPublish3(!isAudioAttached());
        }
        return true;
    }

    /**
     * Example with video on and the mic muted: the branch below unmutes, clears audioMuted, sends
     * sendMediaPublish3(false) and sets micOn to true. With no audio track at all it attaches one
     * and sends true. Unlike stopAudio it also checks the forbid state and class state first.
     */
    private boolean startAudio(boolean needPublishMessage) {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_CLASS_NOT_STARTED, "上课状态才能开始推流"));
            return false;
        }
        if (sdkContext.isAudition() || sdkContext.isMockLive() || sdkContext.isPushLive()) {
            return false;
        }
        // Teachers and assistants may open the mic while they or the whole room are forbidden.
        if (!sdkContext.isTeacherOrAssistant() && (sdkContext.getGlobalVM().isForbidMe() || sdkContext.getGlobalVM().getForbidAllAudioStatus())) {
            sdkContext.getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_MIC_OPEN_FORBID, "老师禁止打开麦克风"));
            return false;
        }
        if (livePlayer == null) {
            return false;
        }
        // An audio track that is attached and not muted is already open, so nothing is done and
        // false is returned.
        if (livePlayer.isAudioAttached() && !audioMuted) {
            return false;
        }
        // As with video, with no session the attach is remembered for onMediaPublishRes and false
        // is returned.
        if (TextUtils.isEmpty(publishSession)) {
            pendingAttachAudio = true;
            return false;
        }
        if (isVideoAttached() && audioMuted) {
            AliYunLogHelper.getInstance().addDebugLog("livePlayer unMuteAudio");
            livePlayer.unmuteAudio();
            audioMuted = false;
            if (needPublishMessage) {
                sendMediaPublish3(false);
            }
        } else if (!livePlayer.isAudioAttached()) {
            AliYunLogHelper.getInstance().addDebugLog("livePlayer attachAudio");
            livePlayer.attachAudio();
            audioMuted = false;
            if (needPublishMessage) {
                sendMediaPublish3(true);
            }
        } else if (!audioMuted) {
            return false;
        }
        micOnSubject.setParameter(true);
        return true;
    }

    /**
     * Example with video attached: the mic is muted, audioMuted becomes true, and the track stays
     * in the stream so a later startAudio can unmute it; the message sent is false. Without video
     * the track is detached, its pending attach is cleared, and the message sent is true.
     */
    private boolean stopAudio(boolean needPublishMessage) {
        if (sdkContext.isAudition() || sdkContext.isMockLive() || sdkContext.isPushLive()) {
            return false;
        }
        if (livePlayer == null) {
            return false;
        }
        if (!livePlayer.isAudioAttached()) {
            return false;
        }
        if (isVideoAttached()) {
            AliYunLogHelper.getInstance().addDebugLog("livePlayer muteAudio");
            livePlayer.muteAudio();
            audioMuted = true;
            if (needPublishMessage) {
                sendMediaPublish3(false);
            }
        } else {
            AliYunLogHelper.getInstance().addDebugLog("livePlayer detachAudio");
            livePlayer.detachAudio();
            pendingAttachAudio = false;
            if (needPublishMessage) {
                sendMediaPublish3(true);
            }
        }
        micOnSubject.setParameter(false);
        return true;
    }

    /**
     * Both tracks are started without messages, and one sendMediaPublish3(true) is sent if either
     * actually changed. startVideo runs first, and startAudio is always called because
     * startVideo's result is stored before the condition.
     */
    @Override
    public void attachAVideo() {
        boolean needPublishMessage = startVideo(false);
        if (startAudio(false) || needPublishMessage) {
            sendMediaPublish3(true);
        }
    }

    /**
     * Video is stopped first, so stopAudio then sees no video and fully detaches the mic instead
     * of muting it; a muted mic has already been detached inside stopVideo.
     */
    @Override
    public void detachAVideo() {
        boolean needPublishMessage = stopVideo(false);
        if (stopAudio(false) || needPublishMessage) {
            sendMediaPublish3(true);
        }
    }

    @Override
    public Flowable<Boolean> getObservableOfCameraOn() {
        return cameraOnSubject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<Boolean> getObservableOfMicOn() {
        return micOnSubject.newObservableOfParameterChanged();
    }

    /**
     * The orientation flag flips whenever the switch is requested outside audition mode; the
     * result of LivePlayer's switch is not checked.
     */
    @Override
    public void switchCamera() {
        if (sdkContext.isAudition()) {
            return;
        }
        livePlayer.switchCamera();
        cameraOrientation = !cameraOrientation;
    }

    @Override
    public int getCameraCount() {
        // Counts the cameras through the android.hardware.Camera API, independent of LivePlayer.
        int cameraCount = Camera.getNumberOfCameras();
        return cameraCount;
    }

    /**
     * Observable state holders: the link type starts at the server info's upLinkType, camera and
     * mic at false, the debug UI state at true, beauty at false and resolution at LOW.
     */
    private LPKVOSubject<LPLinkType> linkTypeSubject;
    public LPKVOSubject<Boolean> cameraOnSubject;
    public LPKVOSubject<Boolean> micOnSubject;
    public LPKVOSubject<Boolean> debugStateSubject;
    public LPKVOSubject<Boolean> beautyFilterSubject;
    private LPKVOSubject<LPConstants.LPResolutionType> resolutionTypeSubject;
    public LPKVOSubject<byte[]> audioDataSubject;

    /**
     * Debug mode publishes to the debug model's address and link type without touching
     * linkTypeSubject. Otherwise the address is the one from the last publish response, and on a
     * first call with no session this only sends a request. After the TCP or UDP call,
     * linkTypeSubject is set to the chosen type.
     */
    @Override
    public void publish() {
        if (!sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomErrorListener().onError(LPError.getNewError(LPError.CODE_ERROR_CLASS_NOT_STARTED, "上课状态才能开始推流"));
            return;
        }
        // 模拟直播和试听模式下不上传音视频
        if (sdkContext.isAudition() || sdkContext.isMockLive() || sdkContext.isPushLive()) {
            return;
        }
        if (debugLinkModel != null) {
            String roomId = String.valueOf(serverInfo.roomId);
            String ip = debugLinkModel.ip;
            int port = debugLinkModel.port;
            if (debugLinkModel.linkType == LPLinkType.TCP) {
                publishOnTcp(roomId, ip, port);
            } else {
                publishOnUdp(roomId, ip, port);
            }
        } else {
            if (linkTypeSubject.getParameter() == LPLinkType.TCP) {
                publishOnTcp(String.valueOf(serverInfo.roomId), serverIp, serverPort);
                linkTypeSubject.setParameter(LPLinkType.TCP);
            } else {
                publishOnUdp(String.valueOf(serverInfo.roomId), serverIp, serverPort);
                linkTypeSubject.setParameter(LPLinkType.UDP);
            }
        }
        // When the shown publish did not start a stream, for example because only a session
        // request went out, a player of type LPPlayerImpl is told to call
        // downgradeLinkTypeForStudent.
        if (sdkContext.getAVManager().getPlayer() instanceof LPPlayerImpl) {
            if (!isPublishing()) {
                ((LPPlayerImpl) sdkContext.getAVManager().getPlayer()).downgradeLinkTypeForStudent();
            }
        }
    }

    /**
     * Nothing is sent while a link-type change waits for its new session; linkTypePending is
     * cleared only in onMediaPublishRes, so messages resume after that response.
     */
    private void sendMediaPublish3(boolean isVideo) {
        if (linkTypePending) {
            return;
        } else {
            sdkContext.getMediaVM().sendMediaPublish(isVideo);
        }
    }

    /**
     * Returns at once while a request is outstanding, and sends a request when there is no
     * session. Otherwise it names the stream from room, user and publishIndex % 999, builds an
     * RTMP URL from the address, and publishes with 0 and an empty name.
     */
    private void publishOnTcp(String roomId, String ip, int port) {
        if (publishRequested) {
            return;
        }
        if (TextUtils.isEmpty(publishSession)) {
            requestPublish();
            return;
        }
        int streamIndex = publishIndex % 999;
        streamName = StreamUrls.buildStreamName(roomId, sdkContext.getCurrentUser().getUserId(), streamIndex);
        String rtmpUrl = StreamUrls.buildRtmpUrl(new LPIpAddress(ip, port).getAll(), streamName);
        streamId = livePlayer.publishAV(rtmpUrl, 0, "");

        LPLogger.d(TAG, "publishOnTCP : roomId " + roomId + " : ip " + ip + " : port " + port + " : streamId " + streamId);
        AliYunLogHelper.getInstance().addDebugLog("publishOnTCP : roomId " + roomId + " : ip " + ip + " : port " + port + " : streamId " + streamId);
    }

    /**
     * Same gating as the TCP path; the RTP URL holds only the ip and port, and the stream name
     * travels as a separate argument. The user id is parsed as an int, so a non-numeric id throws
     * NumberFormatException.
     */
    private void publishOnUdp(String roomId, String ip, int port) {
        if (publishRequested) {
            return;
        }
        if (TextUtils.isEmpty(publishSession)) {
            requestPublish();
            return;
        }
        int streamIndex = publishIndex % 999;
        streamName = StreamUrls.buildStreamName(roomId, sdkContext.getCurrentUser().getUserId(), streamIndex);
        String rtpUrl = StreamUrls.buildRtpUrl(ip, port);
        streamId = livePlayer.publishAV(rtpUrl, Integer.parseInt(sdkContext.getCurrentUser().getUserId()), streamName);
        AliYunLogHelper.getInstance().addDebugLog("publishOnUDP : roomId " + roomId + " : ip " + ip + " : port " + port + " : streamId " + streamId);
    }

    /**
     * Only currentDefinition is offered. On the paths that call this the session is empty, so the
     * session field sends that empty value. preferredCDN is included only when one is set, and
     * setLinkType(UDP) clears it. publishRequested is set after the request is sent.
     */
    private void requestPublish() {
        LPMediaPublishReqModel reqModel = new LPMediaPublishReqModel();
        reqModel.definitions = new ArrayList<>();
        reqModel.definitions.add(currentDefinition);
        reqModel.classId = String.valueOf(sdkContext.getRoomInfo().roomId);
        reqModel.userId = sdkContext.getCurrentUser().userId;
        reqModel.linkType = getLinkType();
        reqModel.session = publishSession;
        reqModel.specialCustomer = sdkContext.getPartnerConfig().specialCustomer;
        reqModel.udpForeignProxy = sdkContext.getPartnerConfig().liveUDPForeignProxy;
        reqModel.tcpForeignProxy = sdkContext.getPartnerConfig().liveTCPForeignProxy;
        reqModel.msConfig = sdkContext.getPartnerConfig().msConfig;
        reqModel.userNumber = sdkContext.getCurrentUser().number;
        if (!TextUtils.isEmpty(preferredCdn)) {
            reqModel.preferredCDN = preferredCdn;
        }
        sdkContext.getRoomServer().requestMediaPublishReq(reqModel);
        publishRequested = true;
    }

    /**
     * The debug model's link type takes precedence over the stored one while debug mode is active.
     */
    @Override
    public LPLinkType getLinkType() {
        if (debugLinkModel != null) {
            return debugLinkModel.linkType;
        }
        return linkTypeSubject.getParameter();
    }

    /**
     * Changeable is forced to true first so the server-driven change is not refused by
     * setLinkType. It is then recomputed from the partner config, using the teacherSwitchable
     * value in this change model rather than the one in the login model.
     */
    public void onLinkTypeChanged(LPResRoomLinkTypeChangeModel modle) {
        if (sdkContext == null)
            return;

        linkTypeChangeable = true;
        setLinkType(modle.linkType);
        int liveLinkTypeConsistency = sdkContext.getPartnerConfig().liveLinkTypeConsistency;
        if (liveLinkTypeConsistency == 0) {
            linkTypeChangeable = true;
        } else {
            linkTypeChangeable = sdkContext.getCurrentUser().getType() == LPUserType.Teacher && modle.teacherSwitchable == 1;
        }
    }

    private boolean linkTypePending;

    /**
     * Refused, returning false, when changes are not allowed or a debug model is stored. The new
     * type is stored without notifying; observers hear of it in onMediaPublishRes. If nothing is
     * publishing, only the stored type and linkTypePending change, and the next publish uses the
     * new type.
     */
    @Override
    public boolean setLinkType(LPLinkType linkType) {
        if (!linkTypeChangeable || debugLinkModel != null) {
            LPLogger.d(TAG, "setLinkType : " + linkTypeChangeable + " ; " + (debugLinkModel != null));
            return false;
        }
        if (linkType == LPLinkType.UDP) {
            preferredCdn = null;
        }

        linkTypeSubject.setParameterWithoutNotify(linkType);
        linkTypePending = true;
        AliYunLogHelper.getInstance().addDebugLog("setLinkType " + linkType);

        // The republish follows the same order as stopPublishing, except that the track state
        // comes from LivePlayer directly, so a muted mic counts as attached here.
        if (isPublishing()) {
            boolean oldAudio = livePlayer.isAudioAttached();
            boolean oldVideo = livePlayer.isVideoAttached();
            if (oldAudio) {
                livePlayer.detachAudio();
            }
            if (oldVideo) {
                livePlayer.detachVideo();
            }
            sdkContext.getRoomServer().requestMediaUnPublish(String.valueOf(sdkContext.getRoomInfo().roomId), sdkContext.getCurrentUser().userId, publishSession);
            publishSession = null;
            livePlayer.publishAVClose();
            if (sdkContext.getPartnerConfig().avConfig.indexChange == 0) {
                publishIndex++;
            }
            // With the session just cleared, these calls only send a new publish request; the
            // stream itself opens from onMediaPublishRes.
            if (linkType == LPLinkType.TCP) {
                publishOnTcp(String.valueOf(serverInfo.roomId), serverIp, serverPort);
            } else {
                publishOnUdp(String.valueOf(serverInfo.roomId), serverIp, serverPort);
            }
            // attachAudio finds no session and marks audio pending. audioMuted was not reset
            // because the detach went straight to LivePlayer, so muteAudio is called again for a
            // mic that was muted before.
            if (oldAudio) {
                attachAudio();
                if (audioMuted) {
                    livePlayer.muteAudio();
                }
            }
            if (oldVideo) {
                attachVideo();
            }
        }
        return true;
    }

    /**
     * Asking again for the current preferred CDN returns false and changes nothing. Otherwise the
     * CDN is stored and goes into the next publish request, even if setLinkType then refuses. A
     * null cdn throws NullPointerException.
     */
    @Override
    public boolean setTcpWithCdn(String cdn) {
        if (cdn.equals(preferredCdn)) {
            return false;
        }
        this.preferredCdn = cdn;
        return setLinkType(LPLinkType.TCP);
    }

    @Override
    public boolean isPublishing() {
        if (livePlayer == null) {
            return false;
        }
        return livePlayer.isPublishing();
    }

    /**
     * A media-publish message is sent only when a track had been attached. A player of type
     * LPPlayerImpl is also cleaned up. If nothing is publishing, the call does nothing.
     */
    @Override
    public void stopPublishing() {
        if (isPublishing()) {
            LPLogger.d(TAG, "stopPublishing");
            AliYunLogHelper.getInstance().addDebugLog("stopPublishing");
            if (stopPublishingInternal()) {
                sendMediaPublish3(true);
            }
            if (sdkContext.getAVManager().getPlayer() instanceof LPPlayerImpl) {
                ((LPPlayerImpl) sdkContext.getAVManager().getPlayer()).onCleanup();
            }
        }
    }

    /**
     * Track state is read from LivePlayer, so a muted mic counts as attached. The mute flag is
     * reset, the server is told to unpublish the current session, and the stream is closed.
     * Returns whether any track was attached beforehand.
     */
    private boolean stopPublishingInternal() {
        boolean isAudioAttached = livePlayer.isAudioAttached();
        boolean isVideoAttached = livePlayer.isVideoAttached();
        if (isAudioAttached) {
            livePlayer.detachAudio();
            micOnSubject.setParameter(false);
        }
        if (isVideoAttached) {
            livePlayer.detachVideo();
            cameraOnSubject.setParameter(false);
        }
        audioMuted = false;
        sdkContext.getRoomServer().requestMediaUnPublish(String.valueOf(sdkContext.getRoomInfo().roomId), sdkContext.getCurrentUser().userId, publishSession);
        publishSession = null;
        livePlayer.publishAVClose();
        LPLogger.d(TAG, "stopPublishingInternal : publishAVClose");
        AliYunLogHelper.getInstance().addDebugLog("stopPublishingInternal : publishAVClose");
        return isVideoAttached || isAudioAttached;
    }

    /**
     * Steps down one level at a time through recursion. For example, with neither 1080p nor 720p
     * supported, _1080 becomes _720 and then HIGH. NewSmallGroup rooms keep the requested value.
     */
    private LPResolutionType resolveResolution(LPResolutionType requested) {
        if (sdkContext.getRoomInfo().roomType == LPRoomType.NewSmallGroup) {
            return requested;
        }
        if (!sdkContext.getPartnerConfig().support1080p && requested == LPResolutionType._1080) {
            return resolveResolution(LPResolutionType._720);
        }
        if (!sdkContext.getPartnerConfig().support720p && requested == LPResolutionType._720) {
            return resolveResolution(LPResolutionType.HIGH);
        }
        return requested;
    }

    /**
     * HIGH maps to capture definition 2 and _720 to 3; any other value, including LOW, maps to 1
     * with the standard definition. Attached video is detached and reattached so the new capture
     * size takes effect.
     */
    private void switchResolution(LPResolutionType requested) {
        LPResolutionType resolving = resolveResolution(requested);
        switch (resolving) {
            case HIGH:
                livePlayer.setCaptureVideoDefinition(2);
                currentDefinition = highDefinition;
                break;
            case _720:
                livePlayer.setCaptureVideoDefinition(3);
                currentDefinition = hdDefinition;
                break;
            default:
                livePlayer.setCaptureVideoDefinition(1);
                currentDefinition = stdDefinition;
                break;
        }
        AliYunLogHelper.getInstance().addDebugLog("switchResolution " + currentDefinition);
        if (livePlayer.isVideoAttached()) {
            livePlayer.detachVideo();
            livePlayer.attachVideo();
        }
        resolutionTypeSubject.setParameter(resolving);

        // Only the presenter, and only once class has started, asks the server to change the
        // cloud-recording resolution.
        if (sdkContext.getCurrentUser().equals(sdkContext.getPresenterUser())
                && sdkContext.getGlobalVM().isClassStarted()) {
            sdkContext.getRoomServer().requestCloudRecordChangeResolution(sdkContext.getCurrentUser().userId, resolving.getResolutionWidth(), resolving.getResolutionHeight());
        }

        // This goes to the media VM directly rather than through sendMediaPublish3, so it is sent
        // even while a link-type change is pending.
        if (sdkContext.getGlobalVM().isClassStarted() && isPublishing()) {
            //切换分辨率后如果是已经上课状态给MS上报分辨率
            sdkContext.getMediaVM().sendMediaPublish(true);
        }
    }

    /**
     * Clamps by height: a request taller than _720 switches to _720 and returns a too-high error;
     * one shorter than LOW switches to LOW and returns a too-low error. Otherwise it returns null.
     * The _720 target may still drop to HIGH inside resolveResolution.
     */
    @Override
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition) {
        if (definition.getResolutionHeight() > LPResolutionType._720.getResolutionHeight()) {
            switchResolution(LPResolutionType._720);
            return LPError.getNewError(LPError.CODE_ERROR_OUTOF_VIDEO_RESOLUTION_HIGH, "超出可设置分辨率范围，已设置最高分辨率");
        } else if (definition.getResolutionHeight() < LPResolutionType.LOW.getResolutionHeight()) {
            switchResolution(LPResolutionType.LOW);
            return LPError.getNewError(LPError.CODE_ERROR_OUTOF_VIDEO_RESOLUTION_LOW, "超出可设置分辨率范围，已设置最低分辨率");
        } else {
            switchResolution(definition);
            return null;
        }
    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return resolutionTypeSubject.getParameter();
    }

    /**
     * Reports _720 only when the partner config supports 720p; a null sdkContext gives HIGH.
     */
    @Override
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        if (sdkContext != null && sdkContext.getPartnerConfig().support720p) {
            return LPConstants.LPResolutionType._720;
        } else {
            return LPConstants.LPResolutionType.HIGH;
        }
    }

    @Override
    public Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition() {
        return resolutionTypeSubject.newObservableOfParameterChanged();
    }

    /**
     * Beauty is either on at level 1 or off at level 0; the fractional setBeautyLevel further down
     * does nothing.
     */
    @Override
    public void openBeautyFilter() {
        livePlayer.setBeautyLevel(1);
        beautyFilterSubject.setParameter(true);
    }

    @Override
    public void closeBeautyFilter() {
        livePlayer.setBeautyLevel(0);
        beautyFilterSubject.setParameter(false);
    }

    @Override
    public boolean isBeautyFilterOn() {
        return beautyFilterSubject.getParameter();
    }

    @Override
    public Flowable<Boolean> getObservableOfBeautyFilterChange() {
        return beautyFilterSubject.newObservableOfParameterChanged();
    }

    @Override
    public int getPublishIndex() {
        return publishIndex;
    }

    /**
     * The address is the debug one while debug mode is active, otherwise the last response or
     * switchUDPLink address. The tag always comes from the last response or switchUDPLink.
     */
    @Override
    public LPIpAddress getUpLinkServer() {
        LPIpAddress ipAddress;
        if (debugLinkModel != null) {
            ipAddress = new LPIpAddress(debugLinkModel.ip, debugLinkModel.port);
        } else {
            ipAddress = new LPIpAddress(serverIp, serverPort);
        }
        ipAddress.tag = tag;
        return ipAddress;
    }

    /**
     * Detaching and reattaching restarts capture on an already attached camera; when no video is
     * attached it does nothing.
     */
    @Override
    public void invalidVideo() {
        if (livePlayer == null) {
            return;
        }
        if (!livePlayer.isVideoAttached()) {
            return;
        }
        livePlayer.detachVideo();
        livePlayer.attachVideo();
    }

    @Override
    public void openFlashLight() {
        livePlayer.setFlashLightStatus(true);
    }

    @Override
    public void closeFlashLight() {
        livePlayer.setFlashLightStatus(false);
    }

    @Override
    public Flowable<LPConstants.VolumeLevel> getObservableOfVolume() {
        return sdkContext.getMediaVM().getObservableOfVolumeLevel();
    }

    @Override
    public Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate() {
        return Flowable.empty();
    }

    @Override
    public boolean getCameraOrientation() {
        return cameraOrientation;
    }

    @Override
    public Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot() {
        return Flowable.empty();
    }

    /**
     * A single model is kept and updated in place, so every caller receives the same instance and
     * sees later sizes through it.
     */
    @Override
    public LPMediaResolutionModel getResolution() {
        if (resolutionModel == null) {
            resolutionModel = new LPMediaResolutionModel(livePlayer.getVideoWidth(), livePlayer.getVideoHeight());
        } else {
            resolutionModel.height = livePlayer.getVideoHeight();
            resolutionModel.width = livePlayer.getVideoWidth();
        }
        return resolutionModel;
    }

    /**
     * Republishes over RTP to a new address with the current session and publishIndex, without a
     * publish request. The address and tag fields are updated, then attached video is restarted.
     * The parameter serverPort hides the field, which is why the field is written through this.
     */
    @Override
    public void switchUDPLink(String newServerIp, int serverPort) {
        int streamIndex = publishIndex % 999;
        String newStreamName = StreamUrls.buildStreamName(String.valueOf(sdkContext.getRoomInfo().roomId), sdkContext.getCurrentUser().getUserId(), streamIndex);
        String rtpUrl = StreamUrls.buildRtpUrl(newServerIp, serverPort);
        serverIp = newServerIp;
        tag = newServerIp;
        this.serverPort = serverPort;
        // As in publishOnUdp, the user id must parse as an int.
        streamId = livePlayer.publishAV(rtpUrl, Integer.parseInt(sdkContext.getCurrentUser().getUserId()), newStreamName);
        invalidVideo();
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return linkTypeSubject.newObservableOfParameterChanged();
    }

    @Override
    public Observable<byte[]> getObservableOfAudioData() {
        // The same parameter-change stream used by the other subjects, converted from Flowable to
        // Observable.
        return audioDataSubject.newObservableOfParameterChanged().toObservable();
    }

    /**
     * Subscriptions are torn down first, so publish responses or debug events arriving during the
     * stop are no longer handled. Stopping still sends its final media-publish message through the
     * media VM.
     */
    @Override
    public void release() {
        unSubscribeObservers();
        if (livePlayer.isPublishing()) {
            stopPublishing();
        }
    }

    //Unsupported
    @Override
    public Observable<LPConstants.LPScreenShareState> getObservableOfScreenShareState() {
        return Observable.empty();
    }

    /**
     * Mirror modes are fixed: the getters report AUTO_MIRROR and the setters ignore their
     * argument.
     */
    @Override
    public BJYRtcCommon.VideoMirrorMode getLocalVideoMirrorMode() {
        return BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    }

    @Override
    public void setLocalVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getEncodeVideoMirrorMode() {
        return BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    }

    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
    }

    @Override
    public boolean startScreenCapture(View view) {
        return false;
    }

    @Override
    public void stopScreenCapture() {
    }

    @Override
    public void pauseScreenCapture() {
    }

    @Override
    public void resumeScreenCapture() {
    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine bjyRtcEngine) {
    }

    @Override
    public void setMaxVideoDefinition(LPConstants.LPResolutionType lpResolutionType) {

    }

    @Override
    public float getBeautyLevel() {
        return 0;
    }

    @Override
    public float getWhitenessLevel() {
        return 0;
    }

    @Override
    public void setBeautyLevel(float fraction) {

    }

    @Override
    public void setWhitenessLevel(float fraction) {

    }

    @Override
    public void enableDualStreamMode(boolean enabled) {

    }

    /**
     * Forwards the PCM flag straight to LivePlayer.
     */
    @Override
    public void setAudioPcmEnable(boolean enabled) {
        livePlayer.setAudioPcmEnable(enabled);
    }

    @Override
    public void leaveRoom() {

    }

    @Override
    public void takeVideoScreenshot(String quality) {
    }

    @Override
    public boolean isScreenSharing() {
        return false;
    }

    /**
     * Events pushed into this subject are handled on the main thread by onDebugLinkMessage until
     * release completes it.
     */
    @Override
    public PublishSubject<DebugEvent> getDebugPublishSubject() {
        return debugPublishSubject;
    }

    @Override
    public Flowable<Boolean> getObservableDebugStateUI() {
        return debugStateSubject.newObservableOfParameterChanged();
    }

    /**
     * The lag is reported under the current user's id; the stream id is ignored, and a null
     * listener makes this a no-op.
     */
    void notifyPlayLag(int nStreamId, int lPlayTime, LPAVListener listener) {
        if (listener != null) {
            listener.onPlayLag(sdkContext.getCurrentUser().userId, lPlayTime);
        }
    }
}
