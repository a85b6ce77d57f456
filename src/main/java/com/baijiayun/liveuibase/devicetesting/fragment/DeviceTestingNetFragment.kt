/*
 * Runs the network step of a device test screen. It shows the OS and client version, then fills in
 * IP, network type, upload speed and download speed as values arrive from the activity-scoped
 * DeviceTestingViewModel. If the device is connected, checkNet labels the network type, writes a
 * 10 MB file to the cache and starts the upload and download tests. Each speed observer checks the
 * other test's spinner; once both spinners are hidden, testFinish enables the next button, which
 * records the result and moves on to the camera step. A netState of None puts the screen back into
 * loading, and Mobile or Wifi runs the checks again.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.livecore.utils.LPReportUtil
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import com.baijiayun.liveuibase.utils.NetworkUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

class DeviceTestingNetFragment : Fragment() {

    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * Resolved once on first use and fixed after that. It is first read in createMbFile, which
     * only runs while the view exists.
     */
    private val uploadFilePath by lazy {
        context?.cacheDir?.absolutePath.orEmpty() + "/upload_net_test.txt"
    }

    private val downloadFilePath by lazy {
        context?.cacheDir?.absolutePath.orEmpty() + "/download_net_test.txt"
    }

    // 绕自身中心旋转
    private val rotateAnimator by lazy {
        // One animation instance is shared by all four spinners, so they turn in step. Its
        // duration and repeat settings are applied in startLoading, not here.
        RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
    }

    /**
     * Reacts to connectivity changes. None hides every result and restarts all spinners. Mobile or
     * Wifi runs checkNet again, which relabels the type and restarts both speed tests.
     */
    private val netStateObserver by lazy {
        Observer<DeviceTestingViewModel.NetState> {
            when (it) {
                DeviceTestingViewModel.NetState.None -> {
                    startLoading()
                }
                DeviceTestingViewModel.NetState.Mobile,
                DeviceTestingViewModel.NetState.Wifi -> {
                    checkNet()
                }
            }
        }
    }

    /**
     * 上传速度
     */
    private val netUploadSpeedObserver by lazy {
        // Spinner visibility acts as the "done" flag for each test. For example, if upload reports
        // first, the download spinner is still VISIBLE and nothing finishes. When download reports
        // later, its observer sees the upload spinner GONE and calls testFinish.
        Observer<Float> { speed ->
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_upload_loading).let {
                it.clearAnimation()
                it.visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_upload_tv).let {
                // The Float is printed as-is, so 12.5 shows as "12.5 Mbps", with no rounding.
                it.text = "$speed Mbps"
                it.visibility = View.VISIBLE
            }
            // 判定下载测试是否已返回
            val isFinish =
                requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_download_loading).let {
                    it.visibility == View.GONE
                }
            if (isFinish) {
                testFinish()
            }
        }
    }

    /**
     * 下载速度
     */
    private val netDownloadSpeedObserver by lazy {
        // Mirrors the upload observer with the roles swapped, so testFinish runs on whichever
        // result arrives second.
        Observer<Float> { speed ->
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_download_loading).let {
                it.clearAnimation()
                it.visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_download_tv).let {
                it.text = "$speed Mbps"
                it.visibility = View.VISIBLE
            }
            val isFinish =
                requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_upload_loading).let {
                    it.visibility == View.GONE
                }
            if (isFinish) {
                testFinish()
            }
        }
    }

    /**
     * ip地址
     */
    private val netIpObserver by lazy {
        // The IP result only updates its own row. It plays no part in deciding when the test is
        // finished.
        Observer<String> { ip ->
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_ip_tv).let {
                it.visibility = View.VISIBLE
                it.text = ip
            }
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_ip_loading).let {
                it.clearAnimation()
                it.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_net, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the same instance and its results are shared with the other
        // test-step fragments. It must be assigned before initAction, which reads it.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initAction()
        initView()
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        // The next button and the description stay hidden until the test either finishes or is
        // found to have no connection.
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn)
            .let {
                it.visibility = View.GONE
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv)
            .let {
                it.visibility = View.GONE
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_operating_system_tv)
            .let {
                it.text = "Android ${Build.VERSION.RELEASE}"
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_client_tv)
            .let {
                it.text = "V ${LPReportUtil.getVersionName(context)}"
            }
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn)
            .let {
                it.setOnClickListener {
                    // Marks the network step as passed before asking the ViewModel to switch to
                    // the camera step.
                    viewModel.netResult = true
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestCamera)
                }
            }
        // Spinners start before the connection check. In the offline branch they keep turning next
        // to the reconnect message until a netState change arrives.
        startLoading()
        if (NetworkUtils.isNetConnected(context)) {
            checkNet()
        } else {
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv)
                .let {
                    it.text = getText(R.string.bjy_base_device_testing_net_reconnect)
                    it.setTextColor(
                        ContextCompat.getColor(
                            it.context,
                            R.color.bjy_base_window_loading_device_check_failed_text_color
                        )
                    )
                    it.visibility = View.VISIBLE
                }
            // Shown but disabled with the tip color, so the user cannot skip ahead while offline.
            requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn)
                .let {
                    it.visibility = View.VISIBLE
                    it.isEnabled = false
                    it.setTextColor(
                        ContextCompat.getColor(
                            it.context, R.color.bjy_base_window_loading_tip_text_color
                        )
                    )
                }
        }
    }

    private fun initAction() {
        // These observers are bound to the view lifecycle, so they stop firing and are removed
        // when the view is destroyed. Each one calls requireView(), which needs a live view.
        viewModel.netState.observe(viewLifecycleOwner, netStateObserver)
        viewModel.uploadSpeed.observe(viewLifecycleOwner, netUploadSpeedObserver)
        viewModel.downloadSpeed.observe(viewLifecycleOwner, netDownloadSpeedObserver)
        viewModel.netIp.observe(viewLifecycleOwner, netIpObserver)
    }

    private fun startLoading() {
        rotateAnimator.apply {
            // Each turn takes 500 ms and repeats until clearAnimation is called on the view.
            // Setting these on every call has no extra effect after the first.
            duration = 500
            repeatCount = Animation.INFINITE
            fillAfter = true
        }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_ip_tv)
            .let {
                it.visibility = View.GONE
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_type_tv)
            .let {
                it.visibility = View.GONE
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_upload_tv)
            .let {
                it.visibility = View.GONE
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_download_tv)
            .let {
                it.visibility = View.GONE
            }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_ip_loading)
            .let {
                it.visibility = View.VISIBLE
                it.startAnimation(rotateAnimator)
            }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_type_loading)
            .let {
                it.visibility = View.VISIBLE
                it.startAnimation(rotateAnimator)
            }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_upload_loading)
            .let {
                it.visibility = View.VISIBLE
                it.startAnimation(rotateAnimator)
            }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_download_loading)
            .let {
                it.visibility = View.VISIBLE
                it.startAnimation(rotateAnimator)
            }
    }

    private fun checkNet() {
        // INVISIBLE, not GONE, keeps the space of the description and button in the layout while
        // the tests run.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv)
            .let {
                it.visibility = View.INVISIBLE
            }
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn)
            .let {
                it.visibility = View.INVISIBLE
            }
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_net_type_loading)
            .let {
                it.clearAnimation()
                it.visibility = View.GONE
            }
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_type_tv)
            .let {
                it.visibility = View.VISIBLE
                // Only the WIFI, 3G, 4G and 5G codes get a label. Any other value returned by
                // NetworkUtils.getNetworkState shows the "unknown" string.
                it.text = when (NetworkUtils.getNetworkState(it.context)) {
                    NetworkUtils.NETWORK_3G -> {
                        "3G"
                    }
                    NetworkUtils.NETWORK_4G -> {
                        "4G"
                    }
                    NetworkUtils.NETWORK_5G -> {
                        "5G"
                    }
                    NetworkUtils.NETWORK_WIFI -> {
                        "WIFI"
                    }
                    else -> {
                        getText(R.string.bjy_base_device_testing_net_unknown)
                    }
                }
                // The shown label is copied to the ViewModel so it is available outside this
                // fragment.
                viewModel.netType = it.text as String
            }
        // createMbFile starts the upload test from its finally block, so the upload request is
        // issued before the download test below.
        createMbFile(10)
        viewModel.downloadTest(downloadFilePath)
    }

    /**
     * Shows the done message in the main text color and enables the next button with white text.
     * This reverses the disabled look set in the offline branch.
     */
    private fun testFinish() {
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_net_description_tv)
            .let {
                it.text = getText(R.string.bjy_base_device_testing_net_check_done)
                it.setTextColor(
                    ContextCompat.getColor(
                        it.context,
                        R.color.bjy_base_device_testing_main_text_color
                    )
                )
                it.visibility = View.VISIBLE
            }
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_net_next_step_btn)
            .let {
                it.visibility = View.VISIBLE
                it.isEnabled = true
                it.setTextColor(
                    ContextCompat.getColor(it.context, R.color.base_white)
                )
            }
    }

    /**
     * 创建指定大小文件
     * @param size 文件基准大小
     */
    private fun createMbFile(size: Int) {
        // The loop below writes size blocks of 1024 × 1024 zero bytes. For size 10 that gives
        // 10,485,760 bytes.
        val file = File(uploadFilePath)
        var randomFile: FileOutputStream? = null
        try {
            // Any file left by an earlier run is deleted first, so each test starts from a fresh
            // file of the exact size.
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            randomFile = FileOutputStream(file)
            val channel = randomFile.channel
            for (index in 0 until size) {
                channel.write(ByteBuffer.allocate(1024 * 1024))
            }
            randomFile.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            randomFile?.close()
            // Runs whether or not writing succeeded, so after an IOException the upload test still
            // starts, using whatever is at the path.
            viewModel.uploadNetTest(uploadFilePath)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These removals match the observe calls in initAction. Otherwise the
        // activity-scoped ViewModel keeps this fragment alive and keeps calling into it.
        viewModel.netState.removeObserver(netStateObserver)
        viewModel.uploadSpeed.removeObserver(netUploadSpeedObserver)
        viewModel.downloadSpeed.removeObserver(netDownloadSpeedObserver)
        viewModel.netIp.removeObserver(netIpObserver)
    }
}
