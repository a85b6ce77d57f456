/*
 * Provides the stop marker for ApiTaskQueue.
 */
package com.baijiayun.bjyrtcengine.Task;

/**
 * Marker that ApiTaskQueue.stop puts in the queue to wake and end the worker thread; the worker
 * recognises it by its name and never runs it.
 */
class TaskStop extends ApiTask {
    TaskStop() {
        super("TaskStop");
    }

    @Override
    public void processTask(TaskEvents events) {
        // If it ever were run, it would finish at once, so the queue would not sit out a timeout.
        events.onFinished();
    }
}
