/*
 * Abstract base for builders that wrap one drawable. The self-referencing type parameter T lets
 * drawable() return the concrete subclass, so chained calls keep that subclass's methods.
 * Subclasses read the stored drawable through getDrawable and configure a RotateDrawable with the
 * protected setters inside their build.
 */
package com.baijiayun.liveuibase.utils.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.RotateDrawable

/**
 * Base of the builders that wrap one drawable (rotate, scale).
 */
abstract class DrawableWrapperBuilder<T : DrawableWrapperBuilder<T>> {

    private var drawable: Drawable? = null

    @Suppress("UNCHECKED_CAST")
    fun drawable(drawable: Drawable?): T {
        this.drawable = drawable
        return this as T
    }

    protected fun getDrawable(): Drawable? = drawable

    protected fun setDrawable(wrapper: RotateDrawable, drawable: Drawable) {
        wrapper.drawable = drawable
    }

    protected fun setPivotX(wrapper: RotateDrawable, pivotX: Float) {
        wrapper.pivotX = pivotX
    }

    protected fun setPivotY(wrapper: RotateDrawable, pivotY: Float) {
        wrapper.pivotY = pivotY
    }

    protected fun setFromDegrees(wrapper: RotateDrawable, degrees: Float) {
        wrapper.fromDegrees = degrees
    }

    protected fun setToDegrees(wrapper: RotateDrawable, degrees: Float) {
        wrapper.toDegrees = degrees
    }

    abstract fun build(): Drawable
}
