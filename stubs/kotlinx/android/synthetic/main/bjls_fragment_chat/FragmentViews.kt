// Stand-in for the view properties that the removed kotlin-android-extensions plugin generated for
// layout bjls_fragment_chat (Fragment receiver): each property looks its view up by id.
package kotlinx.android.synthetic.main.bjls_fragment_chat

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveshow.ui.R

/**
 * Each view is looked up again on every read and throws when it is absent; the plugin cached views
 * and gave null.
 */
val Fragment.recyclerView: RecyclerView
    get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!

val Fragment.llChatContainer: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.llChatContainer)!!

val Fragment.reminderContainer: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.reminderContainer)!!
