/*
 * Lets a task tell its queue whether it succeeded or failed.
 */
package com.baijiayun.bjyrtcengine.Task;

/**
 * Completion callbacks of an ApiTask.
 */
public interface TaskEvents {
    void onFinished();

    void onError();
}
