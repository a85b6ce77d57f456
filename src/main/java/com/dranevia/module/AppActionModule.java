/*
 * Bridges many native app actions to React Native JavaScript: device and version queries, login
 * through OauthDelegate, app badges, the eye-protection mask, playback SDK and download setup,
 * cache handling, update checks, account storage, ARouter navigation and download status lookups.
 * Methods marked isBlockingSynchronousMethod return straight to the JavaScript caller, while the
 * others return nothing or answer through a Promise or an event. Work that touches views is posted
 * to the UI thread with runOnUiThread or AndroidSchedulers.mainThread(). Shared state lives in
 * singletons such as AccountHelper, SharedPrefsHelper, MaskViewHelper and DownloadManager, which
 * initBjySdk configures.
 */
package com.dranevia.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.livecore.LiveSDK;
import com.dranevia.MainActivity;
import com.dranevia.MainApplication;
import com.dranevia.R;
import com.dranevia.bean.BjyTokenData;
import com.dranevia.bean.BjyVideoInfoBean;
import com.dranevia.bean.FileInfoBean;
import com.dranevia.bean.file.DownloadExtraInfo;
import com.dranevia.bean.file.IFileInfo;
import com.dranevia.bean.user.UserInfoBean;
import com.dranevia.config.ConstBaseUrl;
import com.dranevia.helper.AccountHelper;
import com.dranevia.helper.BJYDialogHelper;
import com.dranevia.helper.BJYDownloadHelper;
import com.dranevia.helper.DataChangeHelper;
import com.dranevia.helper.GsonHelper;
import com.dranevia.helper.MaskViewHelper;
import com.dranevia.helper.ObjectToObservableHelper;
import com.dranevia.helper.ObservableWrapper;
import com.dranevia.helper.RnHelper;
import com.dranevia.helper.VideoPlayConfigHelper;
import com.dranevia.helper.config.ConfigManager;
import com.dranevia.helper.sp.SharedPrefsHelper;
import com.dranevia.helper.update.UpdateHelper;
import com.dranevia.manager.AppStackManager;
import com.dranevia.manager.ShortcutBadgerManager;
import com.dranevia.module.delegate.OauthDelegate;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.nj.baijiayun.basic.utils.AppUtils;
import com.nj.baijiayun.basic.utils.CleanDataUtils;
import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.config.DownConfig;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.logger.log.Logger;
import com.umeng.message.PushAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.lzh.framework.updatepluginlib.callback.UpdateCheckCB;
import org.lzh.framework.updatepluginlib.model.Update;

public class AppActionModule extends ReactContextBaseJavaModule {

    /**
     * Prefix for this module's log lines.
     */
    private static final String TAG = AppActionModule.class.getSimpleName();

    public AppActionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppActionModule";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceId() {
        // The push SDK's registration id is what JavaScript receives as the device id.
        PushAgent mPushAgent = PushAgent.getInstance(this.getReactApplicationContext());
        String deviceToken = mPushAgent.getRegistrationId();

        return deviceToken;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getVersionName() {
        // Stays empty when the package lookup throws, so JavaScript gets "" instead of an error.
        String apkVersion = "";
        try {
            apkVersion = UpdateHelper.getApkVersion(this.getReactApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return apkVersion;
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getVersionCode() {
        // Stays 0 when the package info lookup throws.
        int apkCode = 0;
        try {
            apkCode = UpdateHelper.getApkCode(this.getReactApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkCode;
    }

    /**
     * 获取播放sdk版本信息
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getBjyPlaySDKVersion() {
        // Every version is a literal written here, not read from the SDK at runtime, so the map
        // only reports what these lines contain.
        WritableMap sdkVersionMap = Arguments.createMap();
        String bjySdkLiveCore = "3.3.0";
        String bjySdkLiveUi = "3.3.0";
        String bjySdkDemandCore = "3.3.0";
        String bjySdkDemandUi = "3.3.0";
        String bjySdkReplay = "3.3.0";

        Logger.i(TAG + " getBjyPlaySDKVersion bjySdkLiveCore : " + bjySdkLiveCore);
        Logger.i(TAG + " getBjyPlaySDKVersion bjySdkLiveUi : " + bjySdkLiveUi);
        Logger.i(TAG + " getBjyPlaySDKVersion bjySdkDemandCore : " + bjySdkDemandCore);
        Logger.i(TAG + " getBjyPlaySDKVersion bjySdkDemandUi : " + bjySdkDemandUi);
        Logger.i(TAG + " getBjyPlaySDKVersion bjySdkReplay : " + bjySdkReplay);

        sdkVersionMap.putString("live_ui", bjySdkLiveUi);
        sdkVersionMap.putString("live_core", bjySdkLiveCore);
        sdkVersionMap.putString("on_demand_core", bjySdkDemandCore);
        sdkVersionMap.putString("on_demand_ui", bjySdkDemandUi);
        sdkVersionMap.putString("replay", bjySdkReplay);
        return sdkVersionMap;
    }


    @ReactMethod
    public void authorLogin(int loginType, Promise rnBridgeCallBack) {
        // Each call builds a new OauthDelegate for the current activity and login type and hands
        // it the Promise, so the delegate is left to answer JavaScript.
        OauthDelegate oauthDelegate = new OauthDelegate(getCurrentActivity(), loginType, rnBridgeCallBack);
        oauthDelegate.getPlatformInfo();
    }

    @ReactMethod
    public void deleteOauth(int loginType, Promise rnBridgeCallBack) {
        // Same setup as authorLogin, but it asks the delegate to remove the stored authorization.
        OauthDelegate oauthDelegate = new OauthDelegate(getCurrentActivity(), loginType, rnBridgeCallBack);
        oauthDelegate.deleteOauth();
    }

    @ReactMethod
    public void setBadgerNumber(int number) {
        // Forwards the badge count to the ShortcutBadgerManager singleton.
        ShortcutBadgerManager.getInstance().setNumber(number);
    }

    @ReactMethod
    public void setBadgerEnable(boolean enable) {
        ShortcutBadgerManager.getInstance().setEnable(enable);
    }

    /**
     * 初始化护眼模式
     */
    @ReactMethod
    public void initProtectEye(String baseColor, boolean showMark) {
        int colorVal;
        try {
            // Color.parseColor throws for an unknown or null color string; catching Exception
            // covers both and falls back to a fixed default color.
            colorVal = Color.parseColor(baseColor);
        } catch (Exception e) {
            e.printStackTrace();
            colorVal = Color.parseColor("#26C9AC54");
        }

        // Configures the shared mask's visibility and color, then registers it with the
        // Application taken from the current activity, so an activity must exist when this is
        // called.
        MaskViewHelper.getInstance()
                .initShowMask(showMark)
                .setMaskViewColor(colorVal)
                .initApplicationLife(getCurrentActivity().getApplication());
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public void switchEyeProtect(boolean openOrClose) {
        Activity currentActivity = this.getCurrentActivity();
        // Without an activity, nothing is saved and the mask is untouched.
        if (currentActivity == null) return;
        // subscribeOn(mainThread) schedules the consumer on the main thread, so this blocking
        // method can return to JavaScript before the preference is written or the mask changes.
        Observable.just(openOrClose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The flag is stored before the mask is switched, and getEyeProtect reads
                        // it back later through SharedPrefsHelper.
                        SharedPrefsHelper.setEyeProtection(aBoolean);
                        if (aBoolean) {//open
                            MaskViewHelper.getInstance().open(currentActivity);
                        } else {
                            MaskViewHelper.getInstance().close(currentActivity);
                        }
                    }
                });
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getEyeProtect() {
        // Reads the saved flag, reapplies the mask setup when an activity exists, then replays the
        // flag through switchEyeProtect so the mask matches what was stored.
        boolean eyeProtection = SharedPrefsHelper.getEyeProtection();
        Activity currentActivity = this.getCurrentActivity();
        if (currentActivity != null) {
            MaskViewHelper
                    .getInstance()
                    .initShowMask(eyeProtection)
                    .initApplicationLife(currentActivity.getApplication());
        }
        // switchEyeProtect writes the same value back to preferences and does nothing when there
        // is no activity.
        switchEyeProtect(eyeProtection);
        // String concatenation turns the flag into the text "true" or "false".
        return "" + eyeProtection;
    }

    /**
     * 初始化播放sdk及下载管理
     */
    @ReactMethod
    public void initBjySdk(final ReadableMap map) {
        Activity currentActivity = this.getCurrentActivity();
        // getCurrentActivity must be non-null here, and the whole setup runs on that activity's UI
        // thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String stringVal = DataChangeHelper.getStringVal(map, "domain");
                // When the map has no "domain" or it is empty, the default domain string is used
                // for both live and download setup.
                if (TextUtils.isEmpty(stringVal)) {
                    stringVal = "YOUR_PLAY_DOMAIN";
                }
                UserInfoBean userInfoBean = AccountHelper.getInstance().getInfo();
                // With no stored user, the uid is "-1" until the subscription below receives a
                // user with an id.
                int id = -1;
                if (userInfoBean != null) {
                    id = userInfoBean.getId();
                }
                String uid = String.valueOf(id);
                Log.d(TAG, "initBjySdk: " + uid);
                // The live SDK's static environment prefix gets the same domain that the
                // downloader uses for video.
                LiveSDK.customEnvironmentPrefix = stringVal;
                // The download root comes from getVideoDownLoadPath, which can be null when
                // neither storage location is available.
                DownConfig build = new DownConfig.Builder(getCurrentActivity())
                        .setUid(uid)
                        .setVideoCustomDomain(stringVal)
                        .setFilePath(getVideoDownLoadPath())
                        .builder();
                DownloadManager.init(build);
                // Seeds ObjectToObservableHelper with the current user info, so the wrapper
                // fetched next can notify about later changes.
                ObjectToObservableHelper.init(UserInfoBean.class, AccountHelper.getInstance().getInfo());
                ObservableWrapper<UserInfoBean> uidWrapper = ObjectToObservableHelper.getInstance(UserInfoBean.class);
                // 用户id变化时同步更新下载管理的uid
                uidWrapper.subscribe(MainApplication.getApplication(), wrapper -> {
                    // A null user is skipped, which leaves the last uid in the downloader
                    // unchanged.
                    UserInfoBean userInfo = wrapper.getContent();
                    if (userInfo != null) {
                        DownloadManager.updateUid(String.valueOf(userInfo.getId()));
                    }
                }, new String[]{"id"});
            }
        });
    }

    @ReactMethod
    public void updateDownloadUid(String uid) {
        // Sets the downloader uid straight from JavaScript, independent of the id subscription
        // made in initBjySdk.
        DownloadManager.updateUid(uid);
    }

    /**
     * 获取视频下载路径
     */
    public String getVideoDownLoadPath() {
        String videoDownloadPath = null;
        // getExternalFilesDir returns null when shared storage is unavailable, which leads to the
        // fallback below.
        File file = getCurrentActivity().getExternalFilesDir("FileDownload");
        if (file != null) {
            videoDownloadPath = file.getAbsolutePath();
        }
        //获取不到应用外部目录时拼接默认路径
        if (TextUtils.isEmpty(videoDownloadPath) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The fallback builds a path under the external storage root for a fixed package name.
            // If storage is not mounted either, the method returns null.
            videoDownloadPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + "com.baijiayun.sampleapp" + "/files/";
        }

        return videoDownloadPath;
    }


    /**
     * 获取缓存大小
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getCacheSize() {
        String cacheSize = "";
        try {
            // Returns "" when the size calculation throws.
            cacheSize = CleanDataUtils.getTotalCacheSize(AppUtils.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    /**
     * 清除app缓存
     */
    @ReactMethod
    public void clearCache() {
        // Clearing runs on a new thread, and the toast is observed on the main thread. An
        // exception from clearAllCache goes to the empty onError, so no toast appears in that
        // case.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            CleanDataUtils.clearAllCache(AppUtils.getContext());
            // The emitted value only signals that clearing finished. onComplete is never emitted.
            emitter.onNext(emitter);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        ToastUtil.shortShow(AppUtils.getContext(), "已清除缓存");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @ReactMethod
    public void goToAppScore() {
        try {
            //跳转到应用市场app详情界面
            Uri uri = Uri.parse("market://details?id=" + AppUtils.getContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK is required when the context passed to startActivity is not
            // an Activity.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.getContext().startActivity(goToMarket);
        } catch (Exception e) {
            // startActivity throws when no installed app handles the market URI, and the catch
            // turns that into a toast.
            Toast.makeText(AppUtils.getContext(), "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void checkAppUpdate() {
        // Points the updater at the latest-version endpoint under the base API URL before every
        // check.
        UpdateHelper.configUpdateInfo(ConstBaseUrl.getBaseApiUrl() + "api/app/version/latest/2", MainApplication.getApplication());
        // Only noUpdate and onCheckError give feedback here. The start, hasUpdate, cancel and
        // ignore callbacks do nothing in this module.
        UpdateHelper.checkUpdate(new UpdateCheckCB() {
            @Override
            public void onCheckStart() {

            }

            @Override
            public void hasUpdate(Update update) {
            }

            @Override
            public void noUpdate() {
                try {
                    String apkVersion = "";
                    try {
                        apkVersion = UpdateHelper.getApkVersion(getReactApplicationContext());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The dialog is built on AppStackManager's current activity. The surrounding
                    // try means a failure while showing it is only logged.
                    BJYDialogHelper.buildMDDialog(AppStackManager.getAppManager().currentActivity())
                            .setTitleTxt("当前版本")
                            .setContentTxt(apkVersion + "当前版本为最新版本")
                            .setPositiveTxt(R.string.common_confirm)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserCancel() {

            }

            @Override
            public void onCheckError(Throwable t) {
                ToastUtil.shortShow(MainApplication.getApplication(), "检查更新失败");
            }

            @Override
            public void onCheckIgnore(Update update) {

            }
        });
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public void saveInfo(String paramsJson) {
        // Parses the JSON with a new Gson. A logged-out account is logged in with this info, and a
        // logged-in one has its stored info replaced.
        UserInfoBean userAllInfo = new Gson().fromJson(paramsJson, UserInfoBean.class);
        if (!AccountHelper.getInstance().isLogin()) {
            AccountHelper.getInstance().login(userAllInfo);
        } else {
            AccountHelper.getInstance().saveInfo(userAllInfo);
        }
    }

    @ReactMethod
    public void logout() {
        AccountHelper.getInstance().logout();
    }

    @ReactMethod
    public void nativeLinkToReactNativePage() {
        Activity currentActivity = this.getCurrentActivity();
        // Only MainActivity owns the splash dialog, so other activities are left alone.
        if (currentActivity != null && currentActivity instanceof MainActivity) {
            ((MainActivity) currentActivity).hideSplashDialog();
        }
    }

    /**
     * 接到react-native消息，连接成功
     */
    @ReactMethod
    public void reactNativeLinkToMainSuccess() {
        //检查更新
        UpdateHelper.configUpdateInfo(ConstBaseUrl.getBaseApiUrl() + "api/app/version/latest/2", MainApplication.getApplication());
        // Uses the UpdateHelper overload with no callback, so no result comes back to this module.
        UpdateHelper.checkUpdate();
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public void toPage(String productPageName, ReadableMap map) {
        // Dispatches on the page name, and unknown names do nothing. For example, "library/detail"
        // with {id: 5} opens "/path/library" with libraryId 5.
        if ("library/detail".equals(productPageName)) {
            int id = DataChangeHelper.getIntVal(map, "id");
            ARouter.getInstance()
                    .build("/path/library")
                    .withInt("libraryId", id)
                    .navigation();
        } else if ("download/my_downloaded".equals(productPageName)) {
            ARouter.getInstance().build("/download/my_download")
                    .navigation();
        } else if ("preview/detail".equals(productPageName)) {
            // JavaScript keys map to different router extras: uri→fileUrl, title→fileName,
            // className→parentName, warkType→fileType, id→parentId,
            // fileType→downloadClassification.
            String stringVal = DataChangeHelper.getStringVal(map, "uri");
            ARouter.getInstance().build("/path/file_preview")
                    .withString("fileUrl", stringVal)
                    .withString("fileName", DataChangeHelper.getStringVal(map, "title"))
                    .withString("parentName", DataChangeHelper.getStringVal(map, "className") )
                    .withInt("fileType", DataChangeHelper.getIntVal(map, "warkType"))
                    .withString("parentId", DataChangeHelper.getStringVal(map, "id"))
                    .withString("downloadClassification", DataChangeHelper.getStringVal(map, "fileType"))
                    .navigation();
        }
    }

    //下载管理
    @ReactMethod
    public void configDownloadRequestToken(String token) {
        // Stores the request token through the ConfigManager singleton.
        ConfigManager.getInstance().saveRequestToken(token);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void downloadFileInfo(String fileInfoJson) {
        // Parses the bean, stops with a toast when there is no file URL, and skips items already
        // complete. Only then does it start the download on the UI thread.
        FileInfoBean fileInfoBean = GsonHelper.getGsonInstance().fromJson(fileInfoJson, FileInfoBean.class);
        if (TextUtils.isEmpty(fileInfoBean.getFileUrl())) {
            ToastUtil.show("请配置课件");
            return;
        }
        // "1" means an item stored for this URL has status 1. Any other status, including one
        // still in progress, does not stop a new download.
        String valueSt01 = isValidateCompleteItemWithFileUrl(fileInfoBean.getFileUrl());
        if ("1".equals(valueSt01)) {
            ToastUtil.show("已添加到下载，可到“个人中心-我的下载”查看");
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The anonymous IFileInfo swaps names: getFileName returns the class name, and
                // getParentName returns the file name, or the secondary file name for
                // "BJYCoursePackageFile" items.
                BJYDownloadHelper.downloadHandout(getCurrentActivity(), new IFileInfo() {
                    @Override
                    public String getParentName() {
                        if ("BJYCoursePackageFile".equals(fileInfoBean.getFileType())) {
                            return fileInfoBean.getSecFileName();
                        }
                        return fileInfoBean.getFileName();
                    }

                    @Override
                    public String getParentId() {
                        return fileInfoBean.getCourseId();
                    }

                    @Override
                    public String getFileUrl() {
                        return fileInfoBean.getFileUrl();
                    }

                    @Override
                    public String getFileName() {
                        return fileInfoBean.getClassName();
                    }

                    @Override
                    public String getDownloadClassification() {
                        return fileInfoBean.getFileType();
                    }

                    @Override
                    public DownloadExtraInfo getDownloadExtraInfo() {
                        // Every handout download gets a new, empty DownloadExtraInfo.
                        return new DownloadExtraInfo();
                    }
                });
                // This toast shows right after downloadHandout returns, whatever that call does
                // with the item.
                ToastUtil.show("已开始下载，可到“个人中心-我的下载”查看");
            }
        });
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void downloadVideoInfo(String videoInfoJson, String tokenInfoJson) {
        // Both JSON strings go through the shared Gson instance before the video download starts.
        BjyTokenData bjyTokenData = GsonHelper.getGsonInstance().fromJson(tokenInfoJson, BjyTokenData.class);
        BjyVideoInfoBean videoInfoBean = GsonHelper.getGsonInstance().fromJson(videoInfoJson, BjyVideoInfoBean.class);
        BJYDownloadHelper.downloadVideo(getCurrentActivity(), bjyTokenData, videoInfoBean);

        WritableMap writableMap1 = Arguments.createMap();
        writableMap1.putString("BJYDownloadVideoId", videoInfoBean.getBJYDownloadVideoId());
        writableMap1.putInt("BJYChapterId", videoInfoBean.getBJYChapterId());
        // After starting the download, JavaScript receives a "downLoadManagerPropertyChange" event
        // carrying the video and chapter ids so it can refresh its state.
        RnHelper.sendEvent("downLoadManagerPropertyChange", writableMap1);
    }

    /**
     * 下载进度
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getValidateDownloadingProgressWithVideoId(String videoId, String isDownloadEnd) {
        // videoId must parse as a long, or NumberFormatException reaches the bridge. The result is
        // the item's rate, or 0 when no item exists for the id.
        if (BJYDownloadHelper.getDownloadItemWithVideoId(Long.parseLong(videoId)) != null) {
            return BJYDownloadHelper.getDownloadItemWithVideoId(Long.parseLong(videoId)).getDownloadRate();
        }
        return 0;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateDownloadingItemWithVideoId(String videoId, String isDownloadEnd) {
        DownloadItem downloadItemWithVideoId = BJYDownloadHelper.getDownloadItemWithVideoId(Long.parseLong(videoId));
        if (downloadItemWithVideoId != null) {
            // Status 2 gives "1". Any other status, or no stored item, gives "0".
            return downloadItemWithVideoId.getDownloadStatus() == 2 ? "1" : "0";
        }
        return "0";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateCompleteItemWithVideoId(String videoId, String isDownloadEnd) {
        DownloadItem downloadItem = BJYDownloadHelper.getDownloadItemWithVideoId(Long.parseLong(videoId));
        if (downloadItem != null) {
            // Status 1 gives "1". Any other status, or no stored item, gives "0".
            return downloadItem.getDownloadStatus() == 1 ? "1" : "0";
        }
        return "0";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateCompleteItemWithFileUrl(String fileUrl) {
        // Same status-1 check as the video variant, keyed by file URL instead of video id.
        DownloadItem downloadItem = BJYDownloadHelper.getDownloadItemWithFileUrl(fileUrl);
        if (downloadItem != null) {
            return downloadItem.getDownloadStatus() == 1 ? "1" : "0";
        }
        return "0";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateDownloaingItemWithFileUrl(String fileUrl) {
        DownloadItem downloadItem = BJYDownloadHelper.getDownloadItemWithFileUrl(fileUrl);
        if (downloadItem != null) {
            // Same status-2 check as isValidateDownloadingItemWithVideoId, keyed by file URL.
            return downloadItem.getDownloadStatus() == 2 ? "1" : "0";
        }
        return "0";
    }

    /**
     * 记录视频播放状态
     */
    @ReactMethod
    public void configApprecordedResponseEvent(String data) {
        // Empty input is ignored. Text that is not a number is caught and logged, leaving the
        // saved status unchanged, while "1" is saved as 1.
        if (StringUtils.isEmpty(data)) {
            return;
        }
        try {
            int isPlay = Integer.parseInt(data);
            VideoPlayConfigHelper.getInstance().saveVideoPlayStatus(isPlay);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppName() {
        // Fixed literals returned synchronously, not read from resources or configuration.
        return "示例学苑";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppNetworkHost() {
        return "https://www.sampleschool.example/";
    }

    public String getBuglyAppId() {
        return "YOUR_BUGLY_APP_ID";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPlayDomianAppId() {
        return "YOUR_PLAY_DOMAIN";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getWechatShareId() {
        return "YOUR_WECHAT_APP_ID";
    }

}
