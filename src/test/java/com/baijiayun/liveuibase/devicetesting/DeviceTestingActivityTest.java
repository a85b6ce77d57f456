package com.baijiayun.liveuibase.devicetesting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.baijiayun.liveuibase.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Predicate;

/** The device test walked as a user does, from the permission check to the network step. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTestingActivityTest {

    private DeviceTestingActivity activity;

    @Test
    public void checksPermissionsThenTestsTheNetworkAndGivesUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MMKV store = MMKV.mmkvWithID("device_testing");
        store.encode("camera_status", false);
        activity = Robolectric.buildActivity(DeviceTestingActivity.class).setup().get();

        click(await(R.id.bjy_base_fragment_device_testing_positive_btn, View::isEnabled));
        // the stepped test starts at the network: its type shows and the speed tests go out
        await(R.id.bjy_base_fragment_device_testing_net_type_tv, View::isShown);

        click(activity.findViewById(R.id.bjy_base_device_testing_give_up_tv));
        assertTrue(activity.isFinishing());
        assertFalse(store.decodeBool("camera_status", true));
    }

    /** Runs the main looper until the view is on screen and ready; the step timers run on Rx threads. */
    private <V extends View> V await(int id, Predicate<V> ready) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            V view = activity.findViewById(id);
            if (view != null && ready.test(view)) {
                return view;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
            }
        }
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
