// Stand-in for the view properties that the removed kotlin-android-extensions plugin generated for
// layout bjls_dialog_message_send (Fragment receiver): each property looks its view up by id.
package kotlinx.android.synthetic.main.bjls_dialog_message_send

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.baijiayun.liveshow.ui.R

/**
 * Each view is looked up again on every read and throws when it is absent; the plugin cached views
 * and gave null.
 */
val Fragment.etMsgSend: EditText
    get() = requireView().findViewById<EditText>(R.id.etMsgSend)!!

val Fragment.tvSend: TextView
    get() = requireView().findViewById<TextView>(R.id.tvSend)!!
