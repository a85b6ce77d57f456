/*
 * Runs TaskItems one at a time in insertion order, driven by the Initial, Running, Paused,
 * Finished and Stopped states. start() runs the first item, and each item reports through
 * setResult or setError. That report goes first to the item's own listener and then to the owning
 * queue, whose listener decides whether to pause before currentIndex moves on. The item's queue
 * back-reference and reported flag, shared by queue and item, keep late or repeated reports from
 * advancing the queue.
 */
package com.baijiayun.livecore.utils;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.livecore.context.LPError;

import java.util.ArrayList;
import java.util.List;

/**
 * 顺序执行的任务队列：进房的各个步骤（网络检查、master、房间服务器……）依次运行。
 * A task ends by setting a result or an error; the listener then decides whether the queue pauses
 * on it. A paused queue goes on with retry() (the same task runs again) or resume() (the next task
 * runs). Queue steps always run on the main thread, whichever thread a task reports from.
 */
public class LPSDKTaskQueue {

    public enum TaskQueueState {
        Initial, Running, Paused, Finished, Stopped
    }

    public interface LPTaskQueueListener {
        void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue);

        /**
         * Called when a task has set its result or error; true pauses the queue on that task.
         */
        boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue, TaskItem item);

        void onTaskQueueFinished(LPSDKTaskQueue taskQueue);
    }

    public interface LPTaskItemListener {
        /**
         * Called when the task has set its result or error, before the queue hears of it.
         */
        void onTaskItemFinished(TaskItem item);
    }

    private final LPTaskQueueListener listener;
    private final List<TaskItem> taskItems = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TaskQueueState state = TaskQueueState.Initial;
    /**
     * Index of the item now running or paused on; -1 before start, and equal to the item count
     * once finished.
     */
    private int currentIndex = -1;

    public LPSDKTaskQueue(LPTaskQueueListener listener) {
        this.listener = listener;
    }

    public void addTaskItem(TaskItem item) {
        // Sets the back-reference that the item's finish() uses to reach this queue; items are
        // only appended, so indexes already handed out stay valid.
        item.queue = this;
        taskItems.add(item);
    }

    /**
     * Adds a task behind the last one while the queue runs; it runs when the queue gets there.
     */
    public void appendTaskItemAtTailDuringProcessing(TaskItem item) {
        // Same as addTaskItem; runNext reads the list size on each step, so an item appended
        // before the last one reports still runs.
        addTaskItem(item);
    }

    public TaskQueueState getState() {
        return state;
    }

    public int getIndexOfTask(TaskItem item) {
        return taskItems.indexOf(item);
    }

    public int getTaskCount() {
        return taskItems.size();
    }

    public void start() {
        // Only the first call has any effect; a finished or stopped queue cannot be started again.
        if (state != TaskQueueState.Initial) {
            return;
        }
        state = TaskQueueState.Running;
        if (listener != null) {
            // The listener hears of the start before the first item's run(), and runNext reads the
            // size afterwards, so items added here still run.
            listener.onTaskQueueShouldStart(this);
        }
        // An empty queue goes straight to Finished here.
        runNext();
    }

    public void pause() {
        // Only changes state; the running item goes on, and its report is then ignored because
        // onTaskItemFinished requires Running, so retry() or resume() must follow.
        if (state == TaskQueueState.Running) {
            state = TaskQueueState.Paused;
        }
    }

    /**
     * Goes on with the task after the one the queue paused on.
     */
    public void resume() {
        if (state != TaskQueueState.Paused) {
            return;
        }
        // Runs the item after currentIndex, whether the pause came from the listener or from
        // pause().
        state = TaskQueueState.Running;
        runNext();
    }

    /**
     * Runs the task the queue paused on once more, with its error cleared.
     */
    public void retry() {
        if (state != TaskQueueState.Paused || currentIndex < 0 || currentIndex >= taskItems.size()) {
            return;
        }
        state = TaskQueueState.Running;
        TaskItem item = taskItems.get(currentIndex);
        // clear() resets error and reported so the rerun item can report again.
        item.clear();
        item.run();
    }

    /**
     * Cancels every task and detaches it from the queue; results set later are ignored.
     */
    public void stop() {
        if (state == TaskQueueState.Stopped) {
            return;
        }
        state = TaskQueueState.Stopped;
        // Iterates over a copy, so an onCancel that adds to this queue does not break the loop.
        for (TaskItem item : new ArrayList<>(taskItems)) {
            item.onCancel();
            // With queue null, a later finish() skips the queue, though the item's own listener is
            // still called.
            item.queue = null;
        }
    }

    private void runNext() {
        currentIndex++;
        // Reaching the end sets Finished and tells the listener once; no method moves the queue
        // out of Finished.
        if (currentIndex >= taskItems.size()) {
            state = TaskQueueState.Finished;
            if (listener != null) {
                listener.onTaskQueueFinished(this);
            }
            return;
        }
        TaskItem item = taskItems.get(currentIndex);
        item.clear();
        item.run();
    }

    void onTaskItemFinished(final TaskItem item) {
        // Reports from other threads are re-posted to the main looper, so every state change
        // happens there in posting order.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> onTaskItemFinished(item));
            return;
        }
        // Only the running task moves the queue; a task that reports twice, or after the queue
        // moved on, is not heard again.
        if (state != TaskQueueState.Running || item.queue != this || currentIndex < 0
                || currentIndex >= taskItems.size() || taskItems.get(currentIndex) != item || item.reported) {
            return;
        }
        item.reported = true;
        // The listener may call stop() or pause() inside this callback; the state check after it
        // keeps the queue from moving on in that case.
        boolean needPause = listener != null && listener.areYouNeedPauseTheTaskQueue(this, item);
        if (state != TaskQueueState.Running) {
            return;
        }
        if (needPause) {
            // Pausing here leaves currentIndex on this item, so retry() reruns it and resume()
            // skips to the next.
            state = TaskQueueState.Paused;
        } else {
            runNext();
        }
    }

    /**
     * Subclasses do their work in run() and end it with setResult or setError; without either, the
     * queue never moves past the item.
     */
    public abstract static class TaskItem<T> {
        private final LPTaskItemListener itemListener;
        private LPSDKTaskQueue queue;
        private LPError error;
        /**
         * Set once the queue has handled this item's report; cleared before each run, including a
         * retry.
         */
        private boolean reported;

        public TaskItem(LPTaskItemListener itemListener) {
            this.itemListener = itemListener;
        }

        public abstract void run();

        /**
         * stop() calls this on every item, including ones already done or never run; it does
         * nothing unless overridden.
         */
        public void onCancel() {
        }

        public abstract String getTaskName();

        /**
         * The queue this task runs in; null once that queue was stopped.
         */
        public LPSDKTaskQueue getQueue() {
            return queue;
        }

        public LPError getError() {
            return error;
        }

        public void setError(LPError error) {
            this.error = error;
            // The error is stored before finish(), so both listeners can read it through
            // getError().
            finish();
        }

        public void setResult(T result) {
            finish();
        }

        private void finish() {
            // The item listener is called on the reporting thread, before the queue handles the
            // report, which may itself be posted to the main thread.
            if (itemListener != null) {
                itemListener.onTaskItemFinished(this);
            }
            // Read once into a local, so the null check and the call use the same reference.
            LPSDKTaskQueue owner = queue;
            if (owner != null) {
                owner.onTaskItemFinished(this);
            }
        }

        private void clear() {
            error = null;
            reported = false;
        }
    }
}
