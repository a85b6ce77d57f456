/*
 * Robolectric test of how LocalStream orders camera starts and stops on the LivePlayer executor.
 * It grants the camera permission and registers a front camera with ShadowCamera so the stream has
 * one to open. It then holds the executor with a latch so that a start and a stop queue behind it,
 * releases the latch and asks for one more start. An observer records each capture start and stop,
 * and an empty task submitted last is waited on before the recorded order is checked.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.LivePlayerObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalStreamTest {

    /**
     * The camera is started and stopped on the player's executor; a stop that follows a start
     * still waiting there leaves the camera stopped, and a later start opens it again.
     */
    @Test
    public void cameraStartsAgainAfterAStopThatFollowedAQueuedStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Id 0 is registered as front-facing so the FRONT stream below finds a camera.
        ShadowCamera.addCameraInfo(0, front);
        LivePlayer livePlayer = new LivePlayer(app);
        livePlayer.addObserver((LivePlayerObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePlayerObserver.class}, (proxy, method, args) -> null));
        livePlayer.init();
        LocalStream stream = new LocalStream(livePlayer, true, true, 15, 640, 480, Enums.CameraFacing.FRONT);
        List<String> events = new CopyOnWriteArrayList<>();
        stream.addObserver(new LocalStreamObserver() {
            @Override
            public void played() {
            }

            @Override
            public void videoCaptureStart() {
                events.add("start");
            }

            @Override
            public void videoCaptureStop() {
                events.add("stop");
            }

            @Override
            public void error(Errors type) {
            }

            @Override
            public void afterSwitch(boolean isFrontCamera) {
            }
        });
        assertTrue(stream.init(true));
        // The expected list opens with the stop from this call.
        stream.stopVideoSource();

        CountDownLatch hold = new CountDownLatch(1);
        // A task on the executor blocks until hold is released, meant to keep the following start
        // and stop waiting there.
        livePlayer.getExecutor().execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
                // The test releases it below.
            }
        });
        stream.startVideoSource();
        stream.stopVideoSource();
        hold.countDown();
        stream.startVideoSource();
        // Waits up to 5 seconds for an empty task submitted after the others; get throws
        // TimeoutException if it does not finish in time, failing the test.
        livePlayer.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);

        // The queued start and stop both report, and the start that follows them still opens the
        // camera.
        assertEquals("[stop, start, stop, start]", events.toString());
        livePlayer.dispose();
    }
}
