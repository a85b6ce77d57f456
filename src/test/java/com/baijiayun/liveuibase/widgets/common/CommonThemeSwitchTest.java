/*
 * Builds a CommonThemeSwitch from attributes that set android:enabled to false. It must report
 * itself disabled with its track at alpha 128, about half of 255.
 */
package com.baijiayun.liveuibase.widgets.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.baijiayun.liveuibase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonThemeSwitchTest {

    @Test
    public void switchInflatedDisabledShowsItsTrackFaded() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "false").build();
        // The theme wrapper gives the switch the library's theme while it reads its attributes.
        CommonThemeSwitch sw = new CommonThemeSwitch(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BJYBaseLiveTheme), attrs);

        assertFalse(sw.isEnabled());
        assertEquals(128, sw.getTrackDrawable().getAlpha());
    }
}
