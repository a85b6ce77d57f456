/*
 * Unchecked exception that carries only a message, so a method can raise it without declaring it
 * in a throws clause.
 */
package com.baijiayun.livecore.wrapper.exception;

/**
 * A player method that must run on the main thread was called from another thread.
 */
public class CalledFromWrongThreadException extends RuntimeException {
    public CalledFromWrongThreadException(String message) {
        super(message);
    }
}
