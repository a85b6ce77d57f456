// Stand-in for the view properties that the removed kotlin-android-extensions plugin generated for
// layout uibase_activity_ascamera (Activity receiver): each property looks its view up by id.
package kotlinx.android.synthetic.main.uibase_activity_ascamera

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.liveuibase.R

/**
 * Each view is looked up again on every read and throws NullPointerException when it is absent;
 * the plugin cached views per activity and gave null.
 */
val Activity.cameraView: LPCameraView
    get() = findViewById<LPCameraView>(R.id.cameraView)!!

val Activity.errorContainer: FrameLayout
    get() = findViewById<FrameLayout>(R.id.errorContainer)!!

val Activity.ivPlaceholder: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.ivPlaceholder)!!

val Activity.loadingContainer: FrameLayout
    get() = findViewById<FrameLayout>(R.id.loadingContainer)!!

val Activity.menuContainer: FrameLayout
    get() = findViewById<FrameLayout>(R.id.menuContainer)!!

val Activity.tvPlaceholder: TextView
    get() = findViewById<TextView>(R.id.tvPlaceholder)!!

val Activity.videoContainer: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.videoContainer)!!
