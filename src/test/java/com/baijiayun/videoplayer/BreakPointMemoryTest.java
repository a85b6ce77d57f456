/*
 * Checks BreakPointMemory on Robolectric's application context: each test builds a new store,
 * records positions with recordBreakPoint(id, position, duration, force) and reads them back with
 * getBreakPointPos, which is expected to give 0 for any video it holds nothing for. The first test
 * also releases one store and opens a second on the same context, so the records must be kept
 * somewhere that outlasts the store that wrote them.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Break points: which positions are recorded, when one is dropped, and that they outlive the
 * store that wrote them.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakPointMemoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recordsEveryFifthSecondOrWhenForcedAndKeepsThemAcrossStores() {
        BreakPointMemory memory = new BreakPointMemory(context);
        memory.recordBreakPoint(1L, 12, 100, false);
        // Position 12 without force is expected to be skipped; 15 without force is kept, and the
        // forced 17 then replaces it.
        assertEquals(0, memory.getBreakPointPos(1L));
        memory.recordBreakPoint(1L, 15, 100, false);
        assertEquals(15, memory.getBreakPointPos(1L));
        memory.recordBreakPoint(1L, 17, 100, true);
        assertEquals(17, memory.getBreakPointPos(1L));
        // No duration, or no id, records nothing.
        memory.recordBreakPoint(2L, 20, 0, true);
        memory.recordBreakPoint(0L, 20, 100, true);
        assertEquals(0, memory.getBreakPointPos(2L));
        assertEquals(0, memory.getBreakPointPos(0L));
        // After release this same instance answers 0, while the new store below still reads 17, so
        // release only drops what this instance holds.
        memory.release();
        assertEquals(0, memory.getBreakPointPos(1L));

        BreakPointMemory reopened = new BreakPointMemory(context);
        assertEquals(17, reopened.getBreakPointPos(1L));
    }

    @Test
    public void aPositionNearTheEndDropsTheBreakPoint() {
        BreakPointMemory memory = new BreakPointMemory(context);
        memory.recordBreakPoint(3L, 40, 100, true);
        // Within five seconds of the end, a new video is not recorded and a known one is removed.
        memory.recordBreakPoint(4L, 97, 100, true);
        assertEquals(0, memory.getBreakPointPos(4L));
        memory.recordBreakPoint(3L, 96, 100, true);
        assertEquals(0, memory.getBreakPointPos(3L));
    }

    @Test
    public void keepsTheHundredMostRecentVideos() {
        BreakPointMemory memory = new BreakPointMemory(context);
        for (long id = 1; id <= 101; id++) {
            // 101 forced records into a store that keeps 100: id 1, the oldest, is expected to be
            // gone, and ids 2 to 101 remain.
            memory.recordBreakPoint(id, 10, 100, true);
        }
        assertEquals(0, memory.getBreakPointPos(1L));
        assertEquals(10, memory.getBreakPointPos(2L));
        assertEquals(10, memory.getBreakPointPos(101L));
    }
}
