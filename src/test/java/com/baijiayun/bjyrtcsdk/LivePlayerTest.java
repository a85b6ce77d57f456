/*
 * Checks that a new LivePlayer does not flip its preview vertically, and that setLocalVideoMirror
 * with true as its second argument turns vertical mirroring on.
 */
package com.baijiayun.bjyrtcsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

        // The first argument is false, so only the vertical flip is requested here.
        livePlayer.setLocalVideoMirror(false, true);
        assertTrue(livePlayer.shouldVerticalMirror());
    }
}
