/*
 * Walks DeviceTestingActivity through its steps by clicking each step's buttons, then checks what
 * it stored in the "device_testing" MMKV store and that it finished. The store is seeded with the
 * opposite answers first, so each assertion shows a value this run wrote rather than one left
 * over. await drives the main looper until a view exists and passes its check. click asserts that
 * the click was handled, then lets the looper run what the click posted. Each step depends on the
 * previous click having been processed.
 */
package com.baijiayun.liveuibase.devicetesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.baijiayun.liveuibase.R;
import com.tencent.mmkv.MMKV;

import cloud.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Predicate;

/** The device test walked as a user does, from the permission check to the stored result. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTestingActivityTest {

    /**
     * Set once the activity is built; await looks up every view through it.
     */
    private DeviceTestingActivity activity;

    @Test
    public void walksEveryStepAndStoresWhatTheNextRoomEntryReads() {
        CloudStandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // LoadingWindow reads this store on the next room entry; start it from the opposite answers
        MMKV store = MMKV.mmkvWithID("device_testing");
        store.encode("camera_status", true);
        store.encode("mic_status", false);
        activity = Robolectric.buildActivity(DeviceTestingActivity.class).setup().get();

        // This button is awaited until it is enabled, since the first step's check finishes on a
        // timer.
        click(await(R.id.bjy_base_fragment_device_testing_positive_btn, View::isEnabled));
        // The network step's next button must be both shown and enabled before it is clicked.
        click(await(R.id.bjy_base_fragment_device_testing_net_next_step_btn, v -> v.isShown() && v.isEnabled()));
        // no camera under Robolectric: the step says so, and the user answers that nothing shows
        assertEquals(View.VISIBLE, await(R.id.bjy_base_fragment_device_testing_camera_not_connect, v -> true).getVisibility());
        // This negative answer is what turns camera_status to false below.
        click(await(R.id.bjy_base_fragment_device_testing_camera_negative_btn, v -> true));
        // After play is tapped, the speaker step's positive button is awaited until it is shown.
        click(await(R.id.bjy_base_fragment_device_testing_play_iv, v -> true));
        click(await(R.id.bjy_base_fragment_device_testing_speaker_positive_btn, View::isShown));
        // The positive answers for microphone and speaker are stored as true below.
        click(await(R.id.bjy_base_fragment_device_testing_mic_positive_btn, v -> true));
        // a failed step makes the result page ask before it ends
        click(await(R.id.bjy_base_fragment_device_testing_result_positive_btn, v -> true));
        // The confirm dialog is found by its tag "result". Its negative button ends the activity.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("result");
        click(confirm.requireView().findViewById(R.id.bjy_base_device_testing_dialog_negative_btn));

        assertTrue(activity.isFinishing());
        assertFalse(store.decodeBool("camera_status", true));
        assertTrue(store.decodeBool("mic_status", false));
        assertTrue(store.decodeBool("speaker_status", false));
        // Besides the answers, the store holds the OS release, a client string starting with "V ",
        // and an ip equal to the cloud.started system property.
        assertEquals("Android " + Build.VERSION.RELEASE, store.decodeString("os"));
        assertTrue(store.decodeString("client").startsWith("V "));
        assertEquals(System.getProperty("cloud.started"), store.decodeString("ip"));
    }

    /** Runs the main looper until the view is on screen and ready; the step timers run on Rx threads. */
    private <V extends View> V await(int id, Predicate<V> ready) {
        // After 20 s the wait ends with an AssertionError naming the view's resource entry.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass moves the looper's clock by 20 ms, so delayed main-thread work from the
            // step timers comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            V view = activity.findViewById(id);
            // A missing view means the step's layout is not in place yet. The loop keeps going
            // rather than failing.
            if (view != null && ready.test(view)) {
                return view;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
            }
        }
    }

    private static void click(View view) {
        // performClick returns false when no listener handled the click, which fails the test.
        // idle then runs what the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
