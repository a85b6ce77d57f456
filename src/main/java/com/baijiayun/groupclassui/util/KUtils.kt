/*
 * Small helpers for the group class UI: format a second count as a clock string, pick a
 * height-to-width ratio from the room's small course resolution, and measure a view with no
 * practical size limit.
 */
package com.baijiayun.groupclassui.util

import android.view.View
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom

/**
 * Formats seconds as HH:MM:SS, e.g. 3725 gives 01:02:05; hours are not wrapped at 24.
 */
fun Long.convertTime(): String {
    val seconds = this
    val hours = String.format("%02d", seconds / 3600)
    val minutes = String.format("%02d", seconds / 60 % 60)
    val second = String.format("%02d", seconds % 60)
    return "$hours:$minutes:$second"
}

/**
 * 分辨率高度不低于 720 时宽高比为 16：9，否则为 4：3
 */
fun getRatio(liveRoom: LiveRoom?): Float {
    // Returns height over width: 0.75 (4:3) while the resolution height is below 720, else 0.5625
    // (16:9).
    return if (isNormalRatio(liveRoom)) {
        3 / 4f
    } else 9 / 16f
}

/**
 * A null room counts as 4:3, while a missing resolution is read as 720 high and so gives 16:9.
 */
fun isNormalRatio(liveRoom: LiveRoom?): Boolean {
    if (liveRoom == null) {
        return true
    }
    val range = 720
    val height = liveRoom.partnerConfig.smallCourseResolution
            ?.height ?: LPConstants.LPResolutionType._720.resolutionHeight
    return height < range
}

fun atMostViewSize(view: View): IntArray {
    val array = IntArray(2)
    // (1 shl 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST lets the view take the
    // size it wants.
    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
        (1 shl 30) - 1,
        View.MeasureSpec.AT_MOST
    )
    val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
        (1 shl 30) - 1,
        View.MeasureSpec.AT_MOST
    )
    view.measure(widthMeasureSpec, heightMeasureSpec)
    array[0] = view.measuredWidth
    array[1] = view.measuredHeight
    return array
}
