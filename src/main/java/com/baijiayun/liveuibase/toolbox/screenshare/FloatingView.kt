/*
 * Hosts an inflated layout in its own overlay window through WindowManager and moves that window
 * as the user drags. show and dismiss add and remove the view, and the added flag guards both.
 * Touch handling is split: onInterceptTouchEvent records the finger's offset from the window
 * origin on DOWN and takes MOVE events from children. onTouchEvent then turns each MOVE into a new
 * params.x and params.y.
 */
package com.baijiayun.liveuibase.toolbox.screenshare

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout

/**
 * A small window floating over other apps while the screen is shared; it can be dragged.
 */
@SuppressLint("ViewConstructor")
class FloatingView(context: Context, layoutId: Int) : FrameLayout(context) {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val params = WindowManager.LayoutParams().apply {
        // Overlay type depends on the API level; either type needs the overlay permission granted
        // before show is called.
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        // Not focusable, so key input stays with the app beneath the overlay.
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        format = PixelFormat.TRANSLUCENT
        // Top-left gravity makes params.x and params.y plain screen offsets, which the drag math
        // relies on.
        gravity = Gravity.START or Gravity.TOP
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }
    private var downX = 0f
    private var downY = 0f
    /**
     * Keeps show and dismiss from adding the view twice or removing a view that is not attached.
     */
    private var added = false

    init {
        LayoutInflater.from(context).inflate(layoutId, this, true)
    }

    fun show() {
        if (!added) {
            windowManager.addView(this, params)
            added = true
        }
    }

    fun dismiss() {
        if (added) {
            windowManager.removeView(this)
            added = false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Offset of the touch from the window origin. A raw X of 300 with params.x 100 gives
            // 200, so the window keeps the same grab point while moving.
            downX = ev.rawX - params.x
            downY = ev.rawY - params.y
        }
        // Only MOVE is taken from children, so taps still reach them while drags go to
        // onTouchEvent.
        return ev.action == MotionEvent.ACTION_MOVE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE && added) {
            // New origin is the raw position minus the stored offset, so raw X 350 with offset 200
            // puts the window at x 150.
            params.x = (event.rawX - downX).toInt()
            params.y = (event.rawY - downY).toInt()
            windowManager.updateViewLayout(this, params)
        }
        return true
    }
}
