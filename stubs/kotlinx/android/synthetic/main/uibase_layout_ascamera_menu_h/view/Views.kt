// Stand-in for the view properties that the removed kotlin-android-extensions plugin generated for
// layout uibase_layout_ascamera_menu_h (View receiver): each property looks its view up by id.
package kotlinx.android.synthetic.main.uibase_layout_ascamera_menu_h.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.baijiayun.liveuibase.R

/**
 * Each property throws NullPointerException when the id is absent, where the plugin's View
 * property gave null.
 */
val View.ivClose: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.ivClose)!!

val View.ivSwitchCamera: AppCompatImageView
    get() = findViewById<AppCompatImageView>(R.id.ivSwitchCamera)!!

val View.tvMenu: TextView
    get() = findViewById<TextView>(R.id.tvMenu)!!
