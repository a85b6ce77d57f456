/*
 * Process-wide holder of one Retrofit. It is built lazily from the registered NetProvider on the
 * first getDefaultRetrofit call and reused after that. registerProvider must run first.
 * Registering again drops the cached Retrofit, so the next call rebuilds it from the new provider.
 * Both methods synchronize on the single instance, so a rebuild and a registration never
 * interleave.
 */
package com.nj.baijiayun.lib_http.retrofit;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络管理：按注册的 NetProvider 创建默认 Retrofit（Gson 解析、RxJava2 适配），创建后复用
 */
public class NetMgr {

    private static final String TAG = "NetMgr";
    private static final NetMgr instance = new NetMgr();

    private NetProvider provider;
    private Retrofit defaultRetrofit;

    private NetMgr() {
    }

    public static NetMgr getInstance() {
        return instance;
    }

    public synchronized void registerProvider(NetProvider provider) {
        this.provider = provider;
        defaultRetrofit = null;
    }

    public synchronized Retrofit getDefaultRetrofit() {
        if (provider == null) {
            throw new IllegalStateException("NetProvider not registered");
        }
        // OkHttp takes all three timeouts from the provider, in milliseconds; a value of 0 means
        // no timeout in OkHttp.
        if (defaultRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(provider.configConnectTimeoutMills(), TimeUnit.MILLISECONDS)
                    .readTimeout(provider.configReadTimeoutMills(), TimeUnit.MILLISECONDS)
                    .writeTimeout(provider.configWriteTimeoutMills(), TimeUnit.MILLISECONDS);
            // configInterceptors is called twice, so the provider must return the same array both
            // times; null means no interceptors. Provider interceptors run in array order, ahead
            // of the logging one.
            if (provider.configInterceptors() != null) {
                for (okhttp3.Interceptor interceptor : provider.configInterceptors()) {
                    builder.addInterceptor(interceptor);
                }
            }
            if (provider.configLogEnable()) {
                // Added last, so it sees the request after the provider's interceptors have
                // changed it. It writes lines such as GET <url> -> 200.
                builder.addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    Log.d(TAG, chain.request().method() + " " + chain.request().url() + " -> " + response.code());
                    return response;
                });
            }
            // Retrofit rejects a base URL whose path does not end in '/', so such a provider value
            // makes this build throw.
            defaultRetrofit = new Retrofit.Builder()
                    .baseUrl(provider.configBaseUrl())
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return defaultRetrofit;
    }
}
