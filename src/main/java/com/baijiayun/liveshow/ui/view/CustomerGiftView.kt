/*
 * Plays a timed award pop-up on an inflated award layout with a gift image and a user name. The
 * view scales in while a light image spins, and 2 seconds later it scales out. startAnim first
 * cancels any running animation and pending scale-out, then starts the spin and a 300 ms scale-in
 * and posts animtorRunnable. That runnable builds a fresh scale-out set whose end stops and drops
 * the spin and scale-in animators. Detaching from the window tears everything down and hides the
 * view.
 */
package com.baijiayun.liveshow.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.baijiayun.liveshow.ui.R

class CustomerGiftView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * 缩放的效果
     */
    private var scaleOutAnimatorSet: AnimatorSet? = null
    /**
     * Kept so cancelAnim, destroyAnim and the scale-out's end listener can stop it. It is nulled
     * when the scale-out finishes.
     */
    internal var scaleInAnimatorSet: AnimatorSet? = null
    internal var rotationAnimator: ObjectAnimator? = null


    private var userName: String = ""

    /**
     * Posted by startAnim with a 2000 ms delay. It shrinks the view from full size to 0 on both
     * axes over 300 ms with deceleration.
     */
    private val animtorRunnable: Runnable = Runnable {
        scaleOutAnimatorSet = AnimatorSet()
        val animatorX = ObjectAnimator.ofFloat(this@CustomerGiftView, "scaleX", 1f, 0f)
        val animatorY = ObjectAnimator.ofFloat(this@CustomerGiftView, "scaleY", 1f, 0f)
        scaleOutAnimatorSet?.duration = 300
        scaleOutAnimatorSet?.interpolator = DecelerateInterpolator()
        scaleOutAnimatorSet?.play(animatorX)?.with(animatorY)
        scaleOutAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
            // Once shrunk, this stops the endless spin, which would otherwise keep running, and
            // releases the scale-in set.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                rotationAnimator?.cancel()
                rotationAnimator = null

                scaleInAnimatorSet?.cancel()
                scaleInAnimatorSet?.removeAllListeners()
                scaleInAnimatorSet = null

            }
        })
        scaleOutAnimatorSet?.start()
    }

    fun setUserName(userName: String) {
        this.userName = userName
        // The name is written straight into tvName, and the field keeps a copy of the same string.
        findViewById<TextView>(R.id.tvName).text = userName
        invalidate()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.bjls_group_layout_award, this)
        // FrameLayout skips its own drawing by default. Clearing that flag lets the invalidate()
        // in setUserName lead to a draw pass.
        setWillNotDraw(false)
    }

    fun setImageResource(resId: Int) {
        findViewById<ImageView>(R.id.ivGift).setImageResource(resId)
    }

    fun startAnim() {
        // Cancelling and removing the pending runnable first makes a repeated call restart
        // cleanly, instead of letting an earlier call's scale-out fire mid-animation.
        cancelAnim()
        val ivLight = findViewById<ImageView>(R.id.ivLight)
        rotationAnimator = ObjectAnimator.ofFloat(ivLight, "rotation", 0f, 360f)
        rotationAnimator?.let {
            it.duration = 2600
            // INFINITE with REVERSE swings the light from 0 to 360 degrees and back, 2600 ms each
            // way, until cancelled.
            it.repeatCount = ValueAnimator.INFINITE
            it.repeatMode = ValueAnimator.REVERSE
            it.start()
        }
        scaleInAnimatorSet = AnimatorSet()
        // Keyframes 0, 0.8 and 1 over 300 ms grow the view from nothing to full size.
        val animatorX = ObjectAnimator.ofFloat(this, "scaleX", 0f, 0.8f, 1f)
        val animatorY = ObjectAnimator.ofFloat(this, "scaleY", 0f, 0.8f, 1f)
        scaleInAnimatorSet?.let {
            it.duration = 300
            it.interpolator = DecelerateInterpolator()
            it.playTogether(animatorX, animatorY)
            it.start()
        }
        // The scale-in ends at 300 ms and the scale-out starts at 2000 ms, so the view holds full
        // size for about 1.7 seconds.
        postDelayed(animtorRunnable, 2000)
    }

    /**
     * Stops the animations but keeps the objects and their listeners, unlike destroyAnim.
     */
    private fun cancelAnim() {
        scaleOutAnimatorSet?.cancel()
        scaleInAnimatorSet?.cancel()
        rotationAnimator?.cancel()
        removeCallbacks(animtorRunnable)
    }

    /**
     * Removes listeners before dropping the references, then hides the view. A later startAnim
     * builds new animators but does not change visibility back.
     */
    private fun destroyAnim() {
        scaleOutAnimatorSet?.cancel()
        scaleOutAnimatorSet?.removeAllListeners()
        scaleOutAnimatorSet = null

        scaleInAnimatorSet?.cancel()
        scaleInAnimatorSet?.removeAllListeners()
        scaleInAnimatorSet = null

        rotationAnimator?.cancel()
        rotationAnimator?.removeAllListeners()
        rotationAnimator = null

        removeCallbacks(animtorRunnable)
        visibility = View.GONE
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destroyAnim()
    }
}
