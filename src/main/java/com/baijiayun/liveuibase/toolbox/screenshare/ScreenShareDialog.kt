/*
 * Shows the modal panel that is on screen while the screen is shared, with buttons to stop
 * sharing, go to the home screen and toggle the mic. The dialog acts on none of these itself: each
 * button goes to the ScreenShareListener set by its owner, and the owner pushes mic changes back
 * through updateScreenShareAudioState. The owner sets isAudioOn before showing the dialog so that
 * onViewCreated can draw the first state. Click subscriptions live in a CompositeDisposable that
 * is disposed with the view.
 */
package com.baijiayun.liveuibase.toolbox.screenshare

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class ScreenShareDialog: BaseDialogFragment() {
    private val disposables = CompositeDisposable()
    var screenShareListener: ScreenShareListener? = null
    /**
     * Initial mic state, read only in onViewCreated; later changes go through
     * updateScreenShareAudioState and do not update this field.
     */
    var isAudioOn = true

    override fun setWindowParams(lp: WindowManager.LayoutParams?) {
        super.setWindowParams(lp)
        lp?.apply {
            // Fixed width of 480 dp converted to pixels; the fragment must be attached here or the
            // !! on context throws.
            width = DisplayUtils.dip2px(context!!, 480f)
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            dimAmount = 1.0f // 背景的的暗度
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_dialog_screen_share
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 静音
        view.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).apply {
            setImageDrawable(AppCompatResources.getDrawable(this@ScreenShareDialog.context!!, R.drawable.bjy_base_sel_audio_state))
        }
        updateScreenShareAudioState(isAudioOn)

        // 停止屏幕共享
        view.findViewById<AppCompatImageView>(R.id.screen_share_stop_iv).setOnClickListener {
            screenShareListener?.onScreenShareStop()
        }

        // 返回桌面
        view.findViewById<AppCompatImageView>(R.id.screen_share_home_iv).setOnClickListener {
            screenShareListener?.onScreenShareBackToHome()
        }

        // Throttled so only the first tap in each 500 ms window is handled. A tap does not flip
        // the selected state; it only asks the listener to change the mic, and the icon changes
        // when the new state is pushed back.
        disposables.add(RxUtils.clicks(view.findViewById(R.id.screen_share_audio_iv))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Selected means the mic is currently off (see updateScreenShareAudioState), so a
                // tap on a selected icon asks for audio on.
                if (view.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected) {
                    // 开麦
                    screenShareListener?.onScreenShareAudioOn()
                } else {
                    // 静麦
                    screenShareListener?.onScreenShareAudioOff()
                }
            })
    }

    fun updateScreenShareAudioState(isAudioOn: Boolean) {
        // The owner may call this before the view exists or after it is destroyed; nothing is
        // stored in that case.
        if (view == null) {
            return
        }
        view?.let {
            // Selected is the inverse of audio: isAudioOn false selects the icon and shows the
            // audio-off label.
            it.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected = !isAudioOn
            it.findViewById<TextView>(R.id.screen_share_audio_tv).text = if (!isAudioOn) getString(R.string.bjy_base_share_screen_audio_off) else getString(R.string.bjy_base_share_screen_audio_on)
        }

    }

    override fun onStart() {
        super.onStart()
        hideTitleBar()
        // Neither outside taps nor the back key close the panel, so it leaves only when its owner
        // dismisses it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.window?.setBackgroundDrawable(
            DrawableBuilder()
                .rectangle()
                .solidColor(ContextCompat.getColor(context!!, R.color.base_main_color_layer_10))
                .cornerRadius(resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(disposables)
    }

    interface ScreenShareListener {
        fun onScreenShareStop()
        fun onScreenShareBackToHome()
        fun onScreenShareAudioOn()
        fun onScreenShareAudioOff()
    }
}
