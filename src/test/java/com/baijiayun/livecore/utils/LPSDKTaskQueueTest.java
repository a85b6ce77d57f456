package com.baijiayun.livecore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.baijiayun.livecore.context.LPError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The room-entry queue: tasks run one after another, a failing task pauses the queue, retry runs
 * it again, and a stopped queue hears no more results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LPSDKTaskQueueTest {
    private final List<String> events = new ArrayList<>();

    private class StepTask extends LPSDKTaskQueue.TaskItem<String> {
        private final String name;
        private int failuresLeft;

        StepTask(String name, int failures) {
            super(null);
            this.name = name;
            this.failuresLeft = failures;
        }

        @Override
        public void run() {
            events.add("run " + name);
            if (failuresLeft > 0) {
                failuresLeft--;
                setError(new LPError(-1, name + " failed"));
            } else {
                setResult(name);
            }
        }

        @Override
        public void onCancel() {
            events.add("cancel " + name);
        }

        @Override
        public String getTaskName() {
            return name;
        }
    }

    @Test
    public void tasksRunInOrderAndAFailedTaskIsRetriedBeforeTheQueueGoesOn() {
        LPSDKTaskQueue queue = new LPSDKTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue) {
                events.add("start");
            }

            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue, LPSDKTaskQueue.TaskItem item) {
                events.add((item.getError() == null ? "done " : "error ") + item.getTaskName()
                        + " " + taskQueue.getIndexOfTask(item) + "/" + taskQueue.getTaskCount());
                return item.getError() != null;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue taskQueue) {
                events.add("finished");
                taskQueue.stop();
            }
        });
        StepTask network = new StepTask("network", 0);
        StepTask master = new StepTask("master", 1);
        StepTask room = new StepTask("room", 0);
        queue.addTaskItem(network);
        queue.addTaskItem(master);
        queue.addTaskItem(room);

        queue.start();
        assertEquals(LPSDKTaskQueue.TaskQueueState.Paused, queue.getState());
        queue.retry();

        assertEquals(LPSDKTaskQueue.TaskQueueState.Stopped, queue.getState());
        assertEquals(java.util.Arrays.asList("start", "run network", "done network 0/3", "run master", "error master 1/3",
                "run master", "done master 1/3", "run room", "done room 2/3", "finished",
                "cancel network", "cancel master", "cancel room"), events);
        // A stopped queue lets go of its tasks; a late result reaches no one.
        assertNull(room.getQueue());
        room.setResult("late");
        assertEquals("cancel room", events.get(events.size() - 1));
    }
}
