/*
 * Checks under Robolectric that ShareDelegate.share, given web-page parameters (scene 1, shareType
 * 0, url, title, desc) on a fresh activity, calls back exactly once with ShareDelegate.ERROR and
 * starts no activity.
 */
package com.dranevia.module.delegate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDelegateTest {

    private Activity activity;
    /**
     * Collects the first argument of each callback, so assertArrayEquals demands exactly one
     * callback, and that it is ERROR.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        // A fresh activity for each test, used both as the share context and to inspect which
        // intents were started.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void share(HashMap<String, Object> params) {
        // The callback keeps only args[0]; any further callback arguments go unchecked.
        new ShareDelegate().share(params, args -> results.add(args[0]), activity);
    }

    @Test
    public void aWebPageCannotBeSharedWithoutTheApp() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("scene", 1);
        params.put("shareType", 0);
        params.put("url", "https://example.org/course/1");
        params.put("title", "Course");
        params.put("desc", "A course");

        share(params);

        assertArrayEquals(new Object[]{ShareDelegate.ERROR}, results.toArray());
        // Null here means share started no activity from this activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
