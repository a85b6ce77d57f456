/*
 * Enters a live room through LiveCameraWithUI.enterRoom with an address that names a user to
 * replace. It then checks that the started AsCameraActivity publishes the phone's camera and that
 * the room's speaker list reports it as the teacher's camera. The LiveSDK host fields, the camera
 * and the permissions must all be in place before the activity is built. The room answers on other
 * threads, so waitFor keeps advancing the main looper until what is awaited has happened.
 */
package com.baijiayun.liveuibase.ascamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.LiveCameraWithUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A phone that scans the teacher's as-camera address enters the room as the teacher's camera. */
@RunWith(RobolectricTestRunner.class)
public class AsCameraActivityTest {

    @Test
    public void aScannedAddressPublishesThePhonesCameraAsTheTeachers() throws Exception {
        // the live cloud's stand-in answers on this machine, where the core's host settings point
        cloud.CloudStandIn.start();
        LiveSDK.customEnvironmentSuffix = "localhost";
        // These are static fields that outlast a single test, so both are set explicitly. Only the
        // suffix then shapes the host the core calls.
        LiveSDK.customEnvironmentPrefix = null;
        // the phone's front camera, which the user lets the app use
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera index 0 as a front camera so that the activity finds a camera to open
        // under Robolectric.
        ShadowCamera.addCameraInfo(0, front);
        // Both permissions are granted before the activity is built, so its permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // class is on and the teacher speaks with the camera off
        cloud.LiveCloud.teacher("2061 {\"message_type\":\"class_start_trigger\"}");
        // Both signals are sent before entry. Each starts with 2061, the same number as room_id in
        // the enter address.
        cloud.LiveCloud.teacher("2061 {\"message_type\":\"media_publish_trigger\",\"video_on\":false,\"audio_on\":true}");

        // A plain set-up activity serves as the caller. The intent enterRoom starts from it is
        // read back below.
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // replace_user_number and replace_user_role ask to take the place of teacher-2061. The
        // last assertion checks that number.
        LiveCameraWithUI.enterRoom(caller, "https://e12345.at.localhost/web/room/enter?room_id=2061&user_name=Phone&sign=s1"
                + "&replace_user_number=teacher-2061&replace_user_role=1", null);
        // getNextStartedActivity only returns the intent, so the test builds AsCameraActivity from
        // it itself. Try-with-resources closes the controller at the end.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        try (ActivityController<AsCameraActivity> controller = Robolectric.buildActivity(AsCameraActivity.class, intent).setup()) {
            // liveRoom is a private field read by reflection, so renaming it in the activity
            // breaks this test.
            Field field = AsCameraActivity.class.getDeclaredField("liveRoom");
            field.setAccessible(true);
            LiveRoom room = (LiveRoom) field.get(controller.get());
            // the camera publishes its video; the room's speakers, asked again, have it as the teacher's camera
            waitFor(() -> room.getRecorder() != null && room.getRecorder().isVideoAttached());
            assertTrue(room.getRecorder().isPublishing() && room.getRecorder().isVideoAttached());
            // The speaker list is asked afresh, and its answer is what fills getAsCameraModel.
            room.getSpeakQueueVM().requestActiveUsers();
            waitFor(() -> room.getSpeakQueueVM().hasAsCameraUser());
            // The as-camera entry carries the phone's own user id with video on. getReplacedUser
            // keeps the number of the replaced teacher.
            assertEquals(room.getCurrentUser().getUserId(), room.getSpeakQueueVM().getAsCameraModel().getUser().getUserId());
            assertTrue(room.getSpeakQueueVM().getAsCameraModel().isVideoOn());
            assertEquals("teacher-2061", room.getSpeakQueueVM().getReplacedUser().getNumber());
        }
    }

    /** Runs the main looper, its clock moving, until the room's answers (on other threads) did what is waited for. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop gives up silently after 30 s. The asserts that follow then fail with the real
        // reason instead of a timeout.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // idleFor moves the looper's clock by 20 ms so delayed posts fall due. The 10 ms sleep
            // gives the room's threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
