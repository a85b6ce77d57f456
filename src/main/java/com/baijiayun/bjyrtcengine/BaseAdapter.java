/*
 * Defines the shared state and operations of an RTC engine adapter. Subclasses implement engine
 * setup, preview, publishing, subscribing, muting, screen capture and resolution changes. This
 * base keeps the context, extension parameters, encoder configuration and the publish and attach
 * flags. parseWebrtcExt turns an extension map into WebRTCExtParams entries and pushes each parsed
 * resolution into the encoder configuration, so a subclass must assign mVideoEncConfig before
 * calling it for those updates to apply. A few optional features (dual stream, log reporting,
 * encoder mirror mode) have defaults here that do nothing or return 0.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.WebRTCExtParams;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.baijiayun.bjyrtcsdk.VideoEncConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAdapter {

    private static final String TAG = "bjyrtc-BaseAdapter";
    protected Context mContext;
    protected WebRTCExtParams mWebRTCExtParams;
    /**
     * Stays null until a subclass assigns it; while it is null, getVideoResolution returns null
     * and parseWebrtcExt skips every encoder update.
     */
    protected VideoEncConfig  mVideoEncConfig;

    protected String mToken;
    protected String mUserNumber;
    protected String mLocalUserId;
    protected BJYRtcEventObserver mRtcEventObserver = null;
    /**
     * Starts as AUTO_MIRROR, and the base setEncVideoMirrorMode does not change it, so the getter
     * reports AUTO_MIRROR unless a subclass writes this field.
     */
    protected BJYRtcCommon.VideoMirrorMode mVideoEncMirrorMode = BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    protected boolean mSelfPublished;
    protected boolean isVideoAttached;
    protected boolean isAudioAttached;

    protected int mSmallStreamRatio = 0;
    protected int mSmallStreamHeight = 180;

    protected String adapterName = "BaseAdapter";

    public boolean doTest() {
        return true;
    }

    public boolean isPublished() {
        return mSelfPublished;
    }
    public boolean isAudioAttached() { return isAudioAttached; }
    /**
     * Builds a new resolution object on each call from the currently selected encoder preset's
     * width and height.
     */
    public BJYRtcEngine.BJYVideoResolution getVideoResolution() {
        if(mVideoEncConfig != null) {
            VideoBaseProps currentCfg = mVideoEncConfig.getSelectedVideoProp();
            return new BJYRtcEngine.BJYVideoResolution(currentCfg.resolution.width, currentCfg.resolution.height);
        }
        return null;
    }
    public void setPublished(boolean isPublished) {
        mSelfPublished = isPublished;
    }

    /**
     * Reads four optional keys: resolution, webrtc_log_url, video_keyframe_interval and
     * auto_switch. Any exception is caught and printed, which stops parsing at that point; for
     * example, a resolution entry without "width" makes getInt throw, so the later keys are never
     * applied.
     */
    protected void parseWebrtcExt(Map<String, Object> exts_map) {

        if (mWebRTCExtParams == null) {
            return;
        }

        Map<String, String> ext_params = new HashMap<>();
        try {
            JSONObject jsondata = new JSONObject(exts_map);
            if (jsondata.has("resolution")) {
                // Round-trips through toString so the value parses the same way whether it arrived
                // as a nested map or as JSON text.
                JSONObject resolution = new JSONObject(jsondata.get("resolution").toString());
                Iterator<String> keys = resolution.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString yields each nested object as JSON text, which is parsed again for
                    // each entry below.
                    ext_params.put(key, resolution.getString(key));
                }
                if (!ext_params.isEmpty()) {
                    // Iterates a HashMap, so the order in which presets are appended and updated
                    // does not follow the order in the JSON.
                    for (Map.Entry<String, String> entry : ext_params.entrySet()) {
                        JSONObject obj = new JSONObject(entry.getValue());
                        WebRTCExtParams.AVParams params = new WebRTCExtParams.AVParams();
                        // String.valueOf accepts a name of any JSON type, so a numeric name
                        // becomes its text form.
                        params.resolutionName = String.valueOf(obj.get("name"));
                        params.width = obj.getInt("width");
                        params.height = obj.getInt("height");
                        params.frameRate = obj.getInt("max_framerate");
                        params.minBitrate = obj.getInt("min_bitrate");
                        params.maxBitrate = obj.getInt("max_bitrate");
                        // The audio bitrate is kept only in the AVParams entry and is not passed
                        // to the encoder configuration.
                        params.audioBitrate = obj.getInt("audio_max_bitrate");
                        // Appends rather than replaces, so calling this method again adds the same
                        // resolutions a second time.
                        mWebRTCExtParams.mAVParams.add(params);

                        if (mVideoEncConfig != null) {
                            // Argument order is name, width, height, max bitrate, frame rate, then
                            // min bitrate, which differs from the field order above.
                            mVideoEncConfig.updateVideoPropByName(
                                    params.resolutionName, params.width, params.height,
                                    params.maxBitrate, params.frameRate, params.minBitrate);
                        }
                    }

                    if (mVideoEncConfig != null) {
                        mVideoEncConfig.printSupportedVideoProps();
                    }
                }
            }

            if (jsondata.has("webrtc_log_url")) {
                JSONArray array = jsondata.getJSONArray("webrtc_log_url");
                for (int i = 0; i < array.length(); i++) {
                    String log_server = array.getString(i);
                    LogUtil.i(TAG, "Log server[" + i + "]" + ":" + log_server);
                    // Empty URLs are still logged but are not stored.
                    if (!log_server.isEmpty()) {
                        mWebRTCExtParams.mLogServersUrl.add(log_server);
                    }
                }
            }

            if (jsondata.has("video_keyframe_interval")) {
                int interval = jsondata.getInt("video_keyframe_interval");
                mWebRTCExtParams.videoKeyframeInterval = interval;
            }

            if (jsondata.has("auto_switch")) {
                JSONObject switch_json = jsondata.getJSONObject("auto_switch");
                if (switch_json.has("enable")) {
                    int enableAutoSwitch = switch_json.getInt("enable");
                    // Any nonzero value enables the switch; for example, 2 gives true.
                    mWebRTCExtParams.enableAutoSwitch = enableAutoSwitch == 0 ? false : true;
                }

                if (switch_json.has("thresholds")) {
                    String tresholds = switch_json.getString("thresholds");
                    // An empty string leaves the previously stored threshold unchanged.
                    if (tresholds != null && !tresholds.isEmpty()) {
                        mWebRTCExtParams.autoSwitchThreshold = tresholds;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates mWebRTCExtParams here so the null check in parseWebrtcExt passes, and leaves
     * mVideoEncConfig for the subclass to set.
     */
    protected BaseAdapter(Context context) {
        mContext = context;
        mWebRTCExtParams = new WebRTCExtParams();
    }

    public String getName() {
        return this.adapterName;
    }

    public abstract boolean initEngine(Map<String, Object> extensionConfig);

    public abstract String getSdkVersion();

    public abstract BJYRtcEngine.BJYVideoCanvas createVideoCanvas(boolean isPreview);

    public abstract void startPreview(BJYRtcEngine.BJYVideoCanvas canvas);

    public abstract void stopPreview();

    public abstract int switchCamera();

    public abstract void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation);

    public abstract void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mode);

    /**
     * Ignores the mode in the base, so mVideoEncMirrorMode keeps its current value.
     */
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
    }

    public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode() {
        return mVideoEncMirrorMode;
    }

    public abstract void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation);

    public abstract int joinRoom(Map<String, Object> extParams);

    public abstract void publish(final boolean useVideo, final boolean muteVideo, final boolean muteAudio);

    public abstract void publish(final boolean useAudio, final boolean useVideo);

    public abstract void unpublish();

    public abstract void startScreenCapture(int localUid, View view);

    public abstract void stopScreenCapture();

    public abstract void resumeScreenCapture();

    public abstract void pauseScreenCapture();

    public abstract void play(final String remoteUid, final BJYRtcEngine.BJYVideoCanvas videoCanvas, final int streamType);

    public abstract void unsubscribe(String remoteUid, int streamType);

    public abstract int enableSpeakerphone(boolean isUseSpeaker);

    public abstract void muteAllRemoteAudio(boolean mute);

    public abstract void muteAllRemoteVideo(boolean mute);

    public abstract int muteLocalCamera(boolean mute);

    public abstract int muteLocalMic(boolean mute);

    public abstract boolean isVideoAttached();

    public abstract void setRtcEngineObserver(BJYRtcEventObserver observer);

    @Deprecated
    public abstract void unmuteRemoteVideo(String remoteUid, BJYRtcEngine.BJYVideoCanvas videoCanvas, int
            streamType);

    public abstract void muteRemoteVideo(String remoteUid, boolean mute, int streamType);

    public abstract void muteRemoteAudio(String remoteUid, boolean mute, int streamType);

    public abstract boolean getRemoteStreamStatus(String remoteUid, int streamType);

    public abstract boolean isFrontCamera();

    public abstract void subscribe(final String remoteUid, final boolean subAudio, final boolean subVideo, final
    int subStreamMode);

    public abstract String getMediaServers();

    public abstract boolean switchMediaServer(String media_server);

    public abstract void setRtcLagConfigs(int detectionTime, int joinChannelTimeout, int video_lag_score, int rejoin_deadline);

    public abstract boolean setBlockConfig(List<Map<String, Object>> block_config_list);

    /**
     * Does nothing in the base; the flag has no effect unless a subclass overrides this.
     */
    public void enableLogReport(boolean enable) {

    }

    public abstract void phoneStateChanged(boolean inPhone);

    public abstract void setBeautyLevel(float beautyLevel);
    public abstract void setWhitenessLevel(float whitenessLevel);

    public abstract boolean isH264VideoCodecSupported();
    public abstract void saveScreenshot(String path, int backgroundColor) throws IOException;
    public abstract void dispose();

    /**
     * Returns 0 without any action; the two methods after this one behave the same way.
     */
    public int enableDualStreamMode(boolean enable) {
        return 0;
    }

    public int setRemoteVideoStreamType(String userId, int streamType, BJYRtcCommon.DualStreamType type) {
        return 0;
    }

    public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType) {
        return 0;
    }

    public abstract void changeVideoResolutionByLevel(int level);
    public abstract void changeVideoResolutionByLevel(int width, int height);
}
