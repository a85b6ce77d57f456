/*
 * Runs the speaker step of a device test: the user plays a bundled sound, and answer buttons
 * appear two seconds after the first click so they can say whether they heard it. The answer is
 * stored in viewModel.speakerResult, and the view model is moved to the mic step. One play icon
 * cycles through play, pause and resume, driven by isPlaying and isPause. playAudio builds a fresh
 * SoundPool and a nine-second ValueAnimator that fills the progress bar and, on reaching 100,
 * resets the controls and frees both. onPause tears down audio, animator and reveal timer, noting
 * whether the timer was still live so onResume can re-arm it.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DeviceTestingSpeakerFragment : Fragment() {
    /**
     * Built anew on each play and set back to null by releaseAudio; pause and resume do nothing
     * while it is null.
     */
    private var soundPool: SoundPool? = null
    /**
     * Id returned by load; releaseAudio skips unload while it is still 0.
     */
    private var soundId = 0
    /**
     * True from playAudio until releaseAudio; together with isPause it decides what the next click
     * on the play icon does.
     */
    private var isPlaying = false
    private var isPause = false
    /**
     * Holds the STREAM_MUSIC volume index read when play starts, passed unchanged as both the left
     * and right volume.
     */
    private var volumeCurrent = 1.0f
    private var valueAnimator: ValueAnimator? = null
    /**
     * Only the first click arms the reveal timer, unless viewModel.isRepeatCheck() is true, in
     * which case every click re-arms it.
     */
    private var isFirstPlay = true
    private var disposableOfTime: Disposable? = null
    /**
     * Set in onPause when the reveal timer had not yet been disposed, and consumed in onResume.
     */
    private var isRevealPending = false
    lateinit var viewModel: DeviceTestingViewModel
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_speaker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity so the step and results are shared with the other testing
        // screens; it must be assigned before initView, whose listeners read it.
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        initView()
        initAction()
    }

    private fun initView() {

        // The question and both answer buttons stay hidden until the reveal timer fires.
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_speaker_description_tv).visibility = View.GONE
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_positive_btn).visibility = View.GONE
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_negative_btn).visibility = View.GONE

        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_positive_btn).setOnClickListener {
            viewModel.speakerResult = true
            viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestMic)
        }

        // A "no" is confirmed in a dialog first. Both dialog answers move on to the mic step and
        // differ only in the recorded speakerResult.
        requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_negative_btn).setOnClickListener {
            val deviceTestingDialogFragment = DeviceTestingDialogFragment()
            deviceTestingDialogFragment.setTitle(getString(R.string.bjy_base_device_testing_speaker_no_as_question))
            deviceTestingDialogFragment.setContent(getString(R.string.bjy_base_device_testing_speaker_confirm_question))
            deviceTestingDialogFragment.setNegativeButtonText(getString(R.string.bjy_base_device_testing_speaker_no))
            deviceTestingDialogFragment.setPositiveButtonText(getString(R.string.bjy_base_device_testing_speaker_yes))
            deviceTestingDialogFragment.setButtonClickedListener(object : DeviceTestingDialogFragment.OnButtonClickedListener {
                override fun onPositive() {
                    deviceTestingDialogFragment.dismissAllowingStateLoss()
                    viewModel.speakerResult = true
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestMic)
                }

                override fun onNegative() {
                    deviceTestingDialogFragment.dismissAllowingStateLoss()
                    viewModel.speakerResult = false
                    viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestMic)
                }
            })
            deviceTestingDialogFragment.show(activity!!.supportFragmentManager, "speaker")
        }

        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv).setOnClickListener {
            // This runs before the play, pause or resume toggle, so in repeat-check mode even a
            // pause click restarts the two-second countdown.
            if (isFirstPlay || viewModel.isRepeatCheck()) {
                isFirstPlay = false
                scheduleReveal()
            }
            // Playing and paused resumes, playing pauses, and anything else (first run or finished
            // run, since releaseAudio clears both flags) starts over.
            if (isPlaying && isPause) {
                resumeAudio()
            } else if (isPlaying) {
                pauseAudio()
            } else {
                playAudio()
            }
        }
    }

    private fun scheduleReveal() {
        // Disposing any earlier timer first keeps at most one reveal pending, so each new call
        // restarts the full two seconds.
        LPRxUtils.dispose(disposableOfTime)
        // show the answer buttons two seconds after playback starts
        disposableOfTime = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_speaker_description_tv).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_positive_btn).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.bjy_base_fragment_device_testing_speaker_negative_btn).visibility = View.VISIBLE
                }
    }

    private fun initAction() {
        // Observed with the fragment as owner. true shows the external-device label, and false
        // shows the default speaker label.
        viewModel.earphoneState.observe(this){
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_speaker_name_tv).text=
                     getString(if (it) R.string.bjy_base_device_testing_speaker_other else R.string.bjy_base_device_testing_speaker_default)
        }
    }

    private fun playAudio() {
        // Clears any leftover animator and pool so that a new run never overlaps an old one.
        releaseAnimator()
        releaseAudio()
        val audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        volumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()


        soundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        // Loading is asynchronous, so the sound starts in the load-complete listener, while the
        // controls and progress animation below start at once.
        soundId = soundPool!!.load(context, R.raw.speaker, 1)
        soundPool!!.setOnLoadCompleteListener { soundPool, _, _ ->
            soundPool.play(
                    soundId,
                    volumeCurrent,
                    volumeCurrent, 0, 0, 1.0f
            )
        }
        isPlaying = true
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv).setImageResource(R.drawable.bjy_base_device_testing_icon_pause_normal)
        requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description).text = getText(R.string.bjy_base_device_testing_speaker_is_playing)
        requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv).setImageResource(R.drawable.bjy_base_device_testing_icon_audio)
        // Runs 0 to 100 over 9000 ms, so each progress step is about 90 ms. When it hits 100, the
        // listener restores the play state and releases both the animator and the pool.
        valueAnimator = ValueAnimator.ofInt(0, 100)
        valueAnimator?.duration = 9000
        valueAnimator?.addUpdateListener { valueAnimator ->
            (requireView().findViewById<ProgressBar>(R.id.bjy_base_fragment_device_testing_sound_progress)).progress = valueAnimator.animatedValue as Int
            if (valueAnimator.animatedValue as Int == 100) {
                (requireView().findViewById<ProgressBar>(R.id.bjy_base_fragment_device_testing_sound_progress)).progress = 0
                requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv).setImageResource(R.drawable.bjy_base_device_testing_icon_play_normal)
                requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv).setImageResource(R.drawable.bjy_base_device_testing_icon_click)
                requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description).text = getText(R.string.bjy_base_device_testing_speaker_play_tip)
                releaseAnimator()
                releaseAudio()
            }
        }
        valueAnimator?.start()
    }

    private fun pauseAudio() {
        // With no pool (never played, or already released) a click has no effect here.
        if (soundPool != null) {
            soundPool!!.pause(soundId)
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv).setImageResource(R.drawable.bjy_base_device_testing_icon_play_normal)
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv).setImageResource(R.drawable.bjy_base_device_testing_icon_click)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description).text = getText(R.string.bjy_base_device_testing_speaker_play_tip)
            valueAnimator?.pause()
            isPause = true
        }
    }

    /**
     * Mirrors pauseAudio: it restores the playing icons and text and lets the animator continue
     * from where it stopped.
     */
    private fun resumeAudio() {
        if (soundPool != null) {
            soundPool!!.resume(soundId)
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_iv).setImageResource(R.drawable.bjy_base_device_testing_icon_pause_normal)
            requireView().findViewById<ImageView>(R.id.bjy_base_fragment_device_testing_play_click_iv).setImageResource(R.drawable.bjy_base_device_testing_icon_audio)
            requireView().findViewById<TextView>(R.id.bjy_base_fragment_device_testing_play_description).text = getText(R.string.bjy_base_device_testing_speaker_is_playing)
            valueAnimator?.resume()
            isPause = false
        }
    }

    /**
     * Besides freeing the pool, it clears isPlaying and isPause, so the next click goes through
     * playAudio.
     */
    private fun releaseAudio() {
        if (soundPool != null) {
            if (soundId != 0) {
                soundPool!!.unload(soundId)
            }
            soundPool!!.release()
            soundPool = null
            isPause = false
            isPlaying = false
        }
    }

    private fun releaseAnimator() {
        if (valueAnimator != null) {
            // cancel stops the animator before it reaches 100, so the end-of-play reset in its
            // update listener does not run.
            valueAnimator?.cancel()
            valueAnimator = null
        }
    }

    /**
     * Audio, animation and timer are all stopped whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        releaseAudio()
        releaseAnimator()
        // This must be read before the dispose call below, which would otherwise always mark the
        // timer as disposed.
        isRevealPending = disposableOfTime?.isDisposed == false
        LPRxUtils.dispose(disposableOfTime)
    }

    /**
     * A reveal cut off by onPause restarts with a fresh two-second delay rather than the time that
     * was left.
     */
    override fun onResume() {
        super.onResume()
        if (isRevealPending) {
            isRevealPending = false
            scheduleReveal()
        }
    }


}
