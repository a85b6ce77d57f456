// Stand-in for the view properties that the removed kotlin-android-extensions plugin generated for
// layout bjls_layout_placeholder (Fragment receiver): each property looks its view up by id.
package kotlinx.android.synthetic.main.bjls_layout_placeholder

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.baijiayun.liveshow.ui.R

/**
 * Each view is looked up again on every read and throws when it is absent; the plugin cached views
 * and gave null.
 */
val Fragment.tvTip: TextView
    get() = requireView().findViewById<TextView>(R.id.tvTip)!!

val Fragment.btnStartClass: Button
    get() = requireView().findViewById<Button>(R.id.btnStartClass)!!

val Fragment.ivEmptyHolderIcon: ImageView
    get() = requireView().findViewById<ImageView>(R.id.ivEmptyHolderIcon)!!
