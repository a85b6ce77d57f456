/*
 * Feeds hand-built statistics into the freeze calculators and waits for their callbacks on a
 * blocking queue. recorder turns each of the four callbacks into a short string, for example
 * frame:1001, and tearDown resets whichever calculator a test assigned. The window test walks the
 * three-slot average by hand. The calculator tests add three samples, switch checking on, start a
 * check, and then poll for up to ten seconds for the decision.
 */
package com.baijiayun.bjyrtcengine.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The freeze checks on made-up statistics: the sliding window and the local and remote
 * calculators' decisions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamQualityCalculatorTest {

    /**
     * Callbacks may come from the calculators' own threads, so the test reads them with a timed
     * poll.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private StreamQualityCalculatorBase calculator;

    private final StreamQualityCalculatorBase.StreamQualityEvent recorder = new StreamQualityCalculatorBase.StreamQualityEvent() {
        @Override
        public void onDownLoadFreeze() {
            events.add("download");
        }

        @Override
        public void onUploadFreeze() {
            events.add("upload");
        }

        @Override
        public void onRemoteFrameFreeze(String streamID) {
            events.add("frame:" + streamID);
        }

        @Override
        public void onRemoteReportFreeze(String streamID) {
            events.add("report:" + streamID);
        }
    };

    @After
    public void tearDown() {
        if (calculator != null) {
            calculator.reset();
        }
    }

    @Test
    public void windowAveragesTheLastValuesOnlyWhenFullAndResetsOnNegativeSum() {
        // A window of three: the average is -1 until three values are in, then covers the newest
        // three, e.g. (3+6+9)/3 = 6, and after 12, (6+9+12)/3 = 9.
        QualityInspectionArray window = new QualityInspectionArray(3);
        window.add(3);
        window.add(6);
        assertEquals(-1, window.getAverage());
        window.add(9);
        assertEquals(6, window.getAverage());
        window.add(12);
        assertEquals(9, window.getAverage());
        // The window now holds 9, 12 and -100, whose sum is negative, so the average is -1; after
        // three more 4s the last three values all equal 4.
        window.add(-100);
        assertEquals(-1, window.getAverage());
        window.add(4);
        window.add(4);
        window.add(4);
        assertEquals(4, window.getAverage());
    }

    @Test
    public void localCalculatorReportsUploadFreezeWhenTheFrameRateIsLow() throws Exception {
        calculator = new StreamQualityLocalCalculator();
        calculator.addStreamQualityEvent(recorder);
        // Each sample reports 2 frames per second sent and no video loss, which the check must
        // judge as an upload freeze.
        calculator.setConfigurations(5, 20, 30, 3);
        for (int i = 0; i < 3; i++) {
            calculator.addLocalStats(localStats(2, 0), BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY, true);
        }
        calculator.toggleCheck(true);
        calculator.startCheck(false, false);
        assertEquals("upload", events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void remoteCalculatorReportsFreezesOnlyWhileChecking() throws Exception {
        StreamQualityRemoteCalculator remote = new StreamQualityRemoteCalculator("1001");
        calculator = remote;
        remote.addStreamQualityEvent(recorder);
        remote.setConfigurations(5, 20, 30, 3);
        // Before toggleCheck(true), a stats update produces no callback.
        remote.remoteStatsUpdate(true);
        assertTrue("checking is off: " + events, events.isEmpty());

        remote.toggleCheck(true);
        for (int i = 0; i < 3; i++) {
            // Each sample is 25 fps with video loss of 40 and no audio loss; the check must report
            // a frame freeze for the stream ID given to the constructor.
            remote.addRemoteStats(remoteStats(25, 40, 0), false, true, BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY, false, false);
        }
        remote.startCheck(true, false);
        assertEquals("frame:1001", events.poll(10, TimeUnit.SECONDS));

        // With checking on, the same update now reports a report freeze for 1001, and the event is
        // already there when the call returns.
        remote.remoteStatsUpdate(true);
        assertTrue(events.contains("report:1001"));
    }

    /**
     * Only the fields the tests vary are set; the rest keep the stats class's defaults.
     */
    private static BJYRtcEventObserver.LocalStreamStats localStats(int fps, double videoLoss) {
        BJYRtcEventObserver.LocalStreamStats stats = new BJYRtcEventObserver.LocalStreamStats();
        stats.fpsSent = fps;
        stats.videoPacketsLostRateSent = videoLoss;
        return stats;
    }

    private static BJYRtcEventObserver.RemoteStreamStats remoteStats(int fps, double videoLoss, double audioLoss) {
        BJYRtcEventObserver.RemoteStreamStats stats = new BJYRtcEventObserver.RemoteStreamStats();
        stats.fps = fps;
        stats.receivedVideoLostRate = videoLoss;
        stats.receivedAudioLossRate = audioLoss;
        return stats;
    }
}
