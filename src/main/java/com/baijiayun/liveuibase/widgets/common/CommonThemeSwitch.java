/*
 * A Switch whose track is a pill-shaped StateListDrawable built from two theme colours, one for
 * checked and one for unchecked, with a shape resource as its thumb. Each constructor builds the
 * drawables once, and setEnabled then keeps the track half transparent while the switch is
 * disabled.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

@SuppressLint("AppCompatCustomView")
public class CommonThemeSwitch extends Switch {
  private StateListDrawable trackDrawable;

  public CommonThemeSwitch(Context context) {
    super(context);
    initDrawable();
  }

  public CommonThemeSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDrawable();
  }

  public CommonThemeSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initDrawable();
  }

  /**
   * Runs from every constructor, after the superclass constructor, which may already have called
   * setEnabled for the enabled attribute; the track then takes that state here.
   */
  private void initDrawable() {
    // The checked entry is added first because StateListDrawable uses the first state set that
    // matches. The second entry, with the negated attribute, covers the unchecked case.
    trackDrawable = new StateListDrawable();
    trackDrawable.addState(new int[]{android.R.attr.state_checked}, (new DrawableBuilder())
        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color))
        .cornerRadius(DisplayUtils.dip2px(getContext(), 50f))
        .build());
    trackDrawable.addState(new int[]{-android.R.attr.state_checked}, (new DrawableBuilder())
        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_bottom_menu_text_color))
        .cornerRadius(DisplayUtils.dip2px(getContext(), 50f))
        .build());


    setThumbDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bjy_base_shape_common_switch_thumb));
    setTrackDrawable(trackDrawable);
    // An alpha of 128 is about half of the 0–255 range. A switch disabled through its XML
    // attribute therefore shows a faded track from its first draw.
    trackDrawable.setAlpha(isEnabled() ? 255 : 128);
  }


  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The field is still null when the superclass constructor makes its early call, so this check
    // keeps that call from throwing.
    if (trackDrawable != null) {
      trackDrawable.setAlpha(enabled ? 255 : 128);
    }
  }
}
