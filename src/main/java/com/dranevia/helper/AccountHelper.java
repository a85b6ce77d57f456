/*
 * Single shared store of the signed-in user. getInfo reads the JSON from SharedPreferences once
 * and caches it. saveInfo, used by login and logout, writes the cache and the preferences together
 * and then pushes the value to the UserInfoBean wrapper, if one was registered. A stored null or
 * empty string means logged out.
 */
package com.dranevia.helper;

import android.text.TextUtils;

import com.dranevia.MainApplication;
import com.dranevia.bean.user.UserInfoBean;
import com.dranevia.utils.SharedPrefsUtil;

/**
 * 登录用户信息：保存在 SharedPreferences 中，变化时同步给已订阅的 UserInfoBean wrapper
 */
public class AccountHelper {

    private static final String SP_NAME = "sp_account";
    private static final String KEY_USER_INFO = "key_user_info";

    private static final AccountHelper instance = new AccountHelper();

    private UserInfoBean info;
    private boolean loaded;

    private AccountHelper() {
    }

    public static AccountHelper getInstance() {
        return instance;
    }

    /**
     * Synchronized with saveInfo's block, so the one-time load cannot overwrite a newer saved
     * value.
     */
    public synchronized UserInfoBean getInfo() {
        if (!loaded) {
            String json = SharedPrefsUtil.getValue(MainApplication.getApplication(), SP_NAME, KEY_USER_INFO, "");
            info = TextUtils.isEmpty(json) ? null : GsonHelper.getGsonInstance().fromJson(json, UserInfoBean.class);
            loaded = true;
        }
        return info;
    }

    public boolean isLogin() {
        return getInfo() != null;
    }

    public void login(UserInfoBean userInfo) {
        saveInfo(userInfo);
    }

    public void saveInfo(UserInfoBean userInfo) {
        synchronized (this) {
            info = userInfo;
            loaded = true;
            SharedPrefsUtil.putValue(MainApplication.getApplication(), SP_NAME, KEY_USER_INFO,
                    userInfo == null ? "" : GsonHelper.getGsonInstance().toJson(userInfo));
        }
        // Notifies outside the lock, so listeners can call back into this helper without it being
        // held.
        ObservableWrapper<UserInfoBean> wrapper = ObjectToObservableHelper.getInstance(UserInfoBean.class);
        if (wrapper != null) {
            wrapper.setContent(userInfo);
        }
    }

    public void logout() {
        saveInfo(null);
    }
}
