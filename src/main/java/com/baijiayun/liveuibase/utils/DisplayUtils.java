/*
 * Static screen helpers: dp to px, tablet and aspect-ratio checks, screen and system-bar sizes,
 * keyboard control, a two-state color list, measuring a view that is not shown, and immersive
 * mode. Sizes and checks read the current display metrics or configuration on each call, and
 * nothing is cached.
 */
package com.baijiayun.liveuibase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.baijiayun.liveuibase.base.BaseUIConstant;

/**
 * 屏幕尺寸、单位换算与软键盘相关工具
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5,
        // giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 大屏（large 及以上）视为平板
     */
    public static boolean isPad(Context context) {
        // Masks the size bits of screenLayout; large and xlarge count as a pad, while normal and
        // small do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getScreenWidthPixels(context);
    }

    public static int getScreenHeight(Context context) {
        return getScreenHeightPixels(context);
    }

    /**
     * 长边与短边之比大于 16:9 的屏幕
     */
    public static boolean isAspectRatioLarge(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Multiplies instead of dividing. 2400x1080 gives 21600 > 17280, so true; exactly 16:9
        // such as 1920x1080 gives 17280 = 17280, so false. A zero short side returns false.
        return shortSide > 0 && longSide * 9 > shortSide * 16;
    }

    public static int getStatusBarHeight(Activity activity) {
        return getDimensionByName(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getDimensionByName(activity, "navigation_bar_height");
    }

    private static int getDimensionByName(Context context, String name) {
        // Looks up a framework dimen by name and returns 0 when no such resource exists.
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput switches the current state, showing the keyboard when it is hidden.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * 处于 stateType 状态时用 stateColor，否则用 normalColor
     */
    public static ColorStateList getColorStateList(int stateColor, int normalColor, BaseUIConstant.ResStateType stateType) {
        // States are matched in order and the empty set matches anything, so it must come last as
        // the fallback to normalColor.
        return new ColorStateList(new int[][]{{stateType.getState()}, {}}, new int[]{stateColor, normalColor});
    }

    /**
     * 不限尺寸测量未显示的 view，返回 [宽, 高]
     */
    public static int[] getUnDisplayViewSize(View view) {
        // UNSPECIFIED with size 0 lets the view report its natural size, with no parent limit.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * 隐藏导航栏与状态栏，沉浸显示
     */
    public static void hideBottomUIMenu(Window window) {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again; the LAYOUT
        // flags lay content out as if the bars were absent.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
