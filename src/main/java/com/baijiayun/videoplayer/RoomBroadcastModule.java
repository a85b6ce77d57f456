/*
 * Turns room server broadcast streams into PublishSubjects that other code subscribes to.
 * initSubjects creates every subject before subscribing to the server, and it keeps the
 * subscriptions in compositeDisposable from BaseModule. Live broadcasts feed the sharing and
 * media-playing subjects, while cached broadcasts feed media-playing only. Mock clear-cache events
 * are passed straight on. Custom casts from cache and live are merged and delivered to jsonSubject
 * on the Android main thread. onDestroy runs the base teardown, then completes the subjects.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPSpeakInviteModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.baijiayun.playback.context.LPSDKContext;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class RoomBroadcastModule extends BaseModule {

  public PublishSubject<LPJsonModel> jsonSubject;
  public PublishSubject<LPResRoomModel> roomResponseSubject;
  public PublishSubject<Boolean> boolSubject;
  public PublishSubject<Void> refreshSubject;
  public PublishSubject<Void> resetSubject;
  public PublishSubject<Void> closeSubject;
  public PublishSubject<Boolean> mediaPlayingSubject;
  public PublishSubject<Boolean> sharingSubject;
  public PublishSubject<LPSpeakInviteModel> speakInviteSubject;
  public PublishSubject<LPMockClearCacheModel> mockClearCacheSubject;

  public RoomBroadcastModule(LPSDKContext lpContext) {
    super(lpContext);
    initSubjects();
  }

  public PublishSubject<LPJsonModel> getJsonSubject() {
    return jsonSubject;
  }

  public PublishSubject<LPMockClearCacheModel> getMockClearCacheSubject() {
    return mockClearCacheSubject;
  }

  public void initSubjects() {
    // Subjects are created before the subscriptions below because a handler may run as soon as it
    // is subscribed.
    mockClearCacheSubject = PublishSubject.create();
    boolSubject = PublishSubject.create();
    jsonSubject = PublishSubject.create();
    refreshSubject = PublishSubject.create();
    resetSubject = PublishSubject.create();
    sharingSubject = PublishSubject.create();
    mediaPlayingSubject = PublishSubject.create();
    speakInviteSubject = PublishSubject.create();
    closeSubject = PublishSubject.create();
    roomResponseSubject = PublishSubject.create();
    compositeDisposable.add(getLPSDKContext()
            .getRoomServer()
            .getObservableOfBroadcastReceive()
            .subscribe(this::handleBroadcast, Throwable::printStackTrace));
    compositeDisposable.add(getLPSDKContext()
            .getRoomServer()
            .getObservableOfBroadcastCache()
            .subscribe(this::handleCache, Throwable::printStackTrace));
    // Clear-cache events are buffered rather than dropped when the subscriber lags.
    compositeDisposable.add(getLPSDKContext()
            .getRoomServer()
            .getObservableOfMockClearCache()
            .onBackpressureBuffer()
            .subscribe(this::handleMockClearCache));
    // Cached and live custom casts share one handler, and observeOn makes jsonSubject emit on the
    // main thread.
    compositeDisposable.add(getLPSDKContext()
            .getRoomServer()
            .getObservableOfCustomCastCache()
            .mergeWith(getLPSDKContext().getRoomServer().getObservableOfCustomCastReceive())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::handleCustomCast));
  }

  /**
   * Completing a subject ends the stream for each current subscriber, and later onNext calls on it
   * are ignored.
   */
  public final void disposeSubjects() {
    mockClearCacheSubject.onComplete();
    roomResponseSubject.onComplete();
    boolSubject.onComplete();
    jsonSubject.onComplete();
    refreshSubject.onComplete();
    resetSubject.onComplete();
    mediaPlayingSubject.onComplete();
    sharingSubject.onComplete();
    speakInviteSubject.onComplete();
    closeSubject.onComplete();
  }

  public PublishSubject<Boolean> getMediaPlayingSubject() {
    return mediaPlayingSubject;
  }

  @Override
  public void onDestroy() {
    // The base teardown runs before the subjects are completed.
    super.onDestroy();
    disposeSubjects();
  }

  /**
   * Reads data.key. For share_desktop and play_media, value must be an object with a boolean
   * field; a malformed value is printed and skipped, and other keys are ignored. A missing key
   * throws out of the handler into the subscription's error handler, which prints it and ends that
   * subscription.
   */
  private void handleBroadcast(LPJsonModel broadcastModel) throws Exception {
    String key = broadcastModel.data.get("key").getAsString();
    if ("share_desktop".equals(key)) {
      try {
        boolean isSharing = broadcastModel.data.get("value").getAsJsonObject().get("sharing").getAsBoolean();
        sharingSubject.onNext(isSharing);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if ("play_media".equals(key)) {
      try {
        boolean isPlaying = broadcastModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
        mediaPlayingSubject.onNext(isPlaying);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A cached play_media value may be a plain string or an object. An empty string stops here. A
   * non-empty string falls through, fails the object read and is printed. An object with a playing
   * flag is emitted.
   */
  private void handleCache(LPJsonModel broadcastModel) throws Exception {
    String key = broadcastModel.data.get("key").getAsString();
    if ("play_media".equals(key)) {
      try {
        String playingStatus = broadcastModel.data.get("value").getAsString();
        if (TextUtils.isEmpty(playingStatus)) {
          return;
        }
      } catch (Exception ex) {
        // value is not a plain string, read it as an object below
      }
      try {
        boolean isPlaying = broadcastModel.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
        mediaPlayingSubject.onNext(isPlaying);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void handleMockClearCache(LPMockClearCacheModel mockClearCacheModel) throws Exception {
    mockClearCacheSubject.onNext(mockClearCacheModel);
  }

  private void handleCustomCast(LPJsonModel LPJsonModel) throws Exception {
    jsonSubject.onNext(LPJsonModel);
  }
}
