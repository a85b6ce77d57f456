/*
 * Builds a BannerManager view from React props inside a plain activity and checks that a tap
 * reports the position of the shown item to JS. A JS-call listener on the ReactApplicationContext
 * sees the outgoing receiveEvent calls and records only topClickPosition payloads. The view is
 * sized and laid out before the tap, so the touch lands inside it.
 */
package com.dranevia.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {

    /**
     * Positions from topClickPosition events, in the order they arrive.
     */
    private final List<Integer> clicked = new ArrayList<>();

    /**
     * Sends DOWN then UP at the view's centre 50 ms apart, well under the long-press timeout, so
     * it reads as a click; it then drains the main looper so work posted by the click runs before
     * the assertions.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapReportsTheShownItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity.getApplication());
        // For receiveEvent, args[1] holds the event name and args[2] its payload map.
        reactContext.setJSCallListener((target, method, args) -> {
            if ("receiveEvent".equals(method) && "topClickPosition".equals(args[1])) {
                clicked.add(((ReadableMap) args[2]).getInt("position"));
            }
        });
        ThemedReactContext themed = new ThemedReactContext(reactContext, activity);
        JavaOnlyMap props = new JavaOnlyMap();
        // The array mixes bare URL strings with an object carrying image, so both item forms get
        // parsed; there are three items and the first is shown to start with.
        props.putString("data", "[\"https://example.org/a.png\",{\"image\":\"https://example.org/b.png\"},\"https://example.org/c.png\"]");
        View banner = new BannerManager().createView(themed, props);
        // The fixed 600x200 size gives the tap a real centre, since width and height are 0 before
        // layout.
        activity.setContentView(banner, new FrameLayout.LayoutParams(600, 200));
        shadowOf(Looper.getMainLooper()).idle();

        tap(banner);

        // Exactly one click, at position 0, because no scrolling has happened yet.
        assertEquals(List.of(0), clicked);
    }
}
