/*
 * Resolves theme colors and builds the common rounded window backgrounds and the enabled and
 * selected color state lists from them. getColorFromThemeConfigByAttrId is the lookup that every
 * other method relies on. It tries the context's theme first and falls back to the library's
 * default theme style, so callers still get a color when the app theme leaves the attribute out.
 * The drawable helpers pass these colors to DrawableBuilder and StateListDrawableBuilder together
 * with the shared corner-radius dimension, which getDimensionPixelSize turns into whole pixels.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

/**
 * 从主题配置取颜色与通用背景。主题属性先从当前 context 的主题取，未配置时取默认主题 BJYBaseLiveTheme。
 */
public class ThemeDataUtil {

    public static int getColorFromThemeConfigByAttrId(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        // Passing resolveRefs as true follows attribute references, so the result ends up as
        // either an inline color value or a resource id.
        if (context.getTheme().resolveAttribute(attrId, typedValue, true)) {
            // A color written inline in the theme comes back directly in data, already packed as
            // ARGB.
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return typedValue.data;
            }
            // Otherwise the attribute points to a color resource, which may be a selector;
            // ContextCompat.getColor returns that resource's default color.
            if (typedValue.resourceId != 0) {
                return ContextCompat.getColor(context, typedValue.resourceId);
            }
        }
        // Fallback used when the attribute is missing or resolves to neither form. If the default
        // style lacks it too, getColor returns 0, which is fully transparent.
        TypedArray typedArray = context.obtainStyledAttributes(R.style.BJYBaseLiveTheme, new int[]{attrId});
        int color = typedArray.getColor(0, 0);
        // The TypedArray is recycled only after the color has been copied out of it.
        typedArray.recycle();
        return color;
    }

    /**
     * Looks up a color resource by id directly; no theme attribute is resolved here.
     */
    public static int getColorFromThemConfigByColorId(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getCommonWindowBg(Context context) {
        return new DrawableBuilder()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
    }

    public static Drawable getCommonWindowBgWithBorder(Context context) {
        return new DrawableBuilder()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
    }

    /**
     * 可用时为品牌色，不可用时为次要按钮底色，带圆角
     */
    public static Drawable getEnableProductBgWithCorner(Context context) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius);
        return new StateListDrawableBuilder()
                .normal(new DrawableBuilder()
                        .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .cornerRadius(radius).build())
                .disabled(new DrawableBuilder()
                        .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                        .cornerRadius(radius).build())
                .build();
    }

    /**
     * 可用时白色文字，不可用时次要按钮文字色
     */
    public static ColorStateList getColorEnableWhite2NegativeText(Context context) {
        // A ColorStateList uses the first state set that matches, and the empty set matches
        // everything, so it has to come last. A view that is not enabled matches the set
        // containing minus state_enabled and gets the negative text color; any other view gets
        // white.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color),
                        ContextCompat.getColor(context, R.color.base_white)});
    }

    /**
     * 选中时白色文字，否则主文字色
     */
    public static ColorStateList getColorSelectWhite2MainText(Context context) {
        // The same ordering rule applies here: a selected view matches first and is white, and the
        // trailing empty set gives every other view the main text color.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.base_white),
                        getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color)});
    }
}
