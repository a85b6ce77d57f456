/*
 * Holds process-wide static settings for the playback SDK. Builder collects develop mode,
 * encryption and a custom domain, and build() copies them into the static fields and hands the
 * Application to TeaPlayerManager. Until build() runs, readers see the defaults declared here. The
 * other fields keep their defaults unless other code assigns them.
 */
package com.baijiayun;

import android.app.Application;

import com.baijiayun.player.TeaPlayerManager;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.player.PlayerType;

/**
 * 点播和回放 SDK 的全局设置，由 Builder 在应用启动时写入。
 */
public class BJYPlayerSDK {

    public static boolean IS_DEVELOP_MODE = false;
    public static boolean IS_ENCRYPT = true;
    public static String CUSTOM_DOMAIN = "";
    public static String customAPIPrefix = "www";
    public static String customEnvironmentInfix = "at";
    public static String customEnvironmentSuffix = "";
    public static PBConstants.LPDeployType DEPLOY_TYPE = PBConstants.LPDeployType.Product;
    public static PlayerType PLAYER_TYPE = PlayerType.IJKPlayer;
    public static boolean DISABLE_ANIM_PPT = false;
    public static boolean enablePlaybackUserSignal = false;
    public static int STATIC_PPT_DEFAULT_SIZE = 1024;

    public static class Builder {
        private final Application application;
        private boolean developMode;
        private boolean encrypt = true;
        /**
         * Starts empty, and build() also turns a null passed to setCustomDomain into an empty
         * string, so build() never writes null into CUSTOM_DOMAIN.
         */
        private String customDomain = "";

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setDevelopMode(boolean developMode) {
            this.developMode = developMode;
            return this;
        }

        public Builder setCustomDomain(String customDomain) {
            this.customDomain = customDomain;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        /**
         * Each call overwrites the static fields, so a second build() replaces the first one's
         * settings. The encrypt default of true matches IS_ENCRYPT's own default.
         */
        public void build() {
            IS_DEVELOP_MODE = developMode;
            IS_ENCRYPT = encrypt;
            CUSTOM_DOMAIN = customDomain == null ? "" : customDomain;
            TeaPlayerManager.getInstance().setContext(application);
        }
    }
}
