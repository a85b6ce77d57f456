/*
 * Lazily creates one OkHttpClient and one BJNetRequestManager for the whole process and hands the
 * same instances to every caller. Both read BJYPlayerSDK.IS_DEVELOP_MODE only when they are
 * created, so changing it later does not affect their logging.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.HttpLoggingInterceptor;
import com.baijiayun.BJYPlayerSDK;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Provides net instance.
 */
public class NetManagerProvider {

    /**
     * This is a public field, so it can be assigned directly, which bypasses the lazy creation.
     */
    public static OkHttpClient okHttpClient;

    /**
     * The whole method is synchronized, so concurrent first calls build only one client.
     */
    public synchronized static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(null);
            // In develop mode, headers are logged; otherwise logging is off.
            if (BJYPlayerSDK.IS_DEVELOP_MODE) {
                interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            } else {
                interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            }
            // Timeouts are 10 s to connect, 30 s to read and 10 s to write.
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public static BJNetRequestManager netRequestManager;

    /**
     * Double-checked creation: the lock is taken only while the manager is still null.
     */
    public static BJNetRequestManager getNetRequestManager() {
        if (netRequestManager == null) {
            synchronized (NetManagerProvider.class) {
                if (netRequestManager == null) {
                    BJNetworkClient bjNetworkClient = new BJNetworkClient.Builder()
                            .setEnableLog(BJYPlayerSDK.IS_DEVELOP_MODE)
                            .setBodyLogMaxSize(8192)
                            .setUnCheckCertificate(false)
                            .build();

                    netRequestManager = new BJNetRequestManager(bjNetworkClient);

                }
            }
        }
        return netRequestManager;
    }

}
