package com.baijiayun.bjyrtcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivePlayerTest {

    /**
     * The preview is flipped upside down only when the user asks for it; the default mode leaves
     * it upright.
     */
    @Test
    public void previewIsFlippedVerticallyOnlyOnRequest() {
        LivePlayer livePlayer = new LivePlayer(RuntimeEnvironment.getApplication());
        assertFalse(livePlayer.shouldVerticalMirror());

        livePlayer.setLocalVideoMirror(false, true);
        assertTrue(livePlayer.shouldVerticalMirror());
    }

    /**
     * With hardware acceleration turned off the engine encodes in software, which has no H264, so
     * asking for H264 keeps VP8.
     */
    @Test
    public void softwareEncodingKeepsVp8() {
        LivePlayer livePlayer = new LivePlayer(RuntimeEnvironment.getApplication());
        livePlayer.addObserver((LivePlayerObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePlayerObserver.class}, (proxy, method, args) -> null));
        livePlayer.setEnableHWAcceleration(false);
        livePlayer.init();
        livePlayer.setVideoCodec(LivePlayer.CodecSupported.H264);
        assertEquals(LivePlayer.CodecSupported.VP8, livePlayer.getVideoCodec());
        livePlayer.dispose();
    }
}
