/*
 * Shows the main video area of a live room: the local camera preview for the teacher, or a remote
 * speaker's stream for other users, with a placeholder, tip text and start-class button behind
 * them. Nothing is wired until the router view model's navigate-to-main action emits true.
 * observeActions registers a forever observer, and initSuccess then takes the recorder and player
 * and subscribes to class state, teacher presence, speak-queue media and local media changes.
 * notifyRemoteView and startLocalVideo decide which surface view is visible, and a loading spinner
 * stays up until the player reports ready. onStop and onResume pause and restore the local camera,
 * and onDestroyView drops the subscriptions and the forever observer.
 */
package com.baijiayun.liveshow.ui.mainvideopanel

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPConstants.LPAspectRatio.Fill
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.livecore.wrapper.LPPlayer
import com.baijiayun.livecore.wrapper.LPRecorder
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.BasePadFragment
import com.baijiayun.liveshow.ui.isPPTMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.bjls_layout_placeholder.*
import kotlinx.android.synthetic.main.bjls_main_video.*

class MainVideoFragment : BasePadFragment() {

    companion object {
        fun newInstance ():MainVideoFragment {
            return MainVideoFragment()
        }
    }

    // Loaded once in showLoading and reused on later loads.
    private var loadingViewAnimation: Animation? = null
    private var mediaModel: IMediaModel? = null
    // Holds the speak-queue Rx subscriptions made in initSuccess and is cleared in onDestroyView.
    private val disposes by lazy { CompositeDisposable() }
    // Set in onStop from the recorder's attach state, so onResume knows whether to restart the
    // camera.
    private var isAttached = false
    // Created lazily by showLoading and registered with the player once.
    private var loadingListener: LoadingListener? = null
    private var player: LPPlayer? = null
    private var recorder: LPRecorder? = null

    // Resolved from the fragment view on first use, so it must not be touched before the view
    // exists. It is forced to fill its bounds.
    private val lpCameraView: LPCameraView by lazy {
        requireView().findViewById<LPCameraView>(R.id.cameraView).apply {
            aspectRatio = Fill
        }
    }

    // Only onReadyToPlay reacts, hiding the spinner once a stream can render.
    inner class LoadingListener : LPPlayerListener {
        override fun onPlayAudioSuccess(mediaId: String) {
        }

        override fun onStreamConnectionChange(mediaId: String, isConnected: Boolean) {
        }

        override fun onReadyToPlay(mediaId: String) {
            hideLoading()
        }

        override fun onPlayClose(mediaId: String) {
        }

        override fun onPlayVideoSuccess(mediaId: String) {
        }
    }

    // observeForever has no lifecycle owner, so the observer must be removed by hand, which
    // onDestroyView does.
    override fun observeActions() {
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    // Lazy so the same instance reaches both observeForever and removeObserver. A null or false
    // emission is ignored.
    private val navigateToMainObserver by lazy {
        Observer<Boolean> {
            if(it == true) {
                initSuccess()
            }
        }
    }

    // Runs on every true emission and touches views, so the fragment view must already exist.
    private fun initSuccess() {
        recorder = routerViewModel.liveRoom.recorder
        player = routerViewModel.liveRoom.player?.apply {
            setPlayTcpWitIjk(false)
        }
        btnStartClass.setOnClickListener {
            routerViewModel.liveRoom.requestClassStart()
        }
        // In PPT mode the tip is pinned to the parent's bottom. Setting bottomToTop to -1 clears
        // the old constraint so the two don't conflict.
        if (isPPTMode(routerViewModel)) {
            (tvTip.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToTop = -1
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = DisplayUtils.dip2px(context,0f)
            }
        }

        // Initial state for staff before class starts: the button shows only outside PPT mode, and
        // the tip is hidden.
        if (routerViewModel.liveRoom.isTeacherOrAssistant && !routerViewModel.liveRoom.isClassStarted) {
            if (!isPPTMode(routerViewModel)) {
                btnStartClass.visibility = View.VISIBLE
            } else {
                btnStartClass.visibility = View.GONE
            }
            tvTip.visibility = View.GONE
        }

        ivEmptyHolderIcon.setImageDrawable(ContextCompat.getDrawable(
            requireContext(),
            if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                R.drawable.bjls_ic_video_leave
            } else {
                R.drawable.bjls_ic_video_leave_stu
            }
        ))

        // On start, only the Teacher type (not an assistant) publishes, and only with camera and
        // mic permission. On end, the teacher's camera stops, and staff see the start button again
        // outside PPT mode.
        routerViewModel.isClassStarted.observe(this) {
            if (it == true) {
                if (routerViewModel.liveRoom.currentUser.type === LPConstants.LPUserType.Teacher) {
                    if (checkCameraAndMicPermission()) {
                        startLocalVideo()
                        recorder?.attachAVideo()
                    }
                }
                btnStartClass.visibility = View.GONE
                tvTip.visibility = View.VISIBLE
            } else {
                if (routerViewModel.liveRoom.currentUser.type === LPConstants.LPUserType.Teacher) {
                    stopLocalVideo()
                }
                if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                    if (!isPPTMode(routerViewModel)) {
                        btnStartClass.visibility = View.VISIBLE
                    } else {
                        btnStartClass.visibility = View.GONE
                    }
                    tvTip.visibility = View.GONE
                } else {
                    btnStartClass.visibility = View.GONE
                    tvTip.visibility = View.VISIBLE
                }
            }
        }

        // Outside class, the fixed ended text is shown. During class, a non-null value selects the
        // camera-off text and null selects the waiting text.
        routerViewModel.isTeacherIn.observe(this) {
            if (routerViewModel.isClassStarted.value == false) {
                tvTip.text = "直播已结束"
                if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                    ivEmptyHolderIcon.setImageDrawable(ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bjls_ic_video_leave
                    ))
                }
            } else {
                if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                    ivEmptyHolderIcon.setImageDrawable(ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bjls_ic_video_leave_stu
                    ))
                }
                tvTip.text = if (it != null) "主播未开摄像头" else "主播不在，请稍等"
            }
        }
        // Only non-teachers play remote streams, since the teacher's main view is the local
        // preview.
        if (routerViewModel.liveRoom.currentUser.type !== LPConstants.LPUserType.Teacher) {
            // Each model in a snapshot goes through notifyRemoteView in order, so the last one in
            // the list decides what is shown.
            disposes.add(routerViewModel.liveRoom.speakQueueVM.observableOfActiveUsers
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { mediaModels ->
                    for (mediaModel in mediaModels) {
                        notifyRemoteView(mediaModel)
                    }
                })
            // Later publish changes for a single user re-route the view the same way.
            disposes.add(routerViewModel.liveRoom.speakQueueVM.observableOfMediaPublish
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { mediaModel -> notifyRemoteView(mediaModel) })
        }
        // A non-null emission restarts the preview and attaches audio and video. The next observer
        // attaches video only.
        routerViewModel.notifyLocalPlayableChanged.observe(this) {
            it?.let {
                startLocalVideo()
                recorder?.attachAVideo()
            }
        }
        routerViewModel.notifyLocalVideoChanged.observe(this) {
            it?.let {
                startLocalVideo()
                recorder?.attachVideo()
            }
        }
        // Requests the current active users, so the subscription above receives an initial list.
        routerViewModel.liveRoom.speakQueueVM.requestActiveUsers()
    }

    // Chooses a mode from the model. With video, the remote surface and a spinner are shown. With
    // audio only, both surfaces are hidden and audio plays. Otherwise playback is closed. Each
    // branch first closes any play of this media id.
    private fun notifyRemoteView(mediaModel: IMediaModel) {
        this.mediaModel = mediaModel
        if (mediaModel.isVideoOn) {
            videoView.visibility = View.VISIBLE
            lpCameraView.visibility = View.GONE
            videoView.setZOrderMediaOverlay(true)
            videoView.aspectRatio = Fill
            videoView.setMixModeAspectRatio(Fill)
            player?.playAVClose(mediaModel.mediaId)
            player?.playVideo(mediaModel.mediaId,videoView,LPConstants.VideoDefinition._720P)
            videoView.setWaterMarkVisibility(View.INVISIBLE)
            showLoading()
        } else if (mediaModel.isAudioOn) {
            videoView.visibility = View.GONE
            lpCameraView.visibility = View.GONE
            player?.playAVClose(mediaModel.mediaId)
            player?.playAudio(mediaModel.mediaId)
            hideLoading()
        } else {
            videoView.visibility = View.GONE
            lpCameraView.visibility = View.GONE
            player?.playAVClose(mediaModel.mediaId)
            hideLoading()
        }
    }

    // Swaps the remote surface for the camera surface and binds the recorder preview with the
    // beauty filter. It publishes only when not already publishing, so repeated calls are
    // harmless.
    private fun startLocalVideo() {
        lpCameraView.visibility = View.VISIBLE
        videoView.visibility = View.GONE
        lpCameraView.setZOrderMediaOverlay(true)
        lpCameraView.aspectRatio = Fill
        recorder?.run {
            setPreview(lpCameraView)
            openBeautyFilter()
            if (!isPublishing) {
                publish()
            }
        }
    }

    // Hides the preview and detaches recorder video. Publishing is left unchanged.
    private fun stopLocalVideo() {
        lpCameraView.visibility = View.GONE
        recorder?.detachVideo()
    }

    // Restores the camera only if onStop found video attached.
    override fun onResume() {
        super.onResume()
        if (isAttached) {
            startLocalVideo()
            recorder?.attachVideo()
        }
    }

    override fun onStop() {
        super.onStop()
        // When the activity is finishing, the flag and camera are left untouched.
        if (activity?.isFinishing == true)
            return
        // Must be read before stopLocalVideo detaches the video, or it would always read false.
        isAttached = recorder?.isVideoAttached == true
        // 停止录像
        stopLocalVideo()
    }

    private fun showLoading() {
        // The listener is built and added only on the first call. Later calls just restart the
        // animation.
        loadingListener ?: let {
            loadingListener = LoadingListener()
            player?.addPlayerListener(loadingListener)
        }
        loadingVideoContainer.visibility = View.VISIBLE
        loadingViewAnimation ?: let {
            loadingViewAnimation = AnimationUtils.loadAnimation(context, R.anim.bjls_live_video_loading)
            loadingViewAnimation?.interpolator = LinearInterpolator()
        }
        ivLoading.startAnimation(loadingViewAnimation)
    }

    // Called from the player listener and from the non-video branches of notifyRemoteView. It also
    // keeps the watermark hidden.
    fun hideLoading() {
        loadingVideoContainer.visibility = View.GONE
        loadingViewAnimation?.cancel()
        ivLoading.clearAnimation()
        videoView.setWaterMarkVisibility(View.INVISIBLE)
    }

    // Replaces the placeholder container's children with a freshly inflated placeholder each time
    // the view is built.
    override fun init(view: View) {
        placeHolderContainer.removeAllViews()
        placeHolderContainer.addView(View.inflate(context, R.layout.bjls_layout_placeholder, null))
    }

    override fun getLayoutId(): Int {
        return R.layout.bjls_main_video
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() keeps the CompositeDisposable usable, so a later initSuccess can still add
        // subscriptions.
        disposes.clear()
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
    }
}
