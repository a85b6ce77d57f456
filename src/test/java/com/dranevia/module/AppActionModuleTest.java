/*
 * Calls AppActionModule and OrientationModule through one NativeModuleRegistry with a resumed
 * activity, as JS would, and checks their effects. Login state and the play-loop setting are read
 * back through the AccountHelper and VideoPlayConfigHelper singletons, and the eye-protection
 * choice through SharedPrefsHelper, so each check sees what the module wrote through them. Window
 * changes are posted to the main looper, so every check on the decor view follows an idle.
 */
package com.dranevia.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.dranevia.helper.AccountHelper;
import com.dranevia.helper.VideoPlayConfigHelper;
import com.dranevia.helper.sp.SharedPrefsHelper;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppActionModuleTest {

    private ReactApplicationContext context;
    private NativeModuleRegistry registry;
    private Activity activity;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Both modules share one context, so the activity resumed below is the current one for
        // each.
        registry = new NativeModuleRegistry(context, Arrays.<NativeModule>asList(
                new AppActionModule(context), new OrientationModule(context)));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
    }

    /**
     * The module argument is the name a module registers under, for example "Orientation" for
     * OrientationModule, not its class name.
     */
    private Object call(String module, String method, Object... args) throws Exception {
        return registry.call(module, method, new JSONArray(Arrays.asList(args)));
    }

    @Test
    public void jsLogsTheUserInAndOutAndStoresThePlayStatus() throws Exception {
        assertEquals("示例学苑", call("AppActionModule", "getAppName"));

        // saveInfo takes the user as a JSON string; a second call replaces the stored id (12, then
        // 13), and logout clears the login.
        call("AppActionModule", "saveInfo", "{\"id\":12}");
        assertTrue(AccountHelper.getInstance().isLogin());
        assertEquals(12, AccountHelper.getInstance().getInfo().getId());
        call("AppActionModule", "saveInfo", "{\"id\":13}");
        assertEquals(13, AccountHelper.getInstance().getInfo().getId());
        call("AppActionModule", "logout");
        assertFalse(AccountHelper.getInstance().isLogin());

        // "3" turns loop play on, and after "next" and then "" the loop flag still reads true.
        call("AppActionModule", "configApprecordedResponseEvent", "3");
        assertTrue(VideoPlayConfigHelper.getInstance().isVideoPlayStatusLoop());
        call("AppActionModule", "configApprecordedResponseEvent", "next");
        call("AppActionModule", "configApprecordedResponseEvent", "");
        assertTrue(VideoPlayConfigHelper.getInstance().isVideoPlayStatusLoop());
    }

    @Test
    public void eyeProtectionMaskFollowsTheStoredChoice() throws Exception {
        // The answer is the string "true" or "false", not a boolean; with nothing stored it is
        // "false" and there is no mask view.
        assertEquals("false", call("AppActionModule", "getEyeProtect"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getWindow().getDecorView().findViewWithTag("eye_protection_mask"));

        // The choice is stored at once, but the view tagged eye_protection_mask is only added to
        // or removed from the decor view once the main looper runs.
        call("AppActionModule", "switchEyeProtect", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPrefsHelper.getEyeProtection());
        View mask = activity.getWindow().getDecorView().findViewWithTag("eye_protection_mask");
        assertNotNull(mask);
        assertEquals("true", call("AppActionModule", "getEyeProtect"));

        call("AppActionModule", "switchEyeProtect", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedPrefsHelper.getEyeProtection());
        assertNull(activity.getWindow().getDecorView().findViewWithTag("eye_protection_mask"));
    }

    @Test
    public void orientationModuleLocksTheCurrentActivity() throws Exception {
        // Sets the requested orientation of the resumed activity.
        call("Orientation", "lockToPortrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
