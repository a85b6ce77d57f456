/*
 * Reads the screen size in pixels, measures views outside layout, and checks the room's show type.
 */
package com.baijiayun.liveshow.ui

import android.content.Context
import android.view.View
import com.baijiayun.liveshow.ui.base.RouterViewModel

fun getScreenHeight(context: Context): Int {
    return context.resources.displayMetrics.heightPixels
}

fun getScreenWidth(context: Context): Int {
    return context.resources.displayMetrics.widthPixels
}

fun getScreentApectRatio(context: Context): Double {
    // Multiplying by 1.0 makes this floating-point division, e.g. 1080 by 1920 gives 0.5625 rather
    // than 0.
    return getScreenWidth(context) * 1.0 / getScreenHeight(context)
}

fun unDisplayViewSize(view: View): IntArray {
    val size = IntArray(2)
    // UNSPECIFIED ignores the size and lets the view report its wanted size even before it has
    // been laid out.
    val w = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED)
    val h = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED)
    view.measure(w, h)

    // Index 0 holds the width and index 1 the height, as in atMostViewSize.
    size[0] = view.measuredWidth
    size[1] = view.measuredHeight
    return size
}

fun atMostViewSize(view: View): IntArray {
    val size = IntArray(2)
    // Unlike the UNSPECIFIED variant, views that honour AT_MOST stay within (1 shl 29) - 1 pixels
    // on each axis.
    val w = View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1, View.MeasureSpec.AT_MOST)
    val h = View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1, View.MeasureSpec.AT_MOST)
    view.measure(w, h)

    val width = view.measuredWidth
    val height = view.measuredHeight

    size[0] = width
    size[1] = height
    return size
}

/**
 * True only when liveShowType equals 2.
 */
fun isPPTMode(routerViewModel: RouterViewModel) = routerViewModel.liveRoom.liveShowVM.liveShowType == 2
