/*
 * Unchecked exception that carries an int error code, set once in the constructor and read back
 * through getErrorCode.
 */
package com.baijiayun.livecore.context;

/**
 * 带错误码的异常，错误码与 LPError 的错误码一致
 */
public class LPException extends RuntimeException {

    private int errorCode;

    public LPException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
