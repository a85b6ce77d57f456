/*
 * Calls AliPayModule.pay directly and records how its promise settles. Without a current activity
 * the promise is rejected with code NoActivity before pay returns, which the latch count of 0
 * right after the call shows. Once onHostResume supplies an activity, the answer comes back later,
 * so the test waits up to ten seconds on the latch and then reads the resolved map.
 */
package com.dranevia.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AliPayModuleTest {

    /** Records how JS's promise was settled. */
    private static class RecordingPromise implements Promise {
        final CountDownLatch settled = new CountDownLatch(1);
        Object resolved;
        String rejectCode;
        Throwable rejectThrowable;

        @Override
        public void resolve(Object value) {
            resolved = value;
            settled.countDown();
        }

        @Override
        public void reject(String code, String message) {
            rejectCode = code;
            settled.countDown();
        }

        @Override
        public void reject(Throwable throwable) {
            rejectThrowable = throwable;
            settled.countDown();
        }
    }

    @Test
    public void payIsRejectedWithoutAnActivityAndComesBackUnpaidWithOne() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        AliPayModule module = new AliPayModule(context);

        RecordingPromise noActivity = new RecordingPromise();
        module.pay("app_id=1&biz_content={}", true, noActivity);
        assertEquals(0, noActivity.settled.getCount());
        assertEquals("NoActivity", noActivity.rejectCode);
        assertNull(noActivity.resolved);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        RecordingPromise unpaid = new RecordingPromise();
        module.pay("app_id=1&biz_content={}", true, unpaid);
        assertTrue(unpaid.settled.await(10, TimeUnit.SECONDS));
        assertNull(unpaid.rejectThrowable);
        // The resolved value is a map that carries resultStatus, result and memo.
        ReadableMap result = (ReadableMap) unpaid.resolved;
        // The payment service's answer reaches JS entry by entry; "9000" would mean paid.
        assertEquals("4000", result.getString("resultStatus"));
        // Even when unpaid, result is present as an empty string and memo is present.
        assertEquals("", result.getString("result"));
        assertTrue(result.hasKey("memo"));
    }
}
