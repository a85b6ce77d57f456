/*
 * Listens for remote debug commands on the room's debug stream and answers each one through the
 * room server. The constructor subscribes on an io scheduler, drops every command while no player
 * exists, and passes the rest to handleDebugCommand. That method switches on the command type and
 * does one of two things. It either gathers diagnostics (runtime info, per-stream link info,
 * buffered local log lines) or pushes a DebugEvent into the recorder's or player's debug subject,
 * and then sends a reply model whose command type names the handled action. Local log upload
 * instead zips the log files, uploads them, and deletes them once a response arrives. onDestroy
 * disposes the subscription and completes the video subject.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.livecore.DebugEvent;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDocExtraModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.responsedebug.LPDebugLocalLoginfo;
import com.baijiayun.livecore.models.responsedebug.LPDebugLogInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPLinkInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPLinkStreamInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataLinkInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataRuntimeInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPRuntimeInfoModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.exception.InvalidMediaStatusException;
import com.baijiayun.livecore.wrapper.impl.LPPlayerImpl;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Owns one long-lived subscription to the global debug subject for the lifetime of the SDK context
 * it was built with.
 */
public class LPDebugViewModel extends LPBaseViewModel {
    /**
     * Key in the command's JSON data whose string value selects the case in handleDebugCommand.
     */
    private static String commandTypeKey = "command_type";
    private final String TAG = LPDocExtraModel.class.getName();
    /**
     * Exposed through getPublishSubjectOfDebugVideo and completed in onDestroy, so subscribers
     * receive onComplete when this view model is torn down.
     */
    private PublishSubject<String> debugVideoSubject = PublishSubject.create();
    /**
     * Kept so onDestroy can dispose it; until then every debug command the global view model
     * publishes reaches handleDebugCommand.
     */
    private Disposable subscriptionOfDebug;
    /**
     * Cached result of getUserAgent; it stays null until the first runtime_info_req and is then
     * reused for every later request.
     */
    private String userAgent;

    LPDebugViewModel(LPSDKContext lpsdkContext) {
        super(lpsdkContext);
        // Commands are handled on the io scheduler because several handlers block: DNS lookups
        // waited on with future.get, a shell getprop call, and file listing. The filter runs
        // first, so a command that arrives while no player exists is dropped for good and gets no
        // reply.
        subscriptionOfDebug = lpsdkContext.getGlobalVM().getPublishSubjectDebug()
                .observeOn(Schedulers.io())
                .filter(this::hasActivePlayer)
                .subscribe(model -> {
                    // Any exception from a malformed command, a failed cast or a missing JSON key
                    // is caught here, so one bad command cannot terminate the subscription and
                    // later commands are still handled.
                    try {
                        handleDebugCommand(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        return debugVideoSubject;
    }

    /**
     * Filter predicate for the subscription. Because it only checks the player, the getPlayer()
     * dereferences further down can rely on a non-null player, but the recorder is never checked.
     */
    private boolean hasActivePlayer(LPResRoomDebugModel model) throws Exception {
        return getLPSDKContext().getAVManager().getPlayer() != null;
    }

    private void handleDebugCommand(LPResRoomDebugModel lpResRoomDebugModel) {
        // A missing command_type key makes get() return null and the call throws, which the
        // constructor's catch absorbs. A command that matches no case falls out of the switch and
        // gets no reply at all.
        String command = lpResRoomDebugModel.data.get(commandTypeKey).getAsString();
        switch (command) {
            case "runtime_info_req":
                // Collects a snapshot of servers, link types, versions, call volume, definition
                // and DNS, sends it back as runtime_info_res, and changes nothing on the device.
                LPRuntimeInfoModel runtimeInfoModel = new LPRuntimeInfoModel();
                runtimeInfoModel.chatServer = getLPSDKContext().getMasterInfo().chatServer;
                runtimeInfoModel.roomServer = getLPSDKContext().getMasterInfo().roomServer;
                runtimeInfoModel.masterServer = getLPSDKContext().getMasterServerIpAddress();
                runtimeInfoModel.userAgent = getUserAgent();
                runtimeInfoModel.userIp = getLPSDKContext().getMasterInfo().userIp;
                runtimeInfoModel.timestamp = System.currentTimeMillis();
                // Link types are sent as the numeric value of getType() rather than as names;
                // getLinkInfo maps the same value 0 to "TCP".
                runtimeInfoModel.downLinkType = getLPSDKContext().getAVManager().getPlayer().getLinkType().getType();
                runtimeInfoModel.upLinkType = getLPSDKContext().getAVManager().getRecorder().getLinkType().getType();
                runtimeInfoModel.appVersionInfo = getVersionName(getLPSDKContext().getContext());
                runtimeInfoModel.coreSdkVersionInfo = getCoreSdkVersion(getLPSDKContext().getContext());
                // Reads the voice-call stream, which is the same stream that user_settings_trigger
                // changes, so a settings change shows up in the next runtime report.
                runtimeInfoModel.volume =((AudioManager) getLPSDKContext().getContext()
                        .getSystemService(Context.AUDIO_SERVICE))
                        .getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                // Encodes the capture definition as 0 for LOW and 1 for any other value.
                runtimeInfoModel.videoDefinition = getLPSDKContext().getAVManager()
                        .getRecorder()
                        .getVideoDefinition()==LPConstants.LPResolutionType.LOW?0:1;
                runtimeInfoModel.localDns = getLocalDnsServer();
                // publicIp and userIp are both filled from the master info's userIp, so the two
                // fields always carry the same value.
                runtimeInfoModel.publicIp = getLPSDKContext().getMasterInfo().userIp;
                runtimeInfoModel.partnerId = getLPSDKContext().getPartnerId();

                LPRoomDebugDataRuntimeInfoModel infoModel = new LPRoomDebugDataRuntimeInfoModel();
                infoModel.commandType = "runtime_info_res";
                infoModel.runtimeInfo = runtimeInfoModel;
                // The request's to and from are passed back in the same order they were received,
                // which is the same for every reply in this switch.
                getLPSDKContext().getRoomServer().responseCommandSendRuntimeInfo(infoModel,
                        lpResRoomDebugModel.to,
                        lpResRoomDebugModel.from);
                break;
            case "link_info_req":
                LPRoomDebugDataLinkInfoModel linkInfoModel = getLinkInfo();
                getLPSDKContext().getRoomServer().responseCommandSendLinkInfo(linkInfoModel,
                        lpResRoomDebugModel.to,
                        lpResRoomDebugModel.from);
                break;
            case "local_log_req":
                // Each buffered entry is expected to look like "<epoch millis>#<text>", for
                // example "1000#connected". The key becomes "1000" and the value becomes the
                // formatted time, then "-connected". An entry without '#' throws
                // ArrayIndexOutOfBoundsException, and the whole command then ends with no reply.
                ArrayList<String> localList = getLPSDKContext().getDebugLog();
                LPDebugLogInfoModel debugLogInfoModel = new LPDebugLogInfoModel();
                debugLogInfoModel.lpDebugLocalLoginfo = new LPDebugLocalLoginfo();
                // TreeMap keys are compared as strings. That ordering matches numeric order only
                // while all timestamps have the same number of digits, and an entry with a
                // repeated timestamp replaces the earlier one.
                debugLogInfoModel.lpDebugLocalLoginfo.timeAndInfo = new TreeMap<>();
                for (String str : localList) {
                    if (null != str) {
                        String timestrap = str.split("#")[0];
                        String logDetail = formatTimestamp(timestrap) + "-" + str.split("#")[1];
                        debugLogInfoModel.lpDebugLocalLoginfo.timeAndInfo.put(timestrap, logDetail);
                    }
                }
                // The shared log list is cleared right after it is copied, so each request only
                // returns lines buffered since the previous request. If sending the reply fails,
                // those lines are lost.
                localList.clear();
                debugLogInfoModel.commandType = "local_log_res";
                getLPSDKContext().getRoomServer().responseCommandSendLogInfo(debugLogInfoModel,
                        lpResRoomDebugModel.to,
                        lpResRoomDebugModel.from);
                break;
            case "downlink_link_type_change_trigger":
                // Under WebRTC the downlink transport cannot be switched this way. The command is
                // logged and dropped without a reply.
                if (getLPSDKContext().getAVManager().isUseWebRTC()){
                    LPLogger.d("LPDebugViewModel : handleDebug : is use webrtc");
                    return;
                }
                int downLType = lpResRoomDebugModel.data.get("link_type").getAsInt();
                DebugEvent debugEventDownlink = new DebugEvent();
                debugEventDownlink.eventType = DebugEvent.DebugEventType.TYPE_DEBUG_SWITCH_DOWNLINK;
                // Only 0 and 1 are mapped. Any other value leaves linkType as DebugEvent
                // initialised it, and the event is still sent.
                if (downLType == 0) {//tcp
                    debugEventDownlink.linkType = LPConstants.LPLinkType.TCP;
                } else if (downLType == 1){//udp
                    debugEventDownlink.linkType = LPConstants.LPLinkType.UDP;
                }
                ((IDebugLink) getLPSDKContext().getAVManager().getPlayer()).getDebugPublishSubject().onNext(debugEventDownlink);
                // The downlink and uplink type switches both reply with command type
                // user_link_switch, the same type used by user_link_switch_trigger.
                LPRoomDebugDataModel downlinkModel = new LPRoomDebugDataModel();
                downlinkModel.commandType = "user_link_switch";
                getLPSDKContext().getRoomServer().responseCommandSendSettings(downlinkModel,
                        lpResRoomDebugModel.to,
                        lpResRoomDebugModel.from);
                break;
            case "uplink_link_type_change_trigger":
                // Same WebRTC guard as the downlink case; the uplink event goes to the recorder
                // instead of the player.
                if (getLPSDKContext().getAVManager().isUseWebRTC()){
                    LPLogger.d("LPDebugViewModel : handleDebug : is use webrtc");
                    return;
                }
                // Uses the same mapping as the downlink case: 0 means TCP, 1 means UDP, and other
                // values leave linkType unset.
                int upLType = lpResRoomDebugModel.data.get("link_type").getAsInt();
                DebugEvent debugEventUplink = new DebugEvent();
                debugEventUplink.eventType = DebugEvent.DebugEventType.TYPE_DEBUG_SWITCH_UPLINK;
                if (upLType == 0) {//tcp
                    debugEventUplink.linkType = LPConstants.LPLinkType.TCP;
                } else if (upLType == 1){//udp
                    debugEventUplink.linkType = LPConstants.LPLinkType.UDP;
                }
                ((IDebugLink) getLPSDKContext().getAVManager().getRecorder()).getDebugPublishSubject().onNext(debugEventUplink);
                LPRoomDebugDataModel uplinkModel = new LPRoomDebugDataModel();
                uplinkModel.commandType = "user_link_switch";
                getLPSDKContext().getRoomServer().responseCommandSendSettings(uplinkModel,
                        lpResRoomDebugModel.to,
                        lpResRoomDebugModel.from);
                break;
            case "user_media_control_trigger":
                // The recorder must implement IDebugLink; otherwise the cast throws and the
                // command ends without a reply.
                IDebugLink lpRecorderAV = (IDebugLink) getLPSDKContext().getAVManager().getRecorder();
                getLPSDKContext().getAVManager().getRecorder();
                DebugEvent debugEventAV = new DebugEvent();
                debugEventAV.eventType = DebugEvent.DebugEventType.TYPE_DEBUG_AV_SWITCH;
                // Both video_on and audio_on must be present. A missing key yields null and the
                // getAsBoolean call throws before any event is sent.
                debugEventAV.videoOn = lpResRoomDebugModel.data.get("video_on").getAsBoolean();
                debugEventAV.audioOn = lpResRoomDebugModel.data.get("audio_on").getAsBoolean();
                lpRecorderAV.getDebugPublishSubject().onNext(debugEventAV);
                LPRoomDebugDataModel controlModel = new LPRoomDebugDataModel();
                controlModel.commandType = "user_media_control";
                getLPSDKContext().getRoomServer().responseCommandSendSettings(controlModel,
                        lpResRoomDebugModel.to,
                        lpResRoomDebugModel.from);
                break;
            case "user_settings_trigger":
                // Both keys are required. A quality of 0 selects LOW, and any other number,
                // including negative values, selects HIGH.
                int quality = lpResRoomDebugModel.data.get("quality").getAsInt();
                int speakerVolume = lpResRoomDebugModel.data.get("speaker_volume").getAsInt();
                if(quality==0){
                    getLPSDKContext().getAVManager().getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType.LOW);
                } else{
                    getLPSDKContext().getAVManager().getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType.HIGH);
                }
                AudioManager aManager = (AudioManager) getLPSDKContext().getContext().getSystemService(Context.AUDIO_SERVICE);
                if (null != aManager) {
                    // Worked example: max is 15 and the original volume is 8. After the call with
                    // -1, the stream volume is read back as currentVolume. A request of 10 is
                    // applied only if currentVolume <= 10 <= 15. A request of 20 is out of range,
                    // so the volume is put back to 8.
                    int maxStreamVolume = aManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                    int originalVolume = aManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    // The requested volume is bounded below by currentVolume, which is read back
                    // after this call rather than taken as a fixed value.
                    aManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, -1, 0);
                    int currentVolume = aManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    if (speakerVolume <= maxStreamVolume && speakerVolume >= currentVolume) {
                        aManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, speakerVolume, 0);
                    } else {
                        aManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, originalVolume, 0);
                    }
                }
                // The reply is sent even when the AudioManager was unavailable and only the
                // definition changed.
                LPRoomDebugDataModel settingsModel = new LPRoomDebugDataModel();
                settingsModel.commandType = "user_settings";
                getLPSDKContext().getRoomServer().responseCommandSendSettings(settingsModel,
                        lpResRoomDebugModel.to,
                        lpResRoomDebugModel.from);
                break;
            case "user_link_switch_trigger":
                // Only "uplink" and "downlink" are handled. Any other type string leaves the case
                // without sending a reply.
                if (lpResRoomDebugModel.data.get("type").getAsString().equals("uplink")) {
                    LPLogger.d(TAG, "user_link_switch_tigger : UDP uplink");
                    JsonObject serverInfoUplink = lpResRoomDebugModel.data.get("server").getAsJsonObject();
                    DebugEvent debugEventAddress;
                    String name = "";
                    String address = "";
                    int port=0;
                    // Under WebRTC only the server name is used, and ip and port stay "" and 0.
                    // Otherwise the recorder must already be on UDP and both ip and port must be
                    // non-empty. Any failed check returns with no event and no reply.
                    if(getLPSDKContext().getAVManager().isUseWebRTC()) {
                        if (TextUtils.isEmpty(serverInfoUplink.get("name").getAsString())) {
                            return;
                        }
                        name=serverInfoUplink.get("name").getAsString();
                    } else{
                        if(!(getLPSDKContext().getAVManager().getRecorder().getLinkType()==LPConstants.LPLinkType.UDP)){
                            return;
                        }
                        if (TextUtils.isEmpty(serverInfoUplink.get("ip").getAsString()) ||
                                TextUtils.isEmpty(serverInfoUplink.get("port").getAsString())) {
                            return ;
                        }
                        address=serverInfoUplink.get("ip").getAsString();
                        port=serverInfoUplink.get("port").getAsInt();
                    }
                    // The event is always marked UDP and carries either a name or an ip and port
                    // pair, with the unused fields left at their defaults.
                    debugEventAddress = new DebugEvent();
                    debugEventAddress.eventType = DebugEvent.DebugEventType.TYPE_DEBUG_LINK_SWITCH;
                    debugEventAddress.linkType = LPConstants.LPLinkType.UDP;
                    debugEventAddress.ip = address;
                    debugEventAddress.port = port;
                    debugEventAddress.name = name;
                    ((IDebugLink) getLPSDKContext().getAVManager().getRecorder()).getDebugPublishSubject().onNext(debugEventAddress);
                    LPRoomDebugDataModel addressModelUplink = new LPRoomDebugDataModel();
                    addressModelUplink.commandType = "user_link_switch";
                    getLPSDKContext().getRoomServer().responseCommandSendSettings(addressModelUplink,
                            lpResRoomDebugModel.to,
                            lpResRoomDebugModel.from);
                } else if (lpResRoomDebugModel.data.get("type").getAsString().equals("downlink")) {
                    LPLogger.d(TAG, "user_link_switch_tigger : UDP downlink");
                    JsonObject serverInfoDownlink = lpResRoomDebugModel.data.get("server").getAsJsonObject();
                    // The event is built before the checks below, but it is sent only when those
                    // checks pass.
                    DebugEvent debugEventAddress = new DebugEvent();
                    debugEventAddress.eventType = DebugEvent.DebugEventType.TYPE_DEBUG_LINK_SWITCH;
                    debugEventAddress.linkType = LPConstants.LPLinkType.UDP;
                    // For WebRTC the downlink switch is delivered to the recorder's debug subject.
                    // For the other transport it goes to the player, which must be an
                    // LPPlayerImpl.
                    if (getLPSDKContext().getAVManager().isUseWebRTC()) {
                        if (TextUtils.isEmpty(serverInfoDownlink.get("name").getAsString())) {
                            return;
                        }
                        debugEventAddress.name = serverInfoDownlink.get("name").getAsString();
                        ((IDebugLink) getLPSDKContext().getAVManager().getRecorder()).getDebugPublishSubject().onNext(debugEventAddress);
                    } else {
                        // Same ip and port emptiness check as the uplink case, and the same parse
                        // failure for a non-numeric port.
                        if (TextUtils.isEmpty(serverInfoDownlink.get("ip").getAsString()) || TextUtils.isEmpty(serverInfoDownlink.get("port").getAsString())) {
                            return;
                        }
                        debugEventAddress.ip = serverInfoDownlink.get("ip").getAsString();
                        debugEventAddress.port = serverInfoDownlink.get("port").getAsInt();
                        debugEventAddress.name = "";
                        ((LPPlayerImpl) getLPSDKContext().getAVManager().getPlayer()).getDebugPublishSubject().onNext(debugEventAddress);
                    }
                    // A reply is sent only when an event was published; each early return above
                    // skips it.
                    LPRoomDebugDataModel addressModelDownlink = new LPRoomDebugDataModel();
                    addressModelDownlink.commandType = "user_link_switch";
                    getLPSDKContext().getRoomServer().responseCommandSendSettings(addressModelDownlink,
                            lpResRoomDebugModel.to,
                            lpResRoomDebugModel.from);
                }
                break;
            case "local_log_upload_req":
                Log.d(TAG, "handleDebug: local_log_upload_req");
                // Log upload needs the app's external files directory. It returns quietly, with no
                // reply, when that directory is unavailable or the bjyLogFile folder is absent or
                // empty.
                final Context context = getLPSDKContext().getContext();
                File file = context.getExternalFilesDir(null);
                if (file == null) {
                    LogUtil.d(TAG, "获取文件路径失败");
                    return;
                }
                final String logDirPath = file.getPath();
                // Raw logs are read from bjyLogFile under the external files directory. The zip
                // callback's file names are resolved under the bjyLogZip directory beside it.
                final File logFile = new File(logDirPath + File.separator + "bjyLogFile");
                if (!logFile.exists() || logFile.list().length == 0) {
                    LogUtil.d(TAG, "暂无新的日志文件");
                    return;
                }
                //获取日志并进行上传
                LiveSDK.getWebRTCZipLog(context, new LogUtil.ZipFileListener() {
                    @Override
                    public void onZipFileReady(String[] strings) {
                        String zipPath=logDirPath+File.separator+"bjyLogZip"+File.separator;
                        ArrayList<String> LocalPathList=new ArrayList<>();
                        for (String s : strings) {
                            LocalPathList.add(zipPath + s);
                        }
                        // All zip files are sent in one upload call, and progress updates are
                        // ignored.
                        getLPSDKContext().getWebServer().uploadLogFiles(this, LocalPathList, new BJProgressCallback() {
                            @Override
                            public void onProgress(long l, long l2) {
                            }

                            @Override
                            public void onResponse(BJResponse bjResponse) {
                                //删除日志文件
                                File[] zipFiles = (new File(logDirPath + File.separator + "bjyLogZip")).listFiles();
                                if (zipFiles != null) {
                                    for (File zipFile : zipFiles) {
                                        zipFile.delete();
                                    }
                                }
                                File[] files = new File(logDirPath + File.separator + "bjyLogFile").listFiles();
                                if (files != null) {
                                    for (File dir : files) {
                                        dir.delete();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onHandleLogError(Errors errors, Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });
                // Unlike the other commands, log upload sends no reply to the requester.
                break;
        }
    }

    /**
     * Builds the link report: one uplink entry first, but only while the recorder is publishing,
     * then one downlink entry per played stream. Any exception stops gathering, and whatever
     * entries were collected so far are still returned with commandType set.
     */
    public LPRoomDebugDataLinkInfoModel getLinkInfo(){
        LPRoomDebugDataLinkInfoModel linkInfoModel = new LPRoomDebugDataLinkInfoModel();
        try {
            linkInfoModel.linkInfo = new LinkedList<LPLinkInfoModel>();
            if (getLPSDKContext().getAVManager().getRecorder().isPublishing()) {
                LPLinkInfoModel upLinkInfoModel=new LPLinkInfoModel();
                upLinkInfoModel.upLinkServer = getLPSDKContext().getAVManager().getRecorder().getUpLinkServer();
                // Maps getType() value 0 to "TCP" and every other value to "UDP".
                upLinkInfoModel.linkType = getLPSDKContext().getAVManager().getRecorder().getLinkType().getType() == 0 ? "TCP" : "UDP";
                upLinkInfoModel.isAudioOn = getLPSDKContext().getAVManager().getRecorder().isAudioAttached();
                upLinkInfoModel.isVideoOn = getLPSDKContext().getAVManager().getRecorder().isVideoAttached();
                upLinkInfoModel.upLinkIndex = getLPSDKContext().getAVManager().getRecorder().getPublishIndex();
                upLinkInfoModel.upLinkStreamName = getLPSDKContext().getAVManager().getRecorder().getStreamName();
                int streamId = getLPSDKContext().getAVManager().getRecorder().getStreamId();
                getLPSDKContext().getAVManager().getRecorder().getUpStreamInfo(streamId);
                new LPLinkStreamInfoModel();
                // Connect status is fixed at "success" for every entry that is added; entries are
                // only added when no exception occurred.
                upLinkInfoModel.upLinkConnectStatus = "success";
                linkInfoModel.linkInfo.add(upLinkInfoModel);
            }

        //获取各个用户的linkInfo
            ConcurrentHashMap<String, LPAVMediaModel> userMediaMap = getLPSDKContext().getAVManager().getPlayer().getChmUserStream();
            for (LPAVMediaModel m : userMediaMap.values()) {
                if (null != m) {
                    LPLinkInfoModel downLinkInfoModel = new LPLinkInfoModel();
                    downLinkInfoModel.blockCount = m.streamBlockCount;

                    LPIpAddress downLinkServer = new LPIpAddress();
                    downLinkServer.port = m.userPort;
                    downLinkServer.url = m.playUrl;

                    //获取用户ip
                    Future<String> future = Executors.newCachedThreadPool().submit(new GetServerIpAddress(m.userIpAddr));
                    try {
                        downLinkServer.ipAddr = future.get();
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                    downLinkInfoModel.downLinkServer = downLinkServer;
                    // Any link type other than TCP is reported as "UDP".
                    downLinkInfoModel.linkType = m.userLinkType == LPConstants.LPLinkType.TCP ? "TCP" : "UDP";


                    LPLinkStreamInfoModel stream = new LPLinkStreamInfoModel();
                    // Stream statistics come from the nested "stream" map of the live player's
                    // info. Each cast needs exactly the boxed type shown (Double or Integer). A
                    // missing key or a different type throws and ends the whole report.
                    LivePlayerInfo livePlayerInfo = getLPSDKContext().getAVManager().getLivePlayer().getStreamInfo(m.streamId);
                    stream.audioBufferLength =  (double)((HashMap)livePlayerInfo.getPlayInfoObject().get("stream")).get("audioBufferLength");
                    stream.audioBytesPerSecond = (int)((HashMap)livePlayerInfo.getPlayInfoObject().get("stream")).get("audioBytesPerSecond");
                    stream.audioLossRate = (int)((HashMap)livePlayerInfo.getPlayInfoObject().get("stream")).get("audioLossRate");
                    stream.linkType = getLPSDKContext().getAVManager().getPlayer().getLinkType().getType();
                    // The raw value is scaled by 1000, so 1.5 is reported as 1500.0, while the
                    // buffer lengths are copied unscaled.
                    stream.bufferTimeMax = ((double)((HashMap)livePlayerInfo.getPlayInfoObject().get("stream")).get("bufferTimeMax"))*1000;
                    stream.videoBytesPerSecond = (int)((HashMap)livePlayerInfo.getPlayInfoObject().get("stream")).get("videoBytesPerSecond");
                    stream.videoBufferLength = (double)((HashMap)livePlayerInfo.getPlayInfoObject().get("stream")).get("videoBufferLength");
                    stream.videoLossRate = (int)((HashMap)livePlayerInfo.getPlayInfoObject().get("stream")).get("videoLossRate");
                    downLinkInfoModel.downLinkStream = stream;

                    downLinkInfoModel.downLinkConnectStatus = "success";

                    // Each of these three lookups scans the whole map again. If the stream id is
                    // no longer present because the map changed, InvalidMediaStatusException ends
                    // the report.
                    downLinkInfoModel.downLinkStreamName = ((LPPlayerImpl) getLPSDKContext().getAVManager().getPlayer()).buildStreamName(getUserIdByStreamId(m.streamId, userMediaMap),
                            m.userPublishIndex);
                    downLinkInfoModel.userId = String.valueOf(getUserIdByStreamId(m.streamId, userMediaMap));
                    downLinkInfoModel.isVideoOn = getLPSDKContext().getAVManager().getPlayer().isVideoPlaying(String.valueOf(getUserIdByStreamId(m.streamId, userMediaMap)));
                    // Audio is always reported as on for downlink entries; only video is actually
                    // queried from the player.
                    downLinkInfoModel.isAudioOn = true;
                    downLinkInfoModel.timestamp = System.currentTimeMillis();

                    linkInfoModel.linkInfo.add(downLinkInfoModel);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        linkInfoModel.commandType = "link_info_res";
        return  linkInfoModel;
    }

    /**
     * Used as a Callable whose result is the resolved address string; call() ignores the return
     * value of resolveHost and returns the field instead.
     */
    static class GetServerIpAddress implements Callable {

        String hostName;
        /**
         * Starts as "" and keeps that value when resolution fails, so callers get "" rather than
         * null for an unknown host.
         */
        String address = "";

        public GetServerIpAddress(String hostName) {
            this.hostName = hostName;
        }

        @Override
        public Object call() throws Exception {
            resolveHost();
            return address;
        }

        public String resolveHost() {
            try {
                // The local variable shadows the field. The field is updated explicitly, and the
                // returned address is the field, which is either the dotted address or "".
                InetAddress address = InetAddress.getByName(hostName);
                this.address = address.getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return address;
        }
    }

    /**
     * Reverse lookup by linear scan over the user-to-stream map, returning the first key whose
     * stream id matches. Throws InvalidMediaStatusException when no entry matches, and the callers
     * do not catch it locally.
     */
    private String getUserIdByStreamId(int streamId, ConcurrentHashMap<String, LPAVMediaModel> userMap) {
        for (Map.Entry<String, LPAVMediaModel> m : userMap.entrySet()) {
            if (m.getValue().streamId == streamId) {
                return m.getKey();
            }
        }
        throw new InvalidMediaStatusException("INVALID_STREAM_ID " + streamId + " in lag");
    }

    private static String getVersionName(Context context) {
        // Reads versionName from this app's own package info.
        return findPackageInfo(context).versionName;
    }

    /**
     * Looks up the running app's own package. Any lookup exception is printed and null is
     * returned.
     */
    private static PackageInfo findPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the string as epoch milliseconds, so a non-numeric string throws
     * NumberFormatException. Formats in the device's default time zone and locale, for example 0
     * becomes the epoch instant shown in local time.
     */
    private String formatTimestamp(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long stamp = Long.valueOf(timestamp);
        String time = sdf.format(new Date(stamp));
        return time;
    }

    /**
     * Reads the string meta-data entry from the app manifest. Returns "" when the package has no
     * meta-data or lookup fails, and null when meta-data exists but lacks this key.
     */
    private String getCoreSdkVersion(Context context) {
        String coreSdkVersion = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                coreSdkVersion = appInfo.metaData.getString("BJHLLivePlayerCoreVersion");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return coreSdkVersion;
    }

    /**
     * Builds a browser-style user agent once and caches it. For example, release "10", locale
     * en_US, model "M" and build id "Q1" give "Mozilla/5.0 (Linux; U; Android 10; en-us; M
     * Build/Q1) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 Mobile Safari/533.1".
     */
    private String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        Locale locale = Locale.getDefault();
        StringBuffer buffer = new StringBuffer();
        String version = Build.VERSION.RELEASE;
        // Falls back to "1.0" when the release string is empty.
        if (version.length() > 0) {
            buffer.append(version);
        } else {
            buffer.append("1.0");
        }
        buffer.append("; ");

        String language = locale.getLanguage();
        if (language != null) {
            buffer.append(language.toLowerCase(locale));
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                buffer.append("-");
                buffer.append(country.toLowerCase(locale));
            }
        } else {
            buffer.append("en");
        }
        /* 如果是REL版本，就将modle追加到user-agent中 */
        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                buffer.append("; ");
                buffer.append(model);
            }
        }
        String id = Build.ID;
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }
        // The second placeholder receives "Mobile " with its trailing space, so that it joins up
        // with "Safari".
        String UA = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1";
        userAgent = String.format(UA, buffer, "Mobile ");
        return userAgent;
    }

    /**
     * 获取本地dns地址
     */
    private String getLocalDnsServer() {
        // Runs the getprop shell command and returns only the first line of its output. Returns
        // null on IOException or when there is no output. The reader is closed and the process
        // destroyed in every case.
        String dns = null;
        BufferedReader in = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop net.dns1");
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            dns = in.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (p != null) {
                p.destroy();
            }
        }
        return dns;
    }

    /**
     * Disposing stops any further debug commands from reaching handleDebugCommand. Completing the
     * subject then ends its subscribers, and after that the subject can no longer emit.
     */
    public void onDestroy() {
        LPRxUtils.dispose(subscriptionOfDebug);
        if(debugVideoSubject != null)
            debugVideoSubject.onComplete();
    }

}
