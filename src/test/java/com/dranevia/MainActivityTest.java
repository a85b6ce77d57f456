/*
 * Checks two things in one Robolectric run. First, that the manifest names MainApplication as the
 * application and MainActivity as the launcher. Second, that a set-up MainActivity becomes the
 * current activity of the cached React instance and shows a splash dialog over a ReactRootView.
 * That root view runs the module named by app_name, and hideSplashDialog dismisses the dialog once
 * the main looper has run.
 */
package com.dranevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void applicationComesFromTheManifestAndTheLauncherOpensWithItsSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // The static accessor must return the same instance Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getApplication());

        // The package restriction means only this app's launcher activity can resolve.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        // setup() drives the activity through creation to resumed. The controller is closed when
        // the block ends.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            assertSame(activity, ReactInstanceCache.getReactInstanceManager().getCurrentReactContext().getCurrentActivity());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // under the splash: the root view, started with the app's component on the host's React instance
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertTrue(content.getChildAt(0) instanceof ReactRootView);
            ReactRootView root = (ReactRootView) content.getChildAt(0);
            assertSame(ReactInstanceCache.getReactInstanceManager(), root.getReactInstanceManager());
            assertEquals(activity.getString(R.string.app_name), root.getJSModuleName());

            activity.hideSplashDialog();
            // Runs the tasks queued on the main looper, so any dismissal queued there has run
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
