/*
 * Holds the options for an SFU session: the signal server URL, keyframe interval, server-selection
 * lists, area, auto-switch settings, local user number, small-stream video props, report period
 * and a group of network thresholds. Numeric fields start with defaults, for example a 2000 ms
 * keyframe interval, frame rates of 5, video loss 20, audio loss 30, frame delay 200 and window 6.
 * String fields, the small-stream props and the report period stay null or 0 until set.
 * getMediaServerJSONObject turns the excluded-server string into the JSON object that carries it.
 */
package com.baijiayun.bjyrtcsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFUSessionOptions {
    private String SignalServerUrl = "wss://rtc-signal.example:3010";                    // SFU服务地址
    private int    KeyframeInterval = 2000;                                              // 关键帧间隔毫秒数
    private String ExcludedServerList;                                                   // 不参与选择逻辑的节点
    private String Area;                                                                 // 地区选择
    @Deprecated private String MediaServer;
    /**
     * Auto-switching is on unless setAutoSwitchEnabled(false) is called.
     */
    private boolean AutoSwitchEnabled = true;
    private String AutoSwitchThresholds;
    private String PreferedServerList;
    private String localUserNumber;

    /**
     * These six values have getters but no individual setters; only setConfigurations replaces
     * them, all at once.
     */
    private int mSubFrameRate = 5;
    private int mPubFrameRate = 5;
    private int mVideoLossRate = 20;
    private int mAudioLossRate = 30;
    private int mVideoFrameDelay = 200;

    private int mWin = 6;

    private VideoBaseProps mSmallStreamProps;

    public VideoBaseProps getSmallStreamProps() {
        return mSmallStreamProps;
    }

    public void setSmallStreamProps(VideoBaseProps mSmallStreamProps) {
        this.mSmallStreamProps = mSmallStreamProps;
    }

    /**
     * Defaults to 0 until setReportPeriod is called.
     */
    private int mReportPeriod;

    public int getReportPeriod() {
        return mReportPeriod;
    }

    public void setReportPeriod(int period) {
        this.mReportPeriod = period;
    }



    public String getExcludedServerList() {
        return ExcludedServerList;
    }

    public void setExcludedServerList(String excludedServerList) {
        ExcludedServerList = excludedServerList;
    }

    public boolean isAutoSwitchEnabled() {
        return AutoSwitchEnabled;
    }

    public void setAutoSwitchEnabled(boolean autoSwitchEnabled) {
        AutoSwitchEnabled = autoSwitchEnabled;
    }

    public String getAutoSwitchThresholds() {
        return AutoSwitchThresholds;
    }

    public void setAutoSwitchThresholds(String autoSwitchThresholds) {
        AutoSwitchThresholds = autoSwitchThresholds;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getMediaServer() {
        return MediaServer;
    }

    /**
     * Builds {"exclude": [ExcludedServerList]}, with the whole string as a single array element
     * and not split, so "a,b" gives ["a,b"]. If put throws, the stack trace is printed and the
     * empty object is still returned. MediaServer is not read here.
     */
    public JSONObject getMediaServerJSONObject(){
        JSONObject obj = new JSONObject();
        JSONArray preferedArray = new JSONArray();
        JSONArray excludedArray = new JSONArray();

        excludedArray.put(ExcludedServerList);
        try {
            obj.put("exclude",excludedArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void setMediaServer(String mediaServer) {
        MediaServer = mediaServer;
    }

    // SFU服务器地址
    public String getSignalServerUrl() {
        return SignalServerUrl;
    }

    public void setSignalServerUrl(String signalServerUrl) {
        SignalServerUrl = signalServerUrl;
    }

    /**
     * The parameter order differs from the field order: win comes before videoFrameDelay. Values
     * are stored without range checks.
     */
    public void setConfigurations(int subFrameRate, int pubFrameRate, int videoLossRate, int audioLossRate, int win,
                                  int videoFrameDelay) {
        mSubFrameRate = subFrameRate;
        mPubFrameRate = pubFrameRate;
        mVideoLossRate = videoLossRate;
        mAudioLossRate = audioLossRate;
        mWin = win;
        mVideoFrameDelay = videoFrameDelay;
    }

    public String getLocalUserNumber() {
        return localUserNumber;
    }

    public void setLocalUserNumber(String localUserNumber) {
        this.localUserNumber = localUserNumber;
    }

    public int getKeyframeInterval() {
        return KeyframeInterval;
    }

    public void setKeyframeInterval(int keyframeInterval) {
        KeyframeInterval = keyframeInterval;
    }

    public int getSubFrameRate() {
        return mSubFrameRate;
    }

    public int getPubFrameRate() {
        return mPubFrameRate;
    }

    public int getVideoLossRate() {
        return mVideoLossRate;
    }

    /**
     * Returns the audio loss threshold, 30 unless setConfigurations changed it.
     */
    public int getmAudioLossRate() {
        return mAudioLossRate;
    }

    public int getVideoFrameDelay() {
        return mVideoFrameDelay;
    }

    public int getWin() {
        return mWin;
    }
}
