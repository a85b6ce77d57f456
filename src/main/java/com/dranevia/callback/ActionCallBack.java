/*
 * Single-method callback reporting whether an action succeeded, usable as a lambda.
 */
package com.dranevia.callback;

public interface ActionCallBack {
    void call(boolean isSuccess);
}
