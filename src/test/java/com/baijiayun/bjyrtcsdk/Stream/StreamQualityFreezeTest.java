package com.baijiayun.bjyrtcsdk.Stream;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.bjyrtcsdk.SFUSessionOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The freeze checks over a window of stats samples (six by default, at most five fps counts as
 * frozen): a stream that stops after its first sample is frozen, although the later samples
 * bring no new packets to work out a loss rate from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamQualityFreezeTest {

    @Test
    public void publisherThatStopsSendingIsFrozen() {
        StreamQualityPublisher quality = new StreamQualityPublisher(new SFUSessionOptions());
        quality.pushStats(sample("googFrameRateSent", 20, "packetsSent"));
        for (int i = 0; i < 5; i++) {
            quality.pushStats(sample("googFrameRateSent", 0, "packetsSent"));
        }
        assertTrue(quality.isVideoFreezed());
    }

    @Test
    public void subscribedStreamThatStopsDecodingIsFrozen() {
        StreamQualitySubscriber quality = new StreamQualitySubscriber(new SFUSessionOptions());
        quality.pushStats(sample("googFrameRateDecoded", 20, "packetsReceived"));
        for (int i = 0; i < 5; i++) {
            quality.pushStats(sample("googFrameRateDecoded", 0, "packetsReceived"));
        }
        assertTrue(quality.isVideoFreezed());
    }

    /**
     * A video sample whose packet counter stays at 100, so only the first one brings new packets.
     */
    private static Map<String, String> sample(String fpsKey, int fps, String packetsKey) {
        Map<String, String> stats = new HashMap<>();
        stats.put("mediaType", "video");
        stats.put(fpsKey, String.valueOf(fps));
        stats.put(packetsKey, "100");
        stats.put("packetsLost", "0");
        return stats;
    }
}
