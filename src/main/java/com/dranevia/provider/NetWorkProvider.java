/*
 * Supplies the default HTTP client settings: the base API URL, one interceptor, 15-second connect,
 * read and write timeouts, and request logging only in debug mode. The interceptor adds the
 * current request token to each outgoing request and uses each response's Date header to resync
 * the shared server clock.
 */
package com.dranevia.provider;

import android.text.TextUtils;

import com.dranevia.config.ConstBaseUrl;
import com.dranevia.helper.TimeManager;
import com.dranevia.helper.config.ConfigManager;
import com.nj.baijiayun.lib_http.retrofit.NetProvider;

import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 默认的 Retrofit provider：接口地址、请求 token、超时时间
 */
public class NetWorkProvider implements NetProvider {

    private final boolean debug;

    /**
     * Constructor of provider
     *
     * @param debug 是否是debug模式，debug 时打印请求日志
     */
    public NetWorkProvider(boolean debug) {
        this.debug = debug;
    }

    @Override
    public String configBaseUrl() {
        return ConstBaseUrl.getBaseApiUrl();
    }

    /**
     * 带上 RN 侧配置的请求 token，并用响应头的 Date 校准服务器时间
     */
    @Override
    public Interceptor[] configInterceptors() {
        return new Interceptor[]{chain -> {
            String token = ConfigManager.getInstance().getRequestToken();
            Request request = chain.request();
            // The token is read again for each request, so a changed token applies at once, and an
            // empty or null token leaves the request unchanged. header() replaces any existing
            // Authorization value.
            if (!TextUtils.isEmpty(token)) {
                request = request.newBuilder().header("Authorization", "Bearer " + token).build();
            }
            Response response = chain.proceed(request);
            // getDate yields null when the header is missing or cannot be parsed. The Date header
            // has only whole-second precision, which matches the seconds-based clock it feeds.
            Date serviceDate = response.headers().getDate("Date");
            if (serviceDate != null) {
                TimeManager.getInstance().syncServiceTime(serviceDate.getTime());
            }
            return response;
        }};
    }

    @Override
    public long configConnectTimeoutMills() {
        return 15 * 1000;
    }

    @Override
    public long configReadTimeoutMills() {
        return 15 * 1000;
    }

    @Override
    public long configWriteTimeoutMills() {
        return 15 * 1000;
    }

    @Override
    public boolean configLogEnable() {
        return debug;
    }
}
