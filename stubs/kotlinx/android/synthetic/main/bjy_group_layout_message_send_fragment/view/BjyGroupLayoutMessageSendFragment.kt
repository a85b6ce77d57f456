// Stand-in for the view properties that the removed kotlin-android-extensions plugin generated for
// layout bjy_group_layout_message_send_fragment: each property looks its view up by id.
package kotlinx.android.synthetic.main.bjy_group_layout_message_send_fragment.view

import android.view.View
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.baijiayun.groupclassui.R

/**
 * Each property throws NullPointerException when the id is absent, where the plugin's View
 * property gave null.
 */
val View.bjy_group_chat_editText: EditText
    get() = findViewById<EditText>(R.id.bjy_group_chat_editText)!!

val View.bjy_group_text_send_iv: ImageView
    get() = findViewById<ImageView>(R.id.bjy_group_text_send_iv)!!

val View.bjy_group_dialog_message_emoji: ImageView
    get() = findViewById<ImageView>(R.id.bjy_group_dialog_message_emoji)!!

val View.bjy_group_dialog_quick_reply_sclv: HorizontalScrollView
    get() = findViewById<HorizontalScrollView>(R.id.bjy_group_dialog_quick_reply_sclv)!!

val View.bjy_group_dialog_quick_reply_container: LinearLayout
    get() = findViewById<LinearLayout>(R.id.bjy_group_dialog_quick_reply_container)!!
