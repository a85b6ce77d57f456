/*
 * Unchecked exception with a message, so it can be raised without a throws clause.
 */
package com.baijiayun.livecore.wrapper.exception;

/**
 * A stream id or media state that the player does not know.
 */
public class InvalidMediaStatusException extends RuntimeException {
    public InvalidMediaStatusException(String message) {
        super(message);
    }
}
