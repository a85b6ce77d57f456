/*
 * Renders the summary page of a device check from results the earlier test steps left in an
 * activity-scoped DeviceTestingViewModel: OS and client version, IP and network type, upload and
 * download speeds graded into five levels, and a pass or fail state for network, camera, speaker
 * and microphone. initView fills every field once, from onViewCreated, after the view model has
 * been fetched. If all four checks pass, the primary button saves the results to an MMKV store and
 * finishes the activity. Otherwise it opens a confirm dialog whose buttons either restart the
 * check by setting the test step back to Start, or save and finish.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPReportUtil
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.tencent.mmkv.MMKV
import java.text.DateFormat
import java.util.Date

class DeviceTestingResultFragment : Fragment() {

    /**
     * Assigned in onViewCreated before initView runs, so every read in initView and in the click
     * handlers sees the instance shared with the activity.
     */
    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * Indexed by the 0 to 4 level from getNetQuality, from terrible to very good, so it needs
     * exactly five entries.
     */
    private val netQualityText = arrayOf(
            R.string.bjy_base_device_testing_result_net_terrible,
            R.string.bjy_base_device_testing_result_net_bad,
            R.string.bjy_base_device_testing_result_net_normal,
            R.string.bjy_base_device_testing_result_net_good,
            R.string.bjy_base_device_testing_result_net_very_good
    )
    /**
     * Parallel to netQualityText and indexed the same way; levels 3 and 4 use the same color, so
     * good and very good differ only in their label.
     */
    private val netQualityColor = arrayOf(
            R.color.bjy_base_device_testing_net_terrible,
            R.color.bjy_base_device_testing_net_bad,
            R.color.bjy_base_device_testing_net_normal,
            R.color.bjy_base_device_testing_net_good,
            R.color.bjy_base_device_testing_net_good
    )
    /**
     * Lazy, so the "device_testing" store is opened only the first time saveResult runs.
     */
    private val mmkv by lazy {
        MMKV.mmkvWithID("device_testing")
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.bjy_base_fragment_device_testing_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the provider to the activity returns the view model the other test pages wrote
        // into, not a new empty one.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // These four category icons are enabled whatever the outcome; the separate enable icons
        // set further down carry each check's pass or fail state.
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_net_iv).isEnabled = true
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_camera_iv).isEnabled = true
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_speaker_iv).isEnabled = true
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_mic_iv).isEnabled = true
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_oc_tv).text = "Android ${Build.VERSION.RELEASE}"
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_client_tv).text = "V ${LPReportUtil.getVersionName(context)}"
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_net_ip_tv).text = viewModel.netIp.value
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_net_name_tv).text = viewModel.netType
        // The raw float is shown with its unit, so a stored 2.5 displays as "2.5 Mbps".
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_upload_speed_tv).text = "${viewModel.uploadSpeed.value} Mbps"
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_download_speed_tv).text = "${viewModel.downloadSpeed.value} Mbps"
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_upload_quality_tv).apply {
            // The !! throws if the upload speed was never set, so this page must only be reached
            // after the speed test stored a value. For example, 5.0 Mbps gives level 2, and both
            // the label and the color come from index 2.
            text = getText(netQualityText[getNetQuality(viewModel.uploadSpeed.value!!)])
            setTextColor(ContextCompat.getColor(context, netQualityColor[getNetQuality(viewModel.uploadSpeed.value!!)]))
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_download_quality_tv).apply {
            // Graded with the same thresholds as upload, so a download of 50 Mbps gets level 3
            // while an upload of 1.0 Mbps gets level 1.
            text = getText(netQualityText[getNetQuality(viewModel.downloadSpeed.value!!)])
            setTextColor(ContextCompat.getColor(context, netQualityColor[getNetQuality(viewModel.downloadSpeed.value!!)]))
        }
        // Each enable icon takes its check's boolean directly, so a failed network test shows the
        // disabled look even though the speeds above are still displayed.
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_net_enable_iv).isEnabled = viewModel.netResult
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_camera_enable_iv).isEnabled = viewModel.cameraResult
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_speaker_enable_iv).isEnabled = viewModel.speakerResult
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_mic_enable_iv).isEnabled = viewModel.micResult
        // A passing camera shows the shared "good" text in the main color, and a failing one shows
        // its own message in the failure color; the speaker and mic blocks below follow the same
        // pattern.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_camera_tv).apply {
            text = if (viewModel.cameraResult) getText(R.string.bjy_base_device_testing_result_good) else getText(R.string.bjy_base_device_testing_camera_no_look)
            setTextColor(ContextCompat.getColor(context, if (viewModel.cameraResult) R.color.bjy_base_device_testing_main_text_color else R.color.bjy_base_window_loading_device_check_failed_text_color))
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_speaker_tv).apply {
            text = if (viewModel.speakerResult) getText(R.string.bjy_base_device_testing_result_good) else getText(R.string.bjy_base_device_testing_speaker_no)
            setTextColor(ContextCompat.getColor(context, if (viewModel.speakerResult) R.color.bjy_base_device_testing_main_text_color else R.color.bjy_base_window_loading_device_check_failed_text_color))
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_mic_tv).apply {
            text = if (viewModel.micResult) getText(R.string.bjy_base_device_testing_result_good) else getString(R.string.bjy_base_device_testing_mic_no)
            setTextColor(ContextCompat.getColor(context, if (viewModel.micResult) R.color.bjy_base_device_testing_main_text_color else R.color.bjy_base_window_loading_device_check_failed_text_color))
        }

        // The overall result passes only if all four flags are true, so any single failure selects
        // the fail branch with its different images, tips and button roles.
        if (viewModel.netResult && viewModel.cameraResult && viewModel.speakerResult && viewModel.micResult) {
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_image_view).setImageResource(R.drawable.bjy_base_device_testing_result_pass)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text1).apply {
                text = getText(R.string.bjy_base_device_testing_result_good_tip1)
                setTextColor(ContextCompat.getColor(context, R.color.bjy_base_device_testing_main_text_color))
            }
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text2).apply {
                text = getText(R.string.bjy_base_device_testing_result_good_tip2)
                setTextColor(ContextCompat.getColor(context, R.color.bjy_base_device_testing_main_text_color))
            }
            // In the pass case the positive button is styled as the primary action and ends the
            // check directly, without confirmation.
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_positive_btn).apply {
                background = ContextCompat.getDrawable(context, R.drawable.bjy_base_window_loading_positive_button_bg)
                setTextColor(ContextCompat.getColor(context, R.color.base_white))
                setOnClickListener {
                    saveResult()
                    activity?.finish()
                }
            }
            // Restarting sets repeatCheck before moving the step to Start, so the view model knows
            // the new run is a repeat.
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_negative_btn).apply {
                background = ContextCompat.getDrawable(context, R.drawable.bjy_base_window_loading_negative_button_bg)
                setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product))
                setOnClickListener {
                    viewModel.repeatCheck = true
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
                }
            }
        } else {
            // The fail branch swaps the button backgrounds, so the retry button becomes the
            // highlighted one and the end button uses the secondary style.
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_result_image_view).setImageResource(R.drawable.bjy_base_device_testing_result_fail)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text1).apply {
                text = getText(R.string.bjy_base_device_testing_result_fail_tip1)
                setTextColor(ContextCompat.getColor(context, R.color.bjy_base_window_loading_device_check_failed_text_color))
            }
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_text2).apply {
                text = getText(R.string.bjy_base_device_testing_result_fail_tip2)
                setTextColor(ContextCompat.getColor(context, R.color.bjy_base_window_loading_device_check_failed_text_color))
            }
            // Ending after a failure goes through a confirm dialog instead of finishing at once.
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_positive_btn).apply {
                background = ContextCompat.getDrawable(context, R.drawable.bjy_base_window_loading_negative_button_bg)
                setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product))
                setOnClickListener {
                    showConfirmDialog()
                }
            }
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_result_negative_btn).apply {
                background = ContextCompat.getDrawable(context, R.drawable.bjy_base_window_loading_positive_button_bg)
                setTextColor(ContextCompat.getColor(context, R.color.base_white))
                setOnClickListener {
                    viewModel.repeatCheck = true
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
                }
            }
        }
        // Stamps the time this page was built, formatted with the default locale's date and time
        // style, not the time the tests ran.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_result_time_tv).text = DateFormat.getDateTimeInstance().format(Date())
    }

    /**
     * Persists the camera, mic and speaker flags, the OS and client strings built the same way as
     * on screen, and the IP. The network flag and the speeds are not written. It is called only on
     * the two paths that finish the activity.
     */
    private fun saveResult() {
        mmkv.apply {
            encode("camera_status", viewModel.cameraResult)
            encode("mic_status", viewModel.micResult)
            encode("speaker_status", viewModel.speakerResult)
            encode("os", "Android ${Build.VERSION.RELEASE}")
            encode("client", "V ${LPReportUtil.getVersionName(context)}")
            encode("ip", viewModel.netIp.value)
        }
    }

    /**
     * Builds the dialog with this fragment's strings; the qualified getString calls avoid
     * resolving against the dialog fragment itself.
     */
    private fun showConfirmDialog() {
        val dialogFragment = DeviceTestingDialogFragment().apply {
            setTitle(this@DeviceTestingResultFragment.getString(R.string.bjy_base_device_testing_result_confirm_question))
            setContent(this@DeviceTestingResultFragment.getString(R.string.bjy_base_device_testing_result_confirm_tip))
            setNegativeButtonText(this@DeviceTestingResultFragment.getString(R.string.bjy_base_device_testing_result_end))
            setPositiveButtonText(this@DeviceTestingResultFragment.getString(R.string.bjy_base_device_testing_result_retry))
            setButtonClickedListener(object : DeviceTestingDialogFragment.OnButtonClickedListener {
                // Retry moves the test back to Start and closes the dialog without saving
                // anything.
                override fun onPositive() {
                    this@DeviceTestingResultFragment.viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start)
                    dismissAllowingStateLoss()
                }

                // Ending after a failure still saves the results, dismisses the dialog and
                // finishes the activity. Dismissing with state loss allowed avoids a crash if
                // state has already been saved.
                override fun onNegative() {
                    saveResult()
                    dismissAllowingStateLoss()
                    this@DeviceTestingResultFragment.activity?.finish()
                }
            })
        }
        // The !! throws if the fragment is no longer attached, so this must only run from a click
        // while the page is shown.
        dialogFragment.show(activity!!.supportFragmentManager, "result")
    }

    // Maps a speed in Mbps to a quality level from 0 (terrible) to 4 (very good)
    private fun getNetQuality(netSpeed: Float): Int {
        // Thresholds use strict less-than, so a value exactly on a boundary goes to the higher
        // level: 0.3 gives 0, 0.41 gives 1, 5.0 gives 2, 50 gives 3 and 100 gives 4. Negative
        // values fall into level 0.
        return when {
            netSpeed < 0.41 -> 0
            netSpeed < 1.64 -> 1
            netSpeed < 8.39 -> 2
            netSpeed < 83.89 -> 3
            else -> 4
        }
    }
}
