/*
 * Runs a four-step device check (network, camera, speaker, microphone) inside one container,
 * showing one child fragment at a time and updating the title, step icons, result icons and
 * connector lines as each step is reached. The network step is always started directly when the
 * view is created. Later steps follow testStepChange values from a DeviceTestingViewModel taken
 * from the activity scope, and that view model also supplies the per-step result flags. On a
 * repeat check every icon starts enabled with its stored result and can be tapped to jump to a
 * step; on a first check the icons stay disabled until their step is reached.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import io.reactivex.disposables.Disposable

class DeviceTestingFragment: Fragment() {

    /**
     * Lazy, so each child fragment is created on first use and the same instance is reused by
     * every replace call; the click guards in initView check isVisible on these same instances.
     */
    private val testNetFragment by lazy { DeviceTestingNetFragment() }
    private val testCameraFragment by lazy { DeviceTestingCameraFragment() }
    private val testSpeakerFragment by lazy { DeviceTestingSpeakerFragment() }
    private val testMicFragment by lazy { DeviceTestingMicFragment() }

    /**
     * Assigned in onViewCreated before initView and initAction run, and both of them read it, so
     * that order must be kept.
     */
    private lateinit var viewModel: DeviceTestingViewModel

    private var disposableOfTime: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity rather than this fragment, so the step state and result flags
        // outlive a recreation of this fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
        initAction()
    }

    private fun initView() {
        // Repeat check: results from the earlier run are shown at once, with isEnabled on each
        // result icon carrying that step's pass or fail flag.
        if (viewModel.isRepeatCheck()) {//重现检测
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.netResult
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.cameraResult
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.speakerResult
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).apply {
                visibility = View.VISIBLE
                isEnabled = viewModel.micResult
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).apply {
                setOnClickListener {
                    // Skips a replace when this step's fragment is already the one showing;
                    // isVisible is false while the fragment is not added, so tapping another
                    // step's icon swaps that step in.
                    if (!testNetFragment.isVisible)
                        onTestNet()
                }
                isEnabled = true
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).apply {
                setOnClickListener {
                    if (!testCameraFragment.isVisible)
                        onTestCamera()
                }
                isEnabled = true
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).apply {
                setOnClickListener {
                    if (!testSpeakerFragment.isVisible)
                        onTestSpeaker()
                }
                isEnabled = true
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).apply {
                setOnClickListener {
                    if (!testMicFragment.isVisible)
                        onTestMic()
                }
                isEnabled = true
            }
            // All three connector lines are coloured at once because every step is already
            // reachable in a repeat check.
            requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_1).apply {
                setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_device_testing_main_text_color))
            }
            requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_2).apply {
                setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_device_testing_main_text_color))
            }
            requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_3).apply {
                setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_device_testing_main_text_color))
            }
        } else {//第一次检测
            // INVISIBLE rather than GONE keeps the space these icons occupy, so they can appear
            // later without resizing the row.
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).setVisibility(View.INVISIBLE)
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).setVisibility(View.INVISIBLE)
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).setVisibility(View.INVISIBLE)
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).setVisibility(View.INVISIBLE)
            // No click listeners are set in this branch, and each step icon is enabled only when
            // its on* method runs.
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).isEnabled = false
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).isEnabled = false
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).isEnabled = false
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).isEnabled = false
        }
        // Both branches start at the network step; in a repeat check the earlier results stay
        // visible while it runs again.
        onTestNet()//第一步：检测网络
    }

    private fun initAction() {
        // Each handler first reveals the result of the step before it, so the sequence TestCamera,
        // TestSpeaker, TestMic, TestEnd shows the network, camera, speaker and mic results in
        // turn. Any other value is ignored here because the network step is started directly from
        // initView.
        viewModel.testStepChange.observe(
            this,
            {
                when (it) {
                    DeviceTestingViewModel.TestStep.TestCamera -> onTestCamera()//第二步：相机
                    DeviceTestingViewModel.TestStep.TestSpeaker -> onTestSpeaker()//第三步：扬声器
                    DeviceTestingViewModel.TestStep.TestMic -> onTestMic()//第四步：麦克风
                    DeviceTestingViewModel.TestStep.TestEnd -> onTestEnd()//第五步：完成麦克风检测
                    else -> {}
                }
            }
        )
    }

    /**
     * Shows no result icon because nothing has run before this step; the replaced fragment is
     * shown once the committed transaction executes, not within this call.
     */
    private fun onTestNet() {
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv).setText(getText(R.string.bjy_base_device_testing_check_net))
        childFragmentManager.beginTransaction().replace(R.id.bjy_base_fragment_device_testing_container, testNetFragment).commit()
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_iv).apply {
            isEnabled = true
        }
    }

    /**
     * Reaching the camera step means the network step has finished, so its result is read from
     * viewModel.netResult here; line_1 is coloured to mark the link between the two steps as
     * reached.
     */
    private fun onTestCamera() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_check_result_iv).apply {
            visibility = View.VISIBLE
            isEnabled = viewModel.netResult
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv).setText(getText(R.string.bjy_base_device_testing_check_camera))
        childFragmentManager.beginTransaction().replace(R.id.bjy_base_fragment_device_testing_container, testCameraFragment).commit()
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_iv).apply {
            isEnabled = true
        }
        requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_1).apply {
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_device_testing_main_text_color))
        }
    }

    /**
     * Same pattern as onTestCamera, one step on: reveals the camera result, swaps in the speaker
     * fragment and colours line_2.
     */
    private fun onTestSpeaker() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_camera_check_result_iv).apply {
            visibility = View.VISIBLE
            isEnabled = viewModel.cameraResult
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv).setText(getText(R.string.bjy_base_device_testing_check_speaker))
        childFragmentManager.beginTransaction().replace(R.id.bjy_base_fragment_device_testing_container, testSpeakerFragment).commit()
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_iv).apply {
            isEnabled = true
        }
        requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_2).apply {
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_device_testing_main_text_color))
        }
    }

    /**
     * Reveals the speaker result, swaps in the microphone fragment and colours line_3, the last
     * connector.
     */
    private fun onTestMic() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_speaker_check_result_iv).apply {
            visibility = View.VISIBLE
            isEnabled = viewModel.speakerResult
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_title_tv).setText(getText(R.string.bjy_base_device_testing_check_mic))
        childFragmentManager.beginTransaction().replace(R.id.bjy_base_fragment_device_testing_container, testMicFragment).commit()
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_iv).apply {
            isEnabled = true
        }
        requireView().findViewById<View>(R.id.bjy_base_fragment_device_testing_line_3).apply {
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bjy_base_device_testing_main_text_color))
        }
    }

    /**
     * Only reveals the microphone result: the mic fragment and its title stay in place, because
     * there is no further step to show.
     */
    private fun onTestEnd() {
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_mic_check_result_iv).apply {
            visibility = View.VISIBLE
            isEnabled = viewModel.micResult
        }
    }

    override fun onPause() {
        super.onPause()
        LPRxUtils.dispose(disposableOfTime)
    }

}
