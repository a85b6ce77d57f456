/*
 * Lays out maxSpeakers placeholder children in a centered grid, using the same LayoutUtils row and
 * column arithmetic as the gallery branch of StudyRoomLayer. maxSpeakers is read from the live
 * room in onRoomActive; until then it is 0, and both measure and layout leave the children
 * untouched.
 */
package com.baijiayun.groupclassui.layer

import android.content.Context
import android.util.AttributeSet

import com.baijiayun.groupclassui.util.LayoutUtils
import kotlin.math.ceil

class StudyRoomPlaceholderLayer : BaseLayer {
    private var maxSpeakers = 0

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attributeSet: AttributeSet?) : super(ctx, attributeSet)
    constructor(ctx: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        ctx,
        attributeSet,
        defStyleAttr
    )

    override fun onRoomActive() {
        super.onRoomActive()
        // This is the only place maxSpeakers is assigned, so a change in the room's limit shows up
        // only after another onRoomActive.
        maxSpeakers = router.liveRoom.maxActiveUsers
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val originalW = MeasureSpec.getSize(widthMeasureSpec)
        val originalH = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(originalW, originalH)
        if (maxSpeakers <= 0) {
            return
        }
        val maxScreenItem = LayoutUtils.getMaxNumPerLine(maxSpeakers)
        val calculatedItemWidth = originalW / maxScreenItem
        val count = maxSpeakers
        val lineCount = LayoutUtils.getLineCount(count)
        val calculatedItemHeight = originalH / lineCount
        val widthSpec = MeasureSpec.makeMeasureSpec(calculatedItemWidth, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(calculatedItemHeight, MeasureSpec.EXACTLY)
        // Expects at least maxSpeakers children to be present.
        for (i in 0 until count) {
            getChildAt(i).measure(widthSpec, heightSpec)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (maxSpeakers > 0) {
            var index = 0
            while (index < maxSpeakers) {
                val child = getChildAt(index)
                //第 i 行的最多渲染个数
                val maxScreenItemCount = LayoutUtils.getMaxNumPerLine(maxSpeakers)
                //条目在第几行
                val itemVerticalIndex = index / maxScreenItemCount
                // Rows are counted by rounding up, so with 14 seats and 4 per line each row is a
                // quarter of the height; unlike StudyRoomLayer, the cells have no 1-pixel gaps.
                val itemHeight =
                    (measuredHeight / ceil(maxSpeakers.toDouble() / maxScreenItemCount)).toInt()
                //每个条目在第几行计算top
                val childTop = t + itemVerticalIndex * itemHeight
                val itemWidth = measuredWidth / maxScreenItemCount
                // The last row's spare columns are split evenly to the left, so with 14 seats its
                // two cells start at w and 2w.
                val childLeft = (index - itemVerticalIndex * maxScreenItemCount) * itemWidth + (maxScreenItemCount - (maxSpeakers  - itemVerticalIndex * maxScreenItemCount).coerceAtMost(maxScreenItemCount)) * itemWidth  / 2
                child.layout(childLeft, childTop, childLeft + itemWidth, childTop + itemHeight)
                index++
            }
        }
    }
}
