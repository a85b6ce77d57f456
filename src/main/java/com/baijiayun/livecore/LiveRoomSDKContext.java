/*
 * Holds the per-room state of a live class and builds the task queues that take a client from a
 * network check through web enter-room, master server login and room server login, with chat login
 * in its own queue. The enter-room JSON is merged and applied into enterRoomConfig, partnerConfig,
 * roomInfo, currentUser and roomToken. MasterServerTask, RoomServerTask and ChatServerTask read
 * those fields, and MasterServerTask fills masterInfo, whose server URLs and userId the room and
 * chat tasks need, so tasks must run in queue order. Servers, the AV manager and view models are
 * created lazily by their getters and torn down by releaseResources, reconnect or onDestroy.
 * Launch progress and errors go to both the launch listener and the room status listener.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.OnLiveRoomListener;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPRoomServerAdditionUserModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.impl.LPCloudFileViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPOnlineUsersViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPAVManagerImpl;
import com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 上下文：管理房间数据以及各服务连接。
 */
public class LiveRoomSDKContext implements LPSDKContext {

    /**
     * Sent by EnterRoomWithSignTask. createInitialTaskQueue uses the sign task only when joinCode
     * is empty.
     */
    private String signCode;
    private String joinCode;
    private LPConstants.LPDeployType deployType;//部署类型
    private Context context;
    private LPRoomInfo roomInfo;//房间信息

    private LPRoomServer roomServer;//房间服务器连接
    private LPChatServer chatServer;//文字服务器连接
    private LPWebServer webServer;//web服务器连接
    private LPMediaModel mediaInfo;//媒体信息

    private List<String> debugLog;//debug信息
    private String version;//版本信息
    private String partnerId;//partnerid
    private String roomToken;//token
    private LPUserModel currentUser;//当前登陆用户
    private LPUserModel teacherUser;//老师信息
    /**
     * Stays empty unless setCurrentUser receives a non-empty role. It is passed unchanged to the
     * web enter-room request.
     */
    private String replaceUserRole = "";
    /**
     * -1 means the meta-data has not been read yet. isDualTeacher then stores the read integer, or
     * 0 on any failure, so the package manager is queried only once.
     */
    private int dualTeacherCache = -1;
    /**
     * Raw address taken from the master client after connecting. getMasterServerIpAddress splits
     * it into host and port.
     */
    private String masterServerAddress;//masterServer的连接地址
    /**
     * Set only by applyEnterRoomConfig when the partner config has a master entry with a non-empty
     * wssIp. MasterServerTask fails with an invalid-params error while this is null.
     */
    private LPIpAddress masterIpAddress;//master地址
    private LPAVManager avManager;
    /**
     * Connect-error subscription of the room server. Each RoomServerTask run replaces it, and
     * release, reconnect, destroy and the class switch dispose it.
     */
    private Disposable roomSubscription;
    private LPHubbleManager hubbleManager;
    /**
     * Player link-type subscriptions. They exist only for rooms with webRTCType 0 and are replaced
     * on each initBufferTimes call.
     */
    private Disposable linkTypeSubscription;
    private Disposable presenterLinkSubscription;

    private LPGlobalViewModel globalVM;//liveroom 全局事件管理
    private LPMediaViewModel mediaVM;//音视频管理
    private OnlineUserVM onlineUserVM;
    private SpeakQueueVM speakQueueVM;
    private CloudFileVM cloudFileVM;

    private String currentPPTUrl = "";//当前PPT的地址

    private LPRoomServerAdditionUserModel roomServerAdditionUser;//房间服务器附加用户信息

    private LPResChatLoginModel chatLoginModel;//文字服务器登陆后返回的信息
    private LPResRoomLoginModel roomLoginModel;//房间服务器登陆后返回的信息

    private LPLoginModel masterInfo;//masterServer的信息
    private LPEnterRoomNative enterRoomConfig;//web端分发下来的配置信息
    private LPEnterRoomNative.LPPartnerConfig partnerConfig;//合作方的一些配置信息
    private boolean dualStreamModeEnabled = false;
    /**
     * Holds the queue from createInitialTaskQueue or createEnterRoomTaskQueue so that reconnect
     * and onDestroy can stop it. Chat and room-only queues are not kept here.
     */
    private LPSDKTaskQueue taskQueue;
    /**
     * True while the connected room id differs from the room id in the enter-room config;
     * RoomServerTask.run recomputes it. refreshUserInfo and the class-switch branch choose their
     * identity by it.
     */
    private boolean parentRoomFlag = false;
    /**
     * Mirrors switchClass == 1 from the latest successful room login, and can also be toggled or
     * set from outside.
     */
    private boolean allInParentRoom = false;
    private LPEnterRoomNative.LPParentRoomInfo parentRoomInfo;
    /**
     * resolveUserNumber creates it lazily, with a file name suffixed by the current user type. The
     * type at first use therefore fixes the file for this context.
     */
    private SharePreferenceUtil sharePreferenceUtil;

    //启动监听
    private LPLaunchListener launchListener;

    /**
     * bufferTime is the effective player buffer. baseBufferTime is the TCP default from avConfig,
     * and udp2tcpDelay is added to it when the client pulls over TCP from a presenter pushing over
     * UDP.
     */
    private float bufferTime;
    private float baseBufferTime;
    private float udp2tcpDelay;

    //统计连接失败的ppt url
    private HashMap<String, Integer> pptLoadFailRecord;

    /**
     * When no listener has been set, getRoomErrorListener installs a logcat logger.
     */
    private OnLiveRoomListener roomErrorListener;

    /**
     * Both interface getters return the lazily created concrete servers, so callers share one
     * instance until it is nulled on release, reconnect or destroy.
     */
    @Override
    public ChatServer getChatServer() {
        return getChatServerImpl();
    }

    @Override
    public RoomServer getRoomServer() {
        return getRoomServerImpl();
    }

    public LPChatServer getChatServerImpl() {
        if (this.chatServer == null) {
            this.chatServer = new LPChatServer(this);
        }
        return this.chatServer;
    }

    /**
     * Each newly built room server gets a debug-signalling listener, so a server rebuilt after a
     * class switch is logged too.
     */
    public LPRoomServer getRoomServerImpl() {
        if (this.roomServer == null) {
            this.roomServer = new LPRoomServer(this);
            roomServer.setDebugSignallingListener(s -> LiveRoomSDKContext.this.logRoomEvent(s));
        }
        return this.roomServer;
    }

    /**
     * Entries take the form millis#roomId-message. roomInfo must be set before the first signal
     * arrives, because its roomId is read here.
     */
    private void logRoomEvent(String s) {
        updateDebugLog(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + s);
    }

    /**
     * 域名切换
     */
    private static void initWebHosts() {

        // Rewrites the static LPConstants.HOSTS_WEB table of three base URLs, which getWebServer
        // indexes by deployType.getType(). An empty custom suffix falls back to a built-in default
        // domain.
        String customEnvironmentSuffix1 = TextUtils.isEmpty(LiveSDK.customEnvironmentSuffix) ? "baijiayun.com" : LiveSDK.customEnvironmentSuffix;
        if (TextUtils.isEmpty(LiveSDK.customEnvironmentPrefix)) {
            if ("www".equals(LiveSDK.customAPIPrefix)) {
                String hostLocalPrefix = "test-";
                String hostDevPrefix = "beta-";
                LPConstants.HOSTS_WEB = new String[]{
                        "https://".concat(hostLocalPrefix).concat(LiveSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix1).concat("/"),
                        "https://".concat(hostDevPrefix).concat(LiveSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix1).concat("/"),
                        "https://".concat(LiveSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix1).concat("/")
                };
            } else {
                LPConstants.HOSTS_WEB = new String[]{
                        "https://".concat(LiveSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix1).concat("/"),
                        "https://".concat(LiveSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix1).concat("/"),
                        "https://".concat(LiveSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix1).concat("/")
                };
            }
        } else {
            // With an environment prefix, the host is prefix.infix.suffix. Only the infix "at"
            // gets test and beta variants, placed before the infix, so slot 0 is
            // prefix.test-at.suffix. Other infixes repeat one host in all three slots.
            if ("at".equals(LiveSDK.customEnvironmentInfix)) {
                String hostLocalPrefix = ".test-";
                String hostDevPrefix = ".beta-";
                LPConstants.HOSTS_WEB = new String[]{
                        "https://".concat(LiveSDK.customEnvironmentPrefix).concat(hostLocalPrefix).concat(LiveSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix1).concat("/"),
                        "https://".concat(LiveSDK.customEnvironmentPrefix).concat(hostDevPrefix).concat(LiveSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix1).concat("/"),
                        "https://".concat(LiveSDK.customEnvironmentPrefix).concat(".").concat(LiveSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix1).concat("/")
                };
            } else {
                LPConstants.HOSTS_WEB = new String[]{
                        "https://".concat(LiveSDK.customEnvironmentPrefix).concat(".").concat(LiveSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix1).concat("/"),
                        "https://".concat(LiveSDK.customEnvironmentPrefix).concat(".").concat(LiveSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix1).concat("/"),
                        "https://".concat(LiveSDK.customEnvironmentPrefix).concat(".").concat(LiveSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix1).concat("/")
                };
            }
        }

    }


    /**
     * Every construction rewrites the static host table, so the LiveSDK custom prefix, infix and
     * suffix must be set before a context is created.
     */
    public LiveRoomSDKContext(Context context, LPConstants.LPDeployType deployType) {
        this.context = context;
        this.deployType = deployType;
        // Wrapped by Collections.synchronizedList, so single adds are synchronized and getDebugLog
        // hands out a copy rather than this list.
        debugLog = Collections.synchronizedList(new ArrayList<>());
        pptLoadFailRecord = new HashMap<>();
        initWebHosts();
    }

    /**
     * Overrides the static animated-PPT base URL only when the partner config supplies a non-empty
     * one, so partnerConfig must already be parsed.
     */
    private void applyPptUrl() {
        if (!TextUtils.isEmpty(partnerConfig.livePPTWebviewUrl)) {
            LPConstants.BASE_ANIM_PPT_URL = partnerConfig.livePPTWebviewUrl;
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setRoomInfo(LPRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public String getRoomToken() {
        return roomToken;
    }

    public void setSignCode(String signCode) {
        this.signCode = signCode;
    }

    /**
     * Mutates the passed user: marks it as an Android endpoint joining now. A user with a
     * replaceUserNumber enters Invisible and all others Online. An empty role keeps the previous
     * replaceUserRole.
     */
    public void setCurrentUser(LPUserModel currentUser, String replaceUserRole) {
        this.currentUser = currentUser;
        this.currentUser.endType = LPConstants.LPEndType.Android;
        this.currentUser.joinTime = new Date();
        if (TextUtils.isEmpty(currentUser.replaceUserNumber))
            this.currentUser.status = LPConstants.LPUserState.Online;
        else
            this.currentUser.status = LPConstants.LPUserState.Invisible;

        if (!TextUtils.isEmpty(replaceUserRole))
            this.replaceUserRole = replaceUserRole;
    }

    @Override
    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    /**
     * currentUser must be set first; the group id lives only on the user object.
     */
    @Override
    public int getGroupId() {
        return currentUser.groupId;
    }

    @Override
    public void setGroupId(int groupId) {
        currentUser.groupId = groupId;
    }

    @Override
    public void setTeacherUser(LPUserModel teacherUser) {
        this.teacherUser = teacherUser;
    }

    public void setJoinCode(String joinCode) {
        this.joinCode = joinCode;
    }

    @Override
    public LPUserModel getTeacherUser() {
        return this.teacherUser;
    }

    /**
     * With no presenter id, returns the teacher. Otherwise it searches the speak queue by user id
     * first and then falls back to the online-user lookup by the same id.
     */
    @Override
    public IUserModel getPresenterUser() {
        if (getSpeakQueueVM() == null) return getTeacherUser();
        if (TextUtils.isEmpty(getSpeakQueueVM().getPresenter())) {
            return getTeacherUser();
        } else {
            for (IMediaModel mediaModel : getSpeakQueueVM().getSpeakQueueList()) {
                if (mediaModel.getUser().getUserId().equals(getSpeakQueueVM().getPresenter()))
                    return mediaModel.getUser();
            }
            return getOnlineUserVM().getUserById(getSpeakQueueVM().getPresenter());
        }
    }

    /**
     * Splits on ':'. Three parts, such as a value with a leading scheme, take the host from part 1
     * and the port from part 2. Two parts are read as host and port. An empty address or any other
     * part count yields an empty LPIpAddress, and a non-numeric port throws NumberFormatException.
     */
    @Override
    public LPIpAddress getMasterServerIpAddress() {
        LPIpAddress ipAddr = new LPIpAddress();
        if (!TextUtils.isEmpty(masterServerAddress)) {
            String[] ips = masterServerAddress.split(":");
            if (ips.length == 3) {
                ipAddr.ipAddr = ips[1];
                ipAddr.port = Integer.parseInt(ips[2]);
            } else if (ips.length == 2) {
                ipAddr.ipAddr = ips[0];
                ipAddr.port = Integer.parseInt(ips[1]);
            }
        }
        return ipAddr;
    }

    /**
     * Never returns null. Before a room login, and after onDestroy nulls the field, it hands out a
     * fresh empty model.
     */
    @Override
    public LPResRoomLoginModel getRoomLoginModel() {
        if (roomLoginModel == null) {
            roomLoginModel = new LPResRoomLoginModel();
        }
        return roomLoginModel;
    }

    @Override
    public LPResChatLoginModel getChatLoginModel() {
        if (chatLoginModel == null) {
            chatLoginModel = new LPResChatLoginModel();
        }
        return chatLoginModel;
    }

    @Override
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * Built once, with the host picked from HOSTS_WEB by the deploy-type index and with the app
     * version. The dual-teacher flag is fixed when the server is created.
     */
    @Override
    public LPWebServer getWebServer() {
        if (webServer == null) {
            webServer = LPWebServer.getNewInstance(context, LPConstants.HOSTS_WEB[deployType.getType()], getVersion());
            webServer.setDualTeacher(isDualTeacher());
        }
        return webServer;
    }

    @Override
    public LPMediaModel getMediaInfo() {
        if (mediaInfo == null) {
            mediaInfo = new LPMediaModel();
        }
        return mediaInfo;
    }

    /**
     * Valid only after an enter-room task has parsed enterRoomConfig, whose featureConfig
     * mergeEnterRoomJson fills.
     */
    @Override
    public LPFeatureConfig getFeatureConfig() {
        return enterRoomConfig.featureConfig;
    }

    /**
     * Reads the version from application meta-data. While the key is absent the field stays empty,
     * so every call queries the package manager again.
     */
    @Override
    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the app declares no meta-data; version then stays empty.
                if (appInfo.metaData != null) {
                    version = appInfo.metaData.getString("BJHLLivePlayerCoreVersion");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * 双师版标识，取自 application 的 meta-data "dualTeacher"，值为 1 时开启
     */
    @Override
    public boolean isDualTeacher() {
        // The unboxing cast throws when metaData is null or the key is missing or not an Integer.
        // The catch turns all of these into 0, so only an integer value 1 enables the mode.
        if (dualTeacherCache < 0) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                dualTeacherCache = (Integer) appInfo.metaData.get("dualTeacher");
            } catch (Exception e) {
                e.printStackTrace();
                dualTeacherCache = 0;
            }
        }
        return dualTeacherCache == 1;
    }

    @Override
    public LPConstants.LPUserType getRole() {
        return getCurrentUser().type;
    }

    /**
     * After release, reconnect or destroy nulls the field, the next call builds a fresh manager
     * bound to this context.
     */
    @Override
    public LPAVManager getAVManager() {
        if (avManager == null) {
            avManager = new LPAVManagerImpl(this);
        }
        return avManager;
    }

    @Override
    public LPMediaViewModel getMediaVM() {
        if (mediaVM == null) {
            mediaVM = new LPMediaViewModel(this);
        }
        return mediaVM;
    }

    @Override
    public LPGlobalViewModel getGlobalVM() {
        if (globalVM == null) {
            globalVM = new LPGlobalViewModel(this);
        }
        return globalVM;
    }

    /**
     * The online-users VM is wired to the global VM, which is created first if needed.
     */
    @Override
    public OnlineUserVM getOnlineUserVM() {
        if (onlineUserVM == null) {
            onlineUserVM = new LPOnlineUsersViewModel(this, getGlobalVM());
        }
        return onlineUserVM;
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        if (speakQueueVM == null) {
            speakQueueVM = new LPSpeakQueueViewModel(this);
        }
        return speakQueueVM;
    }

    @Override
    public CloudFileVM getCloudFileVM() {
        if (cloudFileVM == null) {
            cloudFileVM = new LPCloudFileViewModel(this);
        }
        return cloudFileVM;
    }

    /**
     * The default listener only writes the error code and message to logcat.
     */
    @Override
    public OnLiveRoomListener getRoomErrorListener() {
        if (roomErrorListener == null) {
            roomErrorListener = LiveRoomSDKContext::logRoomError;
        }
        return roomErrorListener;
    }

    private static void logRoomError(LPError error) {
        Log.e("LiveRoomError", "code:" + error.getCode() + " message:" + error.getMessage());
    }

    @Override
    public void setErrorListener(OnLiveRoomListener errorListener) {
        this.roomErrorListener = errorListener;
    }

    @Override
    public LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public LPLoginModel getMasterInfo() {
        return masterInfo;
    }

    /**
     * Order matters: network check, then enter-room, then master, then room. The join-code task
     * wins whenever joinCode has text. Each later task reads fields set by earlier ones, for
     * example masterIpAddress set by the enter-room step.
     */
    @Override
    public LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        taskQueue = new LPSDKTaskQueue(listener);
        taskQueue.addTaskItem(new NetworkCheckTask(null));
        if (!TextUtils.isEmpty(joinCode)) {
            taskQueue.addTaskItem(new EnterRoomWithCodeTask(null));//通过 joinCode 获取配置
        } else {
            taskQueue.addTaskItem(new EnterRoomWithSignTask(null));//通过 signCode 获取配置
        }
        taskQueue.addTaskItem(new MasterServerTask(null));
        taskQueue.addTaskItem(new RoomServerTask(null));
        return taskQueue;
    }

    /**
     * Needs masterInfo from a finished master login, since ChatServerTask reads its chat URL and
     * proxy list. This queue is not stored in taskQueue.
     */
    @Override
    public LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        LPSDKTaskQueue taskQueue = new LPSDKTaskQueue(listener);
        taskQueue.addTaskItem(new ChatServerTask(null));
        return taskQueue;
    }


    /**
     * Reuses the config from an earlier enter-room step. The queue is not stored in taskQueue, so
     * reconnect and onDestroy do not stop it.
     */
    @Override
    public LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        LPSDKTaskQueue taskQueue = new LPSDKTaskQueue(listener);
        taskQueue.addTaskItem(new MasterServerTask(null));
        taskQueue.addTaskItem(new RoomServerTask(null));
        return taskQueue;
    }

    /**
     * Tears down connections, view models and the AV manager but keeps taskQueue, the hubble
     * manager, debug log, masterInfo, room login model and listeners, unlike onDestroy.
     */
    public void releaseResources() {
        LPRxUtils.dispose(roomSubscription);
        if (chatLoginModel != null) {
            chatLoginModel = null;
        }
        if (speakQueueVM != null) {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }
        if (globalVM != null) {
            globalVM.onDestroy();
            globalVM = null;
        }
        if (roomServer != null) {
            roomServer.disconnect();
            roomServer = null;
        }
        if (chatServer != null) {
            chatServer.disconnect();
            chatServer = null;
        }
        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }
    }


    /**
     * Skips the web enter-room step and relies on enterRoomConfig, partnerConfig and
     * masterIpAddress from an earlier launch. It replaces the stored taskQueue.
     */
    public LPSDKTaskQueue createEnterRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        taskQueue = new LPSDKTaskQueue(listener);
        taskQueue.addTaskItem(new NetworkCheckTask(null));
        taskQueue.addTaskItem(new MasterServerTask(null));
        taskQueue.addTaskItem(new RoomServerTask(null));
        return taskQueue;
    }

    /**
     * Stops the stored queue only once it has left the Initial state, then tears down the same
     * resources as releaseResources. roomInfo, masterInfo and enterRoomConfig survive for the next
     * queue.
     */
    public void reconnect() {
        if (taskQueue != null && taskQueue.getState() != LPSDKTaskQueue.TaskQueueState.Initial) {
            taskQueue.stop();
        }
        LPRxUtils.dispose(roomSubscription);
        if (speakQueueVM != null) {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }
        if (globalVM != null) {
            globalVM.onDestroy();
            globalVM = null;
        }
        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }
        if (roomServer != null) {
            roomServer.disconnect();
            roomServer = null;
        }
        if (chatServer != null) {
            chatServer.disconnect();
            chatServer = null;
        }
        if (chatLoginModel != null) {
            chatLoginModel = null;
        }
    }

    /**
     * Returns a new empty list until the partner config has been parsed.
     */
    @Override
    public List<LPExpressionModel> getExpressions() {
        if (partnerConfig == null) {
            return new ArrayList<>();
        }
        return partnerConfig.expressions;
    }

    /**
     * Full teardown. Beyond reconnect, it clears the PPT failure record and debug log, drops
     * masterInfo and the room login model, and exits and destroys the hubble manager. It also
     * sends onQuitRoom to the room status listener before clearing both listeners.
     */
    @Override
    public void onDestroy() {
        pptLoadFailRecord.clear();
        if (taskQueue != null && taskQueue.getState() != LPSDKTaskQueue.TaskQueueState.Initial) {
            taskQueue.stop();
        }
        if (speakQueueVM != null) {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }
        if (globalVM != null) {
            globalVM.onDestroy();
            globalVM = null;
        }
        if (roomServer != null) {
            roomServer.disconnect();
            roomServer = null;
        }
        LPRxUtils.dispose(roomSubscription);
        if (chatServer != null) {
            chatServer.disconnect();
            chatServer = null;
        }

        if (null != debugLog)
            debugLog.clear();
        masterInfo = null;
        roomLoginModel = null;

        if (hubbleManager != null) {
            hubbleManager.exitRoom();
            hubbleManager.onDestroy();
            hubbleManager = null;
        }
        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }
        if (null != lpRoomStatusListener) {
            lpRoomStatusListener.onQuitRoom();
        }
        lpRoomStatusListener = null;
        launchListener = null;
        LPRxUtils.dispose(linkTypeSubscription);
        LPRxUtils.dispose(presenterLinkSubscription);
    }

    @Override
    public LPHubbleManager getHubbleManager() {
        if (hubbleManager == null) {
            hubbleManager = new LPHubbleManager(context, this);
        }
        return hubbleManager;
    }

    @Override
    public void setLaunchListener(LPLaunchListener launchListener) {
        this.launchListener = launchListener;
    }

    private LPRoomStatusListener lpRoomStatusListener;

    @Override
    public void setRoomStatusListener(LPRoomStatusListener lpRoomStatusListener) {
        this.lpRoomStatusListener = lpRoomStatusListener;
    }

    /**
     * Each launch event goes first to the launch listener and then to the room status listener;
     * either may be unset.
     */
    @Override
    public void onLaunchSteps(int type, int value) {
        if (null != launchListener) {
            launchListener.onLaunchSteps(type, value);
        }
        if (null != lpRoomStatusListener) {
            lpRoomStatusListener.onLaunchSteps(type, value);
        }
    }

    @Override
    public void onLaunchError(LPError error) {
        if (null != launchListener) {
            launchListener.onLaunchError(error);
        }
        if (null != lpRoomStatusListener) {
            lpRoomStatusListener.onLaunchError(error);
        }
    }

    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        if (null != launchListener) {
            launchListener.onLaunchSuccess(liveRoom);
        }
        if (null != lpRoomStatusListener) {
            lpRoomStatusListener.onLaunchSuccess(liveRoom);
        }
        // Resets the static origin-size flag on every successful launch.
        LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = false;
    }

    /**
     * 处理进入课程相关配置
     *
     * @param jsonObject 课程json
     */
    private LPError applyEnterRoomConfig(JsonObject jsonObject) {
        //移动端暂时不支持的课程类型
        if (enterRoomConfig.roomInfo.roomType == LPConstants.LPRoomType.NewSmallGroup
                && (!TextUtils.isEmpty(enterRoomConfig.specialEnvironment) && enterRoomConfig.specialEnvironment.equalsIgnoreCase("www")
                || enterRoomConfig.roomInfo.webRTCType == 0/*传统课程移动端暂时不支持*/)) {
            // By operator grouping, this blocks NewSmallGroup rooms only when the special
            // environment is "www" or webRTCType is 0.
            return new LPError(LPError.CODE_ERROR_NEW_SMALL_COURSE, "请使用pc客户端进入该课程");
        }

        // Blocked cases return an error before any state is committed; success returns null. The
        // raw partner_config, already merged in place by mergeEnterRoomJson, is handed to the
        // native player as org.json, and a parse failure is only logged.
        try {
            JsonObject partner_config = jsonObject.getAsJsonObject("partner_config");
            LivePlayer.setParameter(new JSONObject(partner_config.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The merged partner config stored by mergeEnterRoomJson becomes partnerConfig, which
        // later lines and most getters dereference.
        partnerConfig = LPJsonUtils.parseJsonObject(enterRoomConfig.partnerConfig, LPEnterRoomNative.LPPartnerConfig.class);

        preloadAwardDrawables(partnerConfig.awardConfig);

        AliYunLogHelper.getInstance().setConfig(partnerConfig.aliLogUrl, partnerConfig.aliLogLevel, isDualTeacher());

        //根据动态配置增加屏蔽技术
        if (enterRoomConfig.roomInfo.forbiddenEndTypes != null) {
            // Any forbidden end type equal to the Android code blocks entry.
            for (Integer endType : enterRoomConfig.roomInfo.forbiddenEndTypes) {
                if (endType == LPConstants.LPEndType.Android.getType()) {
                    Log.e("ENTER_ROOM_FORBIDDEN", "前方自爆，请非战斗人员撤离");
                    return new LPError(LPError.CODE_ERROR_ENTER_ROOM_FORBIDDEN, "禁止进入教室");
                }
            }
        }
        //先判断webRTCType兼容性问题，再其他
        if (enterRoomConfig.roomInfo.webRTCType == 2) {
            // Runs after the forbidden-end-type check, so a room that is both forbidden and
            // webRTCType 2 reports the forbidden error.
            return new LPError(LPError.CODE_ERROR_WEBRTC_TYPE_NOT_SUPPORT, "不支持此webrtc类型");
        }
        // From here the web-issued values are committed: room, parent-room info, partner id, user
        // fields and token.
        roomInfo = enterRoomConfig.roomInfo;
        parentRoomInfo = enterRoomConfig.parentRoomInfo;
        partnerId = enterRoomConfig.partnerId;
        //更新进入房间需要用到的用户信息（用户id、昵称、头像 为web端分发的）
        currentUser.avatar = enterRoomConfig.userData.avatar;
        currentUser.name = enterRoomConfig.userData.name;
        currentUser.groupId = enterRoomConfig.userData.groupId;
        currentUser.type = enterRoomConfig.userData.type;
        // An empty or "0" number is replaced by a device-persisted one.
        currentUser.number = resolveUserNumber(enterRoomConfig.userData.number);
        // Audition users enter invisible, overriding the status set by setCurrentUser.
        if (enterRoomConfig.userData.isAudition == 1) {
            currentUser.isAudition = true;
            currentUser.status = LPConstants.LPUserState.Invisible;
        }
        currentUser.audition_duration = enterRoomConfig.userData.auditionDuration;
        currentUser.extraInfo = enterRoomConfig.userData.extraInfo;
        roomToken = enterRoomConfig.token;
        // Presence is gated on wssIp, yet only the url is copied; MasterServerTask connects to
        // that url.
        if (partnerConfig != null && partnerConfig.ms != null && !TextUtils.isEmpty(partnerConfig.ms.wssIp)) {
            masterIpAddress = new LPIpAddress();
            masterIpAddress.url = partnerConfig.ms.url;
        }
        // Runs after partnerConfig is assigned, since applyPptUrl reads it.
        applyPptUrl();
        LPConstants.ENABLE_SHOW_SHAPE_APPEND_CURSOR = partnerConfig.enableShowShapeAppendCursor;
        LPConstants.DISABLE_DRAWING_DOODLE_IN_HANDWRITING_STYLE = partnerConfig.disableDrawingDoodleInHandwritingStyle;
        return null;
    }

    public boolean isNewGroupClass() {
        return roomInfo.newGroupLive == 2;
    }

    public LPEnterRoomNative.LPParentRoomInfo getParentRoomInfo() {
        return parentRoomInfo;
    }

    /**
     * 获取父课程id，没有父课程时返回 -1
     */
    public long getParentRoomId() {
        // Returns the id of the nested parent room info.
        if (parentRoomInfo == null) return -1;
        return parentRoomInfo.parentRoomInfo.roomId;
    }

    /**
     * When auto-loading is enabled, Glide requests the picture and logo bitmap of each award.
     * AwardDrawableTarget stores each result when it arrives, so drawables become available later
     * than this call returns.
     */
    private void preloadAwardDrawables(LPAwardConfig[] awardConfig) {
        if (LiveSDK.ENABLE_AUTO_LOAD_AWARD_DRAWABLE && awardConfig != null) {
            for (LPAwardConfig configItem : awardConfig) {
                Glide.with(context)
                        .asBitmap()
                        .load(configItem.picUrl)
                        .into(new AwardDrawableTarget(context, configItem, LPConstants.AwardTypeDrawable.Picture));
                Glide.with(context)
                        .asBitmap()
                        .load(configItem.logoUrl)
                        .into(new AwardDrawableTarget(context, configItem, LPConstants.AwardTypeDrawable.Logo));
            }
        }
    }

    /**
     * Numbers that are empty or "0" get a persisted substitute: millis * 1000 plus a random 0 to
     * 999. For example, millis 5000 with random 42 gives 5000042. It is written once and reused on
     * later launches for the same user type.
     */
    private String resolveUserNumber(String initialNumber) {
        if (TextUtils.isEmpty(initialNumber) || initialNumber.equals("0")) {
            if (sharePreferenceUtil == null) {
                // Needs currentUser with a type, since the file name includes that type code.
                sharePreferenceUtil = new SharePreferenceUtil(context, "liveplayer_sp_usernumber" + getCurrentUser().getType().getType());
            }
            String number = sharePreferenceUtil.getStringValue("userNumber", "");
            if (TextUtils.isEmpty(number)) {
                // 采用时间戳+3位随机数
                number = String.valueOf(System.currentTimeMillis() * 1000L + new Random().nextInt(1000));
                sharePreferenceUtil.putString("userNumber", number);
            }
            return number;
        }
        return initialNumber;
    }

    /**
     * groupId 0 marks the main class; group-level teachers and assistants are reported by
     * isGroupTeacherOrAssistant instead.
     */
    @Override
    public boolean isTeacherOrAssistant() {
        if (currentUser == null) {
            return false;
        }
        return (currentUser.getType() == LPConstants.LPUserType.Teacher || currentUser.getType() == LPConstants.LPUserType.Assistant) && currentUser.groupId == 0;
    }

    @Override
    public boolean isGroupTeacherOrAssistant() {
        if (currentUser == null) {
            return false;
        }
        return (currentUser.getType() == LPConstants.LPUserType.Teacher || currentUser.getType() == LPConstants.LPUserType.Assistant) && currentUser.groupId != 0;
    }

    public boolean isAssistant() {
        if (currentUser == null) {
            return false;
        }
        return currentUser.getType() == LPConstants.LPUserType.Assistant && currentUser.groupId == 0;
    }

    public boolean isTeacher() {
        if (currentUser == null) {
            return false;
        }
        return currentUser.getType() == LPConstants.LPUserType.Teacher && currentUser.groupId == 0;
    }

    @Override
    public boolean isPresenter() {
        return getSpeakQueueVM().isPresenterUser(currentUser);
    }

    @Override
    public String getCurrentPPTUrl() {
        return currentPPTUrl;
    }

    @Override
    public void setCurrentPPTUrl(String currentPPTUrl) {
        this.currentPPTUrl = currentPPTUrl;
    }

    /**
     * Ignores empty URLs. Otherwise it increments the count, so three failures on one URL store 3.
     */
    @Override
    public void addPPTLoadFailUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;
        if (pptLoadFailRecord.containsKey(url)) {
            int count = pptLoadFailRecord.get(url);
            ++count;
            pptLoadFailRecord.put(url, count);
        } else {
            pptLoadFailRecord.put(url, 1);
        }
    }

    @Override
    public HashMap<String, Integer> getPPTLoadFailRecord() {
        return pptLoadFailRecord;
    }

    /**
     * When parentRoomFlag is set, restores the child-room identity from the enter-room config.
     * Otherwise it loads the parent-room identity and requires parentRoomInfo. Either way
     * teacherUser is cleared.
     */
    public void refreshUserInfo() {
        if (parentRoomFlag) {
            currentUser.groupId = getEnterRoomConfig().userData.groupId;
            currentUser.name = getEnterRoomConfig().userData.name;
            currentUser.avatar = getEnterRoomConfig().userData.avatar;
            currentUser.type = getEnterRoomConfig().userData.type;
            currentUser.number = resolveUserNumber(getEnterRoomConfig().userData.number);
            roomInfo = getEnterRoomConfig().roomInfo;
            roomToken = getEnterRoomConfig().token;
        } else {
            currentUser.groupId = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.groupId;
            currentUser.type = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.type;
            // Keeps the current number unless the parent user supplies one that is non-empty and
            // not "0".
            currentUser.number = resolveUserNumber(!TextUtils.isEmpty(getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number)
                    && !"0".equals(getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number)
                    ? getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number : currentUser.number);
            currentUser.avatar = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.avatar;
            currentUser.name = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.name;
            roomInfo = getEnterRoomConfig().parentRoomInfo.parentRoomInfo;
            roomToken = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.token;
        }
        teacherUser = null;
    }

    @Override
    public LPEnterRoomNative getEnterRoomConfig() {
        return enterRoomConfig;
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return partnerConfig;
    }

    /**
     * Returns a snapshot copy, so callers never iterate the live synchronized list.
     */
    @Override
    public ArrayList<String> getDebugLog() {
        return new ArrayList<>(debugLog);
    }

    @Override
    public void updateDebugLog(String content) {
        if (null != debugLog)
            debugLog.add(content);
    }

    /**
     * This and the partner-config getters below need a parsed partnerConfig and throw before the
     * enter-room step.
     */
    @Override
    public List<String> getBackupPicHosts() {
        return partnerConfig.backupPicHosts;
    }

    @Override
    public String getDefaultPicHost() {
        return partnerConfig.defaultPicHost;
    }

    /**
     * @return 是否展示累积来源
     */
    @Override
    public boolean getDisplayAccumulateUserSrc() {
        return partnerConfig.displayAccumulateUsers == 1;
    }

    public LPAwardConfig[] getAwardConfigs() {
        return partnerConfig.awardConfig == null ? new LPAwardConfig[0] : partnerConfig.awardConfig;
    }

    public LPConstants.TemplateType getTemplateType() {
        return partnerConfig.templateName;
    }

    @Override
    public boolean enableMultiWhiteboard() {
        // Any value other than "0", including null, enables multiple whiteboards.
        return !"0".equals(partnerConfig.enableMultiWhiteboard);
    }

    /**
     * NewSmallGroup rooms always allow it, and legacy group live (isGroupLive != 0) never does.
     * For newGroupLive 1 or 2 the partner switch liveClassSwitchKeepGroupNew decides, and other
     * rooms get false.
     */
    @Override
    public boolean enableGroupUsersPublic() {
        //新小班课
        if (roomInfo.roomType == LPConstants.LPRoomType.NewSmallGroup) {
            return true;
        }
        if (roomInfo.isGroupLive != 0) {
            return false;
        }
        //小组直播
        if (roomInfo.newGroupLive == 2 || roomInfo.newGroupLive == 1) {
            return partnerConfig.liveClassSwitchKeepGroupNew == 1;
        }
        return false;
    }

    /**
     * NewSmallGroup rooms and main-class teachers or assistants get false. Others get true only
     * when the room's enableGroupUsersPublic is 0.
     */
    @Override
    public boolean enableMyGroupUsersPublish() {
        //新小班课
        if (getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            return false;
        }
        if (isTeacherOrAssistant()) {
            return false;
        }
        return roomInfo.enableGroupUsersPublic == 0;
    }

    @Override
    public boolean isGroupLive() {
        return roomInfo.isGroupLive != 0 || roomInfo.newGroupLive != 0;
    }

    @Override
    public String[] getAuditionEndInfo() {
        return new String[]{partnerConfig.auditionEndTip, partnerConfig.auditionEndLink};
    }

    @Override
    public boolean isAudition() {
        return currentUser.isAudition;
    }

    @Override
    public boolean isGenerateCourseReport() {
        return partnerConfig != null && partnerConfig.enableGenerateCourseExp == 1;
    }

    /**
     * Teachers use the teacher volume and all other types the student volume, clamped to 0 to 100.
     * For example, 150 gives 100 and -5 gives 0. With no current user it returns 100.
     */
    @Override
    public float getMicVolumeLevel() {
        if (getCurrentUser() == null) return 100;
        float volume = getCurrentUser().getType() == LPConstants.LPUserType.Teacher ?
                partnerConfig.liveTeacherSpeakerCustomVolume :
                partnerConfig.liveStudentSpeakerCustomVolume;
        return volume < 0 ? 0 : volume > 100 ? 100 : volume;
    }

    @Override
    public void setDualStreamModeEnabled(boolean dualStreamModeEnabled) {
        this.dualStreamModeEnabled = dualStreamModeEnabled;
    }

    @Override
    public boolean isDualStreamModelEnabled() {
        return dualStreamModeEnabled;
    }

    public boolean isParentRoom() {
        return parentRoomFlag;
    }

    public boolean isAllInParentRoom() {
        return allInParentRoom;
    }

    public void toggleAllInParentRoom() {
        allInParentRoom = !allInParentRoom;
    }

    public void setAllInParentRoom(boolean allInParentRoom) {
        this.allInParentRoom = allInParentRoom;
    }

    /**
     * 合并mobile_config class_data且优先mobile_config中的配置
     */
    void mergeEnterRoomJson(JsonObject jsonObject) {
        //合并 partner_config/mobile_config/android_config
        JsonObject partnerConfig = jsonObject.getAsJsonObject("partner_config");
        // Mutates jsonObject in place; partner_config, class_data and feature_config must all be
        // present. android_config keys override mobile_config. Merged mobile keys then go into
        // partner_config, and into class_data only where class_data already has them. For example,
        // mobile k=1, android k=2 and class_data k=3 leave k=2 in both.
        JsonObject mobileConfig = null;
        if (partnerConfig.has("mobile_config")) {
            mobileConfig = partnerConfig.getAsJsonObject("mobile_config");
            if (partnerConfig.has("android_config")) {
                JsonObject androidConfig = partnerConfig.getAsJsonObject("android_config");
                for (Map.Entry<String, JsonElement> entry : androidConfig.entrySet()) {
                    mobileConfig.add(entry.getKey(), entry.getValue());
                }
            }
        }
        //合并 class_data
        JsonObject classData = jsonObject.getAsJsonObject("class_data");
        if (mobileConfig != null) {
            for (Map.Entry<String, JsonElement> entry : mobileConfig.entrySet()) {
                if (classData.has(entry.getKey())) {
                    classData.add(entry.getKey(), entry.getValue());
                }
                partnerConfig.add(entry.getKey(), entry.getValue());
            }
        }
        // roomInfo is parsed after the mobile overrides but before class_data values flow back
        // into partner_config.
        enterRoomConfig.roomInfo = LPJsonUtils.parseJsonObject(classData, LPRoomInfo.class);
        //class_data参数覆盖partnerConfig中参数
        for (Map.Entry<String, JsonElement> entry : classData.entrySet()) {
            // Only keys already in partner_config are overwritten; class_data keys that
            // partner_config lacks are not added.
            if (partnerConfig.has(entry.getKey())) {
                partnerConfig.add(entry.getKey(), entry.getValue());
            }
        }
        //enterRoomConfig加入合并后partner_config
        enterRoomConfig.partnerConfig = partnerConfig;
        //合并 feature_config
        JsonObject featureConfig = jsonObject.getAsJsonObject("feature_config");
        // feature_config takes merged partner values only for keys it already defines.
        for (Map.Entry<String, JsonElement> entry : partnerConfig.entrySet()) {
            if (featureConfig.has(entry.getKey())) {
                featureConfig.add(entry.getKey(), entry.getValue());
            }
        }
        enterRoomConfig.featureConfig = LPJsonUtils.parseJsonObject(featureConfig, LPFeatureConfig.class);
    }

    @Override
    public boolean isMixModeOn() {
        // Does not create the speak-queue VM; returns false until one exists.
        if (null == speakQueueVM)
            return false;
        return speakQueueVM.isMixModeOn();
    }

    @Override
    public boolean isMockLive() {
        // Needs enterRoomConfig, so it throws before the enter-room step.
        return enterRoomConfig.roomInfo.isMockLive;
    }

    @Override
    public boolean isPushLive() {
        return enterRoomConfig.roomInfo.isPushLive;
    }

    /**
     * Called on each successful room login. avConfig and udp2tcpDelay must be present in the
     * partner config.
     */
    public void initBufferTimes() {
        baseBufferTime = getPartnerConfig().avConfig.bufferTcpDefault;
        bufferTime = baseBufferTime;
        udp2tcpDelay = getPartnerConfig().udp2tcpDelay;
        subscribeLinkTypeChanges();
    }

    private LPConstants.LPLinkType linkType;
    private LPConstants.LPLinkType presenterUpLinkType;

    private void subscribeLinkTypeChanges() {
        // Only rooms with webRTCType 0 track link types; others keep linkType unset and bufferTime
        // at the base.
        if (getRoomInfo().webRTCType != 0) return;
        final LPPlayer player = getAVManager().getPlayer();
        LPLogger.d("lpLinkType=" + player.getLinkType());
        linkType = player.getLinkType();
        // Disposes earlier subscriptions so a repeated login does not leave duplicate listeners.
        LPRxUtils.dispose(linkTypeSubscription);
        LPRxUtils.dispose(presenterLinkSubscription);
        linkTypeSubscription = player.getObservableOfLinkType().subscribe(type -> onLinkTypeChanged(player, type));
        presenterLinkSubscription = player.getObservableOfPresenterUpStreamLinkType().subscribe(this::onPresenterUpLinkTypeChanged);
    }

    private void onLinkTypeChanged(LPPlayer player, LPConstants.LPLinkType lpLinkType) throws Exception {
        // Ignores the emitted value and re-reads the player's current link type.
        linkType = player.getLinkType();
        updateBufferTime();
    }

    private void onPresenterUpLinkTypeChanged(LPConstants.LPLinkType type) throws Exception {
        presenterUpLinkType = type;
        updateBufferTime();
    }

    private void updateBufferTime() {
        // presenterUpLinkType stays null until its first emission, so the base buffer applies
        // until then. For example, base 1.0 with delay 0.5 gives 1.5 for a TCP pull from a UDP
        // push.
        if (linkType == LPConstants.LPLinkType.TCP && presenterUpLinkType == LPConstants.LPLinkType.UDP) {
            //tcp拉udp推，增加buffer
            bufferTime = baseBufferTime + udp2tcpDelay;
            LPLogger.d("tcp pull, udp push. new buffer=" + bufferTime);
        } else {
            bufferTime = baseBufferTime;
            LPLogger.d("pull=" + linkType + ", push=" + presenterUpLinkType + ", buffer=" + bufferTime);
        }
    }

    @Override
    public float getBufferTime() {
        // In mix mode this overwrites the field with webrtc2TcpDelayV2, and the value stays until
        // the next updateBufferTime.
        if (isMixModeOn())
            bufferTime = getPartnerConfig().webrtc2TcpDelayV2;
        return bufferTime;
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return linkType;
    }

    /**
     * master 服务连接 task
     */
    public class MasterServerTask extends LPSDKTaskQueue.TaskItem<LPLoginModel> {

        /**
         * Both are disposed in onCancel together with the client.
         */
        private Disposable masterSubscription;
        private Disposable masterDisconnectSubscription;
        private LPMasterServer masterClient;

        MasterServerTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void run() {

            // The client is built once per task from the master URL and proxy, and its disconnect
            // events become task errors on the main thread.
            if (masterClient == null) {
                if (masterIpAddress == null) {
                    setError(new LPError(LPError.CODE_ERROR_INVALID_PARAMS, "master server is null"));
                    return;
                } else {
                    masterClient = new LPMasterServer(masterIpAddress.url, partnerConfig.ms.proxy);
                    masterDisconnectSubscription = masterClient.getObservableOfMasterDisconnect()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onMasterServerDisconnected);
                }
            }
            // Drops an already-connected socket so each run logs in on a fresh connection.
            if (masterClient.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                masterClient.disconnect();
            }
            try {
                masterClient.connect();
            } catch (Exception e) {
                masterClient.disconnect();
                setError(LPError.getNewError(LPError.CODE_ERROR_HOST_UNKNOW));
                e.printStackTrace();
            }
            if (getRoomInfo() != null) {
                debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-尝试连接MasterServer");
            }
            // Saved for getMasterServerIpAddress.
            masterServerAddress = masterClient.getCurrentIpAddress();
            masterSubscription = masterClient.getObservableOfMasterLogin()
                    .subscribe(this::onMasterLoginResult);
            // Defaults a missing room type to Multi, since getType() is called on it just below.
            if (roomInfo.roomType == null) {
                roomInfo.roomType = LPConstants.LPRoomType.Multi;
            }
            // Sends the parent room id when one is configured, else an empty string.
            if (parentRoomInfo != null && parentRoomInfo.parentRoomInfo != null) {
                masterClient.sendMasterLogin(String.valueOf(roomInfo.roomId), String.valueOf(parentRoomInfo.parentRoomInfo.roomId), roomInfo.roomType.getType(), roomInfo.linkCapability,
                        partnerConfig.liveUDPForeignProxy, partnerConfig.liveTCPForeignProxy, roomInfo.audioCodec, roomInfo.webRTCType, partnerConfig.msConfig, partnerId, currentUser);
            } else {
                masterClient.sendMasterLogin(String.valueOf(roomInfo.roomId), "", roomInfo.roomType.getType(), roomInfo.linkCapability,
                        partnerConfig.liveUDPForeignProxy, partnerConfig.liveTCPForeignProxy, roomInfo.audioCodec, roomInfo.webRTCType, partnerConfig.msConfig, partnerId, currentUser);
            }
        }

        private void onMasterServerDisconnected(BJWebSocketClient client) throws Exception {
            setError(LPError.getNewError(LPError.CODE_ERROR_MASTERSERVER_LOSE_CONNECTION, "ms 服务已断开，请确认网络连接，并尝试重连"));
        }

        /**
         * Replaces currentUser with the server's user object. Only extraInfo is copied back from
         * the enter-room config, and userId is the numeric login id as a string. The master socket
         * is closed after masterInfo is stored, since the chat and room tasks read only
         * masterInfo.
         */
        private void onMasterLoginResult(LPLoginModel lpLoginModel) throws Exception {
            getHubbleManager().enterRoomPayloadPut("time_ms_connect", String.valueOf(System.currentTimeMillis()));
            masterInfo = lpLoginModel;
            currentUser = lpLoginModel.user;
            currentUser.userId = String.valueOf(lpLoginModel.userId);
            currentUser.webRTCInfo = lpLoginModel.webRTCInfo;
            currentUser.extraInfo = enterRoomConfig.userData.extraInfo;
            // A teacher login also records the user as the room's teacher.
            if (currentUser.type == LPConstants.LPUserType.Teacher) {
                setTeacherUser(currentUser);
            }
            setResult(lpLoginModel);
            if (getRoomInfo() != null) {
                debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-MasterServer连接成功");
            }
            masterClient.disconnect();
        }

        @Override
        public void onCancel() {
            if (masterClient != null) {
                masterClient.disconnect();
                masterClient = null;
            }
            LPRxUtils.dispose(masterSubscription);
            LPRxUtils.dispose(masterDisconnectSubscription);
        }

        @Override
        public String getTaskName() {
            return "TaskItemMasterServer";
        }
    }

    /**
     * 文字服务器
     */
    class ChatServerTask extends LPSDKTaskQueue.TaskItem<LPResChatLoginModel> {

        private Disposable chatSubscription;

        ChatServerTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            // Reuses the shared chat server and drops an existing connection before reconnecting.
            chatServer = getChatServerImpl();
            if ((chatServer.getWSConnectionState() == BJWebSocketClient.State.Connected)) {
                chatServer.disconnect();
            }
            try {
                // The parent chat server is used only when the current room is the configured
                // parent room and master supplied a non-empty parent URL. Any exception while
                // checking, such as missing nested parent info, falls back to the main chat URL.
                if (getEnterRoomConfig().parentRoomInfo != null && roomInfo != null && roomInfo.roomId == getEnterRoomConfig().parentRoomInfo.parentRoomInfo.roomId) {
                    if (masterInfo.parentChatServer != null && !TextUtils.isEmpty(masterInfo.parentChatServer.url)) {
                        chatServer.setAddress(masterInfo.parentChatServer.url);
                    } else {
                        chatServer.setAddress(masterInfo.chatServer.url);
                    }
                } else {
                    chatServer.setAddress(masterInfo.chatServer.url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                chatServer.setAddress(masterInfo.chatServer.url);
            }
            chatServer.setBackupIpAddrs(masterInfo.chatServerProxyList);
            chatServer.connect();
            getHubbleManager().enterRoomPayloadPut("time_cs_connect", String.valueOf(System.currentTimeMillis()));
            // Results arriving while context is null are dropped. The rest are handled on the main
            // thread.
            chatSubscription = chatServer.getObservableOfChatLogin()
                    .filter(this::isContextAlive)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onChatLoginResult);
            chatServer.sendChatLogin(String.valueOf(roomInfo.roomId), currentUser, partnerId);
        }

        private boolean isContextAlive(LPResChatLoginModel lpResChatLoginModel) throws Exception {
            return context != null;
        }

        /**
         * Marks the server as logged in before publishing the model as the task result.
         */
        private void onChatLoginResult(LPResChatLoginModel lpResChatLoginModel) throws Exception {
            getHubbleManager().enterRoomPayloadPut("time_cs_login", String.valueOf(System.currentTimeMillis()));
            if (chatServer != null) {
                chatServer.onChatLoginSuccess();
            }
            chatLoginModel = lpResChatLoginModel;
            setResult(lpResChatLoginModel);
        }


        @Override
        public void onCancel() {
            LPRxUtils.dispose(chatSubscription);
        }

        @Override
        public String getTaskName() {
            return "TaskItemChatServer";
        }
    }


    /**
     * 房间服务器
     */
    public class RoomServerTask extends LPSDKTaskQueue.TaskItem<LPResRoomLoginModel> {

        private Disposable roomLoginSubscription;

        RoomServerTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            // Resets the shared room server and re-subscribes its connect-error stream, so only
            // the latest task's handler sees errors.
            LPRoomServer server = getRoomServerImpl();

            if (server.getWSConnectionState() == BJWebSocketClient.State.Connected) {
                server.disconnect();
            }
            server.reset();
            LPRxUtils.dispose(roomSubscription);
            //连接错误处理
            roomSubscription = getRoomServerImpl().getConnectErrorSubject().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onRoomServerError);

            try {
                // Same parent or main choice as ChatServerTask, using the room-server URLs from
                // masterInfo.
                if (getEnterRoomConfig().parentRoomInfo != null && roomInfo != null && roomInfo.roomId == getEnterRoomConfig().parentRoomInfo.parentRoomInfo.roomId) {
                    if (masterInfo.parentRoomServer != null && !TextUtils.isEmpty(masterInfo.parentRoomServer.url)) {
                        server.setAddress(masterInfo.parentRoomServer.url);
                    } else {
                        server.setAddress(masterInfo.roomServer.url);
                    }
                } else {
                    server.setAddress(masterInfo.roomServer.url);
                }
            } catch (Exception e) {
                server.setAddress(masterInfo.roomServer.url);
            }
            server.setBackupIpAddrs(masterInfo.roomServerProxyList);
            // Identity sent with signalling as signal_send_by, together with class and user ids,
            // through the server's extra params.
            roomServerAdditionUser = new LPRoomServerAdditionUserModel();
            roomServerAdditionUser.userId = String.valueOf(masterInfo.userId);
            roomServerAdditionUser.groupId = currentUser.groupId;
            roomServerAdditionUser.number = currentUser.number;
            roomServerAdditionUser.type = currentUser.type;
            HashMap<String, Object> additionParams = new HashMap<>();
            additionParams.put("class_id", String.valueOf(roomInfo.roomId));
            additionParams.put("user_id", String.valueOf(masterInfo.userId));
            additionParams.put("signal_send_by", LPJsonUtils.toJsonObject(roomServerAdditionUser));
            server.setExtraParams(additionParams);
            try {
                server.connect();
            } catch (Exception e) {
                server.disconnect();
                setError(LPError.getNewError(LPError.CODE_ERROR_HOST_UNKNOW));
                e.printStackTrace();
            }
            //当前房间与进入配置中的房间不同时，即处于父课程
            parentRoomFlag = roomInfo.roomId != enterRoomConfig.roomInfo.roomId;
            // Multi rooms log in with the Limit speak state; other room types use Free.
            LPConstants.LPSpeakState speakState = LPConstants.LPSpeakState.Free;
            if (roomInfo.roomType == LPConstants.LPRoomType.Multi) {
                speakState = LPConstants.LPSpeakState.Limit;
            }
            getHubbleManager().enterRoomPayloadPut("time_rs_connect", String.valueOf(System.currentTimeMillis()));
            getGlobalVM();//确保全局 VM 已创建
            roomLoginSubscription = server.getObservableOfLoginRes().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lpResRoomLoginModel -> onRoomLoginResult(server, lpResRoomLoginModel));
            // The flag is static, so once a non-teacher logs in, uniqueness checking stays off for
            // later logins in the process.
            if (currentUser != null && currentUser.type != LPConstants.LPUserType.Teacher) {
                LiveSDK.checkTeacherUnique = false;
            }
            server.sendLoginRequest(roomInfo.title, speakState, currentUser, roomToken,
                    partnerConfig.liveTeacherPreferredLinkType.getType(), partnerConfig.liveLinkTypeConsistency, partnerId, LiveSDK.checkTeacherUnique,
                    getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup);
        }

        private void onRoomServerError(Throwable throwable) throws Exception {
            // IOExceptions become a lose-connection error, and other throwables keep their
            // converted error. When the task has no queue, the error is also sent to the room
            // error listener.
            LPError error = LPError.getNewError(throwable);
            if (throwable instanceof IOException) {
                error = new LPError(LPError.CODE_ERROR_ROOMSERVER_LOSE_CONNECTION, "rs服务已断开，请确认网络连接，并尝试重连");
            }

            AliYunLogHelper.getInstance().addErrorLog("roomServer 连接失败：" + error.getCode() + "回调到外层：" + (getQueue() == null));
            if (getQueue() == null) {
                getRoomErrorListener().onError(error);
            }
            setError(error);
        }

        /**
         * A non-zero code is a login failure mapped by value: 2 full room, 3 kicked, 4
         * unique-teacher conflict, 5 audition expired, 6 class expired, anything else generic.
         * Each case builds a debug line and reports to launch listeners.
         */
        private void onRoomLoginResult(LPRoomServer server, LPResRoomLoginModel lpResRoomLoginModel) throws Exception {
            if (lpResRoomLoginModel.code != 0) {
                AliYunLogHelper.getInstance().addErrorLog("RoomServer进房间失败，错误码： " + lpResRoomLoginModel.code);
                String debug = "";
                if (lpResRoomLoginModel.code == 2) {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() != null) {
                            debug = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 房间人数超过限制";
                        } else {
                            debug = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接失败， 房间人数超过限制";
                        }
                    }
                    LPError error = LPError.getNewError(LPError.CODE_ERROR_MAX_STUDENT, "房间人数超过限制");
                    setError(error);
                    onLaunchError(error);
                } else if (lpResRoomLoginModel.code == 3) {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() != null) {
                            debug = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 您已被踢出房间";
                        } else {
                            debug = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接失败， 您已被踢出房间";
                        }
                    }
                    LPError error = LPError.getNewError(LPError.CODE_ERROR_LOGIN_KICK_OUT, context.getString(R.string.bjy_live_logout_kick_out));
                    setError(error);
                    onLaunchError(error);
                } else if (lpResRoomLoginModel.code == 4) {
                    // Code 4 reports a launch error only for teachers and does not call setError.
                    if (currentUser != null && currentUser.type == LPConstants.LPUserType.Teacher) {
                        onLaunchError(LPError.getNewError(LPError.CODE_ERROR_LOGIN_UNIQUE_CONFLICT));
                    }
                } else if (lpResRoomLoginModel.code == 5) {
                    //试听参加码过期
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() != null) {
                            debug = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 试听参加码过期";
                        } else {
                            debug = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-RoomServer连接失败， 试听参加码过期";
                        }
                    }
                    // The audition-expired error carries the partner's end tip and link.
                    LPError error = LPError.getNewError(-40, partnerConfig.auditionEndTip, partnerConfig.auditionEndLink);
                    setError(error);
                    onLaunchError(error);
                } else if (lpResRoomLoginModel.code == 6) {
                    LPError error = LPError.getNewError(-52, context.getString(R.string.class_expired));
                    setError(error);
                    onLaunchError(error);
                } else {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() != null) {
                            debug = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-roomserver登录失败";
                        } else {
                            debug = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-roomserver登录失败";
                        }
                    }
                    LPError error = LPError.getNewError(LPError.CODE_ERROR_ROOMSERVER_FAILED, "roomserver登录失败");
                    setError(error);
                    onLaunchError(error);
                }
                // Writes a generic failure line when no specific one was built, such as for code
                // 4.
                if (TextUtils.isEmpty(debug)) {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() != null) {
                            debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-" + "RoomServer连接失败");
                        } else {
                            debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + "RoomServer连接失败");
                        }
                    }
                } else {
                    debugLog.add(debug);
                }
            } else {
                if (getRoomInfo() != null) {
                    if (currentUser.getUserId() != null) {
                        debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-" + "RoomServer连接成功");
                    } else {
                        debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + "RoomServer连接成功");
                    }
                }
                // Records switchClass before branching.
                allInParentRoom = lpResRoomLoginModel.switchClass == 1;
                // When the server asks for a class switch and the client is not yet in the parent
                // room, it cancels its own login subscription and takes on the parent identity. It
                // then appends fresh master and room tasks and returns without a result. Any
                // exception here falls through to the normal success path.
                if (lpResRoomLoginModel.switchClass == 1 && !parentRoomFlag) {
                    //切换到父课程后重新连接 master 与房间服务器
                    onCancel();
                    try {
                        LPEnterRoomNative.LPEnterRoomParentUser enterRoomParentUser = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser;
                        currentUser.groupId = enterRoomParentUser.groupId;
                        currentUser.name = enterRoomParentUser.name;
                        currentUser.type = enterRoomParentUser.type;
                        currentUser.number = resolveUserNumber(!TextUtils.isEmpty(enterRoomParentUser.number) && !"0".equals(enterRoomParentUser.number) ? enterRoomParentUser.number : currentUser.number);
                        currentUser.avatar = enterRoomParentUser.avatar;
                        roomInfo = getEnterRoomConfig().parentRoomInfo.parentRoomInfo;
                        roomToken = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.token;
                        LPRxUtils.dispose(roomSubscription);
                        roomServer.disconnect();
                        // The global VM is the same instance and is detached then re-subscribed,
                        // while roomServer is nulled so the appended task builds a new one.
                        getGlobalVM().onDestroy();
                        roomServer = null;
                        getGlobalVM().subscribeObservers();
                        // The queue is paused around the appends so both tasks are added before
                        // processing resumes.
                        getQueue().pause();
                        getQueue().appendTaskItemAtTailDuringProcessing(new MasterServerTask(null));
                        getQueue().appendTaskItemAtTailDuringProcessing(new RoomServerTask(null));
                        getQueue().resume();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                roomLoginModel = lpResRoomLoginModel;
                getHubbleManager().enterRoomPayloadPut("time_rs_login", String.valueOf(System.currentTimeMillis()));
                LPMediaServerInfoModel webRTCServerInfo = new LPMediaServerInfoModel();
                webRTCServerInfo.roomId = roomInfo.roomId;
                webRTCServerInfo.rtcType = roomInfo.webRTCType;
                webRTCServerInfo.webRTCInfo = masterInfo.webRTCInfo;
                webRTCServerInfo.webRTCSignalUrl = masterInfo.webRTCSignalUrl;
                webRTCServerInfo.cdnDomains = masterInfo.cdnDomains;
                //上下行协议
                if (partnerConfig.liveLinkTypeConsistency == 1) {
                    webRTCServerInfo.downLinkType = lpResRoomLoginModel.linkType;
                    webRTCServerInfo.upLinkType = lpResRoomLoginModel.linkType;
                } else {
                    if (currentUser.getType() == LPConstants.LPUserType.Teacher
                            || currentUser.getType() == LPConstants.LPUserType.Assistant) {
                        webRTCServerInfo.downLinkType = partnerConfig.liveTeacherPreferredLinkType;
                    } else {
                        webRTCServerInfo.downLinkType = partnerConfig.liveStudentPreferredLinkType;
                    }
                    webRTCServerInfo.upLinkType = partnerConfig.liveTeacherPreferredLinkType;
                }
                webRTCServerInfo.downLinkServerList = masterInfo.downlinkServerList;
                // Narrows the master user id to int for the AV manager.
                getAVManager().init((int) masterInfo.userId, webRTCServerInfo);
                // The group id from the room server overrides the enter-room value.
                currentUser.groupId = lpResRoomLoginModel.groupId;
                getSpeakQueueVM().start();

                if (getAVManager().getRecorder() instanceof LPRTCRecorderImpl)
                    ((LPRTCRecorderImpl) getAVManager().getRecorder()).observeMirrorMode();

                server.applyPartnerConfig(getPartnerConfig());
                // Runs before setResult so buffer times and link subscriptions exist once the
                // launch completes.
                initBufferTimes();
                setResult(lpResRoomLoginModel);
            }
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(roomLoginSubscription);
        }

        @Override
        public String getTaskName() {
            return "TaskItemRoomServer";
        }
    }

    /**
     * Glide target that wraps each loaded bitmap in a repeating-tile drawable and saves it in
     * LPConstants under the award key and drawable type.
     */
    static class AwardDrawableTarget extends SimpleTarget<Bitmap> {
        private Context context;
        private LPAwardConfig awardConfig;
        private LPConstants.AwardTypeDrawable drawableType;

        public AwardDrawableTarget(Context context, LPAwardConfig awardConfig, LPConstants.AwardTypeDrawable drawableType) {
            this.context = context;
            this.awardConfig = awardConfig;
            this.drawableType = drawableType;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), resource);
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            LPConstants.saveAwardTypeDrawable(awardConfig.key, bitmapDrawable, drawableType);
        }
    }

    /**
     * Web enter-room by sign. It sends room id, user fields, sign code, replaceUserRole and
     * whether the user is Invisible, then merges and applies the returned config.
     */
    public class EnterRoomWithSignTask extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {

        private Disposable enterRoomSubscription;

        EnterRoomWithSignTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            LPWebServer webServer = getWebServer();
            enterRoomSubscription = webServer.enterRoom(roomInfo.roomId, currentUser.groupId, currentUser.number, currentUser.name, currentUser.type,
                    currentUser.avatar, signCode, currentUser.status == LPConstants.LPUserState.Invisible, replaceUserRole, currentUser.customStr)
                    .subscribe(this::onEnterRoomResult, this::onEnterRoomError);
        }

        /**
         * The order is required: parse, merge, then apply. Merging rewrites roomInfo,
         * partnerConfig and featureConfig inside enterRoomConfig and edits the JSON that
         * applyEnterRoomConfig reads.
         */
        private void onEnterRoomResult(JsonObject jsonObject) throws Exception {
            enterRoomConfig = LPJsonUtils.parseJsonObject(jsonObject, LPEnterRoomNative.class);
            //合并mobile_config class_data两个可能需要覆盖
            mergeEnterRoomJson(jsonObject);
            // A rejected config is reported to launch listeners and fails the task.
            LPError error = applyEnterRoomConfig(jsonObject);
            if (null != error) {
                onLaunchError(error);
                setError(error);
            } else {
                setResult(enterRoomConfig);
            }
        }

        /**
         * The failure line is logged only once roomInfo exists.
         */
        private void onEnterRoomError(Throwable throwable) throws Exception {
            if (getRoomInfo() != null) {
                debugLog.add(System.currentTimeMillis() + "#连接教室失败");
            }
            setError(LPError.getNewError(throwable));
            onLaunchError(LPError.getNewError(throwable));
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(enterRoomSubscription);
        }

        @Override
        public String getTaskName() {
            return "EnterRoomWithSignTask";
        }
    }

    /**
     * 通过 joinCode 进入教室
     */
    public class EnterRoomWithCodeTask extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {

        private Disposable enterRoomSubscription;

        EnterRoomWithCodeTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            // Sends only the join code and user display fields; the room comes back in the
            // response.
            enterRoomSubscription = getWebServer().quickEnterRoom(joinCode, currentUser.name, currentUser.avatar, currentUser.customStr)
                    .subscribe(this::onEnterRoomResult, this::onEnterRoomError);
        }

        private void onEnterRoomResult(JsonObject jsonObject) throws Exception {
            enterRoomConfig = LPJsonUtils.parseJsonObject(jsonObject, LPEnterRoomNative.class);
            //合并mobile_config class_data两个可能需要覆盖
            mergeEnterRoomJson(jsonObject);
            LPError error = applyEnterRoomConfig(jsonObject);
            if (null != error) {
                onLaunchError(error);
                setError(error);
            } else {
                setResult(enterRoomConfig);
            }
        }

        private void onEnterRoomError(Throwable throwable) throws Exception {
            debugLog.add(System.currentTimeMillis() + "#连接教室失败");
            setError(LPError.getNewError(throwable));
            onLaunchError(LPError.getNewError(throwable));
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(enterRoomSubscription);
        }

        @Override
        public String getTaskName() {
            return "EnterRoomWithCodeTask";
        }
    }

    /**
     * Resolves on the first CONNECTED emission and fails on DISCONNECTED or UNKNOWN; other states
     * are ignored. The connectivity subscription keeps running until onCancel.
     */
    public class NetworkCheckTask extends LPSDKTaskQueue.TaskItem<Boolean> {

        private Disposable networkSubscription;

        NetworkCheckTask(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            networkSubscription = ReactiveNetwork.observeNetworkConnectivity(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onNetworkChanged);
        }

        private void onNetworkChanged(Connectivity connectivity) throws Exception {
            if (connectivity.state() == NetworkInfo.State.DISCONNECTED ||
                    connectivity.state() == NetworkInfo.State.UNKNOWN) {
                if (null != debugLog) {
                    debugLog.add(System.currentTimeMillis() + "#离开教室，原因： 网络错误");
                }
                // The message is formatted with the connectivity type name.
                setError(LPError.getNewError(LPError.CODE_ERROR_NETWORK_FAILURE, context.getString(R.string.bjy_live_network_failure, connectivity.typeName())));
            } else if (connectivity.state() == NetworkInfo.State.CONNECTED) {
                setResult(true);
            }
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(networkSubscription);
        }

        @Override
        public String getTaskName() {
            return "TaskItemNetCheck";
        }
    }
}
