/*
 * Reports a failure of the session's signalling connection, carrying either a message or a cause.
 */
package com.baijiayun.bjyrtcsdk.Exceptions;

/**
 * Failure to open or keep the signalling connection of a session.
 */
public class SessionConnectException extends Exception {
    public SessionConnectException(String message) {
        super(message);
    }

    public SessionConnectException(Throwable cause) {
        super(cause);
    }
}
