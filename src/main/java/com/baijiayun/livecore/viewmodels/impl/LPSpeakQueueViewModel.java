/*
 * Keeps a live room's speaker state for the client: who is on stage and with which streams,
 * pending raise-hand requests, the presenter, student drawing rights, mirror modes, the
 * camera-proxy pairing and whether the stage is shown as one mixed stream. start() takes the
 * player and subscribes to room-server, global and media events. Their handlers update the
 * player's media map, activeUserMediaList, applyUserList and the presenter parameter, then re-emit
 * results on subjects that callers read through the getters. start() must run before the getters
 * that return eagerly created subjects, since those stay null until then; destroy() completes the
 * subjects and clears the shared lists.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMirrorModeListModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPPresenterChangeModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWarmingUpVideoModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStuSpeakApplyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserUpdateModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPPlayerBase;
import com.baijiayun.livecore.wrapper.impl.LPRecorderImpl;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Every subscription made here is added to the inherited compositeDisposable; the handlers below
 * mutate fields shared across them, so the order in which events arrive shapes the state.
 */
public class LPSpeakQueueViewModel extends LPBaseViewModel implements SpeakQueueVM {

    /**
     * Used as both user id and number of the synthetic user that stands for the mixed stream, and
     * written into the presenter parameter while the mixed or warm-up view is showing.
     */
    public static final String FAKE_MIX_STREAM_USER_ID = "-1";

    /**
     * Set in start(); its media map (getChmUserMediaModel) is what the speak queue, the
     * speaker-limit checks and the close-speak lookups are read from.
     */
    private LPPlayer player;

    /**
     * Created in subscribeObservers(), so getters returning these give null before start().
     */
    private PublishSubject<List<IMediaModel>> activeUsersSubject;
    private PublishSubject<IMediaModel> speakApplySubject;
    private PublishSubject<IMediaModel> speakApplyDenySubject;
    /**
     * This subject, mediaDenySubject and speakApplyResResultSubject are created only by their
     * getters; until a getter has been called, the handlers' null checks drop the events meant for
     * them.
     */
    private PublishSubject<IMediaControlModel> speakResponseSubject;
    private PublishSubject<IMediaModel> mediaDenySubject;
    private PublishSubject<IMediaControlModel> speakApplyResResultSubject;
    private PublishSubject<IMediaModel> mediaPublishSubject, mixModeMediaPublishSubject;
    private PublishSubject<IUserModel> mixModePresenterChangeSubject;
    private PublishSubject<String> presenterInSubject;
    /**
     * BehaviorSubject hands each new subscriber the latest mirror command; the self subject below
     * does the same for the current user's own resolved mode.
     */
    private BehaviorSubject<LPMirrorModeModel> mirrorModeSubject;
    private BehaviorSubject<BJYRtcCommon.VideoMirrorMode> mySelfMirrorModeSubject;
    /**
     * ReplaySubject replays every past drawing-auth value to each subscriber, and getDrawingAuth()
     * reads its latest one.
     */
    private ReplaySubject<Boolean> drawingAuthSubject;

    /**
     * Raise-hand countdown. It is disposed when a response for the current user arrives, when the
     * current user's audio is turned on remotely, or on cancel.
     */
    private Disposable speakTimer;
    /**
     * The presenter id as last seen by this class. It can differ from the global presenter
     * parameter, which holds FAKE_MIX_STREAM_USER_ID while the mixed or warm-up view is shown.
     */
    private String presenterId;

    public LPSpeakQueueViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
    }

    /**
     * Takes the player from the AV manager and wires all event handlers; call once before using
     * the observable getters.
     */
    @Override
    public void start() {
        player = getLPSDKContext().getAVManager().getPlayer();
        // With no player yet, the full current stack is sent to the remote error log, and start()
        // still goes on to subscribe.
        if (player == null) {
            StringBuilder sb = new StringBuilder();
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for (StackTraceElement stack : stackTrace) {
                sb.append(stack.toString());
                sb.append("\n");
            }
            AliYunLogHelper.getInstance().addErrorLog("LPSpeakVM player == null:\n" + sb);
        }
        subscribeObservers();
    }

    /**
     * Creates the eagerly made subjects, then subscribes each handler. Sources without observeOn
     * (apply deny, apply response, response result, user update, and the filters on active-user
     * add and class start) run their handlers on the emitting thread.
     */
    private void subscribeObservers() {
        activeUsersSubject = PublishSubject.create();
        presenterInSubject = PublishSubject.create();
        speakApplySubject = PublishSubject.create();
        speakApplyDenySubject = PublishSubject.create();
        drawingAuthSubject = ReplaySubject.create();
        mediaPublishSubject = PublishSubject.create();
        mixModeMediaPublishSubject = PublishSubject.create();
        mixModePresenterChangeSubject = PublishSubject.create();
        mySelfMirrorModeSubject = BehaviorSubject.create();
        mirrorModeSubject = BehaviorSubject.create();

        // Every media change from the media view model goes through onMediaPublish, which sends
        // camera-proxy streams down their own path before updating the active list.
        compositeDisposable.add(
                getLPSDKContext().getMediaVM().getMediaSubject()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onMediaPublish));

        compositeDisposable.add(
                getLPSDKContext().getRoomServer().getObservableOfMediaPublishDeny()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onMediaPublishDeny));

        compositeDisposable.add(
                getLPSDKContext().getRoomServer().getObservableOfMediaRepublishDeny()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onMediaRepublishDeny));

        compositeDisposable.add(
                getLPSDKContext().getGlobalVM().getPublishSubjectUserIn()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onUserIn));

        compositeDisposable.add(
                getLPSDKContext().getGlobalVM().getPublishSubjectUserOut()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onUserOut));

        // Order matters: onActiveUserList rebuilds the player map and activeUserMediaList first,
        // updateTeacherUser reads the raw list, and notifyPresenterFromActiveList then hands the
        // rebuilt list on. The camera-proxy and mixed-stream steps edit that same list, or replace
        // it, before it is published.
        compositeDisposable.add(
                getLPSDKContext().getRoomServer().getObservableOfUserActive()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::onActiveUserList)
                        .doOnNext(this::updateTeacherUser)
                        .map(this::notifyPresenterFromActiveList)
                        .map(this::updateAsCameraState)
                        .map(this::updateMixStreamState)
                        .subscribe(this::publishActiveUsers));

        // addApplyUser runs before observeOn, so the apply list changes on the emitting thread and
        // only the publish hops to the main thread.
        compositeDisposable.add(
                getLPSDKContext().getRoomServer().getObservableOfStuSpeakApply()
                        .map(this::addApplyUser)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::publishSpeakApply));

        // No thread hop: the deny is removed from the apply list and forwarded on the emitting
        // thread.
        compositeDisposable.add(
                getLPSDKContext().getRoomServer().getObservableOfStuSpeakApplyDeny()
                        .map(this::removeApplyUser)
                        .subscribe(this::publishSpeakApplyDeny));

        // The raw control model is only re-typed to the interface before onSpeakResponse clears
        // the applicant and stops the countdown.
        compositeDisposable.add(
                getLPSDKContext().getRoomServer().getObservableOfSpeakApplyRes()
                        .map(LPSpeakQueueViewModel::toSpeakApplyResModel)
                        .subscribe(this::onSpeakResponse));

        compositeDisposable.add(
                getLPSDKContext().getRoomServer().getObservableOfStudentDrawingAuth()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onStudentDrawingAuth));

        compositeDisposable.add(
                getLPSDKContext().getRoomServer().getObservableOfPresenterChange()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onPresenterChange));

        compositeDisposable.add(
                getLPSDKContext().getRoomServer().getObservableOfSpeakApplyResResult()
                        .map(LPSpeakQueueViewModel::toSpeakApplyResResultModel)
                        .subscribe(this::publishSpeakApplyResResult));

        compositeDisposable.add(
                getLPSDKContext().getRoomServer().getObservableOfMediaRemoteControl()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onMediaRemoteControl));

        // Only updates that carry a user pass, and ofType then keeps those values that are
        // LPUserModel instances.
        compositeDisposable.add(getLPSDKContext().getRoomServer()
                .getObservableOfUserUpdate()
                .filter(LPSpeakQueueViewModel::hasUserUpdate)
                .map(LPSpeakQueueViewModel::extractUpdatedUser)
                .ofType(LPUserModel.class)
                .subscribe(this::onUserNumberReplaced));

        compositeDisposable.add(getLPSDKContext().getRoomServer()
                .getObservableOfMirrorModeSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMirrorMode));

        compositeDisposable.add(getLPSDKContext().getRoomServer()
                .getObservableOfMirrorModeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMirrorModeList));

        // Auto brush grant for arriving users: new small-group rooms only, only when the partner
        // config enables it, and only for students.
        compositeDisposable.add(getLPSDKContext().getRoomServer()
                .getObservableOfActiveUserAdd()
                .filter(this::isNewSmallGroupUserIn)
                .filter(this::isAutoGrantBrushOnUserIn)
                .filter(LPSpeakQueueViewModel::isStudentUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::grantDrawingAuthOnUserIn));

        // The same auto grant at class start, covering every student already active.
        compositeDisposable.add(getLPSDKContext().getRoomServer()
                .getObservableOfClassStart()
                .filter(this::isNewSmallGroupClass)
                .filter(this::isAutoGrantBrushOnClassStart)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::grantStudentsOnClassStart));
    }

    /**
     * When the denied media belongs to a user and is in the player map, it is removed so it no
     * longer counts as speaking; the deny is forwarded in every case.
     */
    private void onMediaPublishDeny(LPMediaModel mediaModel) throws Exception {

        if (mediaModel.getUser() != null) {
            if (player.getChmUserMediaModel().containsKey(mediaModel.getMediaId())) {
                player.getChmUserMediaModel().remove(mediaModel.getMediaId());
                if (mediaDenySubject != null)
                    mediaDenySubject.onNext(mediaModel);
                return;
            }
        }
        if (mediaDenySubject != null)
            mediaDenySubject.onNext(mediaModel);
    }

    /**
     * Same as a publish deny, but without the user check before removing the media id from the
     * player map.
     */
    private void onMediaRepublishDeny(LPMediaModel mediaModel) throws Exception {

        if (player.getChmUserMediaModel().containsKey(mediaModel.getMediaId())) {
            player.getChmUserMediaModel().remove(mediaModel.getMediaId());
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(mediaModel);
            }
        } else {
            if (mediaDenySubject != null) {
                mediaDenySubject.onNext(mediaModel);
            }
        }
    }

    /**
     * A user entering with the number of a speaker who has a different user id takes over that
     * number: the old session's playback is closed and its media dropped. Otherwise, active
     * entries with that number are cleared.
     */
    private void onUserIn(LPResRoomUserInModel userInModel) throws Exception {
        LPMediaModel mediaModel;
        if (player == null) {
            AliYunLogHelper.getInstance().addErrorLog("LPSpeakVM user in player==null");
        }
        for (LPMediaModel mm : player.getChmUserMediaModel().values()) {
            // Matches on equal number and different user id, so the same session arriving again is
            // not closed.
            if (!mm.getUser().getUserId().equals(userInModel.getUser().getUserId())
                    && userInModel.getUser().getNumber().equals(mm.getUser().getNumber())) {
                player.playAVClose(mm.getUser().getUserId());
                player.getChmUserMediaModel().remove(mm.getMediaId());
                // A fresh model with both streams off and keepAlive false is published so
                // subscribers take the old stream down; it carries getRealMediaId, and the old
                // model's flags are turned off too for anyone still holding it.
                mediaModel = new LPMediaModel();
                mediaModel.user = mm.user;
                mediaModel.videoOn = false;
                mediaModel.audioOn = false;
                mediaModel.keepAlive = false;
                mediaModel.mediaId = mm.getRealMediaId();
                mm.audioOn = false;
                mm.videoOn = false;
                if (this.mediaPublishSubject != null) {
                    mediaPublishSubject.onNext(mediaModel);
                }
                // Returns after the first match, so the active-list cleanup below is skipped for
                // that event.
                return;
            }
        }
        if (activeUserMediaList == null) {
            return;
        }
        // The iterator's own remove keeps the loop valid while entries are taken out; every entry
        // with the entering number goes, the entering user's own entries included.
        Iterator<IMediaModel> it = activeUserMediaList.iterator();
        while (it.hasNext()) {
            IMediaModel mm = it.next();
            if (userInModel.getUser().getNumber().equals(mm.getUser().getNumber())) {
                it.remove();
            }
        }
    }

    /**
     * Cleans up after a user leaves, in a fixed order: pending application, player streams,
     * camera-proxy links, active entries, teacher reference.
     */
    private void onUserOut(LPResRoomUserOutModel userOutModel) throws Exception {

        Iterator<LPUserModel> it = applyUserList.iterator();
        // A leaving applicant is dropped and a speak response with speak_state 1 is emitted for
        // them; the return then skips all stream cleanup below for this event.
        while (it.hasNext()) {
            LPUserModel userModel = it.next();
            if (userModel.getUser().getUserId().equals(userOutModel.getSenderUserId())) {
                it.remove();
                if (speakResponseSubject != null) {
                    LPResRoomMediaControlModel lpResRoomMediaControlModel = new LPResRoomMediaControlModel();
                    lpResRoomMediaControlModel.user = userModel;
                    lpResRoomMediaControlModel.speak_state = 1;
                    speakResponseSubject.onNext(lpResRoomMediaControlModel);
                }
                return;
            }
        }

        // Every map key that begins with the leaving user's id is closed and removed; removing
        // while iterating is allowed because the map is a ConcurrentHashMap, whose iterators
        // tolerate concurrent changes.
        for (Map.Entry<String, LPMediaModel> entry : player.getChmUserMediaModel().entrySet()) {
            if (entry.getKey().startsWith(userOutModel.userId)) {
                LPMediaModel lpMediaModel = entry.getValue();
                if (lpMediaModel != null) {
                    player.playAVClose(lpMediaModel.getUser().getUserId());
                    player.getChmUserMediaModel().remove(entry.getKey());
                    lpMediaModel.videoOn = false;
                    lpMediaModel.audioOn = false;
                    lpMediaModel.keepAlive = false;
                    if (mediaPublishSubject != null) {
                        mediaPublishSubject.onNext(lpMediaModel);
                    }
                }
            }
        }

        // When the replaced user leaves while this client runs as a camera proxy (current user has
        // a replaceUserNumber), the screen-stop event tells this side to end proxying.
        if (asCameraUser != null && !TextUtils.isEmpty(getLPSDKContext().getCurrentUser().replaceUserNumber)
                && TextUtils.equals(userOutModel.userId, asCameraUser.getUserId())) {
            getLPSDKContext().getGlobalVM().getObservableOfScreenStop().onNext(true);
        }

        // The proxy itself left: the pairing is cleared, and the replaced user's camera goes back
        // to its own state, either by detaching the local recorder video when the replaced user is
        // this client or by re-running onMediaPublish with video off.
        if (asCameraMediaModel != null && TextUtils.equals(userOutModel.userId, asCameraMediaModel.getUser().getUserId())) {
            asCameraMediaModel = null;
            if (asCameraUser != null) {
                if (TextUtils.equals(getLPSDKContext().getCurrentUser().getNumber(), asCameraUser.getNumber())) {
                    getLPSDKContext().getAVManager().getRecorder().detachVideo();
                } else {
                    LPMediaModel mediaModel = player.getChmUserMediaModel().get(asCameraUser.getUserId());
                    if (mediaModel != null) {
                        mediaModel.videoOn = false;
                        onMediaPublish(mediaModel);
                    }
                }

                // In a pure WebRTC large class the presenter asks the server to point the mix
                // screen back at itself.
                if (isMultiWebrtcClass() && TextUtils.equals(getLPSDKContext().getCurrentUser().getUserId(), presenterId)) {
                    getLPSDKContext().getRoomServer().requestMixScreenChange(getLPSDKContext().getRoomInfo().roomId,
                            getLPSDKContext().getCurrentUser().userId,
                            getLPSDKContext().getCurrentUser().userId,
                            getLPSDKContext().getCurrentUser());
                }
            }
        }
        // Runs after the proxy checks so the replaced user's entries stay found until then.
        removeActiveUser(userOutModel.userId);
        if (getLPSDKContext().getTeacherUser() != null && userOutModel.userId.equals(getLPSDKContext().getTeacherUser().getUserId())) {
            getLPSDKContext().setTeacherUser(null);
        }
    }

    /**
     * Rebuilds state from a full active-user snapshot. Every playback is closed and the player map
     * and active list are cleared before refilling, so the result reflects only this snapshot.
     */
    private void onActiveUserList(LPResRoomActiveUserListModel roomActiveUserListModel) throws Exception {
        // Set without notify here; subscribers learn of the presenter through presenterInSubject
        // in the same pipeline.
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(roomActiveUserListModel.presenterId);
        presenterId = roomActiveUserListModel.presenterId;
        if (!player.getChmUserMediaModel().isEmpty()) {
            for (LPMediaModel model : player.getChmUserMediaModel().values()) {
                player.playAVClose(model.getUser().getUserId());
            }
            player.getChmUserMediaModel().clear();
        }
        activeUserMediaList.clear();

        // Each user's main media goes into the player map. Users carrying a replace number are
        // camera proxies and are kept as asCameraMediaModel instead of joining the active list.
        for (LPResRoomActiveUserModel lpResRoomActiveUserModel : roomActiveUserListModel.user_list) {
            ((LPPlayerBase) player).putMediaModel(lpResRoomActiveUserModel.getMediaModel());
            if (!TextUtils.isEmpty(lpResRoomActiveUserModel.getUser().getReplaceNumber())) {
                //摄像头代理用户
                asCameraMediaModel = lpResRoomActiveUserModel;
            } else {
                activeUserMediaList.add(lpResRoomActiveUserModel);
                if (!lpResRoomActiveUserModel.hasExtraStreams()) {
                    continue;
                }
                // Extra streams with audio or video on become their own active entries; extras
                // with both off are removed from the owner's extMedia.
                Iterator<LPResRoomActiveUserModel> it = lpResRoomActiveUserModel.extMedia.iterator();
                while (it.hasNext()) {
                    LPResRoomActiveUserModel medium = it.next();
                    if (medium.videoOn || medium.audioOn) {
                        activeUserMediaList.add(medium);
                        // The media id is derived from the extra's own userId before the next
                        // lines overwrite userId and the profile fields with the owner's, so this
                        // step must stay first.
                        medium.mediaId = LPMediaIdUtils.transferMediaId(medium.userId);
                        medium.number = lpResRoomActiveUserModel.number;
                        medium.avatar = lpResRoomActiveUserModel.avatar;
                        medium.name = lpResRoomActiveUserModel.name;
                        medium.userId = lpResRoomActiveUserModel.userId;
                        medium.type = lpResRoomActiveUserModel.type;
                        ((LPPlayerBase) player).refreshMediaModel(medium.getMediaModel());
                        LPConstants.MediaSourceType sourceType = medium.getMediaSourceType();
                        if (sourceType == LPConstants.MediaSourceType.Media || sourceType == LPConstants.MediaSourceType.MainScreenShare) {
                            // In a Multi room an open extra stream forces the owner's main flags
                            // on. Example: owner videoOn false and a screen-share extra videoOn
                            // true leave the owner with videoOn true.
                            if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.Multi) {
                                //当 medium 的视频流是打开状态，而 上台用户的视频流（主屏）是关闭状态，我们需要以 medium 为准，需要显示上台用户的主屏
                                if (!lpResRoomActiveUserModel.videoOn && medium.videoOn)
                                    lpResRoomActiveUserModel.videoOn = true;

                                //当 medium 的音频流是打开状态，而 上台用户的音频流（主屏）是关闭状态，我们需要以 medium 为准，需要听见上台用户的声音
                                if (!lpResRoomActiveUserModel.audioOn && medium.audioOn)
                                    lpResRoomActiveUserModel.audioOn = true;
                            }
                        }
                    } else {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * The first teacher in the snapshot becomes the context's teacher; with no teacher listed, the
     * current value is left as it was.
     */
    private void updateTeacherUser(LPResRoomActiveUserListModel roomActiveUserListModel) throws Exception {
        for (LPResRoomActiveUserModel userModel : roomActiveUserListModel.user_list) {
            if (userModel.getType() == LPConstants.LPUserType.Teacher) {
                getLPSDKContext().setTeacherUser(userModel);
                break;
            }
        }
    }

    /**
     * Emits the snapshot's presenter id, empty included, and returns the shared
     * activeUserMediaList itself, so the later map steps edit the live list.
     */
    private List notifyPresenterFromActiveList(LPResRoomActiveUserListModel roomActiveUserListModel) throws Exception {
        if (presenterInSubject != null) {
            presenterInSubject.onNext(roomActiveUserListModel.presenterId);
        }
        return activeUserMediaList;
    }

    /**
     * Applies the camera-proxy pairing to the rebuilt list. If no main-camera entry can be
     * replaced by the proxy, the pairing is dropped. Otherwise the replaced user's camera video
     * mirrors the proxy's video.
     */
    private List updateAsCameraState(List mediaModels) throws Exception {
        if (asCameraMediaModel != null) {
            IMediaModel mediaModel = findCameraCandidate(mediaModels, asCameraMediaModel.getUser());
            if (mediaModel == null) {
                asCameraMediaModel = null;
            } else {
                asCameraUser = mediaModel.getUser();
                boolean needCloseReplaceVideoStream;
                if (asCameraMediaModel.isVideoOn()) {
                    if (mediaModel instanceof LPResRoomActiveUserModel) {
                        ((LPResRoomActiveUserModel) mediaModel).videoOn = true;
                    }
                    if (mediaModel instanceof LPMediaModel) {
                        ((LPMediaModel) mediaModel).videoOn = true;
                    }
                } else {
                    // Proxy video off: the replaced camera is turned off unless, outside new
                    // small-group rooms, the same number also has a screen-share or media entry on
                    // stage.
                    needCloseReplaceVideoStream = true;
                    // 非新小班课时，若该用户仍有屏幕共享或媒体流，则不关闭其视频
                    if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
                        for (IMediaModel speakModel : (List<IMediaModel>) mediaModels) {
                            if (TextUtils.equals(mediaModel.getUser().getNumber(), speakModel.getUser().getNumber())) {
                                LPConstants.MediaSourceType sourceType = speakModel.getMediaSourceType();
                                if (sourceType == LPConstants.MediaSourceType.MainScreenShare ||
                                        sourceType == LPConstants.MediaSourceType.Media) {
                                    needCloseReplaceVideoStream = false;
                                    break;
                                }
                            }
                        }
                    }

                    if (needCloseReplaceVideoStream) {
                        if (mediaModel instanceof LPResRoomActiveUserModel) {
                            ((LPResRoomActiveUserModel) mediaModel).videoOn = false;
                        }
                        if (mediaModel instanceof LPMediaModel) {
                            ((LPMediaModel) mediaModel).videoOn = false;
                        }
                    }
                }
            }
        }

        // 处理摄像机代理的参会列表显示问题，本身摄像机代理是不应该出现在参会列表的
        for (IMediaModel mediaModel : (List<IMediaModel>) mediaModels) {
            // Removes at most one entry that carries a replace number; the break ends the for-each
            // right after the remove, so the iterator is never advanced on the changed list.
            if (!TextUtils.isEmpty(mediaModel.getUser().getReplaceNumber())) {
                // 将摄像机代理的用户去除
                mediaModels.remove(mediaModel);
                break;
            }
        }

        return mediaModels;
    }

    /**
     * Sets the WebRTC mode from whether any entry or extra has audio or video on. In mix mode the
     * published list becomes just the mixed model, or nothing.
     */
    private List updateMixStreamState(List mediaModels) throws Exception {
        LPLogger.d("wtf", "isMixModeOn:" + isSupportMixStreaming());
        boolean hasAudioOn = hasAnyAudioOn(mediaModels);
        boolean hasVideoOn = hasAnyVideoOn(mediaModels);
        setWebrtcMode(hasAudioOn || hasVideoOn);
        if (isSupportMixStreaming()) {
            // Example: presenter "100" is among the entries, one of which has video on; the
            // published list is [mixedStreamModel] with videoOn true. If "100" is absent, an empty
            // list is published.
            mixModeState = 1;

            mixedStreamModel.setUser(createMixUserModel());
            mixedStreamModel.audioOn = hasAudioOn;
            mixedStreamModel.videoOn = hasVideoOn;
            mixedStreamModel.isMixedStream = true;

            // The presenter parameter is set to the synthetic id silently, so the real id remains
            // only in presenterId.
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(FAKE_MIX_STREAM_USER_ID);
            List mixedList = new ArrayList<>();

            boolean findPresenter = false;
            for (IMediaModel mediaModel : (List<IMediaModel>) mediaModels) {
                if (mediaModel.getUser().getUserId().equals(presenterId)) {
                    findPresenter = true;
                    break;
                }
            }
            if (findPresenter) mixedList.add(mixedStreamModel);
            return mixedList;
        } else {
            mixModeState = 0;
        }
        return mediaModels;
    }

    /**
     * The warm-up handlers are subscribed once, after the first active list has been published;
     * destroy() resets the flag.
     */
    private void publishActiveUsers(List mediaModels) throws Exception {
        activeUsersSubject.onNext(mediaModels);
        if (!warmingUpSubscribed) {
            warmingUpSubscribed = true;
            subscribeWarmingUpObservers();
        }
    }

    /**
     * Deduplicates by user id; the applicant is returned either way, so a repeated request is
     * still published.
     */
    private IMediaModel addApplyUser(LPResRoomStuSpeakApplyModel lpResRoomStuSpeakApplyModel) throws Exception {

        for (LPUserModel user : applyUserList) {
            if (user.getUserId().equals(lpResRoomStuSpeakApplyModel.from.getUserId())) {
                return lpResRoomStuSpeakApplyModel.from;
            }
        }
        applyUserList.add(lpResRoomStuSpeakApplyModel.from);
        return lpResRoomStuSpeakApplyModel.from;
    }

    private void publishSpeakApply(IMediaModel mediaModel) throws Exception {

        if (speakApplySubject != null) {
            speakApplySubject.onNext(mediaModel);
        }
    }

    /**
     * Matches with LPUserModel.equals rather than by user id, and returns the sender whether or
     * not it was listed.
     */
    private IMediaModel removeApplyUser(LPResRoomStuSpeakApplyModel lpResRoomStuSpeakApplyModel) throws Exception {
        for (LPUserModel user : applyUserList) {
            if (user.equals(lpResRoomStuSpeakApplyModel.from)) {
                applyUserList.remove(lpResRoomStuSpeakApplyModel.from);
                return lpResRoomStuSpeakApplyModel.from;
            }
        }
        return lpResRoomStuSpeakApplyModel.from;
    }

    private void publishSpeakApplyDeny(IMediaModel mediaModel) throws Exception {

        if (speakApplyDenySubject != null) {
            speakApplyDenySubject.onNext(mediaModel);
        }
    }

    /**
     * Removes the answered applicant by user id (the break keeps the for-each from running on
     * after the remove) and forwards the response.
     */
    private void onSpeakResponse(IMediaControlModel lpResRoomMediaControlModel) throws Exception {

        for (LPUserModel user : applyUserList) {
            if (user.getUserId().equals(lpResRoomMediaControlModel.getUser().getUserId())) {
                applyUserList.remove(user);
                break;
            }
        }
        if (speakResponseSubject != null) {
            speakResponseSubject.onNext(lpResRoomMediaControlModel);
        }

        // A response addressed to the current user ends its raise-hand countdown.
        if (getLPSDKContext().getCurrentUser().getUserId().equals(lpResRoomMediaControlModel.getUser().getUserId())) {
            LPRxUtils.dispose(speakTimer);
        }
    }

    /**
     * The server list replaces the local set wholesale; a null list leaves it empty, so the
     * current user then gets false.
     */
    private void onStudentDrawingAuth(LPReRoomStudentAuthModel lpReRoomStudentAuthModel) throws Exception {

        studentsDrawingAuthSet.clear();
        if (lpReRoomStudentAuthModel.studentsPaintAuth != null) {
            studentsDrawingAuthSet.addAll(lpReRoomStudentAuthModel.studentsPaintAuth);
        }
        drawingAuthSubject.onNext(studentsDrawingAuthSet.contains(getLPSDKContext().getCurrentUser().getNumber()));
    }

    /**
     * Stops any camera proxy first. Then, in a pure WebRTC large class and for non-students, when
     * the presenter really changes, the mix view is turned on or off. Finally the presenter
     * parameter and the mixed model follow the new presenter.
     */
    private void onPresenterChange(LPPresenterChangeModel changeModel) throws Exception {
        stopAsCameraUser();
        if (isMultiWebrtcClass() &&
                getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Student
                && !changeModel.presenterId.equals(presenterId)) {
            // The outgoing presenter who is not publishing and not yet in mix mode moves to the
            // mixed view of the new presenter; switchToMixPresenter sets mixModeState to 1, which
            // leads into the mix branch below.
            if (getLPSDKContext().getCurrentUser().getUserId().equals(presenterId)) {
                LPRecorder recorder = getLPSDKContext().getAVManager().getRecorder();
                if (recorder != null && !recorder.isVideoAttached() && !recorder.isAudioAttached()
                        && mixModeState != 1) {
                    switchToMixPresenter(changeModel.presenterId);
                }
            }
            // The incoming presenter leaves mix mode; stopMixMode sets the state to 0 first, so
            // the plain branch below is taken.
            if (getLPSDKContext().getCurrentUser().getUserId().equals(changeModel.presenterId)
                    && mixModeState == 1) {
                stopMixMode();
            }
        }

        // While warm-up is active the synthetic presenter id stays in place and nothing else is
        // republished.
        if (isWarmingUpActive()) {
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(FAKE_MIX_STREAM_USER_ID);
        } else if (mixModeState == 1) {
            LPUserModel presenterMixUserModel = createMixUserModel();
            IUserModel iUserModel = getUserById(changeModel.presenterId);
            if (iUserModel != null) {
                presenterMixUserModel.avatar = iUserModel.getAvatar();
                presenterMixUserModel.type = iUserModel.getType();
                presenterMixUserModel.name = iUserModel.getName();
            }
            // With no presenter, an open mixed stream is sent once more with both flags off and
            // everyone is notified of an empty presenter.
            if (TextUtils.isEmpty(changeModel.presenterId)) {
                if (mixedStreamModel.videoOn || mixedStreamModel.audioOn) {
                    mixedStreamModel.audioOn = false;
                    mixedStreamModel.videoOn = false;
                    mixedStreamModel.setUser(presenterMixUserModel);
                    mediaPublishSubject.onNext(mixedStreamModel);
                }
                getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter("");
                if (presenterInSubject != null) presenterInSubject.onNext("");
            } else if (TextUtils.isEmpty(presenterId)) {
                mixedStreamModel.setUser(presenterMixUserModel);
                boolean hasAudioOn = hasAnyAudioOn(activeUserMediaList);
                boolean hasVideoOn = hasAnyVideoOn(activeUserMediaList);
                mixedStreamModel.audioOn = hasAudioOn;
                mixedStreamModel.videoOn = hasVideoOn;
                mediaPublishSubject.onNext(mixedStreamModel);
            }
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(changeModel.presenterId);
            mixModePresenterChangeSubject.onNext(presenterMixUserModel);
        } else {
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(changeModel.presenterId);
            if (TextUtils.isEmpty(changeModel.presenterId)) {
                if (presenterInSubject != null) presenterInSubject.onNext("");
            }
        }
        // Stored last because every comparison above needs the previous presenter.
        presenterId = changeModel.presenterId;
    }

    /**
     * Only teachers and assistants get the results of apply responses.
     */
    private void publishSpeakApplyResResult(IMediaControlModel lpResRoomMediaControlModel) throws Exception {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            if (speakApplyResResultSubject != null) {
                speakApplyResResultSubject.onNext(lpResRoomMediaControlModel);
            }
        }
    }

    /**
     * Audio turned on remotely while a countdown runs ends the countdown and sends a negative
     * apply response for the current user, closing the pending request.
     */
    private void onMediaRemoteControl(LPResRoomMediaControlModel mediaModel) throws Exception {

        if (mediaModel.isAudioOn()) {

            if (speakTimer != null && !speakTimer.isDisposed()) {
                LPRxUtils.dispose(speakTimer);
                getLPSDKContext().getRoomServer().responseStuSpeakApply
                        (getLPSDKContext().getCurrentUser(), false);
            }
        }
    }

    private static boolean hasUserUpdate(LPResRoomUserUpdateModel lpResRoomUserUpdateObject) throws Exception {
        return lpResRoomUserUpdateObject.user != null;
    }

    private static LPResRoomActiveUserModel extractUpdatedUser(LPResRoomUserUpdateModel model) throws Exception {
        return model.user;
    }

    /**
     * Copies userNumberReplaceMe onto the matching user in both the speak queue and the active
     * list. The queue is a new list but holds the same model objects, so the edit reaches them;
     * the user is cast to LPUserModel.
     */
    private void onUserNumberReplaced(LPUserModel lpUserModel) throws Exception {

        IMediaModel mediaModel = findUserMedia(lpUserModel.userId, getSpeakQueueList());
        if (mediaModel != null) {
            ((LPUserModel) mediaModel.getUser()).userNumberReplaceMe =
                    lpUserModel.userNumberReplaceMe;
        }

        mediaModel = findUserMedia(lpUserModel.userId, activeUserMediaList);
        if (mediaModel != null) {
            ((LPUserModel) mediaModel.getUser()).userNumberReplaceMe =
                    lpUserModel.userNumberReplaceMe;
        }
    }

    /**
     * Every command is forwarded. The current user's own mode is recomputed when the command is
     * for all or names its number, and is emitted only when it changes.
     */
    private void onMirrorMode(LPMirrorModeModel lpMirrorModeModel) throws Exception {

        mirrorModeSubject.onNext(lpMirrorModeModel);

        if (lpMirrorModeModel.isToAll ||
                getLPSDKContext().getCurrentUser().number.equals(lpMirrorModeModel.userNumber)) {
            BJYRtcCommon.VideoMirrorMode videoMirrorMode = CommonUtils.transfer2MirrorModeEnum(lpMirrorModeModel.horizonMirrorMode == 1,
                    lpMirrorModeModel.verticalMirrorMode == 1);
            if (currentMirrorMode != videoMirrorMode)
                mySelfMirrorModeSubject.onNext(videoMirrorMode);
            currentMirrorMode = videoMirrorMode;
        }

        // For all: turning an axis on adds every active user's number plus the current user's;
        // turning it off clears that axis. For one user, only that number is added or removed.
        // Example: horizon 1, vertical 0 for "s1" adds "s1" to the horizontal set and removes it
        // from the vertical one.
        if (lpMirrorModeModel.isToAll) {
            if (lpMirrorModeModel.horizonMirrorMode == 1) {
                for (IMediaModel mediaModel : activeUserMediaList)
                    horizontalMirrorSet.add(mediaModel.getUser().getNumber());
                horizontalMirrorSet.add(getLPSDKContext().getCurrentUser().getNumber());
            } else {
                horizontalMirrorSet.clear();
            }
            if (lpMirrorModeModel.verticalMirrorMode == 1) {
                for (IMediaModel mediaModel : activeUserMediaList)
                    verticalMirrorSet.add(mediaModel.getUser().getNumber());
                verticalMirrorSet.add(getLPSDKContext().getCurrentUser().getNumber());
            } else {
                verticalMirrorSet.clear();
            }
        } else {
            if (lpMirrorModeModel.horizonMirrorMode == 1) {
                horizontalMirrorSet.add(lpMirrorModeModel.userNumber);
            } else {
                horizontalMirrorSet.remove(lpMirrorModeModel.userNumber);
            }
            if (lpMirrorModeModel.verticalMirrorMode == 1) {
                verticalMirrorSet.add(lpMirrorModeModel.userNumber);
            } else {
                verticalMirrorSet.remove(lpMirrorModeModel.userNumber);
            }
        }
    }

    /**
     * A full list replaces each axis set only when that list is non-null. Example: a horizontal
     * list containing the current number with a null vertical list resolves to (true, false) and
     * leaves the vertical set unchanged.
     */
    private void onMirrorModeList(LPMirrorModeListModel lpMirrorModeListModel) throws Exception {

        boolean currentHor = false, currentVer = false;
        if (lpMirrorModeListModel.horizonUserList != null) {
            for (String u : lpMirrorModeListModel.horizonUserList) {
                if (getLPSDKContext().getCurrentUser().number.equals(u)) {
                    currentHor = true;
                    break;
                }
            }
            horizontalMirrorSet.clear();
            horizontalMirrorSet.addAll(lpMirrorModeListModel.horizonUserList);
        }

        if (lpMirrorModeListModel.verticalUserList != null) {
            for (String u : lpMirrorModeListModel.verticalUserList) {
                if (getLPSDKContext().getCurrentUser().number.equals(u)) {
                    currentVer = true;
                    break;
                }
            }
            verticalMirrorSet.clear();
            verticalMirrorSet.addAll(lpMirrorModeListModel.verticalUserList);
        }
        BJYRtcCommon.VideoMirrorMode videoMirrorMode = CommonUtils.transfer2MirrorModeEnum(currentHor, currentVer);
        if (currentMirrorMode != videoMirrorMode)
            mySelfMirrorModeSubject.onNext(videoMirrorMode);
        currentMirrorMode = videoMirrorMode;
    }

    private boolean isNewSmallGroupUserIn(LPResRoomUserInModel userInModel) throws Exception {
        return getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup;
    }

    private boolean isAutoGrantBrushOnUserIn(LPResRoomUserInModel userInModel) throws Exception {
        return getLPSDKContext().getPartnerConfig().autoGrantActiveStudentBrush;
    }

    private static boolean isStudentUser(LPResRoomUserInModel userInModel) throws Exception {
        return userInModel.user.type == LPConstants.LPUserType.Student;
    }

    /**
     * Granted by the teacher, or by an assistant only when no teacher is present, so a single
     * client sends the grant.
     */
    private void grantDrawingAuthOnUserIn(LPResRoomUserInModel userInModel) throws Exception {
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher ||
                (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                        && getLPSDKContext().getTeacherUser() == null)) {
            requestStudentDrawingAuthChange(true, userInModel.getUser().getNumber());
        }
    }

    /**
     * 是否是新小班课
     */
    private boolean isNewSmallGroupClass(LPResRoomClassStartModel classStartModel) throws Exception {
        return getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup;
    }

    /**
     * 是否需要在"上课"事件 回调中自动授权
     */
    private boolean isAutoGrantBrushOnClassStart(LPResRoomClassStartModel classStartModel) throws Exception {
        return getLPSDKContext().getPartnerConfig().autoGrantActiveStudentBrush;
    }

    /**
     * 自动为学生授权画笔
     */
    private void grantStudentsOnClassStart(LPResRoomClassStartModel classStartModel) throws Exception {
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                || (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                && getLPSDKContext().getTeacherUser() == null)) {
            // Active students are merged into the existing set, and the whole set is sent as the
            // new grant.
            List<IUserModel> userModelList = getLPSDKContext().getOnlineUserVM().getActiveUserList();
            for (IUserModel user : userModelList) {
                if (user.getType() == LPConstants.LPUserType.Student) {
                    studentsDrawingAuthSet.add(user.getNumber());
                }
            }

            LPReRoomStudentAuthModel authModel = new LPReRoomStudentAuthModel();
            authModel.studentsPaintAuth = studentsDrawingAuthSet;
            getLPSDKContext().getRoomServer().requestStudentDrawingAuth(true, authModel);
        }
    }

    /**
     * -1 undecided, 0 individual streams, 1 mixed view; isMixModeOn() is true only for 1, and
     * publishMedia turns -1 into 1 when mixing is supported.
     */
    private int mixModeState = -1;

    private boolean warmingUpSubscribed = false;

    /**
     * Warm-up video can start from the warm-up event, before class starts, or again after class
     * ends.
     */
    private void subscribeWarmingUpObservers() {
        //warming up
        compositeDisposable.add(getLPSDKContext().getGlobalVM().getObservableOfWarmingUpVideo()
                .filter(this::canStartWarmingUp)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpWarmingUpVideoModel -> startWarmingUpVideo(lpWarmingUpVideoModel)));

        //class end, start warming up
        compositeDisposable.add(getLPSDKContext().getGlobalVM().getPublishSubjectClassEnd()
                .filter(this::canStartWarmingUpOnClassEnd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> startWarmingUpOnClassEnd(integer)));
    }

    private boolean canStartWarmingUp(LPWarmingUpVideoModel lpWarmingUpVideoModel) throws Exception {
        return getLPSDKContext().getGlobalVM().enableWarmingUpVideo();
    }

    /**
     * Only before class starts: switches to the synthetic presenter and mix state, rewinds the
     * video index, and publishes a synthetic model with both streams on flagged as warm-up video.
     */
    private void startWarmingUpVideo(LPWarmingUpVideoModel lpWarmingUpVideoModel) throws Exception {
        if (!getLPSDKContext().getGlobalVM().isClassStarted()) {
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(FAKE_MIX_STREAM_USER_ID);
            mixModeState = 1;

            getLPSDKContext().getGlobalVM().getLPWarmingUpVideoModel().index = 0;
            LPResRoomActiveUserModel mediaModel = new LPResRoomActiveUserModel();
            mediaModel.audioOn = true;
            mediaModel.videoOn = true;
            mediaModel.isWarmingUpVideo = true;
            LPUserModel mixUser = createMixUserModel();
            mediaModel.setUser(mixUser);
            mediaPublishSubject.onNext(mediaModel);
        }
    }

    private boolean canStartWarmingUpOnClassEnd(Integer integer) throws Exception {
        return getLPSDKContext().getGlobalVM().enableWarmingUpVideo();
    }

    /**
     * Runs the same steps as startWarmingUpVideo but without the class-started check.
     */
    private void startWarmingUpOnClassEnd(Integer integer) throws Exception {
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(FAKE_MIX_STREAM_USER_ID);
        mixModeState = 1;

        getLPSDKContext().getGlobalVM().getLPWarmingUpVideoModel().index = 0;
        LPResRoomActiveUserModel mediaModel = new LPResRoomActiveUserModel();
        mediaModel.audioOn = true;
        mediaModel.videoOn = true;
        mediaModel.isWarmingUpVideo = true;
        LPUserModel mixUser = createMixUserModel();
        mediaModel.setUser(mixUser);
        mediaPublishSubject.onNext(mediaModel);
    }

    /**
     * 暖场视频播放中时，恢复主讲状态并关闭暖场视频
     */
    public void restoreAfterWarmingUp() {
        // Runs only while warm-up is enabled and playing. It recomputes the mix state, restores
        // the real presenter silently, and publishes a warm-up model with streams off and the
        // warm-up flag cleared.
        if (getLPSDKContext().getGlobalVM().enableWarmingUpVideo() &&
                getLPSDKContext().getGlobalVM().getLPWarmingUpVideoModel().isPlaying) {
            mixModeState = isSupportMixStreaming() ? 1 : 0;
            getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameterWithoutNotify(presenterId);

            getLPSDKContext().getGlobalVM().getLPWarmingUpVideoModel().index = 0;
            LPResRoomActiveUserModel mediaModel = new LPResRoomActiveUserModel();
            mediaModel.audioOn = false;
            mediaModel.videoOn = false;
            mediaModel.isWarmingUpVideo = false;
            LPUserModel mixUser = createMixUserModel();
            mediaModel.setUser(mixUser);
            mediaPublishSubject.onNext(mediaModel);
        }
    }

    /**
     * First entry whose user id matches, or null.
     */
    private IMediaModel findUserMedia(String userId, List<IMediaModel> mediaModels) {
        IMediaModel userMediaModel = null;
        for (IMediaModel mediaModel : mediaModels) {
            if (TextUtils.equals(mediaModel.getUser().getUserId(), userId)) {
                userMediaModel = mediaModel;
                break;
            }
        }
        return userMediaModel;
    }

    /**
     * Closes every individual stream for subscribers, then publishes the mixed model with the new
     * presenter's profile when that user can be found and warm-up is not active.
     */
    private void switchToMixPresenter(String newPresenterId) {
        mixModeState = 1;
        LPMediaModel mediaModel;
        for (IMediaModel medium : activeUserMediaList) {
            mediaModel = new LPMediaModel();
            mediaModel.user = (LPUserModel) medium.getUser();
            mediaModel.videoOn = false;
            mediaModel.audioOn = false;
            mediaModel.keepAlive = false;
            mediaModel.mediaId = medium.getRealMediaId();
            mediaPublishSubject.onNext(mediaModel);
        }

        IUserModel iUserModel = getUserById(newPresenterId);
        if (iUserModel != null && !isWarmingUpActive()) {
            mixedStreamModel.audioOn = hasAnyAudioOn(activeUserMediaList);
            mixedStreamModel.videoOn = hasAnyVideoOn(activeUserMediaList);
            LPUserModel mixUser = createMixUserModel();
            mixUser.avatar = iUserModel.getAvatar();
            mixUser.type = iUserModel.getType();
            mixUser.name = iUserModel.getName();
            mixedStreamModel.setUser(mixUser);
            mediaPublishSubject.onNext(mixedStreamModel);
        }
        // The presenter parameter is set with notify to the mixed model's user id.
        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(mixedStreamModel.getUser().getUserId());
        // WebRTC mode follows whether the new presenter counts as on stage.
        boolean isPresenterOnStage = isUserOnStage(newPresenterId);
        webrtcModeKvo.setParameter(isPresenterOnStage);
    }

    /**
     * Before class starts it only closes the individual streams; after that it switches fully,
     * using the current presenterId.
     */
    private void startMixMode() {
        if(!getLPSDKContext().getGlobalVM().isClassStarted()) {
            mixModeState = 1;
            if (activeUserMediaList != null && !activeUserMediaList.isEmpty()) {
                LPMediaModel mediaModel;
                for (IMediaModel medium : activeUserMediaList) {
                    mediaModel = new LPMediaModel();
                    mediaModel.user = (LPUserModel) medium.getUser();
                    mediaModel.videoOn = false;
                    mediaModel.audioOn = false;
                    mediaModel.keepAlive = false;
                    mediaModel.mediaId = medium.getRealMediaId();
                    mediaPublishSubject.onNext(mediaModel);
                }
            }
            return;
        }
        switchToMixPresenter(presenterId);
    }

    /**
     * Removes every entry of the user, including extra streams, which carry the owner's user id
     * after onActiveUserList.
     */
    private void removeActiveUser(String userId) {
        Iterator<IMediaModel> iterator = activeUserMediaList.iterator();
        while (iterator.hasNext()) {
            IMediaModel mediaModel = iterator.next();
            if (TextUtils.equals(userId, mediaModel.getUser().getUserId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Sends the mixed model's media with both flags off, then republishes each active entry so
     * individual views return.
     */
    private void stopMixMode() {
        LPLogger.e("stopMixStreamMode");
        mixModeState = 0;
        LPMediaModel mediaModel = mixedStreamModel.getMediaModel();
        mediaModel.audioOn = false;
        mediaModel.videoOn = false;
        mediaPublishSubject.onNext(mediaModel);

        for (IMediaModel medium : activeUserMediaList) {
            LPLogger.d("notify media publish " + medium.toString());
            mediaPublishSubject.onNext(medium);
        }

        // If the parameter holds a real id rather than the mixed user's, that id is adopted.
        // Example: parameter "-1" with mixed user "-1" keeps presenterId as it was, and that value
        // is then set with notify.
        if (!getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter().equals(mediaModel.getUser().getUserId())) {
            presenterId = getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter();
        }

        getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().setParameter(presenterId);

        // WebRTC mode is turned on after a one-second delay on the handler; destroy() removes the
        // pending call.
        handler.postDelayed(this::enableWebrtcAfterDelay, 1000);
    }

    private void enableWebrtcAfterDelay() {
        webrtcModeKvo.setParameter(true);
    }

    /**
     * Returns the first main-camera entry that replaceUser may replace, or null when the list is
     * null, empty or has no such entry.
     */
    private IMediaModel findCameraCandidate(List activeUsers, IUserModel replaceUser) {
        if (activeUsers != null && !activeUsers.isEmpty()) {
            IMediaModel cameraModel = null;
            for (IMediaModel model : (List<IMediaModel>) activeUsers) {
                if (replaceUser.canReplaceOtherUser(model.getUser())) {
                    if (model.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
                        cameraModel = model;
                        break;
                    }
                }
            }
            return cameraModel;
        } else {
            return null;
        }
    }

    /**
     * 摄像机代理
     */
    private void onAsCameraMediaChange(LPMediaModel asCameraMediaModel) {
        // Handles a stream published by a camera proxy. If the proxy can replace the current user,
        // this client is the replaced one and drives its own recorder. Otherwise the replaced
        // user's camera entry takes the proxy's video state and is republished with force.
        LPUserModel currentUser = getLPSDKContext().getCurrentUser();
        // 当前用户是否是摄像机代理端
        if (asCameraMediaModel.user.canReplaceOtherUser(currentUser)) {
            LPRecorder recorder = getLPSDKContext().getAVManager().getRecorder();
            if (asCameraMediaModel.isVideoOn()) {
                // On the first proxy stream the local camera is detached before the proxy's video
                // is attached.
                if (this.asCameraMediaModel == null && recorder.isVideoAttached()) {
                    recorder.detachVideo();
                }
                if (isMultiWebrtcClass()) {
                    getLPSDKContext().getRoomServer().requestMixScreenChange(getLPSDKContext().getRoomInfo().roomId,
                            asCameraMediaModel.user.userId,
                            asCameraMediaModel.user.userId,
                            getLPSDKContext().getCurrentUser());
                }
                this.asCameraMediaModel = asCameraMediaModel;
                asCameraUser = currentUser;
                recorder.attachVideo();
            } else {
                this.asCameraMediaModel = asCameraMediaModel;
                asCameraUser = currentUser;
                recorder.detachVideo();
            }
            return;
        }

        //将目标用户的视屏流状态替换成摄像机视屏流状态，更新activeMedia
        IMediaModel mediaModel = findCameraCandidate(activeUserMediaList, asCameraMediaModel.getUser());
        // Nothing happens when no replaceable main camera is on stage; the pairing is then not
        // stored.
        if (mediaModel == null) return;
        asCameraUser = mediaModel.getUser();
        this.asCameraMediaModel = asCameraMediaModel;
        if (asCameraMediaModel.videoOn) {
            if (mediaModel instanceof LPResRoomActiveUserModel) {
                ((LPResRoomActiveUserModel) mediaModel).videoOn = true;
            }
            if (mediaModel instanceof LPMediaModel) {
                ((LPMediaModel) mediaModel).videoOn = true;
            }
        } else {
            // 非新小班课时，若该用户仍有屏幕共享或媒体流，则不关闭其视频
            boolean needCloseReplaceVideoStream = true;
            if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
                for (IMediaModel speakModel : getSpeakQueueList()) {
                    if (TextUtils.equals(mediaModel.getUser().getNumber(), speakModel.getUser().getNumber())) {
                        LPConstants.MediaSourceType sourceType = speakModel.getMediaSourceType();
                        if (sourceType == LPConstants.MediaSourceType.MainScreenShare ||
                                sourceType == LPConstants.MediaSourceType.Media) {
                            needCloseReplaceVideoStream = false;
                            break;
                        }
                    }
                }
            }

            if (needCloseReplaceVideoStream) {
                if (mediaModel instanceof LPResRoomActiveUserModel) {
                    ((LPResRoomActiveUserModel) mediaModel).videoOn = false;
                }
                if (mediaModel instanceof LPMediaModel) {
                    ((LPMediaModel) mediaModel).videoOn = false;
                }
            }
        }
        // Active-user entries are converted to their media model so publishMedia gets an
        // LPMediaModel.
        LPMediaModel mixedModel;
        if (mediaModel instanceof LPResRoomActiveUserModel) {
            mixedModel = ((LPResRoomActiveUserModel) mediaModel).getMediaModel();
        } else {
            mixedModel = (LPMediaModel) mediaModel;
        }
        // Forced so the mixed model is re-emitted even when the overall audio and video flags did
        // not change.
        publishMedia(mixedModel, true);
    }

    /**
     * Under WebRTC, proxy streams take the proxy path, and a replaced user's main camera shows the
     * proxy's video state; everything else is published unchanged.
     */
    private void onMediaPublish(LPMediaModel mediaModel) {
        if (getLPSDKContext().getAVManager().isUseWebRTC()) {
            if (!TextUtils.isEmpty(mediaModel.user.replaceUserNumber)) {
                onAsCameraMediaChange(mediaModel);
                return;
            }
            if (hasAsCameraUser() && asCameraMediaModel.getUser().canReplaceOtherUser(mediaModel.user)
                    && mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
                mediaModel.videoOn = asCameraMediaModel.isVideoOn();
                publishMediaNoForce(mediaModel);
                return;
            }
        }
        publishMediaNoForce(mediaModel);
    }

    /**
     * Merges one media change into activeUserMediaList and emits it. The before and after flags
     * over the whole list decide whether the mixed model must be republished.
     */
    private void publishMedia(LPMediaModel iMediaModel, boolean forcePublish) {
        boolean hadVideoOn = hasAnyVideoOn(activeUserMediaList);
        boolean hadAudioOn = hasAnyAudioOn(activeUserMediaList);
        boolean isFound = false;
        int size = activeUserMediaList.size();

        //保持摄像机与媒体流的音视频同步
        if (!iMediaModel.videoOn && !iMediaModel.audioOn &&
                (iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media ||
                        iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare)) {
            //查询关联摄像机
            IMediaModel activeCameramodel = null;
            for (IMediaModel activeMediaModel : activeUserMediaList) {
                if (activeMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera &&
                        TextUtils.equals(activeMediaModel.getUser().getUserId(), iMediaModel.userId)) {
                    activeCameramodel = activeMediaModel;
                    break;
                }
            }
            if (activeCameramodel != null) {
                ConcurrentHashMap<String, LPMediaModel> lpMediaModelConcurrentHashMap = player.getChmUserMediaModel();
                LPMediaModel mediaModel;
                if (lpMediaModelConcurrentHashMap != null && (mediaModel = lpMediaModelConcurrentHashMap.get(activeCameramodel.getUser().getUserId())) != null) {
                    if (activeCameramodel instanceof LPResRoomActiveUserModel) {
                        ((LPResRoomActiveUserModel) activeCameramodel).videoOn = mediaModel.videoOn;
                        ((LPResRoomActiveUserModel) activeCameramodel).audioOn = mediaModel.audioOn;
                    } else if (activeCameramodel instanceof LPMediaModel) {
                        ((LPMediaModel) activeCameramodel).videoOn = mediaModel.videoOn;
                        ((LPMediaModel) activeCameramodel).audioOn = mediaModel.audioOn;
                    }
                } else {
                    if (activeCameramodel instanceof LPResRoomActiveUserModel) {
                        ((LPResRoomActiveUserModel) activeCameramodel).videoOn = false;
                        ((LPResRoomActiveUserModel) activeCameramodel).audioOn = false;
                    } else if (activeCameramodel instanceof LPMediaModel) {
                        ((LPMediaModel) activeCameramodel).videoOn = false;
                        ((LPMediaModel) activeCameramodel).audioOn = false;
                    }
                }
            }
        }

        // The entry with the same media id gets the new flags. A fully closed stream without
        // keepAlive is removed, except the presenter's main camera; the break keeps the index loop
        // from reading past the removal.
        for (int i = 0; i < size; i++) {
            IMediaModel model = activeUserMediaList.get(i);
            if (model.getMediaId().equals(iMediaModel.getMediaId())) {
                if (model instanceof LPResRoomActiveUserModel) {
                    ((LPResRoomActiveUserModel) model).videoOn = iMediaModel.videoOn;
                    ((LPResRoomActiveUserModel) model).audioOn = iMediaModel.audioOn;
                } else if (model instanceof LPMediaModel) {
                    ((LPMediaModel) model).videoOn = iMediaModel.videoOn;
                    ((LPMediaModel) model).audioOn = iMediaModel.audioOn;
                }
                if (!iMediaModel.videoOn && !iMediaModel.audioOn && !iMediaModel.keepAlive) {
                    if (TextUtils.equals(iMediaModel.user.userId, presenterId) &&
                            iMediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
                        //不删除主播的camera MediaModel
                    } else {
                        activeUserMediaList.remove(i);
                    }
                }
                isFound = true;
                break;
            }
        }
        // Unknown media ids are appended, even when fully off.
        if (!isFound) {
            activeUserMediaList.add(iMediaModel);
        }

        boolean hasVideoOn = hasAnyVideoOn(activeUserMediaList);
        boolean hasAudioOn = hasAnyAudioOn(activeUserMediaList);
        // A local recorder that is publishing keeps WebRTC mode on with no remote stream open.
        setWebrtcMode(hasVideoOn || hasAudioOn || getLPSDKContext().getAVManager().getRecorder().isPublishing());

        if (mixModeState == -1 && isSupportMixStreaming())
            mixModeState = 1;

        // Before start() the subject is null; the list has been updated but nothing is emitted.
        if (mediaPublishSubject == null)
            return;

        // In mix mode the raw change goes to the mix-mode subject. Example: the only video entry
        // closes, hadVideoOn true and hasVideoOn false, so the mixed model is re-emitted with
        // videoOn false unless warm-up is active.
        if (mixModeState == 1) {
            mixedStreamModel.audioOn = hasAudioOn;
            mixedStreamModel.videoOn = hasVideoOn;
            if (forcePublish || hadVideoOn != hasVideoOn || hadAudioOn != hasAudioOn) {
                mixedStreamModel.setUser(createMixUserModel());
                if (!isWarmingUpActive()) {
                    mediaPublishSubject.onNext(mixedStreamModel);
                }
            }
            mixModeMediaPublishSubject.onNext(iMediaModel);
        } else {
            mediaPublishSubject.onNext(iMediaModel);
        }
    }

    /**
     * Warm-up counts as active whenever it is enabled and the class has not started, whether or
     * not the video is playing.
     */
    private boolean isWarmingUpActive() {
        return !getLPSDKContext().getGlobalVM().isClassStarted()
                && getLPSDKContext().getGlobalVM().enableWarmingUpVideo();
    }

    private void publishMediaNoForce(LPMediaModel iMediaModel) {
        publishMedia(iMediaModel, false);
    }

    /**
     * Builds a fresh synthetic user with id and number "-1" and copies the presenter's profile;
     * when the context has no presenter user and the parameter holds the synthetic id, the profile
     * comes from presenterId instead.
     */
    private LPUserModel createMixUserModel() {
        LPUserModel mixUser = new LPUserModel();
        mixUser.userId = FAKE_MIX_STREAM_USER_ID;
        mixUser.number = FAKE_MIX_STREAM_USER_ID;

        IUserModel presenter = getLPSDKContext().getPresenterUser();
        if (presenter == null && FAKE_MIX_STREAM_USER_ID.equals(getPresenter())) {
            presenter = getUserById(presenterId);
        }
        if (presenter != null) {
            mixUser.avatar = presenter.getAvatar();
            mixUser.name = presenter.getName();
            mixUser.type = presenter.getType();
            if (presenter instanceof LPUserModel) {
                mixUser.cameraCover = ((LPUserModel) presenter).cameraCover;
            }
        }
        return mixUser;
    }

    /**
     * Looks in the speak queue first, then the online-user list; null if neither has the id.
     */
    private IUserModel getUserById(String userId) {
        IUserModel userModel = null;
        for (IMediaModel mediaModel : getSpeakQueueList()) {
            if (mediaModel.getUser().getUserId().equals(userId)) {
                userModel = mediaModel.getUser();
                break;
            }
        }
        if (userModel == null) {
            userModel = getLPSDKContext().getOnlineUserVM().getUserById(userId);
        }
        return userModel;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, where the
     * delayed WebRTC call will then run.
     */
    private Handler handler = new Handler();

    /**
     * The eagerly created subjects are made together in subscribeObservers, so one null check
     * covers them; the lazily created ones are checked one by one.
     */
    private void unSubscribeObservers() {

        if (activeUsersSubject != null) {
            activeUsersSubject.onComplete();
            speakApplySubject.onComplete();
            speakApplyDenySubject.onComplete();
            drawingAuthSubject.onComplete();
            mediaPublishSubject.onComplete();
            mixModeMediaPublishSubject.onComplete();
            mixModePresenterChangeSubject.onComplete();
            presenterInSubject.onComplete();
            mirrorModeSubject.onComplete();
            mySelfMirrorModeSubject.onComplete();
        }

        if (speakResponseSubject != null) {
            speakResponseSubject.onComplete();
        }

        if (mediaDenySubject != null) {
            mediaDenySubject.onComplete();
        }

        if (speakApplyResResultSubject != null) {
            speakApplyResResultSubject.onComplete();
        }
        LPRxUtils.dispose(speakTimer);
    }

    @Override
    public void destroy() {
        // Clears the lists and resets the warm-up flag so a later start() subscribes those
        // handlers again, and drops any pending delayed call.
        super.destroy();
        AliYunLogHelper.getInstance().addDebugLog("LPSpeakQueueViewModel destroy");
        unSubscribeObservers();
        applyUserList.clear();
        activeUserMediaList.clear();
        warmingUpSubscribed = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        return activeUsersSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void requestActiveUsers() {
        getLPSDKContext().getRoomServer().requestUserActive();
    }

    @Override
    public void controlRemoteSpeak(String userId, boolean isVideoOn, boolean isAudioOn) {
        controlRemoteUser(userId, isVideoOn, isAudioOn);
    }

    /**
     * Rejects an empty id or the teacher and returns false. A known user whose media state check
     * fails is rejected with an error, with a special message when the target is the proxy paired
     * with the current user. Unknown users are still sent the control request.
     */
    @Override
    public boolean controlRemoteUser(String userId, boolean isVideoOn, boolean isAudioOn) {
        if (TextUtils.isEmpty(userId) || (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(userId))) {
            return false;
        }

        IUserModel iUserModel = getUserById(userId);
        if (iUserModel != null) {
            LPUserModel lpUserModel = (LPUserModel) iUserModel;
            LPError lpError = CommonUtils.getMediaState(getLPSDKContext().getContext(), lpUserModel, isVideoOn, isAudioOn);
            if (lpError != null) {
                if (isReplacedUser() && TextUtils.equals(asCameraMediaModel.getUser().getUserId(), userId)) {
                    lpError.setMessage(getLPSDKContext().getContext().getString(R.string.live_acamera_backstage_cannot_control));
                }
                getLPSDKContext().getRoomErrorListener().onError(lpError);
                return false;
            }
        }

        LPResRoomMediaControlModel controlModel = new LPResRoomMediaControlModel();
        controlModel.user = new LPUserModel(userId);
        controlModel.audio_on = isAudioOn;
        controlModel.video_on = isVideoOn;
        controlModel.speak_state = 0;
        getLPSDKContext().getRoomServer().requestMediaRemoteControlTrigger(controlModel);
        return true;
    }

    /**
     * A liveMaxSpeakers of -1 means no limit; otherwise the count is the size of the player's
     * media map.
     */
    @Override
    public void requestSpeakApply() {
        if (getLPSDKContext().getPartnerConfig().liveMaxSpeakers != -1 &&
                player.getChmUserMediaModel().size() >= getLPSDKContext().getPartnerConfig().liveMaxSpeakers) {
            getLPSDKContext().getRoomErrorListener().onError(
                    new LPError(-20, "超出最大上麦人数"));
            return;
        }

        if (!getLPSDKContext().getGlobalVM().getForbidRaiseHandStatus()) {
            getLPSDKContext().getRoomServer().requestStuSpeakApply
                    (getLPSDKContext().getCurrentUser());

        } else {
            getLPSDKContext().getRoomErrorListener().onError(
                    new LPError(LPError.CODE_ERROR_FORBID_RAISE_HAND, "已禁止举手"));
        }
    }

    /**
     * Sends the request, then ticks every 100 ms for the configured timeout. Example: a 5 s
     * timeout gives 50 ticks reporting 0 to 4900 of 5000 ms, and on completion the request is
     * cancelled and onTimeOut fires.
     */
    @Override
    public void requestSpeakApply(final OnSpeakApplyCountDownListener listener) {

        if (!getLPSDKContext().getGlobalVM().getForbidRaiseHandStatus()) {
            getLPSDKContext().getRoomServer().requestStuSpeakApply
                    (getLPSDKContext().getCurrentUser());

            final int RAISEHAND_TIMEOUT = getLPSDKContext().getPartnerConfig().getRaiseHandTimeout();
            speakTimer = Observable.interval(0, 100, TimeUnit.MILLISECONDS).take(RAISEHAND_TIMEOUT * 10).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                if (listener != null) {
                    listener.onTimeCountDown(aLong.intValue() * 100, RAISEHAND_TIMEOUT * 1000);
                }
            }, Throwable::printStackTrace, () -> {
                cancelSpeakApply();
                if (listener != null) {
                    listener.onTimeOut();
                }
            });

        } else {
            // When raising hands is forbidden the listener hears of a timeout at once and the
            // error goes to the room listener.
            if (listener != null) {
                listener.onTimeOut();
            }
            getLPSDKContext().getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_FORBID_RAISE_HAND));
        }
    }

    /**
     * Only streams present in the player map, looked up with the user id as key, are closed;
     * speak_state 1 with both streams off is sent.
     */
    @Override
    public void closeOtherSpeak(String userId) {
        if (TextUtils.isEmpty(userId) || (getLPSDKContext().getTeacherUser() != null &&
                getLPSDKContext().getTeacherUser().getUserId().equals(userId))) {
            return;
        }

        LPResRoomMediaControlModel lpResRoomMediaControlModel = new LPResRoomMediaControlModel();
        LPMediaModel mediaModel = findSpeakingMedia(userId);
        if (mediaModel == null) {
            return;
        }

        lpResRoomMediaControlModel.user = mediaModel.user;
        lpResRoomMediaControlModel.audio_on = false;
        lpResRoomMediaControlModel.video_on = false;
        lpResRoomMediaControlModel.speak_state = 1;
        getLPSDKContext().getRoomServer().requestMediaRemoteControlTrigger(lpResRoomMediaControlModel);
    }

    @Override
    public Observable<IMediaModel> getObservableOfSpeakApply() {
        if (speakApplySubject == null) {
            speakApplySubject = PublishSubject.create();
        }
        return speakApplySubject;
    }

    @Override
    @Deprecated
    public Observable<IMediaModel> getObservableOfSpeakApplyDeny() {
        if (speakApplyDenySubject == null) {
            speakApplyDenySubject = PublishSubject.create();
        }
        return speakApplyDenySubject;
    }

    /**
     * Acts only on a listed applicant: an online user whose media state check fails gets an error
     * and no response.
     */
    @Override
    public void agreeSpeakApply(String userId) {
        for (LPUserModel user : applyUserList) {
            if (user.getUserId().equals(userId)) {
                IUserModel iUserModel = getLPSDKContext().getOnlineUserVM().getUserById(userId);
                if (iUserModel != null) {
                    LPUserModel lpUserModel = (LPUserModel) iUserModel;
                    LPError lpError = CommonUtils.getMediaState(getLPSDKContext().getContext(), lpUserModel);
                    if (lpError != null) {
                        getLPSDKContext().getRoomErrorListener().onError(lpError);
                        return;
                    }
                }
                getLPSDKContext().getRoomServer().responseStuSpeakApply(user, true);
                break;
            }
        }
    }

    @Override
    public void disagreeSpeakApply(String userId) {
        for (LPUserModel user : applyUserList) {
            if (user.getUserId().equals(userId)) {
                getLPSDKContext().getRoomServer().responseStuSpeakApply(user, false);
                break;
            }
        }
    }

    /**
     * Skipped in audition mode; otherwise stops the countdown and sends a negative response for
     * the current user.
     */
    @Override
    public void cancelSpeakApply() {
        if (getLPSDKContext().isAudition()) return;
        LPRxUtils.dispose(speakTimer);
        getLPSDKContext().getRoomServer().responseStuSpeakApply(getLPSDKContext().getCurrentUser(),
                false);
    }

    @Override
    public boolean isCloseOldPresenterMedia() {
        return getLPSDKContext().getPartnerConfig().enableAutoCloseOldPresenterMedia;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakResponse() {
        if (speakResponseSubject == null) {
            speakResponseSubject = PublishSubject.create();
        }
        return speakResponseSubject;
    }

    /**
     * Null before start().
     */
    @Override
    public PublishSubject<IMediaModel> getObservableOfMediaPublish() {
        return mediaPublishSubject;
    }

    @Override
    public PublishSubject<IMediaModel> getObservableOfMixModeMediaPublish() {
        return mixModeMediaPublishSubject;
    }

    @Override
    public PublishSubject<IUserModel> getObservableOfMixModePresenterChange() {
        return mixModePresenterChangeSubject;
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaDeny() {
        if (mediaDenySubject == null) {
            mediaDenySubject = PublishSubject.create();
        }
        return mediaDenySubject;
    }

    /**
     * Each control model is changed in place so that getUser() returns the addressed user built
     * from sendTo.
     */
    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControl() {
        return getLPSDKContext().getAVManager().getRecorder()
                .getMediaControlModelPublishSubject()
                .map((LPResRoomMediaControlModel m) -> {
                    m.user = new LPUserModel(m.sendTo);
                    return m;
                });
    }

    /**
     * Relies on the recorder being an LPRecorderImpl, which has the deny subject.
     */
    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControlDeny() {
        return ((LPRecorderImpl) (getLPSDKContext().getAVManager().getRecorder()))
                .getMediaControlDenySubject()
                .map(LPSpeakQueueViewModel::toMediaControlDenyModel);
    }

    private LPMediaModel findSpeakingMedia(String userId) {
        if (player.getChmUserMediaModel().containsKey(userId)) {
            return player.getChmUserMediaModel().get(userId);
        } else {
            return null;
        }
    }

    /**
     * Ignores empty ids, the current presenter, and rooms with switching disabled. A teacher may
     * always switch; an assistant only when the config allows it and the assistant is the
     * presenter.
     */
    @Override
    public void requestSwitchPresenter(String userId) {
        if (TextUtils.isEmpty(userId)
                || userId.equals(getPresenter())
                || getLPSDKContext().getPartnerConfig().isEnableSwitchPresenter == 0)
            return;
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher ||
                (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                        && getLPSDKContext().getPartnerConfig().enableAssistantTurnPresenter
                        && getLPSDKContext().isPresenter())) {
            getLPSDKContext().getRoomServer().requestSwitchPresenter(userId);
        }
    }

    /**
     * A new list over the player map's values, or an empty list without a player or map.
     */
    @Override
    public List<IMediaModel> getSpeakQueueList() {
        if (player == null || player.getChmUserMediaModel() == null)
            return new ArrayList<>();
        else
            return new ArrayList<>(player.getChmUserMediaModel().values());
    }

    @Override
    public List<IUserModel> getApplyList() {
        return new ArrayList<>(applyUserList);
    }

    /**
     * Returns the live set that the handlers and grant methods edit.
     */
    @Override
    public Set<String> getStudentsDrawingAuthSet() {
        return studentsDrawingAuthSet;
    }

    /**
     * Teacher or assistant only. A request that changes nothing returns an invalid-argument error
     * and sends nothing; example: enabling "s1" already in the set. Otherwise the whole updated
     * set is sent and null is returned.
     */
    @Override
    public LPError requestStudentDrawingAuthChange(boolean enable, String userNumber) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(LPError.CODE_ERROR_INVALID_USER_ROLE);
        }
        LPReRoomStudentAuthModel lpReRoomStudentAuthModel = new LPReRoomStudentAuthModel();
        if (enable && !studentsDrawingAuthSet.contains(userNumber)) {
            studentsDrawingAuthSet.add(userNumber);
        } else if (!enable && studentsDrawingAuthSet.contains(userNumber)) {
            studentsDrawingAuthSet.remove(userNumber);
        } else {
            return LPError.getNewError(LPError.CODE_ERROR_INVALID_ARGUMENT);
        }

        lpReRoomStudentAuthModel.studentsPaintAuth = studentsDrawingAuthSet;
        getLPSDKContext().getRoomServer().requestStudentDrawingAuth(true, lpReRoomStudentAuthModel);
        return null;
    }

    /**
     * May return the synthetic id in mix or warm-up views, while isPresenterUser() compares with
     * presenterId.
     */
    @Override
    public String getPresenter() {
        return getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().getParameter();
    }

    @Override
    public boolean isPresenterUser(IUserModel iUserModel) {
        return TextUtils.equals(iUserModel.getUserId(), presenterId);
    }

    @Override
    public Flowable<String> getObservableOfPresenterChange() {
        return getLPSDKContext().getGlobalVM().getSubjectObjectOfPresenter().newObservableOfParameterChanged();
    }

    @Override
    public Observable<String> getObservableOfPresenterIn() {
        return presenterInSubject;
    }

    /**
     * Hides the values from teachers, assistants and group teachers or assistants; every past
     * value is still replayed to new subscribers.
     */
    @Override
    public Observable<Boolean> getPublishSubjectOfStudentDrawingAuth() {
        return drawingAuthSubject.filter(hasDrawingAuth -> !getLPSDKContext().isTeacherOrAssistant()
                && !getLPSDKContext().isGroupTeacherOrAssistant());
    }

    @Override
    public Observable<Boolean> getPublishSubjectOfDrawingAuth() {
        return drawingAuthSubject;
    }

    /**
     * False until a drawing-auth event has arrived, and false before start().
     */
    @Override
    public boolean getDrawingAuth() {
        return drawingAuthSubject != null && drawingAuthSubject.getValue() != null && drawingAuthSubject.getValue();
    }

    @Override
    public IMediaModel getMixedStreamingModel() {
        return mixedStreamModel;
    }

    @Override
    public boolean isMixModeOn() {
        return mixModeState == 1;
    }

    /**
     * Requires the same room conditions as isMultiWebrtcClass(). Students always get the mixed
     * view; others only when a presenter exists and it is not themselves, so a teacher who is the
     * presenter gets false.
     */
    @Override
    public boolean isSupportMixStreaming() {
        if (getLPSDKContext().getPartnerConfig().pureWebrtcLargeClass != 0
                || getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.Multi
                || getLPSDKContext().getRoomInfo().webRTCType == 0) {
            return false;
        }
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            return true;
        }
        return !TextUtils.isEmpty(presenterId) && !presenterId.equals(getLPSDKContext().getCurrentUser().userId);
    }

    /**
     * 是否是 pure webrtc 大班课
     */
    private boolean isMultiWebrtcClass() {
        return getLPSDKContext().getPartnerConfig().pureWebrtcLargeClass == 0
                && getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.Multi
                && getLPSDKContext().getRoomInfo().webRTCType != 0;
    }

    @Override
    public void sendSpeakInvite(int inviteRes) {
        getLPSDKContext().getGlobalVM().sendSpeakInviteRes(inviteRes);
    }

    /**
     * Only an invite to a known online user is checked; revoking an invite is always sent.
     */
    @Override
    public boolean sendSpeakInviteReq(String to, boolean invite) {
        IUserModel iUserModel = getLPSDKContext().getOnlineUserVM().getUserById(to);
        if (iUserModel != null && invite) {
            LPUserModel lpUserModel = (LPUserModel) iUserModel;
            LPError lpError = CommonUtils.getMediaState(getLPSDKContext().getContext(), lpUserModel);
            if (lpError != null) {
                getLPSDKContext().getRoomErrorListener().onError(lpError);
                return false;
            }
        }
        LPSpeakInviteModel inviteModel = new LPSpeakInviteModel();
        inviteModel.to = to;
        inviteModel.invite = invite ? 1 : 0;
        getLPSDKContext().getRoomServer().sendSpeakInviteReq(inviteModel);
        return true;
    }

    /**
     * -1 means unlimited. Example: a limit of 6 with 6 entries in the player map is full.
     */
    @Override
    public boolean isSpeakersFull() {
        int liveMaxSpeakers = getLPSDKContext().getPartnerConfig().liveMaxSpeakers;
        if (liveMaxSpeakers == -1) {
            return false;
        }
        return player.getChmUserMediaModel().size() >= getLPSDKContext().getPartnerConfig().liveMaxSpeakers;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakApplyResResult() {
        if (speakApplyResResultSubject == null) {
            speakApplyResResultSubject = PublishSubject.create();
        }
        return speakApplyResResultSubject;
    }

    /**
     * True if any entry or any of its extra streams has video on; false for an empty list.
     */
    private boolean hasAnyVideoOn(List<IMediaModel> list) {
        for (IMediaModel mediaModel : list) {
            if (mediaModel.isVideoOn()) {
                return true;
            }
            if (mediaModel.hasExtraStreams()) {
                for (IMediaModel extra : mediaModel.getExtraStreams()) {
                    if (extra.isVideoOn()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean hasAnyAudioOn(List<IMediaModel> list) {
        for (IMediaModel mediaModel : list) {
            if (mediaModel.isAudioOn()) {
                return true;
            }
            if (mediaModel.hasExtraStreams()) {
                for (IMediaModel extra : mediaModel.getExtraStreams()) {
                    if (extra.isAudioOn()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The mirror sets hold user numbers, not user ids.
     */
    private final Set<String> horizontalMirrorSet = new HashSet<>();
    private final Set<String> verticalMirrorSet = new HashSet<>();
    /**
     * The apply list is changed both on the emitting thread and on the main thread.
     */
    private List<LPUserModel> applyUserList = Collections.synchronizedList(new Vector<>());
    /**
     * Returned directly by getActiveUserList(), so callers see and can change the live list.
     */
    private List<IMediaModel> activeUserMediaList = Collections.synchronizedList(new ArrayList<>());
    private Set<String> studentsDrawingAuthSet = new HashSet<>();
    private final LPKVOSubject<Boolean> webrtcModeKvo = new LPKVOSubject<>(false);

    /**
     * A single instance that is mutated and emitted again each time, so subscribers receive the
     * same object.
     */
    private final LPResRoomActiveUserModel mixedStreamModel = new LPResRoomActiveUserModel();

    /**
     * 摄像机代理的媒体模型
     */
    private IMediaModel asCameraMediaModel = null;
    /**
     * The user whose camera the proxy stands in for, or the current user when this client is the
     * replaced one.
     */
    private IUserModel asCameraUser = null;
    /**
     * Starts at AUTO_MIRROR, so the first resolved mode that differs from it is emitted.
     */
    private BJYRtcCommon.VideoMirrorMode currentMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;

    @Override
    public List<IMediaModel> getActiveUserList() {
        return activeUserMediaList;
    }

    @Override
    public Observable<Boolean> getObservableOfWebrtcMode() {
        return webrtcModeKvo.newObservableOfParameterChanged().toObservable();
    }

    private boolean isPresenterOnStage() {
        return isUserOnStage(presenterId);
    }

    /**
     * False before class starts. After that it is true for the current user's own id, or for any
     * id while the local recorder has video or audio attached.
     */
    private boolean isUserOnStage(String userId) {
        if(!getLPSDKContext().getGlobalVM().isClassStarted()) {
            return false;
        }
        boolean isSelf = getLPSDKContext().getCurrentUser().getUserId().equals(userId);
        LPRecorder recorder = getLPSDKContext().getAVManager().getRecorder();
        boolean isPresenterSpeaking = recorder != null && (recorder.isVideoAttached() || recorder.isAudioAttached());
        return isSelf || isPresenterSpeaking;
    }

    /**
     * Ignored when mixing is unsupported or the state already matches.
     */
    @Override
    public void setMixModeOn(boolean mixModeOn) {
        LPLogger.d("setMixModeOn:" + mixModeOn);
        if (!isSupportMixStreaming())
            return;        //不支持混流时忽略
        if (mixModeState == (mixModeOn ? 1 : 0))
            return;    // 混流当前状态已经满足，则忽略
        if (mixModeOn)
            startMixMode();
        else stopMixMode();
    }

    /**
     * Ignored when mixing is supported; otherwise WebRTC mode also stays on while the presenter
     * counts as on stage.
     */
    @Override
    public void setWebrtcMode(boolean webrtcModeOn) {
        if (isSupportMixStreaming())
            return;
        webrtcModeKvo.setParameter(webrtcModeOn || isPresenterOnStage());
    }

    /**
     * With mixing supported, stopping falls back to the mixed view. Otherwise WebRTC mode goes off
     * only when no active entry or extra still has audio or video on.
     */
    @Override
    public void stopPublish() {
        if (isSupportMixStreaming()) {
            setMixModeOn(true);
        } else {
            //判断是否还有正在推流的视觉模型，如果有，则不停止 webrtc 推流模式
            if (!hasUnpublishedMedia()) {
                webrtcModeKvo.setParameter(false); //普通模式，未打开混流模式，并且自己停止推流之后，则需要主动修改WebRTC模式为 false
            }
        }
    }

    private boolean hasUnpublishedMedia() {
        for (IMediaModel model : activeUserMediaList) {
            if (model.isAudioOn() || model.isVideoOn()) {
                return true;
            }
            if (model.hasExtraStreams()) {
                for (IMediaModel extra : model.getExtraStreams()) {
                    if (extra.isAudioOn() || extra.isVideoOn()) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Fetches the enter URL for the current user; each URL's user_number query parameter, when
     * present, is stored as the replaced number.
     */
    @Override
    public Observable<String> getObservableOfAsCameraUrl(int retryIfFailed) {
        return getLPSDKContext().getWebServer()
                .getRoomEnterUrl(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getRoomToken(),
                        getLPSDKContext().getCurrentUser().getNumber(), retryIfFailed,
                        getLPSDKContext().getCurrentUser().getType().getType())
                .doOnNext(this::updateReplacedNumberFromUrl);
    }

    private void updateReplacedNumberFromUrl(String url) throws Exception {
        Uri uri = Uri.parse(url);
        String number = uri.getQueryParameter("user_number");
        if (!TextUtils.isEmpty(number)) {
            getLPSDKContext().getOnlineUserVM().updateReplacedNumber(number);
        }
    }

    /**
     * WebRTC must be in use, the config must enable it, and the current user must be the
     * presenter.
     */
    @Override
    public boolean enableAttachPhoneCamera() {
        return getLPSDKContext().getAVManager().isUseWebRTC() &&
                getLPSDKContext().getPartnerConfig().enableAttachPhoneCamera == 1
                && TextUtils.equals(presenterId, getLPSDKContext().getCurrentUser().userId);
    }

    @Override
    public boolean hasAsCameraUser() {
        return asCameraMediaModel != null;
    }

    @Override
    public IMediaModel getAsCameraModel() {
        return asCameraMediaModel;
    }

    /**
     * Returns asCameraUser while a proxy is paired or the current user carries a replace number,
     * else null.
     */
    @Override
    public IUserModel getReplacedUser() {
        if (hasAsCameraUser() || !TextUtils.isEmpty(getLPSDKContext().getCurrentUser().replaceUserNumber)) {
            return asCameraUser;
        }
        return null;
    }

    /**
     * True when a proxy is paired and it can replace the current user.
     */
    @Override
    public boolean isReplacedUser() {
        return hasAsCameraUser() && asCameraMediaModel.getUser().canReplaceOtherUser(getLPSDKContext().getCurrentUser());
    }

    /**
     * False when no main camera the current user may replace is on stage, or, outside new
     * small-group rooms, when that user shares a screen or media. On success the candidate is
     * stored as asCameraUser.
     */
    @Override
    public boolean enableAsCamera() {
        IMediaModel mediaModel = findCameraCandidate(activeUserMediaList, getLPSDKContext().getCurrentUser());
        if (mediaModel == null) return false;

        // 非新小班课时，若存在屏幕共享或媒体流，则不允许操作
        if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
            for (IMediaModel speakModel : getSpeakQueueList()) {
                if (TextUtils.equals(mediaModel.getUser().getNumber(), speakModel.getUser().getNumber())) {
                    LPConstants.MediaSourceType sourceType = speakModel.getMediaSourceType();
                    if (sourceType == LPConstants.MediaSourceType.MainScreenShare ||
                            sourceType == LPConstants.MediaSourceType.Media) {
                        return false;
                    }
                }
            }
        }
        asCameraUser = mediaModel.getUser();
        return true;
    }

    /**
     * Asks the server to stop the proxy screen and clears the replaced number; does nothing with
     * no pairing.
     */
    @Override
    public void stopAsCameraUser() {
        if (hasAsCameraUser()) {
            getLPSDKContext().getRoomServer().requestThrowScreenStop(getLPSDKContext().getCurrentUser().getUserId(), asCameraMediaModel.getUser().getUserId());
            getLPSDKContext().getOnlineUserVM().updateReplacedNumber("");
        }
    }

    @Override
    public Observable<Boolean> getObservableOfStopAsCamera() {
        return getLPSDKContext().getGlobalVM().getObservableOfScreenStop();
    }

    @Override
    public Set<String> getHorizontalMirrorModeSet() {
        return horizontalMirrorSet;
    }

    @Override
    public Set<String> getVerticalMirrorModeSet() {
        return verticalMirrorSet;
    }

    @Override
    public Observable<BJYRtcCommon.VideoMirrorMode> getObservableOfMySelfMirrorMode() {
        return mySelfMirrorModeSubject;
    }

    @Override
    public Observable<LPMirrorModeModel> getObservableOfMirrorMode() {
        return mirrorModeSubject;
    }

    /**
     * Teacher or assistant only; anyone else gets a permission error and nothing is sent.
     */
    @Override
    public void requestMirrorModeAllSwitch(boolean isHorizontal, boolean isVertical) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestMirrorModeAllSwitch(isHorizontal, isVertical);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY,
                            getLPSDKContext().getContext().getResources()
                                    .getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    @Override
    public void requestMirrorModeSwitch(String userId, String userNumber, boolean isHorizontal, boolean isVertical) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestMirrorModeSwitch(userId, userNumber, isHorizontal, isVertical);
        } else {
            getLPSDKContext().getRoomErrorListener()
                    .onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY,
                            getLPSDKContext().getContext().getResources()
                            .getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    @Override
    public boolean enableWarmingUpVideo() {
        return getLPSDKContext().getGlobalVM().enableWarmingUpVideo();
    }

    /**
     * These three mappers only re-type the model to the interface.
     */
    private static IMediaControlModel toMediaControlDenyModel(LPResRoomMediaControlModel model) throws Exception {
        return model;
    }

    private static IMediaControlModel toSpeakApplyResResultModel(LPResRoomMediaControlModel model) throws Exception {
        return model;
    }

    private static IMediaControlModel toSpeakApplyResModel(LPResRoomMediaControlModel model) throws Exception {
        return model;
    }
}
