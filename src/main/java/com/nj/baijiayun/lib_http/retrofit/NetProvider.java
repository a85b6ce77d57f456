/*
 * Settings that NetMgr reads for each Retrofit build: base URL, interceptors, three timeouts in
 * milliseconds, and logging.
 */
package com.nj.baijiayun.lib_http.retrofit;

import okhttp3.Interceptor;

/**
 * NetMgr 创建 Retrofit 时读取的网络配置
 */
public interface NetProvider {

    String configBaseUrl();

    Interceptor[] configInterceptors();

    long configConnectTimeoutMills();

    long configReadTimeoutMills();

    long configWriteTimeoutMills();

    boolean configLogEnable();
}
