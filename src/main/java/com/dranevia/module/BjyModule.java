/*
 * Bridges React Native calls, under the JS name liveModule, to the live-class and playback SDK
 * screens. Each entry method takes a JSON string, parses it with Gson into a BjyBean, and builds a
 * room model, config or intent from it. It then opens the matching SDK screen on the current
 * activity. initSdkDomain configures both SDKs with one custom domain and registers an activity
 * lifecycle watcher. That watcher shares the callback field with playOTOLive, playScRoomLive and
 * playBackRoom, which store their JS callback. When a listed SDK activity stops while finishing,
 * the stored callback receives exit once and is cleared.
 */
package com.dranevia.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.liveshow.ui.LiveShowSDKWithUI;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.baijiayun.liveuibase.listeners.share.LPShareModel;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.dranevia.R;
import com.dranevia.config.ShapeTypeConfig;
import com.dranevia.helper.BJYDialogHelper;
import com.dranevia.helper.GsonHelper;
import com.dranevia.manager.AppStackManager;
import com.dranevia.module.bean.BjyBean;
import com.dranevia.widget.dialog.CommonMDDialog;
import com.dranevia.widget.dialog.CommonShareDialog;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.logger.log.Logger;
import com.nj.baijiayun.sdk_player.manager.BjyVideoPlayManager;
import com.nj.baijiayun.videoplayer.ui.widget.AppShopContainerFragment;

import java.util.ArrayList;

public class BjyModule extends ReactContextBaseJavaModule {

    private static final String TAG = "BjyModule";
    /**
     * Fully qualified class names compared with activity.getClass().getName() in the stop watcher;
     * only exact matches count, so a subclass with another name would not trigger the exit report.
     */
    public static final String PB_ROOM_ACTIVITY = "com.baijiayun.videoplayer.ui.activity.PBRoomActivity";
    public static final String TEST = "com.bjysdk.TestActivity";
    public static final String SMALL_GROUP_CLASS_ACTIVITY = "com.baijiayun.groupclassui.global.GroupClassActivity";
    public static final String LIVE_TRIPLE_ACTIVITY = "com.baijiayun.live.ui.LiveRoomTripleActivity";
    public static final String LIVE_SINGLE_ACTIVITY = "com.baijiayun.live.ui.LiveRoomSingleActivity";
    /**
     * Value passed to the stored JS callback when a watched SDK activity finishes.
     */
    public static final String EXIT = "exit";
    private ReactApplicationContext reactContext;
    /**
     * JS callback of the latest playOTOLive, playScRoomLive or playBackRoom call; a later call
     * overwrites it, and the stop watcher invokes it once and then sets it to null, because a
     * React Native callback may be invoked only once.
     */
    private Callback callback;

    public BjyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Kept to reach the Application for SDK setup and lifecycle registration, and to build an
        // OrientationModule when a room is left.
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.liveModule, so changing this string breaks the
        // JS side.
        return "liveModule";
    }

    @ReactMethod
    public void initSdkDomain(String customDomain) {
        Log.e(TAG, " initSdkDomain domain : " + customDomain);
        // An Android app's application context is its Application object, so the cast holds;
        // develop mode and encryption are switched on together with the custom domain.
        new BJYPlayerSDK.Builder((Application) reactContext.getApplicationContext())
                .setDevelopMode(true)
                .setCustomDomain(customDomain)
                .setEncrypt(true)
                .build();
        Log.d(TAG, "initSdkDomain====");
        // The live SDK gets the same domain through its static prefix, so live rooms use the same
        // domain as the player SDK.
        LiveSDK.customEnvironmentPrefix = customDomain;
        ((Application) reactContext.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d(TAG,"onActivityCreated"+activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(TAG,"onActivityStopped"+activity.getClass().getName());
                // Matches by class name string so the SDK activity classes need not be referenced
                // here; any other activity stopping is ignored.
                if (SMALL_GROUP_CLASS_ACTIVITY.equals(activity.getClass().getName())||
                        LIVE_SINGLE_ACTIVITY.equals(activity.getClass().getName())||
                        LIVE_TRIPLE_ACTIVITY.equals(activity.getClass().getName())||
                        PB_ROOM_ACTIVITY.equals(activity.getClass().getName())||
                        TEST.equals(activity.getClass().getName())){
                    // Only a finishing activity counts: a room sent to the background by the home
                    // key also stops but is not finishing, so JS is not told the user left.
                    if (activity.isFinishing()){
                        if (callback != null) {
                            Log.d("onActivityDestroyed","callEXIT");
                            // Exceptions thrown while invoking the callback are caught here, so
                            // they do not escape the lifecycle dispatch.
                            try {
                                if (callback != null) {
                                    callback.invoke(EXIT);
                                    callback = null;
                                }
                            }catch (Exception e){

                            }

                        }

                    }

                }


            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(TAG,"onActivityDestroyed"+activity.getClass().getName());
            }
        });
    }



    @ReactMethod
    public void playOTOLive(String data, Callback callback) {
        Logger.i(TAG + " playOTOLive data : " + data);
        // Returns silently, leaving any earlier callback in place, when there is no current
        // activity or data is empty; malformed JSON makes Gson throw.
        if (getCurrentActivity() == null || StringUtils.isEmpty(data)) {
            return;
        }
        this.callback = callback;
        BjyBean bean = GsonHelper.getGsonInstance().fromJson(data, BjyBean.class);

        // An empty roomId switches to joining by code and user name, after a toast that no room
        // number was given.
        if (StringUtils.isEmpty(bean.getRoomId())) {
            ToastUtil.show("没有房间号");
            LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel(bean.getCode(),
                    bean.getUserName());
            InteractiveClassUI.enterRoom(getCurrentActivity(), model);

        } else {
            // roomId must be a numeric string or parseLong throws NumberFormatException; appending
            // an empty string turns a null userNumber into the text null.
            LPSignEnterRoomModel signEnterRoomModel = new LPSignEnterRoomModel(Long.parseLong(bean.getRoomId()),
                    bean.getUserName(),
                    bean.getUserNumber() + "",
                    bean.getUserAvatar(),
                    bean.getGroupId(),
                    LPConstants.LPUserType.from(bean.getUserRole()),
                    bean.getSign());
            InteractiveClassUI.enterRoom(getCurrentActivity(), signEnterRoomModel);
        }

    }

    @ReactMethod
    public void playBJSellLive(String data, Callback callback) {
        Logger.i(TAG + " playBJSellLive data : " + data);
        if (getCurrentActivity() == null || StringUtils.isEmpty(data)) {
            return;
        }

        BjyBean bean = GsonHelper.getGsonInstance().fromJson(data, BjyBean.class);
        // The share listener, shop fragment and exit listener are set on the SDK before enterRoom
        // so the room opens with them in place.
        LiveShowSDKWithUI.setOnShareClickListener(new LPShareListener() {


            ArrayList<LPShareModel> lpShareModels = new ArrayList<>();

            @Override
            public void getShareData(Context context, long productId, int shareType) {
            }


            @Override
            public void onShareClicked(Context context, int shareType) {

            }

            @Override
            public ArrayList<? extends LPShareModel> setShareList() {
                lpShareModels.clear();
                return lpShareModels;
            }

            public CommonShareDialog.ShareBean queryShareBean(int type) {

                for (int i = 0; i < lpShareModels.size(); i++) {
                    LPShareModel shareModel = lpShareModels.get(i);
                    if (shareModel.getShareType() == type) {
                        return new CommonShareDialog.ShareBean(shareModel.getShareType(),shareModel.getCornerText(), ShapeTypeConfig.from(shareModel.getShareType()));
                    }
                }
                return null;
            }
        });
        LiveShowSDKWithUI.setShopFragment(new AppShopContainerFragment());
        // Leaves the room at once, without a confirmation dialog.
        LiveShowSDKWithUI.setRoomExitListener(new LiveShowSDKWithUI.LPRoomExitListener() {
            @Override
            public void onRoomExit(Context context, LiveShowSDKWithUI.LPRoomExitCallback exitCallback) {
                exitCallback.exit();
            }
        });
        // A null roomId becomes the text null and makes parseLong throw, as does any non-numeric
        // value.
        LPSignEnterRoomModel signEnterRoomModel = new LPSignEnterRoomModel(Long.parseLong(bean.getRoomId() + ""),
                bean.getUserName(),
                bean.getUserNumber(),
                bean.getUserAvatar(),
                bean.getGroupId(),
                LPConstants.LPUserType.from(bean.getUserRole()),
                bean.getSign());
        LiveShowSDKWithUI.enterRoom(getCurrentActivity(), signEnterRoomModel);
    }

    @ReactMethod
    public void playScRoomLive(String data, Callback callback) {
        Logger.i(TAG + " playScRoomLive data : " + data);
        if (getCurrentActivity() == null || StringUtils.isEmpty(data)) {
            return;
        }
        this.callback = callback;
        BjyBean bean = GsonHelper.getGsonInstance().fromJson(data, BjyBean.class);
        LiveSDKWithUI.setRoomExitListener(new LiveSDKWithUI.LPRoomExitListener() {
            @Override
            public void onRoomExit(Context context, LiveSDKWithUI.LPRoomExitCallback exitCallback) {
                // Leaving asks first: the dialog is built on the activity AppStackManager reports
                // as current; cancel keeps the user in the room through exitCallback.cancel, while
                // quit calls exitCallback.exit and then locks the screen back to portrait with a
                // fresh OrientationModule.
                CommonMDDialog dialog = BJYDialogHelper.buildMDDialog(AppStackManager.getAppManager().currentActivity());
                dialog.setScreenSize(0.5f);
                dialog.setTitleTxt(R.string.common_tip);
                dialog.setContentTxt(R.string.live_sdk_quit_room_tip);
                dialog.setPositiveTxt(R.string.common_quit);
                dialog.setNegativeTxt(R.string.common_cancel);
                dialog.setOnNegativeClickListener(() -> {
                    dialog.dismiss();
                    exitCallback.cancel();
                });
                dialog.setOnPositiveClickListener(() -> {
                    dialog.dismiss();
                    exitCallback.exit();
                    new OrientationModule(reactContext).lockToPortrait();
                });

                dialog.show();
            }
        });
        LPSignEnterRoomModel signEnterRoomModel = new LPSignEnterRoomModel(Long.parseLong(bean.getRoomId() + ""),
                bean.getUserName(),
                bean.getUserNumber(),
                bean.getUserAvatar(),
                bean.getGroupId(),
                LPConstants.LPUserType.from(bean.getUserRole()),
                bean.getSign());
        LiveSDKWithUI.enterRoom(getCurrentActivity(), signEnterRoomModel);
    }


    @ReactMethod
    public void playBackRoom(String data, Callback callback) {
        Logger.i(TAG + " playBackRoom data : " + data);
        if (getCurrentActivity() == null || StringUtils.isEmpty(data)) {
            return;
        }
        this.callback = callback;
        BjyBean bean = GsonHelper.getGsonInstance().fromJson(data, BjyBean.class);
        VideoPlayerConfig videoPlayerConfig = new VideoPlayerConfig();
        videoPlayerConfig.supportBreakPointPlay = true;// 支持断点播放
        videoPlayerConfig.supportBackgroundAudio = false;// 不支持后台音频播放
        // Seeking is enabled here, which the map-based playBack in BjySdkModule leaves at the
        // config default.
        videoPlayerConfig.supportSeek = true;
        //用户昵称和用户id
        videoPlayerConfig.userName = bean.getUserName();
        videoPlayerConfig.userId = bean.getUserName();

        // roomId goes through String.valueOf, so a null becomes the text null instead of throwing
        // here.
        PBRoomUI.enterPBRoom(getCurrentActivity(),
                String.valueOf(bean.getRoomId()),
                bean.getToken(),
                "-1",
                videoPlayerConfig,
                message -> Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }


    @ReactMethod
    public void playFullScreenVideo(String data, Callback callback) {
        Logger.i(TAG + " playFullScreenVideo data : " + data);
        if (getCurrentActivity() == null || StringUtils.isEmpty(data)) {
            return;
        }
        // Any player held by BjyVideoPlayManager is released on the UI thread; since React methods
        // run on the native-modules thread, this is queued, not run before the following lines.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BjyVideoPlayManager.getMediaPlayer() != null) {
                    BjyVideoPlayManager.releaseMedia();
                }
            }
        });

        BjyBean bean = GsonHelper.getGsonInstance().fromJson(data, BjyBean.class);
        Bundle bundle = new Bundle();
        bundle.putString("token", bean.getToken());
        // A null or empty token marks the video as offline.
        bundle.putBoolean("isOffline", TextUtils.isEmpty(bean.getToken()));
        // videoId must be a numeric string or parseLong throws.
        bundle.putLong("videoId", Long.parseLong(bean.getVideoId()));
        bundle.putString("userName", bean.getUserName());
        bundle.putString("userId", bean.getUserNumber());
        // Always requests landscape, which BjySdkModule.videoPlay does not.
        bundle.putBoolean("isLandscape", true);
        Intent intent = new Intent(getCurrentActivity(), VideoPlayWrapperActivity.class);
        intent.putExtras(bundle);
        getCurrentActivity().startActivity(intent);
    }

}
