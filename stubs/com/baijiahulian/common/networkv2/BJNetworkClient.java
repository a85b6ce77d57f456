// Stand-in for the maker's common HTTP client (networkv2): own code on the served OkHttp 3.
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * Holds one configured OkHttpClient; every call of the request managers built on it goes through it.
 */
public class BJNetworkClient {
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private final OkHttpClient okHttpClient;

    private BJNetworkClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Cancels every queued or running call whose request carries this tag.
     */
    public void cancelCalls(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static class Builder {
        private File cacheDir;
        private boolean enableHttp2x = true;
        private boolean enableLog;
        private int bodyLogMaxSize = Integer.MAX_VALUE;
        private int connectTimeoutAtSeconds = 10;
        private int readTimeoutAtSeconds = 10;
        private int writeTimeoutAtSeconds = 10;

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setEnableHttp2x(boolean enableHttp2x) {
            this.enableHttp2x = enableHttp2x;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder setBodyLogMaxSize(int bodyLogMaxSize) {
            this.bodyLogMaxSize = bodyLogMaxSize;
            return this;
        }

        public Builder setConnectTimeoutAtSeconds(int seconds) {
            this.connectTimeoutAtSeconds = seconds;
            return this;
        }

        public Builder setReadTimeoutAtSeconds(int seconds) {
            this.readTimeoutAtSeconds = seconds;
            return this;
        }

        public Builder setWriteTimeoutAtSeconds(int seconds) {
            this.writeTimeoutAtSeconds = seconds;
            return this;
        }

        /**
         * Certificates are always checked by the platform's trust managers.
         */
        public Builder setUnCheckCertificate(boolean unCheckCertificate) {
            return this;
        }

        public BJNetworkClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutAtSeconds, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutAtSeconds, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutAtSeconds, TimeUnit.SECONDS);
            if (cacheDir != null) {
                builder.cache(new Cache(new File(cacheDir, "bj_http_cache"), CACHE_SIZE));
            }
            if (!enableHttp2x) {
                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
            }
            if (enableLog) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(null);
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                interceptor.setBodyLogMaxSize(bodyLogMaxSize);
                builder.addInterceptor(interceptor);
            }
            return new BJNetworkClient(builder.build());
        }
    }
}
