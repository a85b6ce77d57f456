/*
 * Static getters and setters for the eye-protection flag and video play status, all stored in the
 * SP_NAME file. The class implements SharePrefsKey so it can use the key constants unqualified.
 */
package com.dranevia.helper.sp;

import com.dranevia.MainApplication;
import com.dranevia.utils.SharedPrefsUtil;

/**
 * <b>Description</b>  SharedPrefsHelper 集中进行 SharePreferences相关操作<br>
 */
public class SharedPrefsHelper implements SharePrefsKey {

    /**
     * 设置护眼模式
     */
    public static void setEyeProtection(boolean flag){
        // Uses the SharedPrefsUtil in com.dranevia.utils, not the one ConfigManager imports.
        SharedPrefsUtil.putValue(MainApplication.getApplication(), SP_NAME, KEY_EYE_PROTECTION, flag);
    }
    
    public static boolean getEyeProtection(){
    	// Defaults to false, so eye protection stays off until it is set.
    	return SharedPrefsUtil.getValue(MainApplication.getApplication(), SP_NAME, KEY_EYE_PROTECTION, false);
    }
   
    public static int getVideoPlayStatus(){
    	// Returns 0 if no status has been stored.
    	return SharedPrefsUtil.getValue(MainApplication.getApplication(),SP_NAME, KEY_VIDEO_PLAY_STATUS,0);
    }
    
    public static void setVideoPlayStatus(int status){
    	SharedPrefsUtil.putValue(MainApplication.getApplication(),SP_NAME, KEY_VIDEO_PLAY_STATUS,status);
    }
    
}
