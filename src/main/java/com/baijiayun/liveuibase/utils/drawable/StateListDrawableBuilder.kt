/*
 * Assembles a StateListDrawable in one of two ways: build() uses the fixed pressed, disabled,
 * selected, checked and normal drawables, and multiBuild() uses the parallel arrays stored by
 * multiState(). The two paths share no entries, so build() ignores the arrays and multiBuild()
 * ignores the single-state drawables, normal included.
 */
package com.baijiayun.liveuibase.utils.drawable

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet

class StateListDrawableBuilder {

    /**
     * Transparent by default so build() still has a fallback entry when normal() is never called.
     */
    private var normal: Drawable = ColorDrawable(Color.TRANSPARENT)

    private var pressed: Drawable? = null

    private var disabled: Drawable? = null

    private var selected: Drawable? = null

    private var checked: Drawable? = null


    fun pressed(pressed: Drawable?): StateListDrawableBuilder {
        this.pressed = pressed
        return this
    }

    fun disabled(disabled: Drawable?): StateListDrawableBuilder {
        this.disabled = disabled
        return this
    }

    fun selected(selected: Drawable?): StateListDrawableBuilder {
        this.selected = selected
        return this
    }

    fun checked(checked: Drawable?): StateListDrawableBuilder {
        this.checked = checked
        return this
    }

    fun normal(normal: Drawable): StateListDrawableBuilder {
        this.normal = normal
        return this
    }

    private var states: Array<IntArray>? = null

    private var stateDrawables: Array<Drawable>? = null


    /**
     * Arrays of unequal length are dropped without notice, and any pair stored earlier stays in
     * place.
     */
    fun multiState(states: Array<IntArray>, drawables: Array<Drawable>): StateListDrawableBuilder {
        if (states.size == drawables.size) {
            this.states = states
            this.stateDrawables = drawables
        }
        return this
    }

    fun build(): StateListDrawable {
        val listDrawable = StateListDrawable()
        setupStateListDrawable(listDrawable)
        return listDrawable
    }

    fun multiBuild(): StateListDrawable {
        val listDrawable = StateListDrawable()
        // If no pair was stored, the result has no states at all.
        states?.indices?.forEach {
            listDrawable.addState(states!![it], stateDrawables?.get(it))
        }
        return listDrawable
    }

    /**
     * StateListDrawable uses the first added entry that matches, so the order sets priority. A
     * view that is both pressed and selected shows the pressed drawable, and the wildcard entry
     * matches every state, so it must come last or it would hide the others.
     */
    private fun setupStateListDrawable(stateListDrawable: StateListDrawable) {
        pressed?.apply {
            stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), this)
        }
        disabled?.apply {
            // The negative attribute matches views that are not enabled.
            stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), this)
        }
        selected?.apply {
            stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), this)
        }
        checked?.apply {
            stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), this)
        }
        stateListDrawable.addState(StateSet.WILD_CARD, normal)
    }
}
