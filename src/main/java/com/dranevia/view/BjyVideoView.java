/*
 * A React Native view manager that builds a native video player view, registers it with JavaScript
 * as "BjyVideoView" and turns string commands from JavaScript into player calls.
 * createViewInstance releases any player held by the shared play manager, builds the view, creates
 * the player and its listeners in initListener, then registers the screen-status receiver, which
 * the destroy and float-window commands unregister. Progress, status, lock and orientation changes
 * go back to JavaScript either as direct view events or as app-wide events through EventEmitter.
 * The njVideoView, mEventEmitter and isLandScape fields hold state for the most recently created
 * view, and sendEventScreen and tryOpenFloatViewPlay act on that view rather than on the one a
 * command names.
 */
package com.dranevia.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.dranevia.callback.ActionCallBack;
import com.dranevia.event.BJYVideoPlayerEvent;
import com.dranevia.helper.BJYDialogHelper;
import com.dranevia.helper.BJYDownloadHelper;
import com.dranevia.helper.VideoPlayConfigHelper;
import com.dranevia.manager.AppStackManager;
import com.dranevia.service.ScreenStatusReceiver;
import com.dranevia.utils.EventEmitter;
import com.dranevia.widget.dialog.CommonMDDialog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.nj.baijiayun.basic.rxbus.RxBus;
import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.logger.log.Logger;
import com.nj.baijiayun.sdk_player.manager.BjyVideoPlayManager;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 播放器
 */
public class BjyVideoView extends ViewGroupManager<NjVideoView> {

  /**
   * Context given at construction, used for the app-wide events, for unregistering the
   * screen-status receiver and for finding the current activity when changing orientation.
   */
  private ReactApplicationContext reactContext;
  /**
   * Set from the themed context in createViewInstance, so direct view events can only be sent once
   * a view exists.
   */
  private RCTEventEmitter mEventEmitter;
  private NjVideoView njVideoView;
  private int courseId = 0;
  /**
   * Last orientation passed to sendEventScreen; the -80006 component event toggles against it and
   * -80007 only acts while it is true.
   */
  private boolean isLandScape = false;

  /**
   * Preferred definitions in this order, from 1080P down to audio only, handed to the player
   * factory in initListener; the list is static and shared by every view.
   */
  public static  List<VideoDefinition> videoDefinition = new ArrayList<>();

  static {
    videoDefinition.add(VideoDefinition._1080P);
    videoDefinition.add(VideoDefinition._720P);
    videoDefinition.add(VideoDefinition.SHD);
    videoDefinition.add(VideoDefinition.HD);
    videoDefinition.add(VideoDefinition.SD);
    videoDefinition.add(VideoDefinition.Audio);
  }

  /**
   * Codes sent to JavaScript as playStatus in key_player_status_change; a state missing from this
   * map is reported as 0, the same code as idle.
   */
  public static Map<PlayerStatus,Integer> playStatusMap = new HashMap<PlayerStatus,Integer>(){{
    put(PlayerStatus.STATE_ERROR,-1); // 播放失败
    put(PlayerStatus.STATE_IDLE, 0); // 初始状态
    put(PlayerStatus.STATE_INITIALIZED, 1); // 初始化完成
    put(PlayerStatus.STATE_PREPARED, 2); // 	准备播放
    put(PlayerStatus.STATE_STARTED, 3); // 正在播放
    put(PlayerStatus.STATE_PAUSED, 4); // 播放暂停
    put(PlayerStatus.STATE_STOPPED, 5); // 	播放停止
    put(PlayerStatus.STATE_PLAYBACK_COMPLETED,6); // 播放完成
  }};

  /**
   * Direct event names exported to JavaScript; toString returns the registered name, which is used
   * both for export and in receiveEvent.
   */
  private enum Events {
    onPlayEnd("onPlayEnd"),
    onToggleScreen("onToggleScreen"),
    onPlayerStatusChange("onPlayerStatusChange");

    private final String mName;

    Events(final String name) {
      mName = name;
    }

    @Override
    public String toString() {
      return mName;
    }
  }

  public BjyVideoView(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;

  }

  @Override
  public String getName() {
    return "BjyVideoView";
  }

  @Override
  protected NjVideoView createViewInstance(@NonNull ThemedReactContext reactContext) {
    mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
    // Frees any player the shared manager still holds, such as one playing in a float window,
    // before a new view takes over.
    BjyVideoPlayManager.releaseMedia();
    njVideoView = new NjVideoView(AppStackManager.getAppManager().currentActivity());
    njVideoView.setBackgroundColor(Color.BLACK);
    // initListener creates the player first and then attaches its listeners, so it has to run
    // before anything else here touches the player.
    initListener(njVideoView);
    njVideoView.getBjyPlayerView().setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
    njVideoView.hideBackIcon(true);
    ScreenStatusReceiver.getInstance().registSreenStatusReceiver(reactContext);
    return njVideoView;
  }

  @Override
  public void receiveCommand(@NonNull NjVideoView view, String commandId, @Nullable ReadableArray args) {
    Logger.e("BjyVideoView receiveCommand command : " + commandId);
    Logger.e("BjyVideoView receiveCommand args : " + args);
    if (view == null || view.getPlayer() == null || StringUtils.isEmpty(commandId) || args == null ) {
      return;
    }
    IBJYVideoPlayer player = view.getPlayer();
    switch (commandId) {
      case "startPlay":
      case "continuePlay":
        player.play();
        break;
      case "pausePlay":
        player.pause();
        break;
      // Seeking to 0 before play makes the video start again from its beginning.
      case "restartPlay":
        player.seek(0);
        player.play();
        break;
      case "reloadPlay":
        player.rePlay();
        break;
      case "stopPlay":
        player.stop();
        break;
      case "destroyPlay":
      case "destroyVideoPlayerView":
        // Stops a playing player before releasing it, then unregisters the screen-status receiver
        // registered when the view was created.
        if (player.isPlaying()) {
          player.stop();
        }
        player.release();
        ScreenStatusReceiver.getInstance().unRegistSreenStatusReceiver(reactContext);
        break;
      case "resetVideoPlayerView":
        // Only stops playback; unlike the destroy commands the player is not released.
        if (player.isPlaying()) {
          player.stop();
        }
        break;
      case "setupLocalVideoWithDownloadModel":
        try {
          // args[0] is the video id as a string; a non-numeric id is caught and nothing is set up.
          player.setupLocalVideoWithDownloadModel(DownloadManager.getPlayBackDownloadTask(BJYDownloadHelper.getDownloadItemWithVideoId(Long.parseLong(args.getString(0)))).getVideoDownloadInfo());
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        break;
      case "setupHalfVerticalPlayScreen":
        // Both screen commands only update isLandScape, the player components and JavaScript; the
        // activity orientation itself changes through onScreenChange or the -80006 component
        // event.
        sendEventScreen(false);
        break;
      case "setupFullHorizonPlayScreen":
        sendEventScreen(true);
        break;
      case "setupSimpleFloatPlayScreen":
        // Pauses first; if the float window opens (true) the manager's media is released and the
        // receiver unregistered, otherwise inline playback resumes.
        player.pause();
        tryOpenFloatViewPlay((result) -> {
          if (result) {
            BjyVideoPlayManager.releaseMedia();
            ScreenStatusReceiver.getInstance().unRegistSreenStatusReceiver(reactContext);
          } else {
            player.play();
          }
        });
        break;
      case "setupOnlineVideoWithId":
        //视频id，sign
        String videoId = args.getString(0);
        String sign = args.getString(1);
        // args[0] is the id and args[1] the sign; the id is parsed without a guard, so a
        // non-numeric id throws NumberFormatException out of this method.
        player.setupOnlineVideoWithId(Long.parseLong(videoId), sign);
        break;
      case "seekTo":
        int targetPosition = 0;
        try {
          // The argument is parsed as a double and truncated, so "12.9" seeks to 12; an unparsable
          // value leaves the target at 0.
          targetPosition = (int) Double.parseDouble(args.getString(0));
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        player.seek(targetPosition);
        break;
      case "onScreenChange":
        onToggleScreen(args.getBoolean(0));
        break;
    }
  }

  @Override
  public @Nullable
  Map getExportedCustomDirectEventTypeConstants() {
    // Produces {name: {registrationName: name}} for each Events value, so a JavaScript prop of the
    // same name receives that event.
    MapBuilder.Builder builder = MapBuilder.builder();
    for (Events event : Events.values()) {
      builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
    }
    return builder.build();
  }

  @ReactProp(name = "playType")
  public void playType(NjVideoView view, int playType) {
    // Only a playType of 4 hides the full-screen icon; any other value leaves the icon as it is.
    if (playType == 4) {
      if (view != null) {
        view.hideFullScreenIcon(true);
      }
    }

  }

  @ReactProp(name = "videoAspectRatio")
  public void videoAspectRatio(NjVideoView view, String aspectRatio) {

  }
  @ReactProp(name = "courseId")
  public void setCourseId(NjVideoView view,int courseId){
    this.courseId  = courseId;
  }
  @ReactProp(name = "needDefaultUi")
  public void needDefaultUi(NjVideoView view,boolean needDefaultUi) {
    if (!needDefaultUi) {
      // Removes the five default components one by one; if a removal throws, the message is logged
      // and the remaining removals are skipped.
      try {
        view.getComponentContainer().removeComponent("subtitle_menu_component");
        view.getComponentContainer().removeComponent("room_outline_component");
        view.getComponentContainer().removeComponent("menu_component");
        view.getComponentContainer().removeComponent("controller_component");
        view.getComponentContainer().removeComponent("gesture_component");
      } catch (Exception e) {
        Logger.e(e.getMessage());
      }
    }
  }
  @ReactProp(name = "hideBackIcon")
  public void hideBackIcon(NjVideoView view,boolean hideBackIcon){
    view.hideBackIcon(hideBackIcon);
  }

  private void initListener(NjVideoView view) {

    // Builds the player with looping, background audio and breakpoint play all turned off, then
    // registers component, progress, status and RxBus listeners on it.
    view.initPlayer(new VideoPlayerFactory.Builder()
      .setSupportLooping(false) // 是否支持循环播放
      .setSupportBackgroundAudio(false) // 是否支持后台播放
      .setSupportBreakPointPlay(false)
      .setContext(view.getContext()) // 上下文参数
      .setPreferredDefinitions(videoDefinition)
      .build());

    view.setComponentEventListener((code, bundle) -> {
      // -80006: 切换横竖屏, -80007: 退出全屏, -80033: 锁屏
      if (code == -80006) {
        // onToggleScreen changes the activity but not isLandScape, which only sendEventScreen
        // updates.
        onToggleScreen(!isLandScape);
        mEventEmitter.receiveEvent(view.getId(), Events.onToggleScreen.toString(), Arguments.createMap());
      } else if (code == -80007) {
        if (isLandScape) {
          onToggleScreen(false);
        }
      } else if (code == -80033) {
        // The lock state is read from the bundle key "bool_data" and forwarded unchanged as
        // locked.
        boolean isLocked = bundle.getBoolean("bool_data");
        WritableMap params = Arguments.createMap();
        params.putBoolean("locked",isLocked);
        EventEmitter.sendEvent(reactContext,"key_player_lock_screen",params);
      }
    });

    view.getPlayer().addOnPlayingTimeChangeListener((time, duration) -> {
      // 播放时间变化监听
      WritableMap params = Arguments.createMap();
      params.putInt("currentTime",time);
      params.putInt("duration",duration);
      EventEmitter.sendEvent(reactContext,"key_player_progress_change",params);

      // Treats the point where time reaches duration as the end; onPlayEnd fires on each such
      // callback, and with the loop setting on the player seeks to 0 and plays again.
      if (time >= duration) {
        mEventEmitter.receiveEvent(view.getId(), Events.onPlayEnd.toString(), Arguments.createMap());
        IBJYVideoPlayer player = view.getPlayer();
        if (player == null) {
          return;
        }
        if (VideoPlayConfigHelper.getInstance().isVideoPlayStatusLoop()) {
          player.seek(0);
          player.play();
        }
      }
    });

    view.getPlayer().addOnPlayerStatusChangeListener(newStatus -> {
      Logger.d("playerStatus===>"+newStatus);
      // 播放器状态变化监听
      // newStatus播放器当前状态
       WritableMap params = Arguments.createMap();
       Integer index = playStatusMap.get(newStatus);
       params.putInt("playStatus",index == null ? 0 : index);
       EventEmitter.sendEvent(reactContext,"key_player_status_change",params);
    });

    // Tied to the current activity, this lets BJYVideoPlayerEvent posts from elsewhere in the app
    // play or pause this view's player.
    RxBus.getInstanceBus().registerRxBus(reactContext.getCurrentActivity(), BJYVideoPlayerEvent.class, playerEvent -> {
      if (view != null && view.getPlayer() != null) {
        if (playerEvent.isPlay()) {
          view.getPlayer().play();
        } else {
          view.getPlayer().pause();
        }
      }
    });

  }

  /**
   * Landscape sets the full-screen window flag and landscape orientation; portrait clears the flag
   * and requests portrait; without a current activity nothing changes.
   */
  private void onToggleScreen(boolean isLandScape) {
    if(reactContext != null ){
      if( reactContext.getCurrentActivity() != null) {
        Activity activity = reactContext.getCurrentActivity();
        if (isLandScape) {
          activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
          activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
      }
    }
  }

  // 上报横竖屏播放
  private void sendEventScreen(boolean isLandScape){
    this.isLandScape = isLandScape;
    // The back icon is shown only in landscape, and the -80006 event carries the flag to the
    // player's own components before JavaScript is told.
    njVideoView.hideBackIcon(!isLandScape);
    njVideoView.sendCustomEvent(-80006,BundlePool.obtain(isLandScape));
    WritableMap params = Arguments.createMap();
    params.putBoolean("isLandScape",this.isLandScape);
    EventEmitter.sendEvent(reactContext,"key_landscape_screen",params);
  }

  private void tryOpenFloatViewPlay(ActionCallBack actionCallBack){
    if (reactContext != null && reactContext.getCurrentActivity() != null && njVideoView != null) {
      Activity activity = reactContext.getCurrentActivity();
      // The player is handed to the shared manager before the permission check, so the float
      // window can use it whichever path opens it.
      BjyVideoPlayManager.setMediaPlayer(njVideoView.getPlayer());
     // With overlay permission the float player opens at once; otherwise a dialog that cannot be
     // dismissed by back or outside touch asks the user first.
     if(PermissionUtils.checkPermission(activity)) {
       openFloatPlayer(activity,actionCallBack);
     }else {
        CommonMDDialog dialog = BJYDialogHelper.buildMDDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentTxt( "开启浮窗播放功能，需要您授权悬浮窗权限。")
          .setNegativeTxt( "暂不开启")
          .setOnNegativeClickListener(() -> {
            dialog.dismiss();
            // Declining reports false, so the caller keeps the inline player and resumes it.
            actionCallBack.call(false);
          }).setPositiveTxt("去开启")
          .setOnPositiveClickListener(() -> {
            dialog.dismiss();
            openFloatPlayer(activity,actionCallBack);
          }).show();
      }

    }

  }

  private boolean needFloatWindow() {
    return njVideoView.getVisibility() == View.VISIBLE && njVideoView.getPlayer() != null && njVideoView.getPlayer().isPlaying();
  }

  private void openFloatPlayer(Activity activity,ActionCallBack actionCallBack){
    BjyVideoPlayManager.addFloatingView(activity, (isClosed) -> {
      // The float callback reports whether the window was closed, so it is inverted: a window that
      // stays open yields true for the caller.
      actionCallBack.call(!isClosed);
    }, (diss) -> {
      EventEmitter.sendEvent(reactContext,"key_player_close_window",Arguments.createMap());
    });
  }


}
