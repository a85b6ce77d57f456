/*
 * Names the preferences file and keys that SharedPrefsHelper inherits and uses unqualified.
 */
package com.dranevia.helper.sp;

/**
 * SharePrefsKey 记录所有使用到的 SharePreference 的key值
 */
public interface SharePrefsKey {

    String SP_NAME = "sp_common_name";

    String KEY_EYE_PROTECTION = "key_eye_protection";//	是否护眼
    
	String KEY_VIDEO_PLAY_STATUS = "key_video_play_status";
	

}
