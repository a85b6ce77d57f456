// Stand-in for the maker's common HTTP client (networkv2): an OkHttp interceptor that logs calls,
// handing on to the served okhttp3 logging interceptor; logged lines are cut at the body log size.
package com.baijiahulian.common.networkv2;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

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

    private final okhttp3.logging.HttpLoggingInterceptor delegate;
    private volatile long bodyLogMaxSize = Long.MAX_VALUE;

    /**
     * A null logger writes to the Android log.
     */
    public HttpLoggingInterceptor(Logger logger) {
        Logger target = logger != null ? logger : message -> Log.d(TAG, message);
        delegate = new okhttp3.logging.HttpLoggingInterceptor(message ->
                target.log(message.length() > bodyLogMaxSize ? message.substring(0, (int) bodyLogMaxSize) : message));
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf((level == null ? Level.NONE : level).name()));
        return this;
    }

    public void setBodyLogMaxSize(long bodyLogMaxSize) {
        this.bodyLogMaxSize = bodyLogMaxSize;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
