/*
 * Runs a device check before class: it times an upload and a download against a fixed server to
 * estimate network speed, and it detects whether a wired or Bluetooth earphone is connected.
 * Results reach the UI through LiveData fields. The network callbacks use postValue, so they can
 * arrive on any thread, while the earphone check uses setValue directly. setContext must run
 * before either network test, because both need the web server and context it sets up.
 */
package com.baijiayun.liveuibase.devicetesting

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiahulian.common.networkv2.BJDownloadCallback
import com.baijiahulian.common.networkv2.BJProgressCallback
import com.baijiahulian.common.networkv2.BJResponse
import com.baijiahulian.common.networkv2.HttpException
import com.baijiayun.livecore.network.LPWebServer
import com.baijiayun.livecore.network.request.DownLoadManager
import com.baijiayun.livecore.utils.LPJsonUtils
import java.io.File
import java.math.BigDecimal

class DeviceTestingViewModel : ViewModel() {
    enum class TestStep {
        Start, TestNet, TestCamera, TestSpeaker, TestMic, TestEnd
    }

    enum class NetState {
        None, Wifi, Mobile
    }

    private lateinit var context: Context
    private lateinit var webServer: LPWebServer
    private lateinit var downloadManager: DownLoadManager
    private val baseUrl = "http://www.baijiayun.com"
    val uploadSpeed by lazy {
        MutableLiveData<Float>()
    }
    val downloadSpeed by lazy {
        MutableLiveData<Float>()
    }
    /**
     * Kept private so only setTestStep writes it; observers read it through testStepChange.
     */
    private val testStep by lazy {
        MutableLiveData<TestStep>()
    }
    val netState by lazy {
        MutableLiveData<NetState>()
    }

    // 网速测试ip地址
    val netIp by lazy {
        MutableLiveData<String>()
    }

    // 耳机设备状态（true 连上  false 没连）
    val earphoneState by lazy {
        MutableLiveData<Boolean>()
    }

    //网络测试结果(默认通过)
    var netResult = true

    //摄像头测试结果(默认通过)
    var cameraResult = true

    //扬声器测试结果(默认通过)
    var speakerResult = true

    //麦克风测试结果(默认通过)
    var micResult = true
    var netType: String = ""

    var repeatCheck = false

    fun isRepeatCheck() = repeatCheck

    /**
     * Calling this again replaces the web server and download manager used by later tests.
     */
    fun setContext(context: Context) {
        this.context = context
        webServer = LPWebServer.getNewInstance(context, baseUrl, "")
        downloadManager = DownLoadManager.getInstance(context)
    }

    fun setTestStep(step: TestStep) {
        testStep.value = step
    }

    val testStepChange: MutableLiveData<TestStep>
        get() = testStep

    //----------------------------------网络测试--------------------------------------
    fun uploadNetTest(filePath: String) {
        // The time starts before the request, so the measured span covers the whole upload and the
        // response.
        val time = System.currentTimeMillis()
        webServer.testUploadNetSpeed(
            filePath,
            object : BJProgressCallback {
                override fun onResponse(response: BJResponse?) {
                    val nowTime = System.currentTimeMillis()
                    // The speed assumes 10 MiB were sent, whatever the real size of filePath is.
                    uploadSpeed.postValue(getSpeed(time, nowTime, 10))
                    val `object` = LPJsonUtils.toJsonObject(response?.responseString)
                    // The server's reply carries the tested IP address as a string in its "data"
                    // field.
                    netIp.postValue(`object`["data"].asString)
                }

                override fun onFailure(e: HttpException?) {
                    netResult = false
                    uploadSpeed.postValue(0f)
                    netIp.postValue("")
                }

                override fun onProgress(current: Long, total: Long) {
                }
            })
    }

    fun downloadTest(filePath: String) {
        val file = File(filePath)
        // A file left from an earlier run is deleted first, so the download writes into an empty
        // file.
        if (file.exists()) file.delete()
        file.createNewFile()
        // 26214400 bytes is 25 × 1024 × 1024, which matches the size 25 passed to getSpeed below.
        val url = "$baseUrl/appapi/detection/download?size=26214400"
        val time = System.currentTimeMillis()
        DownLoadManager.getInstance(context).downloadFile(url, file, object : BJDownloadCallback {
            override fun onDownloadFinish(response: BJResponse?, file: File?) {
                val nowTime = System.currentTimeMillis()
                downloadSpeed.postValue(getSpeed(time, nowTime, 25))
            }

            override fun onFailure(e: HttpException?) {
                netResult = false
                downloadSpeed.postValue(0f)
            }

            override fun onProgress(current: Long, total: Long) {
            }
        })
    }

    /**
     * Returns megabits per second, treating size as MiB. Both divisions are on whole numbers, so
     * the result has no fraction.
     */
    private fun getSpeed(startTime: Long, endTime: Long, size: Int): Float {
        //计算速度
        // 耗时不足一秒时按一秒计算，避免除零
        val seconds = ((endTime - startTime) / 1000).coerceAtLeast(1)
        // Example: size 25 over 4 s gives 8×25×1048576 = 209715200, then /4 = 52428800, then
        // /1000000 = 52.
        val v = 8 * size * 1024 * 1024 / seconds / 1000000
        // The result is a whole number, so setScale(2) only adds two zero decimals, giving 52.00
        // for the example above.
        return BigDecimal(v).setScale(2).toFloat()
    }

    /**
     * A wired headset wins at once. Otherwise an enabled adapter is checked for a connected A2DP,
     * HEADSET or HEALTH profile, in that order.
     */
    fun getEarphoneStatus(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioManager.isWiredHeadsetOn) {//有线耳机连接状态
            earphoneState.value = true
            return
        }
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
            val bluetoothProfileA2DP =
                bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)
            val bluetoothProfileHeadset =
                bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            val bluetoothProfileHealth =
                bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH)
            // -1 means no connected profile was found. Any match stores STATE_CONNECTED.
            var blueToothState = -1
            if (bluetoothProfileA2DP == BluetoothProfile.STATE_CONNECTED) {
                blueToothState = bluetoothProfileA2DP
            } else if (bluetoothProfileHeadset == BluetoothProfile.STATE_CONNECTED) {
                blueToothState = bluetoothProfileHeadset
            } else if (bluetoothProfileHealth == BluetoothProfile.STATE_CONNECTED) {
                blueToothState = bluetoothProfileHealth
            }
            if (blueToothState != -1) {
                earphoneState.value = true
                return
            }
        }
        // This is reached when there is no wired headset and either Bluetooth is missing, turned
        // off, or has none of the three profiles connected.
        earphoneState.value = false
    }
}
