// Stand-in for the view properties that the removed kotlin-android-extensions plugin generated for
// layout bjls_main_video (Fragment receiver): each property looks its view up by id.
package kotlinx.android.synthetic.main.bjls_main_video

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.liveshow.ui.R

/**
 * Each view is looked up again on every read and throws when it is absent; the plugin cached views
 * and gave null.
 */
val Fragment.videoView: LPVideoView
    get() = requireView().findViewById<LPVideoView>(R.id.videoView)!!

val Fragment.loadingVideoContainer: FrameLayout
    get() = requireView().findViewById<FrameLayout>(R.id.loadingVideoContainer)!!

val Fragment.ivLoading: ImageView
    get() = requireView().findViewById<ImageView>(R.id.ivLoading)!!

val Fragment.placeHolderContainer: FrameLayout
    get() = requireView().findViewById<FrameLayout>(R.id.placeHolderContainer)!!
