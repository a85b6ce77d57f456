/*
 * Drives a room-entry loading screen in two phases sharing one inflated view. checkDevice probes
 * the network, camera permission and microphone permission, marks each on paired icons, and then
 * either calls the caller's EnterRoomListener or offers retry, exit or enter-anyway buttons. Every
 * enterRoom and reconnect entry point launches through the single launchListener. That listener
 * animates a percentage text on each step and may upload stored device-test values on success. It
 * forwards every outcome to the most recently supplied OnLoadingCompleteListener. The view is
 * never attached here, so isLoading and parentViewGroup only report whether the caller has added
 * it.
 */
package com.baijiayun.liveuibase.loading

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPLaunchListener
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livecore.models.LPSignEnterRoomModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.parentViewGroup
import com.baijiayun.liveuibase.utils.NetworkUtils
import com.tencent.mmkv.MMKV

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 加载界面
 */
class LoadingWindow(private val activity: Activity, private val checkUnique: Boolean) {
    private var liveRoom: LiveRoom? = null
    private var onLoadingCompleteListener: OnLoadingCompleteListener? = null
    /**
     * Four flags in a fixed order: 0 network, 1 camera permission, 2 speaker, 3 microphone
     * permission. checkDevice clears and rebuilds the list on every call.
     */
    private val deviceCheckResult = mutableListOf<Boolean>()
    /**
     * Opened lazily on first use by onLaunchSuccess, which reads the "ip", "os", "client" and
     * three status keys from this store.
     */
    private val mmkv: MMKV by lazy {
        MMKV.mmkvWithID("device_testing")
    }

    /**
     * Holds the subscription of the device-info upload started in onLaunchSuccess; each successful
     * launch that uploads replaces it.
     */
    private var disposableOfDeviceInfo: Disposable? = null

    /**
     * Inflated with a null parent, so it appears only once the caller adds it. The same instance
     * is updated by checkDevice and by the launch listener.
     */
    val view: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.bjy_base_fragment_loading, null)
    }


    /**
     * True while the view has a parent, that is, after the caller has added it and before removing
     * it.
     */
    fun isLoading(): Boolean {
        return view.parentViewGroup != null
    }


    /**
     * url 必须传
     */
    fun enterRoom(room: LiveRoom? = null, url: String, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        // Stored before launching so that later launchListener callbacks reach this listener; any
        // later enterRoom or reconnect call replaces it for all callbacks.
        this.onLoadingCompleteListener = onLoadingCompleteListener
        // With a null room, a new room is launched from url. Otherwise url is ignored and the
        // given room reconnects through the same listener.
        if (room == null) {
            liveRoom = LiveSDK.enterRoom(activity, url, launchListener)
        } else {
            liveRoom = room
            room.reconnect(launchListener)
        }

        return liveRoom!!
    }

    fun enterRoom(joinCodeEnterRoomModel: LPJoinCodeEnterRoomModel, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        this.liveRoom = LiveSDK.enterRoom(activity, joinCodeEnterRoomModel, launchListener)
        return liveRoom!!
    }

    fun enterRoom(signEnterRoomModel: LPSignEnterRoomModel, onLoadingCompleteListener: OnLoadingCompleteListener): LiveRoom {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        this.liveRoom = LiveSDK.enterRoom(activity, signEnterRoomModel, launchListener)
        return liveRoom!!
    }

    /**
     * Unlike enterRoom with a room, this does not store room in liveRoom. A null room only
     * replaces the listener.
     */
    fun reconnect(room: LiveRoom?, onLoadingCompleteListener: OnLoadingCompleteListener) {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        room?.reconnect(launchListener)
    }

    /**
     * Last percentage shown on the progress text; it is the start value of the next step's
     * animation.
     */
    private var loadingProgress = 0
    private var valueAnimator: ValueAnimator? = null

    /**
     * Shared by every enterRoom and reconnect overload, so all launches report through whichever
     * OnLoadingCompleteListener was set last.
     */
    private val launchListener = object : LPLaunchListener {
        override fun onLaunchSteps(step: Int, totalStep: Int) {
            val startValue = loadingProgress
            // Integer percent, truncated: step 2 of totalStep 3 gives 200 / 3 = 66.
            val endValue = step * 100 / totalStep
            // startValue is captured before cancelling, so a running animation that was
            // interrupted still continues from its current value. For example, 0→33 interrupted at
            // 20 followed by step 2 of 3 animates 20→66, even though cancelAnimator reset
            // loadingProgress to 0.
            cancelAnimator()
            valueAnimator = ValueAnimator.ofInt(startValue, endValue)
            valueAnimator?.duration = 300
            valueAnimator?.addUpdateListener {
                // Each frame writes loadingProgress, so the next step starts from wherever this
                // animation has reached.
                loadingProgress = it.animatedValue as Int
                view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).text = activity.getString(R.string.bjy_base_window_loading_progress, loadingProgress)
            }
            valueAnimator?.start()
            // Forwarded immediately, before the 300 ms animation finishes.
            onLoadingCompleteListener?.onLoadingSteps(step, totalStep)
        }

        override fun onLaunchError(error: LPError) {
            onLoadingCompleteListener?.onLoadingError(error)
        }

        override fun onLaunchSuccess(liveRoom: LiveRoom) {
            // Uploads only when a non-empty "ip" is stored. "os" and "client" are then read with
            // !!, so they must exist alongside "ip". Missing status keys default to true, which is
            // sent as "1".
            if (!TextUtils.isEmpty(mmkv.decodeString("ip"))) {
                val map = mutableMapOf<String, String>()
                map["camera_status"] = if (mmkv.decodeBool("camera_status", true)) "1" else "0"
                map["mic_status"] = if (mmkv.decodeBool("mic_status", true)) "1" else "0"
                map["speaker_status"] = if (mmkv.decodeBool("speaker_status", true)) "1" else "0"
                map["os"] = mmkv.decodeString("os")!!
                map["client"] = mmkv.decodeString("client")!!
                map["ip"] = mmkv.decodeString("ip")!!
                // Both the result and the error are ignored. The upload does not hold back
                // onLoadingComplete, which runs right after subscribing.
                disposableOfDeviceInfo = liveRoom.uploadDeviceInfo(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                    }, {

                    })
            }

            onLoadingCompleteListener?.onLoadingComplete(liveRoom)
        }
    }

    /**
     * Same test as isLoading, but returns the container itself, or null when detached.
     */
    val parentViewGroup: ViewGroup?
        get() = view.parentViewGroup

    /**
     * @param enterRoomListener 进入房间监听器
     */
    fun checkDevice(enterRoomListener: EnterRoomListener) {
        // Resets icons, texts and buttons first so that a retry never shows results left from the
        // previous run.
        prepareWindowView()
        deviceCheckResult.clear()
        // Network counts as available when NetworkUtils returns a non-empty IP address.
        deviceCheckResult.add(!TextUtils.isEmpty(NetworkUtils.getIPAddress(activity)))
        deviceCheckResult.add(
                ActivityCompat
                        .checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        )
        // The speaker is not probed; it is always marked as available.
        deviceCheckResult.add(true)
        deviceCheckResult.add(
                ActivityCompat
                        .checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        )

        // Each device has a base icon and a result icon; isEnabled on both carries the pass or
        // fail state into the layout.
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_iv).isEnabled = deviceCheckResult[0]
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_result_iv).apply {
            this.visibility = View.VISIBLE
            this.isEnabled = deviceCheckResult[0]
        }
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_iv).isEnabled = deviceCheckResult[1]
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_result_iv).apply {
            this.visibility = View.VISIBLE
            this.isEnabled = deviceCheckResult[1]
        }
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_iv).isEnabled = deviceCheckResult[2]
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_result_iv).apply {
            this.visibility = View.VISIBLE
            this.isEnabled = deviceCheckResult[2]
        }
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_iv).isEnabled = deviceCheckResult[3]
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_result_iv).apply {
            this.visibility = View.VISIBLE
            this.isEnabled = deviceCheckResult[3]
        }

        // A network failure blocks entry, offering only retry or exit. The message tells
        // network-only failure apart from network plus camera or mic failure; the speaker flag is
        // never consulted.
        if (!deviceCheckResult[0]) {
            view.findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
                this.text = if (deviceCheckResult[1] && deviceCheckResult[3]) {
                    activity.getString(R.string.bjy_base_window_loading_net_fail)
                } else {
                    activity.getString(R.string.bjy_base_window_loading_net_and_device_fail)
                }

                this.setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_check_failed_text_color))
            }
            view.findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).apply {
                this.visibility = View.VISIBLE
            }

            view.findViewById<Button>(R.id.bjy_base_window_loading_positive_button).apply {
                this.text = activity.getString(R.string.bjy_base_window_loading_retry)
                // Retry reruns the whole check with the same EnterRoomListener. setOnClickListener
                // replaces the earlier handler, so repeated failures do not stack handlers.
                this.setOnClickListener {
                    prepareWindowView()
                    checkDevice(enterRoomListener)
                }
            }

            view.findViewById<Button>(R.id.bjy_base_window_loading_negative_button).apply {
                this.text = activity.getString(R.string.bjy_base_window_loading_exit)
                this.setOnClickListener {
                    activity.finish()
                }
            }
        } else {
            // With the network up, entry starts automatically only when both camera and mic
            // permissions are granted. The progress text is shown at 0 before onEnterRoom so that
            // launch steps animate from there.
            if (deviceCheckResult[1] && deviceCheckResult[3]) {
                view.findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
                    this.text = activity.getString(R.string.bjy_base_window_loading_device_check_path)
                    this.setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_checking_text_color))
                }

                view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).apply {
                    this.visibility = View.VISIBLE
                    this.text = activity.getString(R.string.bjy_base_window_loading_progress, 0)
                }

                enterRoomListener.onEnterRoom()
            } else {
                // When camera or mic is missing, the user chooses. The positive button leaves, and
                // the negative button hides the buttons, shows 0% and enters anyway.
                view.findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
                    this.text = activity.getString(R.string.bjy_base_window_loading_device_fail)
                    this.setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_check_failed_text_color))
                }

                view.findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).apply {
                    this.visibility = View.VISIBLE
                }

                view.findViewById<Button>(R.id.bjy_base_window_loading_positive_button).apply {
                    this.text = activity.getString(R.string.base_live_leave_room)
                    this.setOnClickListener {
                        activity.finish()
                    }
                }

                view.findViewById<Button>(R.id.bjy_base_window_loading_negative_button).apply {
                    this.text = activity.getString(R.string.bjy_base_window_loading_enter_room)
                    this.setOnClickListener {
                        view.findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).apply {
                            this.visibility = View.INVISIBLE
                        }
                        view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).apply {
                            this.visibility = View.VISIBLE
                            this.text = activity.getString(R.string.bjy_base_window_loading_progress, 0)
                        }
                        enterRoomListener.onEnterRoom()
                    }
                }
            }
        }
    }

    /**
     * Puts the view into its neutral checking state: all icons disabled, result icons, button row
     * and progress text hidden, and the status text set to the checking message in the checking
     * colour.
     */
    private fun prepareWindowView() {
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_iv).isEnabled = false
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_iv).isEnabled = false
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_iv).isEnabled = false
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_iv).isEnabled = false

        view.findViewById<ImageView>(R.id.bjy_base_window_loading_net_check_result_iv).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_camera_check_result_iv).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_speaker_check_result_iv).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.bjy_base_window_loading_mic_check_result_iv).visibility = View.INVISIBLE

        view.findViewById<TextView>(R.id.bjy_base_window_loading_device_check_result_tv).apply {
            this.text = activity.getString(R.string.bjy_base_window_loading_device_checking)
            this.setTextColor(ContextCompat.getColor(activity, R.color.bjy_base_window_loading_device_checking_text_color))
        }
        // INVISIBLE rather than GONE keeps the layout space, so the screen does not shift when the
        // buttons reappear.
        view.findViewById<LinearLayout>(R.id.bjy_base_window_loading_check_fail_button_container).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.bjy_base_window_loading_progress_tv).visibility = View.INVISIBLE
    }

    /**
     * Only a running animator is cancelled, and only then is loadingProgress reset. A finished
     * animator leaves loadingProgress at its end value.
     */
    private fun cancelAnimator() {
        if (valueAnimator != null && valueAnimator!!.isRunning) {
            valueAnimator?.cancel()
            loadingProgress = 0
        }
    }


    /**
     * checkDevice invokes this once entry may proceed, either automatically or from the
     * enter-anyway button.
     */
    interface EnterRoomListener {
        fun onEnterRoom()
    }
}
