/*
 * A MultiSwitchCompat whose four colors are replaced with theme colors from ThemeDataUtil after
 * the base constructor has run. The two shorter constructors chain into the three-argument one, so
 * every construction path applies these colors.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.SwitchCompat.MultiSwitchCompat;

/**
 * 设置页使用的开关，颜色取自主题配置
 */
public class SettingSwitch extends MultiSwitchCompat {

    public SettingSwitch(Context context) {
        this(context, null);
    }

    public SettingSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The thumb takes the product color, the track the negative dialog background, unselected
        // text the main text color, and selected text the positive dialog text color.
        thumbColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color);
        trackColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color);
        textColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color);
        checkedTextColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color);
    }
}
