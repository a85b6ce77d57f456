/*
 * Shows a non-cancelable "away" dialog that counts the seconds spent away and, when its view is
 * created, asks the router to detach any audio or video that is currently attached. A one-second
 * Rx ticker is started in onViewCreated and writes the elapsed time to the duration text on the
 * main thread. The ticker is disposed in onDestroyView, so it runs only while the view exists.
 * Ending the away state is left to endHangListener. router and endHangListener must be assigned
 * before the view is created or the button is tapped, or those steps do nothing.
 */
package com.baijiayun.groupclassui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.groupclassui.global.EventCode
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.groupclassui.util.convertTime
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class StudyHangDialog : BaseDialogFragment() {
    /**
     * Holds the running ticker subscription; it is disposed before each restart and when the view
     * is destroyed.
     */
    private var disposeOfTimer: Disposable? = null

    /**
     * If this is still null when the view is created, the microphone and camera are left
     * untouched.
     */
    var router: IRouter? = null

    override fun getLayout(): Int {
        return R.layout.bjysc_dialog_study_hang
    }

    override fun initView(view: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvEndHang).background = DrawableBuilder()
                .solidColor(ContextCompat.getColor(view.context, R.color.base_warning_color))
                .cornerRadius(view.context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build()
        startTimer()
        // Turn off the microphone and camera while the user is away
        router?.apply {
            // A detach event is sent only for a stream that is attached now, so already-detached
            // streams get no extra event.
            if (liveRoom.recorder.isAudioAttached) {
                getPublishSubjectByKey<Boolean>(EventCode.AttachAudio).onNext(false)
            }
            if (liveRoom.recorder.isVideoAttached) {
                getPublishSubjectByKey<Boolean>(EventCode.AttachVideo).onNext(false)
            }
        }
        requireView().findViewById<TextView>(R.id.tvEndHang).setOnClickListener {
            // The listener receives the fragment's root view, not the button; if no listener is
            // set, the tap does nothing.
            endHangListener?.onClick(view)
        }
    }

    private fun startTimer() {
        // Disposing first means a repeated call replaces the ticker instead of running two tickers
        // side by side.
        LPRxUtils.dispose(disposeOfTimer)
        // The interval emits 0 at once and then 1, 2, … each second, so the text starts at zero
        // and the count is the elapsed seconds that convertTime formats.
        disposeOfTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val timeFormat = it.convertTime()
                    requireView().findViewById<TextView>(R.id.tvHangDuration).text = timeFormat
                }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        // With this also set, the back key cannot dismiss the dialog either, so endHangListener is
        // the only way out.
        dialog?.setCancelable(false)
        view?.let {
            InteractiveUtils.setRoundCorner(it, DisplayUtils.dip2px(it.context, 4f))
        }
    }

    var endHangListener: View.OnClickListener? = null

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.apply {
            // Height is 300/376 of the screen height and width keeps a 440:300 ratio, e.g. a 752
            // px screen gives 600 × 880 px.
            height = (DisplayUtils.getScreenHeightPixels(context) * 300f / 376).toInt()
            width = (height * 440f / 300).toInt()
            gravity = Gravity.CENTER
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the ticker so it no longer calls requireView once the view is gone.
        LPRxUtils.dispose(disposeOfTimer)
    }
}
