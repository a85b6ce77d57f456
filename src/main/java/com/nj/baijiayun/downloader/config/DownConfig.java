/*
 * Immutable download settings made through the nested Builder. builder() copies the builder's
 * current values into a new DownConfig, so later changes to the builder do not reach configs
 * already built.
 */
package com.nj.baijiayun.downloader.config;

import android.content.Context;

/**
 * 下载配置：当前用户、点播视频的自定义域名和下载目录
 */
public class DownConfig {

    private final Context context;
    private final String uid;
    private final String videoCustomDomain;
    private final String filePath;

    private DownConfig(Builder builder) {
        // Keeps the application context rather than the one passed in, so an Activity given to the
        // Builder is not held for the life of the config. A null context makes builder() throw
        // NullPointerException here.
        this.context = builder.context.getApplicationContext();
        this.uid = builder.uid;
        this.videoCustomDomain = builder.videoCustomDomain;
        this.filePath = builder.filePath;
    }

    public Context getContext() {
        return context;
    }

    public String getUid() {
        return uid;
    }

    public String getVideoCustomDomain() {
        return videoCustomDomain;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Fields that are never set stay null; nothing here checks them.
     */
    public static class Builder {
        private final Context context;
        private String uid;
        private String videoCustomDomain;
        private String filePath;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setVideoCustomDomain(String videoCustomDomain) {
            this.videoCustomDomain = videoCustomDomain;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public DownConfig builder() {
            return new DownConfig(this);
        }
    }
}
