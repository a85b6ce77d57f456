/*
 * Carries partner-level settings parsed from JSON and reads typed values out of the loosely typed
 * mobileConfig map. mergeConfig copies androidConfig entries over mobileConfig, so the three typed
 * getters see platform overrides only after it has run. Each getter falls back to false, 0 or ""
 * when the map or the key is missing.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartnerConfig implements Serializable{


    public PartnerConfig(){
    }

    @SerializedName("enable_playback_question_answer")
    public int enablePlaybackQuestionAnswer; // 1(启用)/0(不启用), 是否启用回放课堂的随堂问答功能

    @SerializedName("live_hourse_lamp")
    public LPHorseLamp horseLamp;

    @SerializedName("enable_prevent_screen_capture")
    public boolean enablePreventScreenCapture = false; // 是否开启禁止录屏

    @SerializedName("enable_playback_quiz_and_answer")
    public int enablePlaybackQuizAndAnswer; // 1(启用)/0(不启用), 是否启用回放课堂的测验答案功能

    @SerializedName("cdn_host_default")
    public String cdnHostDefault;

    @SerializedName("cdn_host_fallbacks")
    public List<String> cdnHostFallbacks;

    @SerializedName("playback_feature_tabs")
    public String playbackFeatureTabs;

    @SerializedName("room_type")
    public int roomType;

    @SerializedName("mobile_config")
    public HashMap<String,Object> mobileConfig;

    @SerializedName("android_config")
    public HashMap<String,Object> androidConfig;

    @SerializedName("sdk_log_url")
    public String reportSDKUrl;

    public boolean getBoolConfig(String key){
        // Only a real Boolean counts; a string "true" or a number returns false.
        if(mobileConfig != null && mobileConfig.get(key) != null && mobileConfig.get(key) instanceof Boolean){
            return (Boolean) mobileConfig.get(key);
        }else{
            return false;
        }
    }

    public int getIntConfig(String key){
        if(mobileConfig != null && mobileConfig.get(key) != null){
            if(mobileConfig.get(key) instanceof Integer){
                return (Integer) mobileConfig.get(key);
            }else if(mobileConfig.get(key) instanceof Double){
                return ((Double) mobileConfig.get(key)).intValue();
            }
            return 0;
        }else{
            return 0;
        }
    }

    public String getStringConfig(String key){
        if(mobileConfig != null && mobileConfig.get(key) != null){
            // A Gson-parsed number comes back as its Double text, e.g. 1 reads "1.0".
            return mobileConfig.get(key).toString();
        }else{
            return "";
        }
    }

    public void mergeConfig(){
        // Nothing is merged when either map is null, so android-only keys are lost if mobileConfig
        // is absent; on equal keys the android value wins.
        if(androidConfig != null && mobileConfig != null){
            for (Map.Entry<String, Object> entry : androidConfig.entrySet()) {
                mobileConfig.put(entry.getKey(),entry.getValue());
            }
        }
    }

    public boolean isEnablePlaybackQuizAndAnswer() {
        return enablePlaybackQuizAndAnswer == 1;
    }
}
