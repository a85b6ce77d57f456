/*
 * Runs API tasks one at a time on a single worker thread. addTask appends to a blocking deque, and
 * the worker takes each task, hands it a callback through processTask, then waits on a latch until
 * onFinished or onError counts it down or the timeout passes, and only then takes the next task.
 * start() clears the queue and creates a worker and waits for it only if none exists. stop()
 * clears the queue, flags and interrupts the worker, and enqueues a TaskStop so that a blocked
 * take() also returns. mCurrentTask holds the name of the most recently taken task.
 */
package com.baijiayun.bjyrtcengine.Task;

import com.baijiayun.ThreadUtils;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

public class ApiTaskQueue {

    private BlockingDeque<ApiTask> mTaskQueue;
    private TaskThread mThread;
    private String mCurrentTask;

    private static final String TAG = "bjyrtc-ApiTaskQueue";
    // Wait for each task to be more than this time will be skipped, if it hang
    private static final int TASK_EXECUTE_TIMEOUT_MS = 10000;

    public ApiTaskQueue() {
        mTaskQueue = new LinkedBlockingDeque<>();
    }

    /**
     * Clearing first drops any tasks queued before start(), including ones added while no worker
     * ran.
     */
    public synchronized void start() {
        mTaskQueue.clear();
        if (mThread == null) {
            mThread = new TaskThread();
            mThread.start();
            // Blocks the caller by polling until run() has set mReady, so the worker loop is live
            // when start() returns.
            mThread.waitForReady();
        }

        LogUtil.i(TAG, "ApiTask thread start...");
    }

    /**
     * Call only after start(), because mThread is used without a null check here.
     */
    public synchronized void stop() {
        mTaskQueue.clear();
        mThread.exit();
        // Ends a blocked take() at once, so this worker never picks up tasks queued after a restart.
        mThread.interrupt();
        mTaskQueue.add(new TaskStop()); // to make sure the thread has been wake up
        // With the field cleared, the next start() creates a new worker instead of reusing this
        // stopped one.
        mThread = null;

        LogUtil.i(TAG, "ApiTask thread stopped...");
    }


    public synchronized void addTask(ApiTask task) {
        if (mTaskQueue != null) {
            mTaskQueue.add(task);
        }
    }

    /**
     * Matches names case-insensitively against tasks still waiting, so a task the worker has
     * already taken is not found.
     */
    public boolean containsTask(String taskName) {
        if (mTaskQueue.isEmpty()) {
            return false;
        }

        for (ApiTask task: mTaskQueue) {
            if (task.getTaskName().compareToIgnoreCase(taskName) == 0) {
                return true;
            }
        }

        return false;
    }

    private class TaskThread extends Thread {
        /**
         * Volatile because start()/stop() write and read it from the caller's thread while the
         * worker reads it.
         */
        private volatile boolean mReady;

        TaskThread() {
            super("bjyApiTaskThread");
        }

        @Override
        public void run() {
            // Set before processing begins, which is what releases waitForReady().
            mReady = true;
            process();
        }

        public final void waitForReady() {
            while(!mReady){
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.v(TAG, "wait for " + ApiTaskQueue.class.getSimpleName());
            }
        }

        /**
         * Clearing the flag alone only ends the loop between tasks, so stop() also interrupts and
         * enqueues a stop marker.
         */
        public final void exit() {
            mReady = false;
        }

        public boolean isReady() {
            return mReady;
        }

        private void process() {
            while (!isInterrupted() && mReady) {
                try {
                    final ApiTask task = mTaskQueue.take();
                    mCurrentTask = task.getTaskName();

                    if (task != null) {
                        // A task whose name equals "TaskStop", ignoring case, ends the worker and
                        // is not processed.
                        if (task.getTaskName().compareToIgnoreCase("TaskStop") == 0) {
                            LogUtil.i(TAG, "Stop ApiTask Queue");
                            break;
                        }

                        // A new one-shot latch per task, so a late callback from an earlier task
                        // cannot release a later one.
                        final CountDownLatch latch = new CountDownLatch(1);
                        LogUtil.i(TAG, "Got a new task [" + task.getTaskName() + "], start process");
                        task.processTask(new TaskEvents() {
                            @Override
                            public void onFinished() {
                                LogUtil.i(TAG, "Task [" + task.getTaskName() + "] finished. TaskQueue size:" + mTaskQueue.size());
                                latch.countDown();
                            }

                            @Override
                            public void onError() {
                                LogUtil.e(TAG, "Error when execute task [" + task.getTaskName() + "]");
                                latch.countDown();
                            }
                        });
                        // Waits at most TASK_EXECUTE_TIMEOUT_MS (10 s) for either callback, so a
                        // task that never reports back delays the queue by 10 s and no more.
                        ThreadUtils.awaitUninterruptibly(latch, TASK_EXECUTE_TIMEOUT_MS);
                        LogUtil.i(TAG, "Task [" + task.getTaskName() + "] execute done, process next one");
                    }
                } catch (InterruptedException e) {
                    // stop() interrupts a worker blocked in take() to end it.
                    break;
                }
            }

            LogUtil.i(TAG, "ApiTask thread finished");
        }
    }
}
