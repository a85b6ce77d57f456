/*
 * An unchecked exception that carries a numeric error code beside its message.
 */
package com.baijiayun.playback.context;

/**
 * 回放错误，code 为错误码。
 */
public class LPError extends RuntimeException {

    /**
     * 网络请求错误
     */
    public static final int CODE_ERROR_HTTP = -4;

    private final int code;

    public LPError(int code, String message) {
        super(message);
        this.code = code;
    }

    public LPError(int code, Throwable exception) {
        super(exception.getMessage(), exception);
        this.code = code;
    }

    /**
     * Wraps any throwable as an HTTP error and keeps its message and cause; a null throwable
     * throws NullPointerException in the constructor when its message is read.
     */
    public static LPError getNewError(Throwable exception) {
        return new LPError(CODE_ERROR_HTTP, exception);
    }

    public int getCode() {
        return code;
    }
}
