/*
 * Shared base for player implementations that keeps a concurrent map of media models, fed by the
 * media view model's main and extension streams and by cloud-video play broadcasts. Each incoming
 * model is stored or dropped under one keep rule and then handed to the subclass through
 * updateMediaModel or handlePlayCloudVideo. Listener notifications, per-media volume and
 * network-quality subjects, and one remote-stream-stats subject fan events out to observers.
 * Subscriptions start in the constructor, so the SDK context must already expose its view models;
 * release disposes them and nulls the context, after which methods that read the context cannot
 * work.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LPPlayerBase implements LPPlayer {

    static final int STATE_0 = 0;
    static final int STATE_1 = 1;
    static final int STATE_2 = 2;
    static final int STATE_3 = 3;
    static final int STATE_4 = 4;
    static final int STATE_5 = 5;

    LPSDKContext sdkContext;
    /**
     * Plain list that keeps registration order; addPlayerListener keeps each listener in it at
     * most once.
     */
    ArrayList<LPPlayerListener> playerListeners;
    /**
     * Keyed by getMediaKey, so the key form depends on whether WebRTC is in use.
     */
    ConcurrentHashMap<String, LPMediaModel> userMediaModels;
    /**
     * Filled by subclasses; this class only clears it on release.
     */
    ConcurrentHashMap<String, LPVideoView> playerViews;
    ConcurrentHashMap<String, LPVideoSizeModel> videoSizeModels;

    private LPKVOSubject<BJYRtcEventObserver.RemoteStreamStats> remoteStreamStatsSubject;
    /**
     * Subjects here and in networkQualitySubjects are created lazily by the getObservableOf
     * methods, one per media id.
     */
    private ConcurrentHashMap<String, LPKVOSubject<LPConstants.VolumeLevel>> volumeLevelSubjects;
    private ConcurrentHashMap<String, LPKVOSubject<LPConstants.MediaNetworkQuality>> networkQualitySubjects;

    private Disposable mediaDisposable;
    private Disposable cloudVideoDisposable;

    LPPlayerBase(LPSDKContext lpSDKContext) {
        sdkContext = lpSDKContext;
        playerListeners = new ArrayList<>();
        userMediaModels = new ConcurrentHashMap<>();
        playerViews = new ConcurrentHashMap<>();
        videoSizeModels = new ConcurrentHashMap<>();
        remoteStreamStatsSubject = new LPKVOSubject<>();
        volumeLevelSubjects = new ConcurrentHashMap<>();
        networkQualitySubjects = new ConcurrentHashMap<>();
        // Runs after every map exists, because emissions can arrive at once and write into
        // userMediaModels.
        subscribeObservers();
    }

    private void subscribeObservers() {
        // No observeOn here, so updateUserMedia runs on the emitting thread, which is why the
        // model map is a ConcurrentHashMap.
        mediaDisposable = sdkContext.getMediaVM().getMediaSubject()
                .mergeWith(sdkContext.getMediaVM().getMediaExtSubject())
                .subscribe(this::updateUserMedia);
        // Cloud-video changes are moved to the Android main thread before handling.
        cloudVideoDisposable = sdkContext.getGlobalVM().getObservableOfPlayCloudVideo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlayCloudVideoChanged);
    }


    private void updateUserMedia(LPMediaModel mediaModel) throws Exception {
        String id = getMediaKey(mediaModel);
        // A model is removed only when video and audio are both off, keepAlive is false, and it is
        // not the presenter's MainCamera. For example, the presenter's main camera with both
        // tracks off stays in the map, while a student with both off and no keepAlive is removed.
        if (!mediaModel.isVideoOn() && !mediaModel.isAudioOn() && !mediaModel.keepAlive && !(sdkContext.getSpeakQueueVM().isPresenterUser(mediaModel.user) && mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera)) {
            userMediaModels.remove(id);
        } else {
            userMediaModels.put(id, mediaModel);
        }
        // Called whether the model was stored or removed, so the subclass also sees streams that
        // went away.
        updateMediaModel(mediaModel);
    }

    abstract void updateMediaModel(LPMediaModel mediaModel);

    private void onPlayCloudVideoChanged(LPPlayCloudVideoModel model) throws Exception {
        // Live broadcasts are always handled; cached ones only if the sender is still found among
        // online users.
        if (!model.isFromBroadcastCache || (LPUserModel) sdkContext.getOnlineUserVM().getUserById(model.fromId) != null) {
            // Builds the key as fromId plus "_4", so fromId "123" gives "123_4".
            String mediaId = model.fromId + "_" + 4;
            // A placeholder is added only for a nonzero status and only when no model exists under
            // that key, so an existing entry is never overwritten.
            if (model.status != 0 && userMediaModels.get(mediaId) == null) {
                LPMediaModel mediaModel = new LPMediaModel();
                mediaModel.videoOn = true;
                mediaModel.audioOn = true;

                LPUserModel user = new LPUserModel();
                user.userId = model.fromId;
                user.number = model.fromId;
                user.type = LPConstants.LPUserType.Teacher;
                mediaModel.user = user;
                mediaModel.mediaId = mediaId;
                userMediaModels.put(mediaId, mediaModel);
            }
            // Runs for every accepted broadcast, including status 0.
            handlePlayCloudVideo(model);
        }
    }

    abstract void handlePlayCloudVideo(LPPlayCloudVideoModel model);


    /**
     * Applies the same keep rule as updateUserMedia but does not call updateMediaModel.
     */
    public void putMediaModel(LPMediaModel model) {
        String id = getMediaKey(model);
        if (!model.isVideoOn() && !model.isAudioOn()
                && !model.keepAlive
                && !(sdkContext.getSpeakQueueVM().isPresenterUser(model.user) && model.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera)) {
            userMediaModels.remove(id);
        } else {
            userMediaModels.put(id, model);
        }
    }

    private String getMediaKey(LPMediaModel model) {
        // With WebRTC the full media id is the key; otherwise the id returned by
        // LPMediaIdUtils.getRealUserIdFromMediaId is used.
        if (sdkContext.getAVManager().isUseWebRTC()) {
            return model.getMediaId();
        }
        return LPMediaIdUtils.getRealUserIdFromMediaId(model.getMediaId());
    }

    public void refreshMediaModel(LPMediaModel mediaModel) {
        putMediaModel(mediaModel);
    }

    @Override
    public final ConcurrentHashMap<String, LPMediaModel> getChmUserMediaModel() {
        return userMediaModels;
    }

    @Override
    public final void addPlayerListener(LPPlayerListener listener) {
        // Duplicate registrations are ignored, so each listener gets one callback per event.
        if (!playerListeners.contains(listener)) {
            playerListeners.add(listener);
        }
    }

    @Override
    public final void removePlayerListener(LPPlayerListener listener) {
        playerListeners.remove(listener);
    }

    void notifyReadyToPlay(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onReadyToPlay(mediaId);
        }
    }

    void notifyPlayVideoSuccess(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayVideoSuccess(mediaId);
        }
    }

    void notifyPlayAudioSuccess(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayAudioSuccess(mediaId);
        }
    }

    void notifyPlayClose(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayClose(mediaId);
        }
    }

    void notifyStreamConnectionChange(String mediaId, boolean toReconnect) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onStreamConnectionChange(mediaId, toReconnect);
        }
    }

    /**
     * Does nothing until someone has requested the volume observable for this media id, so earlier
     * levels are dropped.
     */
    void setVolumeLevel(String mediaId, LPConstants.VolumeLevel volumeLevel) {
        LPKVOSubject<LPConstants.VolumeLevel> volumeLevelLPKVOSubject = volumeLevelSubjects.get(mediaId);
        if (volumeLevelLPKVOSubject != null) {
            volumeLevelLPKVOSubject.setParameter(volumeLevel);
        }
    }

    void setRemoteStreamStats(BJYRtcEventObserver.RemoteStreamStats remoteStreamStats) {
        remoteStreamStatsSubject.setParameter(remoteStreamStats);
    }

    @Override
    public Flowable<LPConstants.VolumeLevel> getObservableOfVolume(String mediaId) {
        LPKVOSubject<LPConstants.VolumeLevel> subject = volumeLevelSubjects.get(mediaId);
        if (subject == null) {
            subject = new LPKVOSubject<>();
            volumeLevelSubjects.put(mediaId, subject);
        }
        // Each call returns a new Flowable over the same subject, so all subscribers for one media
        // id see the same values.
        return subject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality(String mediaId) {
        LPKVOSubject<LPConstants.MediaNetworkQuality> subject = networkQualitySubjects.get(mediaId);
        if (subject == null) {
            subject = new LPKVOSubject<>();
            networkQualitySubjects.put(mediaId, subject);
        }
        return subject.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<BJYRtcEventObserver.RemoteStreamStats> getObservableOfDownLinkLossRate() {
        return remoteStreamStatsSubject.newObservableOfParameterChanged();
    }

    @Override
    public void release() {
        // Subscriptions are disposed before the maps are cleared, so no late emission refills
        // them.
        LPRxUtils.dispose(mediaDisposable);
        LPRxUtils.dispose(cloudVideoDisposable);
        playerViews.clear();
        playerListeners.clear();
        userMediaModels.clear();
        sdkContext = null;
    }
}
