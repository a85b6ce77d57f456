/*
 * Runs the device test as a sequence of fragments that share one DeviceTestingViewModel. Fragments
 * move the test on by setting its step. This activity swaps in the test page on Start and the
 * results page on TestEnd, and leaves other steps to the fragments. Connectivity changes are
 * written into netState for the network page. The prepare page is added only on a fresh start,
 * because after recreation the fragment manager restores the current page.
 */
package com.baijiayun.liveuibase.devicetesting

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.databinding.BjyBaseActivityDeviceTestingBinding
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingPrepareFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingResultFragment
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 设备检测：先检查权限，再依次检测网络、摄像头、扬声器和麦克风，最后显示并保存检测结果
 */
class DeviceTestingActivity : AppCompatActivity() {

    private lateinit var binding: BjyBaseActivityDeviceTestingBinding
    private lateinit var viewModel: DeviceTestingViewModel
    private var disposableOfNetState: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BjyBaseActivityDeviceTestingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Activity-scoped, so fragments calling ViewModelProvider(requireActivity()) get this same
        // instance.
        viewModel = ViewModelProvider(this).get(DeviceTestingViewModel::class.java)
        viewModel.setContext(applicationContext)
        viewModel.getEarphoneStatus(this)
        // After recreation the surviving view model redelivers its current step, so a Start or
        // TestEnd page is replaced once more.
        viewModel.testStepChange.observe(this) {
            when (it) {
                DeviceTestingViewModel.TestStep.Start -> showFragment(DeviceTestingFragment())
                DeviceTestingViewModel.TestStep.TestEnd -> showFragment(DeviceTestingResultFragment())
                else -> {}
            }
        }
        // 只传网络变化，当前网络由网络检测页自己读取
        disposableOfNetState = ReactiveNetwork.observeNetworkConnectivity(applicationContext)
            .subscribeOn(Schedulers.io())
            .map {
                // Any state other than connected maps to None, whatever the network type. Repeats
                // are then dropped, and skip(1) discards the first value, which is the state at
                // subscription.
                when {
                    it.state() != NetworkInfo.State.CONNECTED -> DeviceTestingViewModel.NetState.None
                    it.type() == ConnectivityManager.TYPE_WIFI -> DeviceTestingViewModel.NetState.Wifi
                    else -> DeviceTestingViewModel.NetState.Mobile
                }
            }
            .distinctUntilChanged()
            .skip(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { viewModel.netState.value = it }
        binding.bjyBaseDeviceTestingGiveUpTv.setOnClickListener { finish() }
        if (savedInstanceState == null) {
            showFragment(DeviceTestingPrepareFragment())
        }
    }

    /**
     * commitAllowingStateLoss lets a step change that arrives after state is saved still swap
     * pages instead of throwing.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(binding.bjyBaseDeviceTestingFragmentContainer.id, fragment)
            .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops writes to netState once the activity is gone.
        LPRxUtils.dispose(disposableOfNetState)
    }
}
