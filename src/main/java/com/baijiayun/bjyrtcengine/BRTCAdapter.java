/*
 * Adapts the engine-neutral calls of the base adapter onto the shared BRTC SDK instance.
 * initEngine gets that instance, registers a BRTCSdkEventHandler as its listener and sends merged
 * experimental JSON settings. joinRoom then builds the room parameters and enters the room.
 * publish, subscribe, play and the mute methods drive the local and remote streams, with encoder
 * settings picked from a BRTCVideoEncConfig by resolution. A local quality calculator reports
 * freezes back through the StreamQualityEvent callbacks to the registered observer. Most methods
 * do nothing while the engine field is still null, so initEngine has to run before them.
 */
package com.baijiayun.bjyrtcengine;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.EventHandler.BRTCSdkEventHandler;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityCalculatorBase;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityLocalCalculator;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brtc.sdk.BRTC;
import org.brtc.sdk.BRTCDef;

/**
 * Implements StreamQualityEvent so that the calculators it creates can call back into
 * onUploadFreeze, onDownLoadFreeze and the remote freeze methods, which forward to the observer.
 */
public class BRTCAdapter extends BaseAdapter implements StreamQualityCalculatorBase.StreamQualityEvent {
    private static final String TAG = "bjyrtc-BRTCAdapter";
    private String mAppId;
    private BRTC mBRTCEngine;
    private BRTCDef.BRTCParams mBRTCConfig;
    private BRTCSdkEventHandler mBRTCSdkEventHandler;
    /**
     * Maps each canvas handed to play to the remote uid it shows; the render-mode listener treats
     * a canvas with no entry as the local preview, and dispose disposes every key before clearing
     * the map.
     */
    private Map<BJYRtcEngine.BJYVideoCanvas, String> mCanvasMap = new HashMap();
    private Application mApp;
    /**
     * Replaced in initEngine from the "engine_type" parameter; the TRTC and VLOUD values decide
     * whether remote audio is muted per stream and whether encoder params are forced to landscape.
     */
    private BJYRtcCommon.BJYEngineType mEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC;
    /**
     * Toggled by switchCamera before the new value is passed to the device manager, so it always
     * names the camera that was last requested.
     */
    private boolean mFrontCamera = true;
    /**
     * Holds the type values of the last entry parsed by setBlockConfig; thresholds are stored only
     * when this is 2.
     */
    private int mWebrtcType = 1;
    /**
     * Selects the threshold slot in setBlockConfig: 1 writes index 0, 2 writes index 1, and a
     * parse failure sets it to 0.
     */
    private int mStreamType = 1;

    /**
     * Threshold pairs here and below are indexed by stream type (index 0 for type 1, index 1 for
     * type 2); publish passes only the index 0 values to the local calculator, and only when it
     * first creates it.
     */
    private int[] mAudioLossRate = {30, 30};
    /**
     * Remote quality calculators keyed by stream id; pushRemoteStreamStats and EnableCheckFreezed
     * look them up by that key, and dispose stops and resets each one.
     */
    private ConcurrentHashMap<String, StreamQualityCalculatorBase> mRemoteCalculatorMap;
    /**
     * Created on the first publish and kept afterwards; unpublish and dispose only stop and reset
     * it, so its thresholds stay those read at creation.
     */
    private StreamQualityCalculatorBase mLocalCalculator;
    private String mRoomId;
    private List<String> mUidList;
    private String mUid;
    private int[] mVideoLossRate = {20, 20};
    private int[] mPubFps = {5, 5};
    private int[] mWin = {6, 6};
    private int[] mSubFps = {5, 5};
    /**
     * Remembered by setLocalViewRotation so that the render-mode listener can send the same
     * rotation again when it builds a fresh BRTCRenderParams to change only the fill mode.
     */
    private BRTCDef.BRTCVideoRotation localRatotion = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
    /**
     * Whether the mic was attached when the phone went off-hook; read on hook to decide whether
     * local audio capture is started again.
     */
    private boolean mOldStatus = false;
    /**
     * Last mute flags set by muteRemoteVideo and muteRemoteAudio for any uid; EnableCheckFreezed
     * passes them to startCheck for whichever stream it enables.
     */
    private boolean mMuteRemoteVideo = false;
    private boolean mMuteRemoteAudio = false;
    /**
     * Stays false until the first publish, which configures the encoder through firstPublishVideo;
     * once set, later publishes only change the video mute state.
     */
    private boolean isStartLocalPreview = false;
    /**
     * Encoder params for the small stream of dual-stream mode; joinRoom replaces them when a
     * matching prop exists, and enableDualStreamMode passes them to the engine.
     */
    private BRTCDef.BRTCVideoEncParam smallVideoParam = new BRTCDef.BRTCVideoEncParam();
    /**
     * Last remote stream type requested through setRemoteVideoStreamType or
     * setRemoteDefaultVideoStreamType; unsubscribe uses it to pick the big or sub view to stop.
     */
    private BJYRtcCommon.DualStreamType dualStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH;

    /**
     * The context must be an Application instance, or the cast below throws ClassCastException
     * during construction.
     */
    public BRTCAdapter(Context context) {
        super(context);
        this.mRemoteCalculatorMap = new ConcurrentHashMap<>();
        this.mUidList = new ArrayList();
        this.mContext = context;
        this.mApp = (Application) this.mContext;
    }

    public boolean isPublished() {
        return super.isPublished();
    }

    public boolean isAudioAttached() {
        return this.isAudioAttached;
    }

    public void setPublished(boolean isPublished) {
        super.setPublished(isPublished);
    }

    public void enableLogReport(boolean enable) {
        super.enableLogReport(enable);
    }

    /**
     * Gets the shared instance lazily, so the version can be read before initEngine; initEngine
     * later asks sharedInstance again and stores the result.
     */
    public String getSdkVersion() {
        if (this.mBRTCEngine == null) {
            this.mBRTCEngine = BRTC.sharedInstance(this.mContext);
        }
        return this.mBRTCEngine.getSDKVersion();
    }

    /**
     * Reads a raw resource line by line and puts a newline after each line. The loop condition is
     * always true, so the loop ends only through a return. For lines "a" and "b" the result grows
     * as "a", "a\n", "a\nb", "a\nb\n", and that string is returned once readLine gives null. It
     * returns an empty string when the stream is null and null on an IOException.
     */
    public static String getJson(int raw, Context context) {
        InputStream inputStream = context.getResources().openRawResource(raw);
        String line;
        if (inputStream == null) {
            return "";
        }
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufReader = new BufferedReader(inputStreamReader);
        StringBuilder result = new StringBuilder();
        do {
            try {
                line = bufReader.readLine();
                if (line == null) {
                    return result.toString();
                }
                result.append(line);
            } catch (IOException e) {
                return null;
            }
        } while (result.append('\n') != null);
        return result.toString();
    }

    /**
     * Accepts a string only when it is non-empty and the Gson parser reads it without a
     * JsonParseException; initEngine uses this to decide whether caller-supplied extra params are
     * merged.
     */
    private boolean isGoodJsonString(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return false;
        }
        try {
            new JsonParser().parse(raw);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }

    /**
     * Order matters here: the event handler is created and registered, and logging is configured,
     * before any experimental API call is sent. The engine is configured before token, appId and
     * engine type are stored for joinRoom. The method returns true whatever the inputs.
     */
    public boolean initEngine(Map<String, Object> params) {
        this.mBRTCSdkEventHandler = new BRTCSdkEventHandler(this.mContext, this);
        this.mBRTCEngine = BRTC.sharedInstance(this.mContext);
        LogUtil.i(TAG, "BRTC instance: " + this.mBRTCEngine);
        this.mBRTCEngine.setListener(this.mBRTCSdkEventHandler);
        this.mBRTCEngine.setConsoleEnabled(true);
        this.mBRTCEngine.setLogLevel(BRTCDef.BRTCLogLevel.BRTCLogLevelDebug);
        this.mBRTCEngine.setLogDirPath(mContext.getExternalFilesDir(null) + "/bjyLogFile/log/brtc");
        // Defaults come from the bundled brtc_extra_params resource; a missing resource makes this
        // an empty string and a read error makes it null, and both count as empty in the check
        // below.
        String brtc_extra_params = getJson(R.raw.brtc_extra_params, mContext);
        // Caller keys are added after the resource keys, so they win. Resource {"a":1,"b":2} with
        // caller {"b":3} gives {"a":1,"b":3}. If the caller's string is not valid JSON, the
        // resource string is sent unchanged.
        if (params.get("extra_params") != null) {
            String extraString = String.valueOf(params.get("extra_params"));
            if (isGoodJsonString(extraString)) {
                JSONObject json = new JSONObject();
                if (!TextUtils.isEmpty(brtc_extra_params)) {
                    json.putAll(JSON.parseObject(brtc_extra_params));
                }
                json.putAll(JSON.parseObject(extraString));
                brtc_extra_params = json.toJSONString();
            }
        }
        if (!TextUtils.isEmpty(brtc_extra_params)) {
            this.mBRTCEngine.callExperimentalAPI(brtc_extra_params);
        }
        // String.valueOf turns a missing key into the text "null", which is then stored as the
        // token or appId.
        this.mToken = String.valueOf(params.get("token"));
        this.mAppId = String.valueOf(params.get("appId"));
        // A missing "engine_type" leaves this null, so neither the TRTC nor the VLOUD branches
        // elsewhere run.
        this.mEngineType = (BJYRtcCommon.BJYEngineType) params.get("engine_type");
        // A fresh encoder config on each init, so earlier resolution choices are dropped.
        this.mVideoEncConfig = new BRTCVideoEncConfig();
        com.baijiayun.utils.LogUtil.cleanLogFile();
        return true;
    }

    /**
     * Each map is read in list order, so a later entry with the same stream type overwrites an
     * earlier one. Values are parsed as double and truncated: "20.0" and 20.9 both become 20. A
     * missing key becomes "null" and throws NumberFormatException. Fields already written before
     * the failure keep their new values, and parsing goes on with the next entry. The method
     * always returns true.
     */
    public boolean setBlockConfig(List<Map<String, Object>> params) {
        for (int i = 0; i < params.size(); i++) {
            Map<String, Object> param = params.get(i);
            try {
                // Both type fields are rewritten for every entry, including entries whose
                // webrtcType is not 2.
                this.mWebrtcType = (int) Double.parseDouble(String.valueOf(param.get("webrtcType")));
                this.mStreamType = (int) Double.parseDouble(String.valueOf(param.get("streamType")));
                if (this.mWebrtcType == 2) {
                    if (this.mStreamType == 1) {
                        this.mVideoLossRate[0] = (int) Double.parseDouble(String.valueOf(param.get("videoLossRate")));
                        this.mAudioLossRate[0] = (int) Double.parseDouble(String.valueOf(param.get("audioLossRate")));
                        this.mPubFps[0] = (int) Double.parseDouble(String.valueOf(param.get("pubFps")));
                        this.mSubFps[0] = (int) Double.parseDouble(String.valueOf(param.get("subFps")));
                        this.mWin[0] = (int) Double.parseDouble(String.valueOf(param.get("win")));
                    } else if (this.mStreamType == 2) {
                        this.mVideoLossRate[1] = (int) Double.parseDouble(String.valueOf(param.get("videoLossRate")));
                        this.mAudioLossRate[1] = (int) Double.parseDouble(String.valueOf(param.get("audioLossRate")));
                        this.mPubFps[1] = (int) Double.parseDouble(String.valueOf(param.get("pubFps")));
                        this.mSubFps[1] = (int) Double.parseDouble(String.valueOf(param.get("subFps")));
                        this.mWin[1] = (int) Double.parseDouble(String.valueOf(param.get("win")));
                    }
                }
            } catch (NumberFormatException ex) {
                this.mStreamType = 0;
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Acts only when both the engine and its handler exist. The room is left only if the handler
     * reports that it was joined, and all local and remote media are muted before exitRoom.
     * Calculators are then stopped and reset, and every mapped canvas is disposed before the map
     * is emptied.
     */
    public void dispose() {
        if (this.mBRTCEngine != null && this.mBRTCSdkEventHandler != null) {
            if (this.mBRTCSdkEventHandler.getJoinRoomState()) {
                this.mBRTCEngine.muteLocalVideo(true);
                this.mBRTCEngine.muteLocalAudio(true);
                this.mBRTCEngine.muteAllRemoteVideoStreams(true);
                this.mBRTCEngine.muteAllRemoteAudio(true);
                this.mBRTCEngine.exitRoom();
            }
            if (this.mLocalCalculator != null) {
                this.mLocalCalculator.toggleCheck(false);
                this.mLocalCalculator.reset();
            }
            if (this.mRemoteCalculatorMap != null) {
                for (Map.Entry<String, StreamQualityCalculatorBase> entry : this.mRemoteCalculatorMap.entrySet()) {
                    StreamQualityCalculatorBase calculatorBase = entry.getValue();
                    calculatorBase.toggleCheck(false);
                    calculatorBase.reset();
                }
            }
            for (Map.Entry<BJYRtcEngine.BJYVideoCanvas, String> entry : this.mCanvasMap.entrySet()) {
                entry.getKey().dispose();
            }
            this.mCanvasMap.clear();
        }
    }

    public boolean doTest() {
        return super.doTest();
    }

    /**
     * Returns 0 in every case, including when the engine is missing and nothing is done. The "uid"
     * value must be decimal integer text, because Integer.parseInt throws NumberFormatException
     * otherwise. All experimental settings are sent before enterRoom, which runs last.
     */
    public int joinRoom(Map<String, Object> param) {
        String usernumberStr;
        if (this.mBRTCEngine == null) {
            return 0;
        }
        this.mRoomId = String.valueOf(param.get("roomid"));
        this.mLocalUserId = String.valueOf(param.get("uid"));
        String uid = this.mLocalUserId;
        this.mUid = uid;
        this.mLocalUserId = uid;
        this.mBRTCConfig = new BRTCDef.BRTCParams(this.mAppId, this.mRoomId, new BRTCDef.BRTCUser(Integer.parseInt(this.mUid)), this.mToken);
        this.mBRTCConfig.roomId = this.mRoomId;
        this.mBRTCConfig.user = new BRTCDef.BRTCUser(Integer.parseInt(this.mUid));
        this.mBRTCConfig.sign = this.mToken;
        // The nested "webrtc_ext" map is parsed only when both "webrtc_info" and "webrtc_ext" are
        // present; either value must be a Map or the cast throws.
        Map webrtcInfo = (Map) param.get("webrtc_info");
        if (webrtcInfo != null) {
            Map webrtcExt = (Map) webrtcInfo.get("webrtc_ext");
            if (webrtcExt != null) {
                parseWebrtcExt(webrtcExt);
            }
        }
        // The small stream size is replaced only when both ratio and height are given as integer
        // text. The ratio and height are mapped to a resolution, and the encoder prop for it is
        // looked up. If no prop matches, the previous smallVideoParam stays.
        Object ratio = param.get("small_stream_ratio");
        Object height = param.get("small_stream_height");
        if (!(ratio == null || height == null)) {
            this.mSmallStreamRatio = Integer.parseInt(String.valueOf(ratio));
            this.mSmallStreamHeight = Integer.parseInt(String.valueOf(height));
            VideoBaseProps.VideoResolution selectResolution = Utility.getSmallVideoResolution(this.mSmallStreamRatio, this.mSmallStreamHeight);
            BRTCVideoEncConfig.BRTCVideoProps selectSmallVideoProp = (BRTCVideoEncConfig.BRTCVideoProps) this.mVideoEncConfig.getVideoProp(selectResolution.width, selectResolution.height);
            if (selectSmallVideoProp != null) {
                this.smallVideoParam = selectSmallVideoProp.brtcVideoParam;
            }
        }
        // The handler gets the local uid before enterRoom, so events raised while entering can be
        // matched against it.
        if (this.mBRTCSdkEventHandler != null) {
            this.mBRTCSdkEventHandler.setLocalUserId(this.mLocalUserId);
        }

        // The user number is sent as a "comments" field with a "0" appended: usernumber "123"
        // gives "user_number=1230". A key mapped to null yields the text "null", which passes the
        // empty check.
        if (param.containsKey("usernumber")) {
            usernumberStr = String.valueOf(param.get("usernumber"));
            LogUtil.d(TAG, "joinRoom. usernumber: " + usernumberStr);
            if (!TextUtils.isEmpty(usernumberStr)) {
                String commentsStr = "user_number=" + usernumberStr + "0";
                LogUtil.d(TAG, "joinRoom. comments: " + commentsStr);
                JsonObject appConfig = new JsonObject();
                appConfig.addProperty("comments", commentsStr);
                JsonObject apiObject = new JsonObject();
                apiObject.add("brtc.app.config", appConfig);
                this.mBRTCEngine.callExperimentalAPI(apiObject.toString());
            }
        }
        this.mBRTCEngine.enterRoom(this.mBRTCConfig);
        return 0;
    }

    /**
     * On the first call, firstPublishVideo sets the encoder params and unmutes video whatever
     * isVideoAttached says. On later calls, video is muted or unmuted from isVideoAttached. Local
     * audio is always stopped and muted here; muteLocalMic(false) is the path in this class that
     * starts it. The observer then gets a publish result for the camera-master session.
     */
    public void publish(boolean isAudioAttached, boolean isVideoAttached) {
        if (this.mBRTCEngine != null) {
            if (!this.isStartLocalPreview) {
                firstPublishVideo();
            } else {
                this.mBRTCEngine.muteLocalVideo(!isVideoAttached);
            }
            this.mBRTCEngine.stopLocalAudio();
            this.mBRTCEngine.muteLocalAudio(true);
            this.mSelfPublished = true;
            this.isVideoAttached = isVideoAttached;
            this.isAudioAttached = isAudioAttached;
            // The local calculator is built once, with the stream type 1 thresholds from
            // setBlockConfig, and is re-enabled on every publish with the current attach flags.
            if (this.mLocalCalculator == null) {
                this.mLocalCalculator = new StreamQualityLocalCalculator();
                this.mLocalCalculator.addStreamQualityEvent(this);
                this.mLocalCalculator.setConfigurations(this.mPubFps[0], this.mVideoLossRate[0], this.mAudioLossRate[0], this.mWin[0]);
            }
            this.mLocalCalculator.toggleCheck(true);
            this.mLocalCalculator.startCheck(this.isVideoAttached, this.isAudioAttached);
            if (this.mRtcEventObserver != null) {
                LogUtil.i(TAG, "[callback] onPublishResult, self publish, uid=" + this.mLocalUserId);
                this.mRtcEventObserver.onPublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), this.mLocalUserId);
            }
        }

    }

    /**
     * Flags are cleared and the observer is told even when the engine is null; only the mute calls
     * need the engine.
     */
    public void unpublish() {
        if (this.mBRTCEngine != null) {
            this.mBRTCEngine.muteLocalVideo(true);
            this.mBRTCEngine.muteLocalAudio(true);
        }
        this.mSelfPublished = false;
        this.isVideoAttached = false;
        this.isAudioAttached = false;
        if (this.mLocalCalculator != null) {
            this.mLocalCalculator.toggleCheck(false);
            this.mLocalCalculator.reset();
        }
        if (this.mRtcEventObserver != null) {
            LogUtil.i(TAG, "[callback] onUnpublishResult, uid=" + this.mLocalUserId);
            this.mRtcEventObserver.onUnpublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), this.mLocalUserId);
        }
    }

    /**
     * The uid and session type are turned into the BRTC stream id for the engine calls. Video mute
     * follows enableVideo, and the big stream is always requested here whatever dualStreamType
     * holds. Remote audio is set per stream only for the VLOUD engine type. The handler is told
     * with the original uid, and this expects initEngine to have created it.
     */
    public void subscribe(String uId, boolean enableAudio, boolean enableVideo, int sessionType) {
        if (this.mBRTCEngine != null) {
            String brtcUid = Enums.convertToBRTCUid(uId, sessionType);
            LogUtil.d(TAG, "subscribe uid: " + uId + " type: " + sessionType + " brtcId: " + brtcUid);
            this.mBRTCEngine.muteRemoteVideoStream(brtcUid, !enableVideo);
            this.mBRTCEngine.setRemoteVideoStreamType(brtcUid, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (this.mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD) {
                this.mBRTCEngine.muteRemoteAudio(brtcUid, !enableAudio);
            }
            this.mBRTCSdkEventHandler.onRemoteVideoAvailable(uId, sessionType);
        }
    }

    /**
     * Mutes the stream's video, and its audio on VLOUD. For TRTC it also stops the remote view,
     * using the Tencent-style id and the big or sub type matching dualStreamType. The observer
     * receives the caller's uid and session type, not the converted id.
     */
    public void unsubscribe(String uId, int sessionType) {
        if (this.mBRTCEngine != null) {
            String brtcUid = Enums.convertToBRTCUid(uId, sessionType);
            if (this.mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD) {
                this.mBRTCEngine.muteRemoteAudio(brtcUid, true);
            }
            this.mBRTCEngine.muteRemoteVideoStream(brtcUid, true);
            if (this.mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC) {
                String id = Enums.convertToTencentUid(uId, sessionType);
                this.mBRTCEngine.stopRemoteView(id, this.dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub);
            }
            if (this.mRtcEventObserver != null) {
                LogUtil.d(TAG, "[callback] onUnsubscribeResult, uid=" + uId + ", type=" + sessionType);
                this.mRtcEventObserver.onUnsubscribeResult(sessionType, uId);
            }
        }
    }

    /**
     * The canvas keeps the session type and the mapping keeps the uid even without an engine, so
     * the render-mode listener can rebuild the stream id later; rendering always starts on the big
     * stream.
     */
    public void play(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int type) {
        String bRTCUid = Enums.convertToBRTCUid(uid, type);
        canvas.setSessionType(type);
        this.mCanvasMap.put(canvas, uid);
        if (this.mBRTCEngine != null) {
            LogUtil.i(TAG, "startRemoteView, id=" + bRTCUid);
            this.mBRTCEngine.startRemoteView(bRTCUid, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, canvas.getBRTCCanvas());
        }
    }

    /**
     * Starts or stops audio capture and sets the mute state together, and records the attach flag
     * that phoneStateChanged saves; returns -1 without an engine and 0 otherwise.
     */
    public int muteLocalMic(boolean mute) {
        if (this.mBRTCEngine == null) {
            return -1;
        }
        this.isAudioAttached = !mute;
        if (mute) {
            this.mBRTCEngine.stopLocalAudio();
        } else {
            this.mBRTCEngine.startLocalAudio(BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
        }
        this.mBRTCEngine.muteLocalAudio(mute);
        return 0;
    }

    /**
     * Changes only the video mute state and the attach flag; capture and encoder settings are left
     * as they are.
     */
    public int muteLocalCamera(boolean mute) {
        if (this.mBRTCEngine == null) {
            return -1;
        }
        this.isVideoAttached = !mute;
        this.mBRTCEngine.muteLocalVideo(mute);
        return 0;
    }

    public int enableSpeakerphone(boolean enabled) {
        return 0;
    }

    /**
     * Returns 0 even without an engine; in that case the stored camera flag is not flipped.
     */
    public int switchCamera() {
        if (this.mBRTCEngine != null) {
            this.mFrontCamera = !this.mFrontCamera;
            this.mBRTCEngine.getDeviceManager().switchCamera(this.mFrontCamera);
        }
        return 0;
    }

    /**
     * The observer is stored and also given to the event handler, so this must run after
     * initEngine has created the handler.
     */
    public void setRtcEngineObserver(BJYRtcEventObserver rtcEngineObserver) {
        this.mRtcEventObserver = rtcEngineObserver;
        this.mBRTCSdkEventHandler.setRtcEngineObserver(rtcEngineObserver);
    }

    public void startPreview(BJYRtcEngine.BJYVideoCanvas previewCanvas) {
        if (this.mBRTCEngine != null) {
            this.mBRTCEngine.startLocalPreview(true, previewCanvas.getBRTCCanvas());
        }
    }

    public void stopPreview() {
        if (this.mBRTCEngine != null) {
            this.mBRTCEngine.stopLocalPreview();
        }
    }

    /**
     * Each canvas gets a listener that resends render params when its mode changes. Fill and Fit
     * map to the BRTC fill modes; any other mode leaves fillMode at the BRTCRenderParams default.
     */
    public BJYRtcEngine.BJYVideoCanvas createVideoCanvas(boolean isPreview) {
        BJYRtcEngine.BJYVideoCanvas ret = new BJYRtcEngine.BJYVideoCanvas(this.mContext, true, this.mEngineType);
        ret.addVideoRenderModeChangedListener(new BJYRtcEngine.BJYVideoCanvas.onVideoRenderModeChangedListener() {
            public void onRenderModeChanged(BJYRtcEngine.BJYVideoCanvas canvas, BJYRtcCommon.BJYRtcRenderMode bjyRtcRenderMode) {
                String uid = BRTCAdapter.this.mCanvasMap.get(canvas);
                // A canvas without a mapped uid is the local preview
                if (uid == null) {
                    // Local preview: the rotation stored by setLocalViewRotation goes along with
                    // the new fill mode.
                    if (BRTCAdapter.this.mBRTCEngine != null) {
                        BRTCDef.BRTCRenderParams renderParams = new BRTCDef.BRTCRenderParams();
                        renderParams.rotation = BRTCAdapter.this.localRatotion;
                        if (bjyRtcRenderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill) {
                            renderParams.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
                        } else if (bjyRtcRenderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit) {
                            renderParams.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
                        }
                        BRTCAdapter.this.mBRTCEngine.setLocalRenderParams(renderParams);
                    }
                } else if (BRTCAdapter.this.mBRTCEngine != null) {
                    // Remote canvas: the stream id is rebuilt from the uid and the session type
                    // that play stored, and only the big stream's params are changed.
                    String streamId = Enums.convertToBRTCUid(uid, canvas.getSessionType());
                    BRTCDef.BRTCRenderParams renderParams = new BRTCDef.BRTCRenderParams();
                    if (bjyRtcRenderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill) {
                        renderParams.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
                    } else if (bjyRtcRenderMode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit) {
                        renderParams.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
                    }
                    BRTCAdapter.this.mBRTCEngine.setRemoteRenderParams(streamId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, renderParams);
                }
            }
        });
        return ret;
    }

    /**
     * The uid is passed to the engine as given, without conversion; the mute flag is kept for all
     * streams and later reused by EnableCheckFreezed.
     */
    public void muteRemoteAudio(String uid, boolean mute, int mediaControlMsg) {
        if (this.mBRTCEngine != null) {
            this.mMuteRemoteAudio = mute;
            this.mBRTCEngine.muteRemoteAudio(uid, mute);
        }
    }

    public void muteRemoteVideo(String uid, boolean mute, int mediaControlMsg) {
        if (this.mBRTCEngine != null) {
            this.mMuteRemoteVideo = mute;
            this.mBRTCEngine.muteRemoteVideoStream(uid, mute);
        }
    }

    /**
     * Only lifts the video mute; mMuteRemoteVideo keeps the value last set by muteRemoteVideo.
     */
    public void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int mediaControlMsg) {
        if (this.mBRTCEngine != null) {
            this.mBRTCEngine.muteRemoteVideoStream(uid, false);
        }
    }

    public void muteAllRemoteAudio(boolean mute) {
        if (this.mBRTCEngine != null) {
            this.mBRTCEngine.muteAllRemoteAudio(mute);
        }
    }

    public void muteAllRemoteVideo(boolean mute) {
        if (this.mBRTCEngine != null) {
            this.mBRTCEngine.muteAllRemoteVideoStreams(mute);
        }
    }

    /**
     * The level is turned into a width and height by Utility; the encoder changes only if the
     * config has a prop for that size.
     */
    public void changeVideoResolutionByLevel(int videoSizeLevel) {
        VideoBaseProps.VideoResolution resolution = Utility.getVideoResolutionByLevel(videoSizeLevel);
        updateVideoResolution(resolution.width, resolution.height);
    }

    public void changeVideoResolutionByLevel(int videoWidth, int videoHeight) {
        updateVideoResolution(videoWidth, videoHeight);
    }

    public boolean isVideoAttached() {
        return this.isVideoAttached;
    }

    /**
     * Runs when there is no handler yet or the room has been joined. Off-hook saves the mic state,
     * stops capture and silences remote audio. Back on hook, capture restarts only if the mic was
     * attached before, and remote audio is unmuted. The RTMP engine is always told to stop or
     * restart its stream.
     */
    public void phoneStateChanged(boolean offHook) {
        if (this.mBRTCSdkEventHandler == null || this.mBRTCSdkEventHandler.getJoinRoomState()) {
            LogUtil.d(TAG, "Phone state:" + offHook);
            if (offHook) {
                this.mOldStatus = this.isAudioAttached;
                if (this.mBRTCEngine != null) {
                    this.mBRTCEngine.stopLocalAudio();
                    this.mBRTCEngine.muteAllRemoteAudio(true);
                }
            } else if (this.mBRTCEngine != null) {
                if (this.mOldStatus) {
                    this.mBRTCEngine.startLocalAudio(BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault);
                } else {
                    this.mBRTCEngine.stopLocalAudio();
                }
                this.mBRTCEngine.muteAllRemoteAudio(false);
            }
            BJYRtmpEngine.getInstance(this.mContext).stopOrRestartAvStream(offHook, null);
        }
    }

    public String getMediaServers() {
        return null;
    }

    public void setRtcLagConfigs(int owtfrequency, int brtcswitch, int owtduradtion, int brtcdurdion) {
    }

    public boolean switchMediaServer(String ip) {
        return false;
    }

    public boolean getRemoteStreamStatus(String streamId, int type) {
        return false;
    }

    /**
     * Modes map to 0 (none or any other value), 1 horizontal, 2 vertical and 3 both.
     * HORIZONTAL_MIRROR sends {"brtc.video.params":{"local_mirror":1}} as an experimental call.
     */
    public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode type) {
        if (this.mBRTCEngine != null) {
            int mirrorType = 0;
            if (type == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
                mirrorType = 1;
            } else if (type == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
                mirrorType = 2;
            } else if (type == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
                mirrorType = 3;
            }
            this.mBRTCEngine.callExperimentalAPI("{\"brtc.video.params\":{\"local_mirror\":" + mirrorType + "}}");
        }
    }

    /**
     * Uses the same 0 to 3 mapping under "enc_mirror". The request is applied, and the mode
     * stored, only when it differs from the stored mode, a video prop is selected and the engine
     * exists. So a request that was skipped is not remembered.
     */
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode type) {
        if (type != this.mVideoEncMirrorMode && this.mVideoEncConfig != null && ((BRTCVideoEncConfig.BRTCVideoProps) this.mVideoEncConfig.getSelectedVideoProp()) != null && this.mBRTCEngine != null) {
            this.mVideoEncMirrorMode = type;
            int mirrorType = 0;
            if (type == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
                mirrorType = 1;
            } else if (type == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
                mirrorType = 2;
            } else if (type == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
                mirrorType = 3;
            }
            this.mBRTCEngine.callExperimentalAPI("{\"brtc.video.params\":{\"enc_mirror\":" + mirrorType + "}}");
        }
    }

    public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode() {
        return super.getEncVideoMirrorMode();
    }

    /**
     * Sends the small-stream params chosen in joinRoom, or the default-constructed ones if
     * joinRoom found no match; returns the engine's result, or -1 without an engine.
     */
    public int enableDualStreamMode(boolean enable) {
        if (this.mBRTCEngine != null) {
            return this.mBRTCEngine.enableEncSmallVideoStream(enable, this.smallVideoParam);
        }
        return -1;
    }

    /**
     * The choice is stored for unsubscribe before the engine call, and HIGH maps to big and any
     * other value to sub; the return value is -1 in both branches.
     */
    public int setRemoteVideoStreamType(String streamId, int sessionType, BJYRtcCommon.DualStreamType dualStreamType) {
        if (this.mBRTCEngine != null) {
            this.dualStreamType = dualStreamType;
            this.mBRTCEngine.setRemoteVideoStreamType(streamId, dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub);
        }
        return -1;
    }

    /**
     * Stores the type that unsubscribe reads, then leaves the rest to the base class.
     */
    public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType dualSreamType) {
        this.dualStreamType = dualSreamType;
        return super.setRemoteDefaultVideoStreamType(dualSreamType);
    }

    public boolean isFrontCamera() {
        return this.mFrontCamera;
    }

    /**
     * Values other than the four listed fall back to 0 degrees. The result is stored so that a
     * later render-mode change sends the same rotation.
     */
    public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation) {
        if (this.mBRTCEngine != null) {
            BRTCDef.BRTCRenderParams params = new BRTCDef.BRTCRenderParams();
            params.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
            if (rotation == BJYRtcCommon.VideoRotation.Rotation_0) {
                params.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_90) {
                params.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_180) {
                params.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_270) {
                params.rotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270;
            }
            this.localRatotion = params.rotation;
            this.mBRTCEngine.setLocalRenderParams(params);
        }
    }

    /**
     * Same mapping as setLocalViewRotation, but applied to the encoder and not stored.
     */
    public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation) {
        if (this.mBRTCEngine != null) {
            BRTCDef.BRTCVideoRotation brtcRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
            if (rotation == BJYRtcCommon.VideoRotation.Rotation_0) {
                brtcRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_90) {
                brtcRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_180) {
                brtcRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180;
            } else if (rotation == BJYRtcCommon.VideoRotation.Rotation_270) {
                brtcRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270;
            }
            this.mBRTCEngine.setVideoEncoderRotation(brtcRotation);
        }
    }

    /**
     * Expects the encoder config to have a selected prop, since it is read without a null check.
     * Callers check the engine first. For TRTC the landscape mode is written into the prop object
     * itself, so it stays for later uses of that prop. Video is then unmuted and the first-publish
     * flag set.
     */
    private void firstPublishVideo() {
        BRTCVideoEncConfig.BRTCVideoProps selectedVideoProp = (BRTCVideoEncConfig.BRTCVideoProps) this.mVideoEncConfig.getSelectedVideoProp();
        if (this.mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC && selectedVideoProp.brtcVideoParam.resolutionMode != BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape) {
            selectedVideoProp.brtcVideoParam.resolutionMode = BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape;
        }
        this.mBRTCEngine.setVideoEncoderParam(selectedVideoProp.brtcVideoParam);
        this.mBRTCEngine.muteLocalVideo(false);
        this.isStartLocalPreview = true;
    }

    /**
     * Goes ahead only when the config accepts the new size and a prop with params is selected. The
     * same TRTC landscape rule as the first publish is applied before the params are sent. The
     * encoder mirror mode is applied again afterwards.
     */
    private void updateVideoResolution(int videoWidth, int videoHeight) {
        if (this.mVideoEncConfig != null && this.mVideoEncConfig.selectVideoByResolution(videoWidth, videoHeight)) {
            BRTCVideoEncConfig.BRTCVideoProps selectedVideoProp = (BRTCVideoEncConfig.BRTCVideoProps) this.mVideoEncConfig.getSelectedVideoProp();
            if (selectedVideoProp != null && this.mBRTCEngine != null) {
                BRTCDef.BRTCVideoEncParam param = selectedVideoProp.brtcVideoParam;
                if (param != null) {
                    LogUtil.i(TAG, "change video resolution: " + param.width + "x" + param.height + "@" + param.fps + ", bitrate_mode:" + param.bandWidth);
                    if (this.mEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC && param.resolutionMode != BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape) {
                        param.resolutionMode = BRTCDef.BRTCVideoResolutionMode.BRTCVideoResolutionModeLandscape;
                    }
                    this.mBRTCEngine.setVideoEncoderParam(param);
                    setEncVideoMirrorMode(this.mVideoEncMirrorMode);
                }
            }
        }
    }

    /**
     * The screen is captured with the encoder params for the level's resolution; when the config
     * has no prop for that size, capture does not start. The floating view is passed to the SDK
     * through the share params.
     */
    public void startScreenCapture(int videoSizeLevel, View floatingView) {
        if (this.mBRTCEngine != null) {
            VideoBaseProps.VideoResolution resolution = Utility.getVideoResolutionByLevel(videoSizeLevel);
            BRTCVideoEncConfig.BRTCVideoProps videoProp = (BRTCVideoEncConfig.BRTCVideoProps) this.mVideoEncConfig.getVideoProp(resolution.width, resolution.height);
            if (videoProp != null) {
                BRTCDef.BRTCVideoEncParam param = videoProp.brtcVideoParam;
                BRTCDef.BRTCScreenShareParams screenShareParams = new BRTCDef.BRTCScreenShareParams();
                screenShareParams.floatingView = floatingView;
                this.mBRTCEngine.startScreenCapture(param, screenShareParams);
            }
        }
    }

    public void stopScreenCapture() {
        if (this.mBRTCEngine != null) {
            this.mBRTCEngine.stopScreenCapture();
        }
    }

    public void pauseScreenCapture() {
        if (this.mBRTCEngine != null) {
            this.mBRTCEngine.pauseScreenCapture();
        }
    }

    public void resumeScreenCapture() {
        if (this.mBRTCEngine != null) {
            this.mBRTCEngine.resumeScreenCapture();
        }
    }

    public void saveScreenshot(String userId, int sessionType) throws IOException {
    }

    /**
     * Level values go to the SDK beauty manager unchanged; no range check is done here.
     */
    public void setBeautyLevel(float level) {
        if (this.mBRTCEngine != null) {
            this.mBRTCEngine.getBeautyManager().setBeautyLevel(level);
        }
    }

    public void setWhitenessLevel(float level) {
        if (this.mBRTCEngine != null) {
            this.mBRTCEngine.getBeautyManager().setWhitenessLevel(level);
        }
    }

    /**
     * Calculator callback for an upload freeze, reported as onPublishFreeze with true;
     * onDownLoadFreeze reports the same event with false.
     */
    public void onUploadFreeze() {
        if (this.mRtcEventObserver != null) {
            this.mRtcEventObserver.onPublishFreeze(this.mEngineType, "BRTCAdapter", true);
        }
    }

    public void onDownLoadFreeze() {
        if (this.mRtcEventObserver != null) {
            this.mRtcEventObserver.onPublishFreeze(this.mEngineType, "BRTCAdapter", false);
        }
    }

    /**
     * A remote frame freeze is reported through onRtcLag, and a report-based freeze below through
     * onRtcLagV1, both keyed by stream id.
     */
    public void onRemoteFrameFreeze(String streamId) {
        if (this.mRtcEventObserver != null) {
            this.mRtcEventObserver.onRtcLag(streamId);
        }
    }

    public void onRemoteReportFreeze(String streamId) {
        if (this.mRtcEventObserver != null) {
            this.mRtcEventObserver.onRtcLagV1(streamId);
        }
    }

    /**
     * Stats are dropped until the first publish has created the local calculator.
     */
    public void pushLocalStreamStats(BJYRtcEventObserver.LocalStreamStats stats) {
        if (this.mLocalCalculator != null) {
            this.mLocalCalculator.addLocalStats(stats, this.mEngineType, false);
        }
    }

    /**
     * Stats are used only for stream ids that already have a calculator; note the calculator takes
     * the audio flag before the video flag.
     */
    public void pushRemoteStreamStats(String streamId, BJYRtcEventObserver.RemoteStreamStats stats, boolean activeVideo, boolean activeAudio) {
        StreamQualityCalculatorBase remoteCalculator = this.mRemoteCalculatorMap.get(streamId);
        if (remoteCalculator != null) {
            remoteCalculator.addRemoteStats(stats, activeAudio, activeVideo, this.mEngineType, false, false);
        }
    }

    /**
     * Walks every calculator and acts on the one whose key equals uid, so uid must be non-null if
     * the map has entries. Enabling starts checking with the last remote mute flags; disabling
     * resets the calculator's state.
     */
    public void EnableCheckFreezed(boolean bEnble, String uid) {
        Log.d(TAG, "[callback] EnableCheckFreezed enter bEnble:" + bEnble + " uid: " + uid);
        if (this.mRemoteCalculatorMap != null) {
            Iterator<Map.Entry<String, StreamQualityCalculatorBase>> iterator = this.mRemoteCalculatorMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, StreamQualityCalculatorBase> entry = iterator.next();
                StreamQualityCalculatorBase calculatorBase = entry.getValue();
                if (uid.equals(entry.getKey())) {
                    calculatorBase.toggleCheck(bEnble);
                    if (!bEnble) {
                        calculatorBase.reset();
                    } else {
                        calculatorBase.startCheck(this.mMuteRemoteVideo, this.mMuteRemoteAudio);
                    }
                    LogUtil.i(TAG, "EnableCheckFreezed user id: " + entry.getKey() + " bEnble: " + bEnble);
                }
            }
        }
    }

    public BJYRtcCommon.BJYEngineType getEngineType() {
        return this.mEngineType;
    }

    public boolean isH264VideoCodecSupported() {
        return false;
    }

    public void publish(boolean audio, boolean video, boolean screen) {
    }
}
