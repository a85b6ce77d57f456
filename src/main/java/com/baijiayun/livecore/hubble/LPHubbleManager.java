/*
 * Builds telemetry payloads as string-keyed maps and hands them to the shared HubbleWebServer
 * instance. One family of reports (enter, exit, disconnect, heartbeat, server switch, block,
 * click) starts from fillCommonParam, adds event-specific keys and goes through onEvent, which
 * stamps the event id and calls sendEvent. The other family (onNewHeartbeat, onUpLoadBlock,
 * onUpLoadFail) starts from addCommonParams, which reads the live room, recorder and player state,
 * and goes through onNewEvent and sendNewEvent. enterRoomPayload is long-lived: keys stored
 * through enterRoomPayloadPut ride along with enterRoom, and onUDPDownBlock reads time_rs_login
 * from it. Until initLiveRoom is called, the newer reports fall back to -1, 0 or empty
 * placeholders.
 */
package com.baijiayun.livecore.hubble;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.HubbleWebServer;
import com.baijiayun.livecore.DeviceUtils;
import com.baijiayun.livecore.models.LPHeartBeatModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.playback.util.LPDeviceUuidFactory;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPRTCPlayerReplaceImpl;
import com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.baijiayun.livecore.StreamUrls;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LPHubbleManager {

    public static final String TAG = "LPHubbleManager";
    /**
     * SDK version read from the manifest meta-data in the constructor; stays null if that lookup
     * throws, and is then sent as null under app_version, sdk_version and inside the sdk string.
     */
    private String version;
    private HubbleWebServer hubbleWebServer;
    private Context context;
    private LPSDKContext lpsdkContext;
    /**
     * Unlike the other payloads this map is never recreated, so keys accumulate across
     * enterRoomPayloadPut and enterRoom calls until onDestroy clears it.
     */
    private HashMap<String, Object> enterRoomPayload = new HashMap<>();

    public LPHubbleManager(Context context, LPSDKContext lpsdkContext) {
        this.context = context;
        this.lpsdkContext = lpsdkContext;
        // If the application has no meta-data bundle, metaData is null and the resulting exception
        // is caught here, leaving version null.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            version = applicationInfo.metaData.getString("BJHLLivePlayerCoreVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shared instance; onDestroy releases it, so only one manager should own its lifetime.
        hubbleWebServer = HubbleWebServer.getInstance();//webServer hubble
    }

    private LiveRoom liveRoom;

    /**
     * The room is used by isPresenter, addCommonParams and getVideoDefinition; before this call
     * those report placeholders instead of uplink and downlink data.
     */
    public void initLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public boolean isPresenter() {
        // TextUtils.equals is null-safe, so two users whose ids are both null also count as the
        // presenter match.
        return liveRoom != null && liveRoom.getCurrentUser() != null
                && liveRoom.getPresenterUser() != null
                && TextUtils.equals(liveRoom.getCurrentUser().getUserId(),
                liveRoom.getPresenterUser().getUserId());
    }

    private static String getUUID(Context context) {
        // A new factory is built per call, and fillCommonParam calls this for every event, so it
        // needs a non-null context.
        LPDeviceUuidFactory uuidFactory = new LPDeviceUuidFactory(context);
        return uuidFactory.getDeviceUuid().toString();
    }

    /**
     * 进入房间通知消息
     */
    public void enterRoom() {
        // Common keys go in first; fillAdditionalInformation then replaces app_version with the
        // host app's versionName, while the SDK version moves to sdk_version.
        fillCommonParam(enterRoomPayload);
        // These lookups run outside any try block, so a null server address, room server or master
        // info throws out of enterRoom to the caller and nothing is sent.
        enterRoomPayload.put("ms", lpsdkContext.getMasterServerIpAddress().getAll());
        enterRoomPayload.put("rs", lpsdkContext.getRoomServer().getCurrentIpAddress());
        enterRoomPayload.put("cs", lpsdkContext.getMasterInfo().chatServer.url);
        enterRoomPayload.put("status", "0");
        enterRoomPayload.put("info_type", "1");
        // Puts made here land in the persistent map, so later enterRoom calls resend them,
        // refreshed.
        fillAdditionalInformation(enterRoomPayload);
        // The event id always equals info_type in these reports; onEvent derives event_tag from
        // it, e.g. "1" becomes "live_1".
        onEvent("1", enterRoomPayload);
    }

    /**
     * 退出房间
     */
    public void exitRoom() {
        // A fresh map, so nothing stored in enterRoomPayload is included in the exit report.
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("info_type", "2");
        onEvent("2", payload);
    }

    public void enterRoomPayloadPut(String key, String value) {
        // A key stored before enterRoom is overwritten if enterRoom itself sets the same key, e.g.
        // status or info_type; time_rs_login stored here is later copied into block reports as
        // enter_stamp.
        enterRoomPayload.put(key, value);
    }

    /**
     * 房间断开连接
     */
    public void onDisConnect() {
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("info_type", "10");
        onEvent("10", payload);
    }

    /**
     * These values match the ids the newer reports pass to addCommonParams: heartbeat 0, block 1,
     * failure 2.
     */
    public static final int EVENT_HEART = 0;
    public static final int EVENT_BLOCK = 1;
    public static final int EVENT_FAIL = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HubbleEventTag {
    }

    /**
     * Candidate failType values for onUpLoadFail; the class itself never reads them.
     */
    public static final int FAIL_WWW = 0;
    public static final int FAIL_MS = 1;
    public static final int FAIL_RS = 2;
    public static final int FAIL_MEDIA_CONNECT = 3;
    public static final int FAIL_AV_PLAY = 4;
    public static final int FAIL_MEDIA_PUBLISH = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HubbleParamTag {
    }

    public void onHeartbeat(LPHeartBeatModel lpHeartBeatModel, int logLevel) {
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        // The int argument is sent under link_count as a decimal string.
        payload.put("link_count", String.valueOf(logLevel));
        // With a null model only the common keys, link_count and info_type are sent; the "0"
        // suffix marks the fields of a single link.
        if (lpHeartBeatModel != null) {
            payload.put("link_type0", String.valueOf(lpHeartBeatModel.upOrDownLink));
            payload.put("av_type0", lpHeartBeatModel.audioOnly ? "0" : "1");
            payload.put("watch_number0", lpHeartBeatModel.userNumber);
            // userType is dereferenced without a null check here and outside any try, so a null
            // type throws out of onHeartbeat.
            payload.put("watch_user_type0", String.valueOf(lpHeartBeatModel.userType.getType()));
            payload.put("ls0", lpHeartBeatModel.ls);
            // Only TCP counts as CDN; any other link type, null included, is reported as UDP with
            // cdn "0" and no cdn_tag.
            if (lpHeartBeatModel.linkType == LPConstants.LPLinkType.TCP) {
                payload.put("use_udp", "0");
                payload.put("cdn", "1");
                payload.put("cdn_tag", StreamUrls.extractStreamName(lpHeartBeatModel.ls));
            } else {
                payload.put("cdn", "0");
                payload.put("use_udp", "1");
            }
        }
        payload.put("info_type", "3");
        onEvent("3", payload);
    }

    /**
     * Reports a media-server switch from linkAddress to newLinkAddress after failNum attempts;
     * unlike the heartbeat it carries no cdn key.
     */
    public void onMediaServerChange(int linkType, boolean audioOnly, String linkAddress, String newLinkAddress, int failNum, LPConstants.LPLinkType nowLinkType) {
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        payload.put("link_type", String.valueOf(linkType));
        payload.put("av_type", audioOnly ? "0" : "1");
        payload.put("ls_from", linkAddress);
        payload.put("ls_to", newLinkAddress);
        payload.put("switch_count", String.valueOf(failNum));
        payload.put("use_udp", nowLinkType == LPConstants.LPLinkType.UDP ? "1" : "0");
        if (nowLinkType == LPConstants.LPLinkType.TCP) {
            // The stream name is taken from the old address, not the new one.
            payload.put("cdn_tag", StreamUrls.extractStreamName(linkAddress));
        }
        payload.put("info_type", "4");
        onEvent("4", payload);
    }

    public void onUDPDownBlock(boolean audioOnly, String linkAddress, String userNumber, int trackType, LPConstants.LPLinkType linkType) {
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        // link_type is fixed to "1" here, whatever link is actually used.
        payload.put("link_type", "1");
        payload.put("av_type", audioOnly ? "0" : "1");
        payload.put("ls", linkAddress);
        payload.put("watch_number", userNumber);
        // The trackType argument is what is sent under block_counter.
        payload.put("block_counter", String.valueOf(trackType));
        // enter_stamp is present only when time_rs_login was stored earlier through
        // enterRoomPayloadPut.
        if (enterRoomPayload.containsKey("time_rs_login")) {
            payload.put("enter_stamp", enterRoomPayload.get("time_rs_login"));
        }
        // A null linkType gives use_udp "0" and cdn "1" but no cdn_tag, since only TCP adds the
        // tag.
        payload.put("use_udp", linkType == LPConstants.LPLinkType.UDP ? "1" : "0");
        payload.put("cdn", linkType == LPConstants.LPLinkType.UDP ? "0" : "1");
        if (linkType == LPConstants.LPLinkType.TCP) {
            payload.put("cdn_tag", StreamUrls.extractStreamName(linkAddress));
        }
        payload.put("info_type", "6");
        onEvent("6", payload);
    }

    public void onClickEvent(String optType) {
        HashMap<String, Object> payload = new HashMap<>();
        fillCommonParam(payload);
        // optType is passed through unchanged; info_type 7 marks a user click.
        payload.put("opt_type", optType);
        payload.put("info_type", "7");
        onEvent("7", payload);
    }

    /**
     * Mutates the passed map in place; for enterRoom that is the persistent enterRoomPayload,
     * which therefore keeps bjy, event_id and event_tag afterwards.
     */
    private void onEvent(String eventName, HashMap<String, Object> params) {
        params.put("bjy", "1");
        params.put("event_id", eventName);
        params.put("event_tag", "live_" + eventName);
        // After onDestroy the server reference is null, so events are still built but silently
        // dropped.
        if (hubbleWebServer != null)
            hubbleWebServer.sendEvent(params, null);
        if (lpsdkContext != null && lpsdkContext.getDeployType() == LPConstants.LPDeployType.Test) {
            printPayload(params);
        }
    }

    /**
     * No id stamping happens here; the newer reports carry their id in the "event" key set by
     * addCommonParams.
     */
    private void onNewEvent(HashMap<String, Object> params) {
        if (hubbleWebServer != null)
            hubbleWebServer.sendNewEvent(params, null);
    }

    /**
     * Logs every entry at debug level as "hubble:key:value" under the given tag.
     */
    private void printPayload(String TAG, HashMap<String, Object> params) {
        for (String keyName : params.keySet()) {
            Log.d(TAG, "hubble:" + keyName + ":" + params.get(keyName));
        }
    }

    private void printPayload(HashMap<String, Object> params) {
    }

    public void onDestroy() {
        // Clearing drops every key stored through enterRoomPayloadPut, including time_rs_login.
        enterRoomPayload.clear();
        context = null;
        // With both references null, any later call to enterRoom throws because it dereferences
        // lpsdkContext outside a try block.
        lpsdkContext = null;
        if (hubbleWebServer != null) {
            // Release runs before the reference is dropped so the shared server is torn down
            // exactly once by this manager.
            hubbleWebServer.release();
            hubbleWebServer = null;
        }
    }

    /**
     * 公共参数填充
     */
    private void fillCommonParam(HashMap<String, Object> payload) {
        // The whole body shares one try block, so if a lookup throws, for example a null current
        // user, the keys set so far stay, the rest are skipped, and the partial payload is still
        // sent.
        try {
            payload.put("client_type", "3");
            payload.put("platform", "android");
            // Wall-clock time in epoch milliseconds, as a decimal string.
            payload.put("time", String.valueOf(System.currentTimeMillis()));
            payload.put("fe_version", "");
            payload.put("cef_version", "");
            payload.put("app_version", version);
            payload.put("app_tag", "BJLiveCore");
            if (lpsdkContext.getRoomInfo() != null) {
                payload.put("class_id", String.valueOf(lpsdkContext.getRoomInfo().roomId));
                // Single rooms report "1"; every other room type reports "2".
                payload.put("class_type", lpsdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.Single ? "1" : "2");
            }
            // user_name is put even when null or empty, whereas user id and number are left out
            // when empty.
            payload.put("user_name", lpsdkContext.getCurrentUser().name);
            if (!TextUtils.isEmpty(lpsdkContext.getCurrentUser().userId)) {
                payload.put("user_id", String.valueOf(lpsdkContext.getCurrentUser().userId));
            }
            if (!TextUtils.isEmpty(lpsdkContext.getCurrentUser().number))
                payload.put("user_number", String.valueOf(lpsdkContext.getCurrentUser().number));
            if (lpsdkContext.getCurrentUser().type != null)
                payload.put("user_type", String.valueOf(lpsdkContext.getCurrentUser().type.getType()));
            payload.put("partner_id", lpsdkContext.getPartnerId());
            payload.put("uuid", getUUID(context));
            payload.put("device_unique", LiveSDK.getDeviceUnique());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要额外填充的参数值
     */
    private void fillAdditionalInformation(HashMap<String, Object> payload) {
        try {
            // Every put comes after all reads, so an exception before the first put adds no keys,
            // while one thrown inside a put (from DeviceUtils) leaves a partial set.
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = null;
            PackageInfo packageInfo = null;
            try {
                ai = pm.getApplicationInfo(context.getPackageName(), 0);
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // packageInfo stays null too when lookup fails here, giving the "(unknow)" version
                // fallback below.
                ai = null;
            }
            final String applicationName = (String) (ai != null ? pm
                    .getApplicationLabel(ai) : "(unknown)");
            final String appVersionName = (packageInfo != null ? packageInfo.versionName
                    : "(unknow)");
            final String appid = context.getPackageName();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = null;
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            }
            // Without a display the point stays at 0,0 and the resolution is sent as "0*0".
            Point size = new Point();
            if (display != null) {
                display.getSize(size);
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNetworkType = null;
            if (telephonyManager != null) {
                phoneNetworkType = telephonyManager.getNetworkOperatorName();
            }

            payload.put("app_name", applicationName);
            // Replaces the SDK version that fillCommonParam stored under this key.
            payload.put("app_version", appVersionName);
            payload.put("app_id", appid);
            payload.put("sdk_version", version);
            payload.put("mob_model", DeviceUtils.getDeviceName());
            // Width and height joined by an asterisk, e.g. a 1080 by 2340 screen gives
            // "1080*2340".
            payload.put("mob_resolution", size.x + "*" + size.y);
            payload.put("mob_firm", android.os.Build.MANUFACTURER);
            payload.put("mob_os", DeviceUtils.getOsVersion());
            payload.put("mob_cpu", android.os.Build.HARDWARE + " " + android.os.Build.BOARD + " " + android.os.Build.CPU_ABI);
            payload.put("mob_ram", DeviceUtils.getTotalMemoryString(context));
            // An empty or null operator name gives "unknown"; otherwise the operator name and the
            // DeviceUtils network type are joined by a space.
            payload.put("mob_network", TextUtils.isEmpty(phoneNetworkType) ? "unknown" : phoneNetworkType + " " + DeviceUtils.getNetworkType(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every key of the newer report schema, with a real value or a placeholder, so each
     * report carries the same key set. Counters land as upCnt/downCnt (first pair),
     * upBlockCnt/downBlockCnt, upBlockCntOp/downBlockCntOp and upAccCnt/downAccCnt (last pair), by
     * argument position. blockType, failType, downWh, downLink and downServer get defaults that
     * callers overwrite afterwards.
     */
    private void addCommonParams(int id, HashMap<String, Object> params, int upBlockDuration,
                                 int downBlockDuration, int upBlockNum, int downBlockNum,
                                 int upOkBlockNum, int downOkBlockNum, int upTotalDuration, int downTotalDuration) {
        try {
            params.put("event", id);
            params.put("sdk", "BJHLLivePlayerCoreVersion " + version);
            params.put("client", LPConstants.LPEndType.Android.getType());
            params.put("device", DeviceUtils.getDeviceName());
            // Partner falls back to "0" when no context or an empty partner id is available.
            if (lpsdkContext != null && !TextUtils.isEmpty(lpsdkContext.getPartnerId())) {
                params.put("partner", lpsdkContext.getPartnerId());
            } else {
                params.put("partner", "0");
            }
            if (lpsdkContext != null && lpsdkContext.getRoomInfo() != null) {
                // product is 1 only for NewSmallGroup rooms and 0 for other types; -1 marks
                // missing room info in all four room fields.
                params.put("product", lpsdkContext.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup ? 1 : 0);
                params.put("room", lpsdkContext.getRoomInfo().roomId);
                params.put("roomType", lpsdkContext.getRoomInfo().liveRoomType);
                params.put("webrtcType", lpsdkContext.getRoomInfo().webRTCType);
            } else {
                params.put("product", -1);
                params.put("room", -1);
                params.put("roomType", -1);
                params.put("webrtcType", -1);
            }
            if (lpsdkContext != null && lpsdkContext.getCurrentUser() != null) {
                params.put("uid", TextUtils.isEmpty(lpsdkContext.getCurrentUser().userId) ? "" : lpsdkContext.getCurrentUser().userId);
                params.put("unum", lpsdkContext.getCurrentUser().number);
                String name = lpsdkContext.getCurrentUser().name;
                // URL-encoded as UTF-8, so a space in the name becomes "+"; the checked encoding
                // exception is caught by the outer try.
                params.put("uname", URLEncoder.encode(TextUtils.isEmpty(name) ? "" : name, "UTF-8"));
                if (lpsdkContext.getCurrentUser().getType() != null) {
                    params.put("urole", lpsdkContext.getCurrentUser().getType().getType());
                } else {
                    params.put("urole", -1);
                }
            } else {
                params.put("uid", "-1");
                params.put("unum", "-1");
                params.put("uname", "");
                params.put("urole", -1);
            }
            // The uplink fields need a recorder; without one they all take their placeholders in
            // the else branch.
            if (liveRoom != null && liveRoom.getRecorder() != null) {
                params.put("presenter", isPresenter() ? 1 : 0);
                if (liveRoom.getRecorder().isAudioAttached() || liveRoom.getRecorder().isVideoAttached()) {
                    // 2 when the room uses WebRTC, otherwise 1 for TCP and 0 for any other link
                    // type; with nothing attached the string "-1" is sent, while the no-recorder
                    // branch sends the integer -1.
                    params.put("upLink", liveRoom.isUseWebRTC() ? 2 : liveRoom.getRecorder().getLinkType() == LPConstants.LPLinkType.TCP ? 1 : 0);
                } else {
                    params.put("upLink", "-1");
                }
                // The node tag is sent only when the uplink server has a non-empty address and
                // audio or video is attached.
                if (liveRoom.getRecorder().getUpLinkServer() != null && !TextUtils.isEmpty(liveRoom.getRecorder().getUpLinkServer().ipAddr)) {
                    if (liveRoom.getRecorder().isVideoAttached() || liveRoom.getRecorder().isAudioAttached()) {
                        params.put("upNodeList", liveRoom.getRecorder().getUpLinkServer().tag);
                    } else {
                        params.put("upNodeList", "");
                    }
                } else {
                    params.put("upNodeList", "");
                }
                params.put("upWh", getVideoDefinition());
                if (lpsdkContext.getAVManager() != null) {
                    // Without WebRTC, stats come from the live player for the recorder's stream
                    // id; the loss rate is the video one when video is attached, else the audio
                    // one.
                    if (!lpsdkContext.getAVManager().isUseWebRTC()) {
                        if (lpsdkContext.getAVManager().getLivePlayer() != null) {
                            LivePlayerInfo livePlayerInfo = lpsdkContext.getAVManager()
                                    .getLivePlayer()
                                    .getStreamInfo(liveRoom.getRecorder().getStreamId());
                            if (livePlayerInfo != null) {
                                params.put("fps", livePlayerInfo.getCaptureFps());
                                params.put("lossRate", liveRoom.getRecorder().isVideoAttached() ? livePlayerInfo.getVideoLossRate() : livePlayerInfo.getAudioLossRate());
                            } else {
                                params.put("fps", 0);
                                params.put("lossRate", 0);
                            }
                        } else {
                            params.put("fps", 0);
                            params.put("lossRate", 0);
                        }
                    } else {
                        // The WebRTC branch expects the recorder to be an LPRTCRecorderImpl; any
                        // other type throws, the outer catch takes it, and later keys stay unset.
                        LPRTCRecorderImpl recorder = (LPRTCRecorderImpl) liveRoom.getRecorder();
                        BJYRtcEventObserver.LocalStreamStats localStreamStats = recorder
                                .getUpPacketLossSubject().getParameter();
                        if (localStreamStats != null) {
                            params.put("fps", localStreamStats.fpsSent);
                            // The double loss rate is cut toward zero by intValue, e.g. 2.9
                            // becomes 2.
                            params.put("lossRate", Double.valueOf(recorder.isVideoAttached() ? localStreamStats.videoPacketsLostRateSent : localStreamStats.audioPacketsLostRateSent).intValue());
                        } else {
                            params.put("fps", 0);
                            params.put("lossRate", 0);
                        }
                    }
                } else {
                    params.put("fps", 0);
                    params.put("lossRate", 0);
                }
            } else {
                params.put("presenter", -1);
                params.put("upLink", -1);
                params.put("upNodeList", "");
                params.put("upWh", -1);
                params.put("fps", 0);
                params.put("lossRate", 0);
            }
            if (liveRoom != null && liveRoom.getPlayer() != null) {
                // In mix mode one mixed stream is pulled, so the list is the pull URL of
                // LPRTCPlayerReplaceImpl, or empty when no presenter is known or the player is
                // another type.
                if (liveRoom.getSpeakQueueVM().isMixModeOn()) {
                    if (TextUtils.isEmpty(liveRoom.getSpeakQueueVM().getPresenter()) && liveRoom.getPresenterUser() == null) {
                        params.put("downNodeList", "");
                    } else {
                        LPPlayer lpPlayer = liveRoom.getPlayer();
                        params.put("downNodeList", lpPlayer instanceof LPRTCPlayerReplaceImpl ? ((LPRTCPlayerReplaceImpl) lpPlayer).buildPullUrl() : "");

                    }
                } else {
                    ConcurrentHashMap<String, LPAVMediaModel> mediaModelHashMap = liveRoom.getPlayer().getChmUserStream();
                    ConcurrentHashMap<String, LPMediaModel> mediaModelConcurrentHashMap = liveRoom.getPlayer().getChmUserMediaModel();
                    // Otherwise the list is built from each subscribed stream whose media model
                    // has audio or video on and whose tag is non-empty.
                    if (mediaModelHashMap != null && mediaModelHashMap.size() != 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        int size = mediaModelHashMap.size();
                        int count = 0;
                        for (Map.Entry<String, LPAVMediaModel> entry : mediaModelHashMap.entrySet()) {
                            LPAVMediaModel avMediaModel = entry.getValue();
                            LPMediaModel mediaModel = mediaModelConcurrentHashMap.get(entry.getKey());
                            if (mediaModel == null || avMediaModel == null ||
                                    TextUtils.isEmpty(avMediaModel.tag) || !(mediaModel.videoOn || mediaModel.audioOn)) {
                                continue;
                            }
                            stringBuilder.append(avMediaModel.tag);
                            // count grows only for appended tags while size counts all entries;
                            // with three valid entries a, b and c this gives "a,b,c".
                            if (size > 1) {
                                if (count < size - 1) {
                                    stringBuilder.append(",");
                                }
                            }
                            count++;
                        }
                        params.put("downNodeList", stringBuilder.toString());
                    } else {
                        params.put("downNodeList", "");
                    }
                }
            } else {
                params.put("downNodeList", "");
            }
            params.put("upBlockCnt", upBlockNum);
            params.put("downBlockCnt", downBlockNum);
            params.put("upBlockCntOp", upOkBlockNum);
            params.put("downBlockCntOp", downOkBlockNum);
            params.put("upAccCnt", upTotalDuration);
            params.put("downAccCnt", downTotalDuration);
            params.put("upCnt", upBlockDuration);
            params.put("downCnt", downBlockDuration);
            params.put("blockType", "");
            params.put("failType", -1);
            params.put("downWh", "-1");
            params.put("downLink", "-1");
            params.put("downServer", "");
            // On Android O and above CPU usage is always -1; below it, a failed read also yields
            // -1 without aborting the rest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.put("cpu", -1);
            } else {
                try {
                    params.put("cpu", DeviceUtils.getCpuUsage());
                } catch (Exception e) {
                    params.put("cpu", -1);
                    e.printStackTrace();
                }
            }

            if (lpsdkContext != null) {
                // Memory is read through the context held by lpsdkContext, not the context field.
                params.put("mem", DeviceUtils.getMemoryUsage(lpsdkContext.getContext()));
            } else {
                params.put("mem", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers must have checked that liveRoom and its recorder are non-null. Audio only gives 0,
     * nothing attached gives -1; otherwise LOW, HIGH, _720 and _1080 map to 1, 2, 4 and 5, any
     * other definition to -1.
     */
    private int getVideoDefinition() {
        if (!liveRoom.getRecorder().isVideoAttached() && liveRoom.getRecorder().isAudioAttached()) {
            return 0;
        }
        if (!liveRoom.getRecorder().isVideoAttached() && !liveRoom.getRecorder().isAudioAttached()) {
            return -1;
        }
        switch (liveRoom.getRecorder().getVideoDefinition()) {
            case LOW:
                return 1;
            case HIGH:
                return 2;
            case _720:
                return 4;
            case _1080:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * 心跳上报
     */
    public void onNewHeartbeat(int upBlockDuration, int downBlockDuration, int upBlockNum, int downBlockNum, int upOkBlockNum, int downOkBlockNum, int upTotalDuration, int downTotalDuration) {
        // Event 0, sent with every default from addCommonParams left in place.
        HashMap<String, Object> params = new HashMap<>();
        addCommonParams(0, params, upBlockDuration, downBlockDuration, upBlockNum, downBlockNum, upOkBlockNum, downOkBlockNum, upTotalDuration, downTotalDuration);
        onNewEvent(params);
    }

    /**
     * 卡顿上报
     */
    public void onUpLoadBlock(String blockType, String downWh, String downLink, String downServer, String upServer, int upBlockCnt, int downBlockCnt, int upBlockCntOp, int downBlockCntOp,
                              int upAccCnt, int downAccCnt, int upCnt, int downCnt) {
        // Event 1; after the defaults are filled, the block details overwrite blockType, downWh,
        // downLink and downServer, and upServer is added only in this report.
        HashMap<String, Object> params = new HashMap<>();
        addCommonParams(1, params, upBlockCnt, downBlockCnt, upBlockCntOp, downBlockCntOp, upAccCnt, downAccCnt, upCnt, downCnt);
        params.put("blockType", blockType);
        params.put("downWh", downWh);
        params.put("downLink", downLink);
        params.put("downServer", downServer);
        params.put("upServer", upServer);
        onNewEvent(params);
    }

    /**
     * 异常上报
     */
    public void onUpLoadFail(int failType) {
        // Event 2 with all counters zero; only failType differs from the defaults, ideally one of
        // the FAIL_ constants.
        HashMap<String, Object> params = new HashMap<>();
        addCommonParams(2, params, 0, 0, 0, 0, 0, 0, 0, 0);
        params.put("failType", failType);
        params.put("downWh", "-1");
        params.put("downLink", "-1");
        params.put("downServer", "");
        onNewEvent(params);
    }

    /**
     * Same as the short form but with caller counters; String.valueOf turns a null argument into
     * the text "null" rather than leaving the key null.
     */
    public void onUpLoadFail(int failType, String downWh, String downLink, String downServer, int upBlockCnt, int downBlockCnt, int upBlockCntOp, int downBlockCntOp,
                             int upAccCnt, int downAccCnt, int upCnt, int downCnt) {
        HashMap<String, Object> params = new HashMap<>();
        addCommonParams(2, params, upBlockCnt, downBlockCnt, upBlockCntOp, downBlockCntOp, upAccCnt, downAccCnt, upCnt, downCnt);
        params.put("failType", failType);
        params.put("downWh", String.valueOf(downWh));
        params.put("downLink", String.valueOf(downLink));
        params.put("downServer", String.valueOf(downServer));
        onNewEvent(params);
    }

}
