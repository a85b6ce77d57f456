package com.baijiayun.livecore.wrapper.exception;

/**
 * The audio and video manager was used before it was initialised.
 */
public class NotInitializedException extends RuntimeException {
}
