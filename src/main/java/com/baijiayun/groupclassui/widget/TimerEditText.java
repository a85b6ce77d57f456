/*
 * An edit text that can take focus by touch and whose text color comes from a state list: the
 * theme's main text color when enabled, the warning color otherwise.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * 定时 widget
 */
public class TimerEditText extends AppCompatEditText {

    public TimerEditText(Context context) {
        this(context, null);
    }

    public TimerEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The list uses the first row that matches, so an enabled field uses the theme color
        // whether focused or not. The focused row is reached only when disabled and gives the same
        // warning color as the catch-all row.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{android.R.attr.state_focused}, // focused
                new int[]{}, // 其他状态
        };
        int themeTextMainColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                R.attr.base_theme_window_main_text_color);
        int warningColor = ContextCompat.getColor(context, R.color.bjysc_warning_color);
        int[] colorArray = new int[]{themeTextMainColor, warningColor, warningColor};
        ColorStateList list = new ColorStateList(states, colorArray);
        setTextColor(list);
        setFocusableInTouchMode(true);
    }
}
