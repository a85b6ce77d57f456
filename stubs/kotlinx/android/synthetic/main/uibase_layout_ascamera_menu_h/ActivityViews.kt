// Stand-in for the view properties that the removed kotlin-android-extensions plugin generated for
// layout uibase_layout_ascamera_menu_h (Activity receiver): each property looks its view up by id.
package kotlinx.android.synthetic.main.uibase_layout_ascamera_menu_h

import android.app.Activity
import android.widget.TextView
import com.baijiayun.liveuibase.R

/**
 * The view is looked up again on every read and throws when it is absent; the plugin cached it and
 * gave null.
 */
val Activity.tvMenu: TextView
    get() = findViewById<TextView>(R.id.tvMenu)!!
