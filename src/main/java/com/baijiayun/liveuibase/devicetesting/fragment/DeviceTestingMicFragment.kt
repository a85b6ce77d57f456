/*
 * When the mic permission is held, starts a 16 kHz mono 16-bit AudioRecord and samples it on a 100
 * ms timer. Each level is pushed to the progress bar on the main thread. The recorder and the
 * timer subscription are kept in fields so onDestroyView can stop both. Without permission, or if
 * the recorder cannot be set up, no meter runs, but the answer buttons still record a result and
 * move the test to TestEnd.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Mic step of the device test: shows the input volume while the user speaks and asks whether it
 * moved. Either answer records the mic result and ends the test.
 */
class DeviceTestingMicFragment : Fragment() {

    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * Set only after recording has started, and null otherwise.
     */
    private var audioRecord: AudioRecord? = null
    private var disposableOfVolume: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bjy_base_fragment_device_testing_mic, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        view.findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_positive_btn).setOnClickListener { finishStep(true) }
        view.findViewById<Button>(R.id.bjy_base_fragment_device_testing_mic_negative_btn).setOnClickListener { finishStep(false) }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startVolumeMeter(view.findViewById(R.id.bjy_base_fragment_device_testing_mic_volume))
        }
    }

    /**
     * Reads the mic every 100 ms and shows the peak of the read samples, 0 to 100.
     */
    private fun startVolumeMeter(volume: ProgressBar) {
        val sampleRate = 16000
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // getMinBufferSize returns a negative error code for an unsupported setup, so any value
        // that is not positive stops here.
        if (bufferSize <= 0) {
            return
        }
        val record = try {
            AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        } catch (e: RuntimeException) {
            return
        }
        // The constructor can also return an object that failed to initialise. That object is
        // released before giving up.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return
        }
        audioRecord = record
        record.startRecording()
        val buffer = ShortArray(bufferSize)
        // interval runs on the computation scheduler, so the blocking read stays off the main
        // thread. Only the progress update moves to the main thread.
        disposableOfVolume = Observable.interval(100, TimeUnit.MILLISECONDS)
            .map {
                val read = record.read(buffer, 0, buffer.size)
                var peak = 0
                // read returns a sample count or a negative error code. coerceAtLeast(0) turns an
                // error into an empty scan and a level of 0.
                for (i in 0 until read.coerceAtLeast(0)) {
                    peak = maxOf(peak, abs(buffer[i].toInt()))
                }
                // A peak of 16384 gives 16384 * 100 / 32767 = 50. A sample of -32768 has abs 32768
                // and gives 100.
                peak * 100 / Short.MAX_VALUE
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ volume.progress = it }, { })
    }

    private fun finishStep(result: Boolean) {
        viewModel.micResult = result
        viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestEnd)
    }

    override fun onDestroyView() {
        // The timer is disposed first so that no further reads are scheduled on the recorder being
        // released.
        disposableOfVolume?.dispose()
        audioRecord?.apply {
            stop()
            release()
        }
        audioRecord = null
        super.onDestroyView()
    }
}
