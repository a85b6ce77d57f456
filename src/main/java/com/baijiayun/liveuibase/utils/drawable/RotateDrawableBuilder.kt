/*
 * Builds a RotateDrawable around the drawable held by DrawableWrapperBuilder. Chained setters
 * store a pivot and a start and end angle and return the builder, and build() copies those values
 * onto a new RotateDrawable.
 */
package com.baijiayun.liveuibase.utils.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.RotateDrawable

class RotateDrawableBuilder : DrawableWrapperBuilder<RotateDrawableBuilder>() {


    /**
     * Pivot values default to 0.5, the middle of each axis.
     */
    private var pivotX = 0.5f

    private var pivotY = 0.5f

    private var fromDegrees: Float = 0f

    private var toDegrees: Float = 360f


    fun pivotX(x: Float): RotateDrawableBuilder {
        pivotX = x
        return this
    }

    fun pivotY(y: Float): RotateDrawableBuilder {
        pivotY = y
        return this
    }

    /**
     * 最初的旋转角度
     */
    fun fromDegrees(degree: Float): RotateDrawableBuilder {
        fromDegrees = degree
        return this
    }

    /**
     * 最终旋转角度
     */
    fun toDegrees(degree: Float): RotateDrawableBuilder {
        toDegrees = degree
        return this
    }

    /**
     * When getDrawable() gives null, the RotateDrawable is returned with no child and without the
     * pivot or angle values.
     */
    override fun build(): Drawable {
        val drawableRotate = RotateDrawable()
        getDrawable()?.let {
            setDrawable(drawableRotate, it)
            setPivotX(drawableRotate, pivotX)
            setPivotY(drawableRotate, pivotY)
            setFromDegrees(drawableRotate, fromDegrees)
            setToDegrees(drawableRotate, toDegrees)
        }
        return drawableRotate
    }
}
