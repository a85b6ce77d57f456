// Stand-in for the maker's common HTTP client (networkv2): an OkHttp interceptor that logs calls.
package com.baijiahulian.common.networkv2;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "BJNetwork";

    public enum Level {
        /** Nothing is logged. */
        NONE,
        /** Request and response lines with their headers. */
        HEADERS,
        /** Headers and the bodies, cut at the body log size. */
        BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    private volatile Level level = Level.NONE;
    private volatile long bodyLogMaxSize = Long.MAX_VALUE;

    /**
     * A null logger writes to the Android log.
     */
    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger != null ? logger : message -> Log.d(TAG, message);
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    public void setBodyLogMaxSize(long bodyLogMaxSize) {
        this.bodyLogMaxSize = bodyLogMaxSize;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        logger.log(request.headers().toString());
        // Only bodies that fit the log size are copied, so a large upload is not read twice.
        if (level == Level.BODY && request.body() != null
                && request.body().contentLength() >= 0 && request.body().contentLength() <= bodyLogMaxSize) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            logger.log(buffer.readString(StandardCharsets.UTF_8));
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000L;
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        logger.log(response.headers().toString());
        if (level == Level.BODY) {
            ResponseBody peeked = response.peekBody(bodyLogMaxSize);
            logger.log(peeked.string());
        }
        return response;
    }
}
