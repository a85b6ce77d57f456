/*
 * Wraps the builder's drawable in a ScaleDrawable whose gravity, scale fractions and starting
 * level are set by chained calls before build().
 */
package com.baijiayun.liveuibase.utils.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.ScaleDrawable
import android.view.Gravity

class ScaleDrawableBuilder : DrawableWrapperBuilder<ScaleDrawableBuilder>() {

    /**
     * 10000 is the top of the drawable level range, and at that level ScaleDrawable draws its
     * child unshrunk whatever the scale fractions are.
     */
    private var level = 10000

    private var scaleGravity = Gravity.CENTER

    private var scaleWidth = 0f

    private var scaleHeight = 0f


    fun level(level: Int): ScaleDrawableBuilder {
        this.level = level
        return this
    }

    fun scaleGravity(gravity: Int): ScaleDrawableBuilder {
        this.scaleGravity = gravity
        return this
    }

    fun scaleWidth(scale: Float): ScaleDrawableBuilder {
        this.scaleWidth = scale
        return this
    }

    fun scaleHeight(scale: Float): ScaleDrawableBuilder {
        this.scaleHeight = scale
        return this
    }


    override fun build(): Drawable {
        val scaleDrawable = ScaleDrawable(getDrawable(), scaleGravity, scaleWidth, scaleHeight)
        // The level is set after construction because the ScaleDrawable constructor takes none.
        scaleDrawable.level = level
        return scaleDrawable
    }

}
