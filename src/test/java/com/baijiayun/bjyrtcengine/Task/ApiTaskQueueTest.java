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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiTaskQueueTest {

    /**
     * Each task answers later from another thread; the next one must wait for that answer, and an
     * error answer releases the queue as well.
     */
    @Test
    public void tasksRunOneAtATimeInOrderOfAdding() throws Exception {
        final List<String> log = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(3);
        ApiTaskQueue queue = new ApiTaskQueue();
        queue.start();
        queue.addTask(new AsyncTask("publish", 200, false, log, done));
        queue.addTask(new AsyncTask("unpublish", 10, true, log, done));
        queue.addTask(new AsyncTask("startPreview", 10, false, log, done));
        assertTrue(queue.containsTask("STARTPREVIEW"));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("publish:start", "publish:end", "unpublish:start", "unpublish:end",
                "startPreview:start", "startPreview:end"), log);
        assertFalse(queue.containsTask("startPreview"));
        queue.stop();
    }

    @Test
    public void tasksAddedBeforeStartAreDroppedAndStopEndsTheWorker() throws Exception {
        final List<String> log = new CopyOnWriteArrayList<>();
        ApiTaskQueue queue = new ApiTaskQueue();
        queue.addTask(new AsyncTask("early", 0, false, log, new CountDownLatch(1)));
        queue.start();
        CountDownLatch done = new CountDownLatch(1);
        queue.addTask(new AsyncTask("late", 0, false, log, done));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        queue.stop();
        queue.addTask(new AsyncTask("afterStop", 0, false, log, new CountDownLatch(1)));
        TimeUnit.MILLISECONDS.sleep(200);
        assertEquals(Arrays.asList("late:start", "late:end"), log);
    }

    private static class AsyncTask extends ApiTask {
        private final long delayMs;
        private final boolean fail;
        private final List<String> log;
        private final CountDownLatch done;

        AsyncTask(String name, long delayMs, boolean fail, List<String> log, CountDownLatch done) {
            super(name);
            this.delayMs = delayMs;
            this.fail = fail;
            this.log = log;
            this.done = done;
        }

        @Override
        public void processTask(final TaskEvents events) {
            log.add(getTaskName() + ":start");
            new Thread(() -> {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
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
