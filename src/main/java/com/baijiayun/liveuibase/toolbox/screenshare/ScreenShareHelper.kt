/*
 * Runs screen sharing for an activity and its LiveRoom recorder. Starting checks overlay
 * permission, then starts ScreenShareService and the recorder's capture. The recorder's screen
 * share state stream drives the rest: START shows ScreenShareDialog, while STOP or ERROR hides the
 * floating view, stops the service and closes the dialog. While sharing, stopping the activity
 * shows a floating overlay with mic and stop controls, which onResume hides again. The host must
 * forward onResume, onStop, onDestroy and onActivityResult, and the mic state stream keeps the
 * dialog and overlay labels in sync.
 */
package com.baijiayun.liveuibase.toolbox.screenshare

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.utils.LPLogger
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class ScreenShareHelper(
    private val activity: AppCompatActivity,
    private val liveRoom: LiveRoom
) {
    companion object {
        const val TAG = "ScreenShareHelper"
        /**
         * Request codes that tell onActivityResult which overlay-permission flow to resume: 66
         * shows the floating view, 67 starts capture. The host activity's other request codes must
         * not reuse them.
         */
        const val OVERLAY_PERMISSION_REQ_CODE = 66
        const val OVERLAY_PERMISSION_SHARE_REQ_CODE = 67
    }

    var screenShareListener: ScreenShareListener? = null

    private var isScreenSharing = false // 标识屏幕共享
    private var screenShareDialog: ScreenShareDialog? = null // 屏幕共享页签

    /**
     * Built with the application context; although declared lazy, it is created during
     * construction because init touches it.
     */
    private val floatingView: FloatingView by lazy {
        FloatingView(activity.applicationContext, R.layout.bjy_base_view_floating).apply {
            setBackground(DrawableBuilder().solidColor(ContextCompat.getColor(activity, R.color.base_half_black)).cornerRadius(DisplayUtils.dip2px(activity, 10F)).build())
        }
    }

    private var disposables: CompositeDisposable? = CompositeDisposable()

    init {
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).apply {
            setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.bjy_base_sel_audio_state))
        }
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_stop_iv).apply {
            setOnClickListener {
                // Unlike the dialog's stop button, this stops capture here directly without asking
                // the listener.
                stopScreenCapture()
            }
        }

        disposables?.add(RxUtils.clicks(floatingView.findViewById(R.id.screen_share_audio_iv))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Selected means mic off, as set by updateScreenShareAudioState, so a tap on a
                // selected icon attaches audio; the new state comes back through
                // observableOfMicOn.
                if (floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected) {
                    // 开麦
                    liveRoom.recorder.attachAudio()
                } else {
                    // 静麦
                    liveRoom.recorder.detachAudio()
                }
            })
        disposables?.add(liveRoom.recorder.observableOfScreenShareState.observeOn(AndroidSchedulers.mainThread()).subscribe { state ->
            screenShareListener?.onScreenShareState(state)

            when (state) {
                // Each START creates and shows a new dialog.
                LPConstants.LPScreenShareState.START -> {
                    isScreenSharing = true
                    showScreenShareDialog()
                }
                // STOP and ERROR tear down the same way: clear the flag, hide the overlay, stop
                // the foreground service and close the dialog.
                LPConstants.LPScreenShareState.STOP -> {
                    isScreenSharing = false
                    if (floatingView.isShown) {
                        floatingView.dismiss()
                    }
                    stopScreenShareService()
                    screenShareDialog?.dismissAllowingStateLoss()
                }
                LPConstants.LPScreenShareState.ERROR -> {
                    isScreenSharing = false
                    if (floatingView.isShown) {
                        floatingView.dismiss()
                    }
                    stopScreenShareService()
                    screenShareDialog?.dismissAllowingStateLoss()
                }
                else -> {

                }
            }
        })
        disposables?.add(liveRoom.recorder.observableOfMicOn.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The dialog ignores the call if its view is gone; the floating view is updated only
            // while sharing.
            screenShareDialog?.updateScreenShareAudioState(it)
            updateScreenShareAudioState(it)
        })
    }

    private fun updateScreenShareAudioState(isAudioOn: Boolean) {
        // Outside a share the floating view is not in use, so mic changes are ignored here;
        // showFloatingView resyncs when it shows.
        if (!isScreenSharing) {
            return
        }
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected = !isAudioOn
        floatingView.findViewById<TextView>(R.id.screen_share_audio_tv).text = if (!isAudioOn) activity.getString(R.string.bjy_base_share_screen_audio_off) else activity.getString(R.string.bjy_base_share_screen_audio_on)
    }

    fun onResume() {
        // The overlay is only used while the activity is in the background, so returning hides it.
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
    }

    fun onStop() {
        // Leaving the activity mid-share, for example through the dialog's home button, shows the
        // overlay or first asks for permission to draw it.
        if (isScreenSharing) {
            requestDrawOverLays()
        }
    }

    fun onDestroy() {
        // The flag is cleared and the subscriptions disposed first, so no later state or mic event
        // reaches the views during teardown.
        isScreenSharing = false
        LPRxUtils.dispose(disposables)
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        stopScreenShareService()

        // Dismissed only when the dialog is attached to a fragment manager.
        if (screenShareDialog?.isAdded == true) {
            screenShareDialog?.dismissAllowingStateLoss()
        }
    }

    fun startScreenCapture(): Boolean{
        //屏幕共享
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N &&
            !Settings.canDrawOverlays(activity)) {
            val intent =
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.packageName)
                )
            activity.startActivityForResult(intent, OVERLAY_PERMISSION_SHARE_REQ_CODE)
        } else {
            return screenCapture()
        }
        return false
    }

    fun stopScreenCapture() {
        // isScreenSharing stays set until the recorder emits STOP.
        liveRoom.recorder.stopScreenCapture()
        stopScreenShareService()
        screenShareDialog?.dismissAllowingStateLoss()
        floatingView.dismiss()
    }

    private fun screenCapture(): Boolean {
        // A second start while sharing is refused and logged.
        if (isScreenSharing) {
            LPLogger.e(TAG, "screen sharing")
            return false
        }

        // The foreground service is started before the recorder begins capturing.
        startScreenShareService()
        val screenCapture =
            liveRoom.recorder.startScreenCapture(null)
        LPLogger.d(TAG, "startScreenCapture:$screenCapture")
        // 结果处理
        return screenCapture
    }

    private fun startScreenShareService() {
        val intent = Intent(activity, ScreenShareService::class.java)
        // startForegroundService is used only above API 26 (O); API 26 and below use startService.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            activity.startForegroundService(intent)
        } else {
            activity.startService(intent)
        }
    }

    private fun stopScreenShareService() {
        activity.stopService(Intent(activity, ScreenShareService::class.java))
    }

    private fun showScreenShareDialog() {
        screenShareDialog = ScreenShareDialog()
        screenShareDialog?.apply {
            screenShareListener = object : ScreenShareDialog.ScreenShareListener {
                override fun onScreenShareStop() {
                    // Stop from the dialog is handed to the host listener instead of calling
                    // stopScreenCapture, so the host decides how to stop.
                    this@ScreenShareHelper.screenShareListener?.onScreenShareStop()
                }

                override fun onScreenShareBackToHome() {
                    // Opens the launcher's home screen; the activity then stops and onStop shows
                    // the floating view.
                    val home = Intent()
                    home.action = Intent.ACTION_MAIN
                    home.addCategory(Intent.CATEGORY_HOME)
                    this@ScreenShareHelper.activity.startActivity(home)
                }

                override fun onScreenShareAudioOn() {
                    liveRoom.recorder.attachAudio()
                }

                override fun onScreenShareAudioOff() {
                    liveRoom.recorder.detachAudio()
                }
            }
            // The current mic state is set before show so that onViewCreated draws it.
            isAudioOn = liveRoom.recorder.isAudioAttached
            show(this@ScreenShareHelper.activity.supportFragmentManager, "screenShareDialog")
        }
    }

    private fun requestDrawOverLays() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N &&
            !Settings.canDrawOverlays(activity)) {
            val intent =
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.packageName)
                )
            activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
        } else {
            showFloatingView()
        }
    }

    private fun showFloatingView() {
        // The guard prevents showing twice; on show, the controls are synced with the recorder's
        // current audio state.
        if (!floatingView.isShown) {
            floatingView.show()
            updateScreenShareAudioState(liveRoom.recorder.isAudioAttached)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not read: permission is checked again with canDrawOverlays. A denial only
        // shows a toast, leaving the overlay hidden (66) or capture not started (67).
        when(requestCode) {
            OVERLAY_PERMISSION_REQ_CODE -> {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && !Settings.canDrawOverlays(
                        activity
                    )) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.bjy_base_screen_share_permission_toast),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    showFloatingView()
                }
            }
            OVERLAY_PERMISSION_SHARE_REQ_CODE -> {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && !Settings.canDrawOverlays(
                        activity
                    )) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.bjy_base_screen_share_permission_toast),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    screenCapture()
                }
            }
        }
    }

    /**
     * Host callbacks: every screen share state from the recorder, and stop requests from the
     * dialog's stop button.
     */
    interface ScreenShareListener {
        fun onScreenShareState(state: LPConstants.LPScreenShareState)

        fun onScreenShareStop()
    }
}
