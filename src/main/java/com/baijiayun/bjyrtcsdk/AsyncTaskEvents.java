/*
 * Reports whether an asynchronous SDK call finished or failed.
 */
package com.baijiayun.bjyrtcsdk;

/**
 * Completion callbacks of an asynchronous SDK call (preview, publish, unpublish).
 */
public interface AsyncTaskEvents {
    void onFinished();

    void onError();
}
