/*
 * Extends NoteDialog to show only a positive button and, optionally, a countdown. hasTimer and
 * counter must be set before the view is created. When the timer runs, an Rx interval emits 0
 * through counter, one tick per second on the main thread. Each tick and the total go to
 * countDownListener, and onTimeOut is called on the last tick. The subscription is disposed with
 * the view. positiveTextWidth overrides the button width; otherwise the button is 140 dp wide with
 * a timer and 120 dp without.
 */
package com.baijiayun.groupclassui.dialog

import android.os.Bundle
import android.view.View

import com.baijiayun.groupclassui.R
import com.baijiayun.livecore.listener.OnCountDownListener
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.widgets.common.StateTextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class TimerNoteDialog : NoteDialog() {
    init {
        // Every instance hides the negative button and the checkbox.
        hideNegativeButton = true
        hideCheckBox = true
    }

    /**
     * The default 5 gives six ticks, 0 to 5, so the timeout fires after about five seconds.
     */
    var counter = 5L
    /**
     * -1 means no override, so the width follows the hasTimer default.
     */
    var positiveTextWidth = -1
    var hasTimer = false
    var countDownListener: OnCountDownListener? = null
    private var disposableOfTimer: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (positiveTextWidth != -1) {
            requireView().findViewById<StateTextView>(R.id.tvPositive).setWidth(positiveTextWidth)
        } else {
            if (hasTimer) {
                requireView().findViewById<StateTextView>(R.id.tvPositive).setWidth(DisplayUtils.dip2px(view.context, 140f))
            } else {
                requireView().findViewById<StateTextView>(R.id.tvPositive).setWidth(DisplayUtils.dip2px(view.context, 120f))
            }
        }
        if (hasTimer) {
            // take(counter + 1) stops after the tick equal to counter. With counter 0, the single
            // tick 0 calls onTimeOut at once.
            disposableOfTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(counter + 1)
                    .subscribe {
                        countDownListener?.onTimeCountDown(it.toInt(), counter.toInt())
                        if (it == counter) {
                            countDownListener?.onTimeOut()
                        }
                    }
        }
    }

    /**
     * Only affects a timer started later, because take reads counter when the subscription is
     * made.
     */
    fun setTimerCount(counter: Long) {
        this.counter = counter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the ticks so the listener is not called after the view is gone.
        LPRxUtils.dispose(disposableOfTimer)
    }
}
