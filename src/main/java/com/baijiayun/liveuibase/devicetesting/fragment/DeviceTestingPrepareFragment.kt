/*
 * Runs the preparatory step of device testing: it resets four check rows, waits 200 ms, then
 * records network, camera, speaker and microphone status into a four-slot list. It then plays a
 * one-second progress animation whose last frame renders those results. The rendering picks one of
 * four outcomes, each setting the positive button's text and action: retry the whole check,
 * request the missing camera or microphone permissions, or move the activity-shared view model to
 * its start step. Permission answers update the list in place and re-render at once, without
 * rerunning the timer or the animation.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.Manifest
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.utils.NetworkUtils
import com.baijiayun.liveuibase.utils.RxUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DeviceTestingPrepareFragment : Fragment() {

    /**
     * Obtained from the activity's ViewModelProvider in onViewCreated, so it is the instance
     * shared at activity scope; it is only read from click listeners set after that point.
     */
    private lateinit var viewModel: DeviceTestingViewModel

    /**
     * Slot order is fixed: 0 network, 1 camera, 2 speaker, 3 microphone. showPermissionResult and
     * onRequestPermissionsResult read and write by these indices, so the order of adds in
     * checkPermission must not change.
     */
    private val deviceCheckResult = mutableListOf<Boolean>()

    /**
     * Moves the progress bar from 0 to 100 over 1000 ms. The statuses are already sampled when it
     * starts, so it only paces the display. A new one is created on every check run.
     */
    private var valueAnimator: ValueAnimator? = null

    /**
     * Held so onDestroyView can dispose the pending timer, whose callback calls requireView() and
     * would throw if it fired after the view was destroyed.
     */
    private var disposableOfTime: Disposable? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_prepare, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
    }


    /**
     * Puts the screen back into its checking state and schedules a new check. It is also the retry
     * action, so it must undo everything showPermissionResult sets: result icons hidden, device
     * icons disabled, button disabled and greyed, description reset.
     */
    private fun initView() {
        // 隐藏结果图标
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).visibility = View.INVISIBLE
        // 禁用按钮
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = false
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_window_loading_tip_text_color))
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_device_testing_start)

        // 禁用设备(图标)
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).isEnabled = false
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).isEnabled = false
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).isEnabled = false
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).isEnabled = false
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_try_to_connect)
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_device_testing_main_text_color))


        // observeOn moves the callback to the main thread, because the timer emits on a background
        // scheduler and the callback touches views.
        disposableOfTime = Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    requireView().findViewById<ProgressBar>(R.id.bjy_base_device_testing_progress_bar).visibility = View.VISIBLE
                    checkPermission()
                }
    }

    /**
     * Samples all four statuses synchronously and then starts the animation. showPermissionResult
     * runs from the update listener on the frame whose value is 100, about one second later.
     */
    private fun checkPermission() {
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_check_permission)
        valueAnimator = ValueAnimator.ofInt(0, 100).apply {
            duration = 1000
            addUpdateListener { animator ->
                view?.findViewById<ProgressBar>(R.id.bjy_base_device_testing_progress_bar)?.apply {
                    this.progress = animator.animatedValue as Int
                    // animatedValue is typed Any, so this compares the boxed Int with 100.
                    // showPermissionResult then cancels the animator, which stops any further
                    // frames.
                    if (animator.animatedValue == 100) {
                        showPermissionResult()
                    }
                } ?: run {
                    return@addUpdateListener
                }
            }
        }
        // The list is filled before the animator starts, so it always holds four entries before any
        // update callback can read it.
        deviceCheckResult.clear()
        // A non-empty IP address string from NetworkUtils.getIPAddress counts as a passing network
        // check.
        deviceCheckResult.add(!TextUtils.isEmpty(NetworkUtils.getIPAddress(activity)))
        deviceCheckResult.add(ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        // speaker 没有权限
        deviceCheckResult.add(true)
        deviceCheckResult.add(ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
        valueAnimator?.start()
    }

    /**
     * Renders the list by giving each device icon and each result icon the enabled state of its
     * slot. It runs after the animation and again after a permission answer; on the second call
     * the cancel has no effect.
     */
    private fun showPermissionResult() {
        valueAnimator?.cancel()
        requireView().findViewById<ProgressBar>(R.id.bjy_base_device_testing_progress_bar).visibility = View.INVISIBLE
        // 启用设备(图标)
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).isEnabled = deviceCheckResult[0]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).isEnabled = deviceCheckResult[1]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).isEnabled = deviceCheckResult[2]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).isEnabled = deviceCheckResult[3]

        // 显示结果图标
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).visibility = View.VISIBLE
        // 变更结果图标样式
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).isEnabled = deviceCheckResult[0]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).isEnabled = deviceCheckResult[1]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).isEnabled = deviceCheckResult[2]
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).isEnabled = deviceCheckResult[3]

        when {
            // The branches are tested in order. `or` is the non-short-circuit Boolean or, so all
            // three device slots are evaluated. Example: [false, true, true, false] lands here,
            // while [false, true, true, true] falls to the next branch. Slot 2 is always true, so
            // only camera or microphone can trigger this.
            !deviceCheckResult[0] && (!deviceCheckResult[1] or !deviceCheckResult[2] or !deviceCheckResult[3]) -> {
                requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_device_and_net_fail)
                requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_window_loading_device_check_failed_text_color))
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_window_loading_retry)
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener {
                    initView()
                }
            }
            // Reached only when the network failed and all three devices passed.
            !deviceCheckResult[0] -> {
                requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_net_fail)
                requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_window_loading_device_check_failed_text_color))
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_window_loading_retry)
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener {
                    initView()
                }
            }
            // The network passed to get here. Example: [true, true, true, true] shows the OK text
            // and lets the button advance.
            deviceCheckResult[1] && deviceCheckResult[2] && deviceCheckResult[3] -> {
                requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_result_ok)
                requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_device_testing_description_color))
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_device_testing_start)
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener {
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
                }

            }
            else -> {
                // The network passed and camera or microphone failed, for example [true, false,
                // true, true]. The permission array built below therefore always has at least one
                // entry.
                requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).text = getString(R.string.bjy_base_device_testing_device_fail)
                requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_progress_description_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_window_loading_device_check_failed_text_color))
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).text = getString(R.string.bjy_base_device_testing_to_authorize)
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).isEnabled = true
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setTextColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_positive_btn).setOnClickListener {
                    // Requests only the permissions whose slots are false. The speaker slot has no
                    // permission to request.
                    val permissions = arrayListOf<String>()
                    if (!deviceCheckResult[1]) {
                        permissions.add(Manifest.permission.CAMERA)
                    }
                    if (!deviceCheckResult[3]) {
                        permissions.add(Manifest.permission.RECORD_AUDIO)
                    }
                    // Request code 0 is the value onRequestPermissionsResult checks. The
                    // fragment's own requestPermissions delivers the answer back to this fragment.
                    requestPermissions(permissions.toTypedArray(), 0)
                }
            }
        }
    }

    /**
     * Only flips slots to true for granted permissions. Denied ones stay false, and the network
     * slot is not sampled again. If the request was interrupted, the platform delivers empty
     * arrays: the loop does nothing and the same result is shown again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 0) {
            permissions.forEachIndexed { index, s ->
                if (s == Manifest.permission.CAMERA && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    deviceCheckResult[1] = true
                }
                if (s == Manifest.permission.RECORD_AUDIO && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    deviceCheckResult[3] = true
                }
            }
            showPermissionResult()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the timer so its callback cannot reach requireView() once the view is
        // destroyed.
        RxUtils.dispose(disposableOfTime)
    }
}
