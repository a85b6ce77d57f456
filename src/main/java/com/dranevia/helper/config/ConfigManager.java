/*
 * Stores a shown-reminder flag and a request token in the SIMPLE_SETTING preferences file via
 * SharedPrefsUtil. Callers share one lazily created instance, and the static isFastReq throttles
 * requests by remembering when the last accepted call happened.
 */
package com.dranevia.helper.config;

import com.dranevia.MainApplication;
import com.nj.baijiayun.basic.utils.SharedPrefsUtil;

/**
 * 应用配置的管理类
 *
 */
public class ConfigManager implements IConfig {

    /***
     * 简单的预设名
     */
    public static final String SIMPLE_CONFIG = "app_config";
    public static final String SIMPLE_SETTING = "app_init_setting";

    /**
     * 基本参数
     */
    private static final String APP_CONFIG_KEY = "config_key";

    /**
     * 是否第一次
     */
    private static final String APP_REMINDER_KEY = "reminder_key";

    private static final String APP_REQUEST_TOKEN_KEY = "request_token_key";

    /**
     * Volatile so double-checked locking never exposes a partly built instance.
     */
    private static volatile ConfigManager singleton = null;

    private static long lastReqTime;

    private ConfigManager() {
    }

    /***
     * 单例模式
     */
    public static ConfigManager getInstance() {
        if (singleton == null) {
            synchronized (ConfigManager.class) {
                if (singleton == null) {
                    singleton = new ConfigManager();
                }
            }
        }

        return singleton;
    }

    public static boolean isFastReq() {
        long current = System.currentTimeMillis();
        long totalTime = current - lastReqTime;
        // A call is fast if it comes under 3000 ms after the last accepted call, and a fast call
        // does not move that mark: after a call accepted at 10000, one at 12000 is fast, and one
        // at 13500 is not and becomes the new mark.
        if(0 < totalTime && totalTime < 3000){
            return true;
        }
        lastReqTime = current;
        return false;
    }

    @Override
    public boolean needShowReminder() {
        // The default of false means a fresh install needs the reminder until showReminder runs.
        return !SharedPrefsUtil.getValue(MainApplication.getApplication(), SIMPLE_SETTING, APP_REMINDER_KEY, false);
    }

    @Override
    public void showReminder() {
        SharedPrefsUtil.putValue(MainApplication.getApplication(), SIMPLE_SETTING, APP_REMINDER_KEY, true);
    }

    public void saveRequestToken(String token) {
        SharedPrefsUtil.putValue(MainApplication.getApplication(), SIMPLE_SETTING, APP_REQUEST_TOKEN_KEY, token);
    }

    public String getRequestToken() {
        // Empty string when no token is saved.
        return SharedPrefsUtil.getValue(MainApplication.getApplication(), SIMPLE_SETTING, APP_REQUEST_TOKEN_KEY, "");
    }
}
