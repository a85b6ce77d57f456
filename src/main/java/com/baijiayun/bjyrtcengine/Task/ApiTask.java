/*
 * Wraps one engine call with a name. The queue runs it and waits for its TaskEvents callback
 * before moving on to the next task.
 */
package com.baijiayun.bjyrtcengine.Task;

/**
 * One engine call run by ApiTaskQueue. processTask must call onFinished or onError on the events
 * it is given, or the queue waits for its timeout before the next task.
 */
public abstract class ApiTask {
    /**
     * The queue tells a TaskStop apart from other tasks by this name.
     */
    private final String mTaskName;

    public ApiTask(String taskName) {
        mTaskName = taskName;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public abstract void processTask(TaskEvents events);
}
