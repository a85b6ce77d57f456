/*
 * Checks ApiTaskQueue's ordering and lifecycle with tasks whose processTask returns at once but
 * reports finished or error later from a separate thread. Each AsyncTask logs a start line and an
 * end line, counts down a shared latch, and hands the queue's worker thread to the test through a
 * blocking queue, so the test can check the worker's state and wait for it to end. One test holds
 * the first task open with a latch to show that later tasks wait for it; the other shows that
 * tasks added before start or after stop never run.
 */
package com.baijiayun.bjyrtcengine.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiTaskQueueTest {

    /**
     * Each task answers later from another thread; the next one must wait for that answer, and an
     * error answer releases the queue as well. The first task answers only once the worker is seen
     * waiting for it.
     */
    @Test
    public void tasksRunOneAtATimeInOrderOfAdding() throws Exception {
        final List<String> log = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(3);
        final CountDownLatch answer = new CountDownLatch(1);
        ApiTaskQueue queue = new ApiTaskQueue();
        queue.start();
        AsyncTask publish = new AsyncTask("publish", answer, false, log, done);
        queue.addTask(publish);
        queue.addTask(new AsyncTask("unpublish", null, true, log, done));
        queue.addTask(new AsyncTask("startPreview", null, false, log, done));

        // The test takes TIMED_WAITING as the sign that the worker has run publish's processTask
        // and is now waiting for its answer; the loop gives up after five seconds.
        Thread worker = publish.worker.poll(5, TimeUnit.SECONDS);
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (worker.getState() != Thread.State.TIMED_WAITING && System.nanoTime() < deadline) {
            Thread.yield();
        }
        // Only publish has started at this point, although the other two tasks are queued.
        assertEquals(Collections.singletonList("publish:start"), log);
        // The lookup ignores case: startPreview was added but is found as STARTPREVIEW.
        assertTrue(queue.containsTask("STARTPREVIEW"));
        answer.countDown();

        // All three end lines must appear; unpublish reports onError, which must release the queue
        // just as onFinished does.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("publish:start", "publish:end", "unpublish:start", "unpublish:end",
                "startPreview:start", "startPreview:end"), log);
        // A task that has already run is no longer reported by containsTask.
        assertFalse(queue.containsTask("startPreview"));
        queue.stop();
    }

    @Test
    public void tasksAddedBeforeStartAreDroppedAndStopEndsTheWorker() throws Exception {
        final List<String> log = new CopyOnWriteArrayList<>();
        ApiTaskQueue queue = new ApiTaskQueue();
        // This task is added before start, so it is dropped and its latch is never counted down.
        queue.addTask(new AsyncTask("early", null, false, log, new CountDownLatch(1)));
        queue.start();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask late = new AsyncTask("late", null, false, log, done);
        queue.addTask(late);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Taken only after done, so it is the worker that ran late.
        Thread worker = late.worker.poll(5, TimeUnit.SECONDS);
        queue.stop();
        // Added after stop; it must neither run nor keep the worker alive.
        queue.addTask(new AsyncTask("afterStop", null, false, log, new CountDownLatch(1)));
        worker.join(5000);
        assertFalse(worker.isAlive());
        assertEquals(Arrays.asList("late:start", "late:end"), log);
    }

    /**
     * A task that answers from a new thread; a non-null answer latch holds that answer back, and
     * fail picks onError over onFinished.
     */
    private static class AsyncTask extends ApiTask {
        private final CountDownLatch answer;
        private final boolean fail;
        private final List<String> log;
        private final CountDownLatch done;
        final BlockingQueue<Thread> worker = new LinkedBlockingQueue<>();

        AsyncTask(String name, CountDownLatch answer, boolean fail, List<String> log, CountDownLatch done) {
            super(name);
            this.answer = answer;
            this.fail = fail;
            this.log = log;
            this.done = done;
        }

        @Override
        public void processTask(final TaskEvents events) {
            log.add(getTaskName() + ":start");
            // Records the thread that called processTask, which is the queue's worker.
            worker.add(Thread.currentThread());
            new Thread(() -> {
                try {
                    if (answer != null) {
                        answer.await();
                    }
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
                // The end line and the latch are written before the callback, so the log order is
                // settled before the queue can start the next task.
                log.add(getTaskName() + ":end");
                done.countDown();
                if (fail) {
                    events.onError();
                } else {
                    events.onFinished();
                }
            }).start();
        }
    }
}
