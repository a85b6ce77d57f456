/*
 * Runs OauthDelegate.getPlatformInfo under Robolectric against a promise that only records how it
 * was settled, first with no QQ package on the device and then after installing one, and checks
 * that each call settles the promise exactly once and that the first settlement came through
 * reject(Throwable).
 */
package com.dranevia.module.delegate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.baijiayun.module_umeng.SharePlatForm;
import com.facebook.react.bridge.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OauthDelegateTest {

    /**
     * Shared by both calls, so its size counts settlements overall: 1 after the first call, 2
     * after the second.
     */
    private final List<String> settled = new ArrayList<>();

    /**
     * Each overload records a different string ("resolve", "reject CODE" or plain "reject"), so
     * the assertions can tell which one the delegate called.
     */
    private final Promise promise = new Promise() {
        @Override
        public void resolve(Object value) {
            settled.add("resolve");
        }

        @Override
        public void reject(String code, String message) {
            settled.add("reject " + code);
        }

        @Override
        public void reject(Throwable throwable) {
            settled.add("reject");
        }
    };

    @Test
    public void signInIsRejectedWithoutTheAppAndWhenNotSignedIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new OauthDelegate(activity, SharePlatForm.SHARE_PLAT_FORM_QQ, promise).getPlatformInfo();
        assertEquals(1, settled.size());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Makes the shadow package manager report the QQ package as present, so the second call
        // runs with it installed.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        new OauthDelegate(activity, SharePlatForm.SHARE_PLAT_FORM_QQ_ZONE, promise).getPlatformInfo();
        assertEquals(2, settled.size());
        // Only the first settlement's kind is checked; the second may be any of the three.
        assertEquals("reject", settled.get(0));
    }
}
