/*
 * A dialog anchored to the bottom of the screen, used to type a chat message and send it through
 * the live room's chat view model, which is shared with the host activity. onViewCreated sets up
 * the edit box with a 100-character length filter, a watcher that shows a toast at the limit, a
 * watcher that enables the send button only while there is text, and an IME send action. The
 * button and the IME action both send the current text, dismiss the dialog, then clear the field.
 * The keyboard is requested 100 ms after the view is created.
 */
package com.baijiayun.liveshow.ui.chat

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.BaseDialogFragment
import com.baijiayun.liveshow.ui.base.BaseViewModelFactory
import com.baijiayun.liveshow.ui.base.RouterViewModel
import com.baijiayun.liveshow.ui.drawable.DrawableBuilder
import com.baijiayun.liveshow.ui.drawable.StateListDrawableBuilder
import kotlinx.android.synthetic.main.bjls_dialog_message_send.*

//底部发消息弹框
class MessageSendFragment : BaseDialogFragment() {
    // Kept in a field so onDestroyView can remove the same instance that was added here.
    private var mTextWatcher: MessageTextWatcher? = null
    // Shared with the hosting activity; null when the fragment is not attached
    private val routerViewModel: RouterViewModel? by lazy {
        activity?.let {
            ViewModelProvider(it, BaseViewModelFactory { RouterViewModel() }).get(RouterViewModel::class.java)
        }
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hideBackground()
        contentBackgroundColor(Color.TRANSPARENT)

        mTextWatcher = MessageTextWatcher()
        etMsgSend.addTextChangedListener(mTextWatcher)
        // Input longer than 100 characters is cut off, so the text never exceeds 100 and the
        // watcher's check fires at exactly 100.
        etMsgSend.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        // Returns true for every action, so the editor event is always consumed; a send action on
        // empty text does nothing and the dialog stays open.
        etMsgSend.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (etMsgSend.text.toString().isNotEmpty()) {
                    routerViewModel?.liveRoom?.chatVM?.sendMessage(etMsgSend.text.toString())
                    dismissAllowingStateLoss()
                    // Clearing the text triggers the other watcher, which disables the send button
                    // again.
                    etMsgSend.setText("")
                }
            }
            true
        }

        etMsgSend.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The enabled state selects the background from the state list below: white when
                // disabled, blue otherwise.
                tvSend.isEnabled = !s.isNullOrEmpty()
            }
        })

        val sendDrawable = DrawableBuilder().solidColor(ContextCompat.getColor(context!!, R.color.bjy_live_btn_blue))
                .cornerRadius(DisplayUtils.dip2px(context!!, 20f))
                .build()
        val disableDrawable = DrawableBuilder().solidColor(ContextCompat.getColor(context!!, R.color.live_white))
                .cornerRadius(DisplayUtils.dip2px(context!!, 20f))
                .build()
        tvSend.background = StateListDrawableBuilder()
                .disabled(disableDrawable)
                .normal(sendDrawable)
                .build()
        // Starts disabled because the field is empty and the watcher only runs after the text
        // changes.
        tvSend.isEnabled = false
        tvSend.setOnClickListener {
            routerViewModel?.liveRoom?.chatVM?.sendMessage(etMsgSend.text.toString())
            dismissAllowingStateLoss()
            etMsgSend.setText("")
        }

        // Runs 100 ms later and returns early if the fragment has lost its activity by then.
        etMsgSend.postDelayed({
            activity ?: return@postDelayed
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etMsgSend, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }

    override fun getLayoutId(): Int {
        return R.layout.bjls_dialog_message_send
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // With full width, END has no visible horizontal effect, so the window sits flush on the
        // bottom edge.
        windowParams.gravity =  Gravity.BOTTOM or Gravity.END
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
    }

    private inner class MessageTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // Pasting text that the length filter cuts to 100 characters also lands here and shows
            // the toast.
            if (charSequence.length >= 100) {
                ToastCompat.showToast(context, "最多输入100字", Toast.LENGTH_SHORT)
            }
        }
    }

    companion object {
        /**
         * Sets no arguments, and init ignores any arguments it receives.
         */
        fun newInstance(): MessageSendFragment {
            val fragment = MessageSendFragment()
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the limit watcher added in onViewCreated.
        etMsgSend.removeTextChangedListener(mTextWatcher)
    }

    override fun getThemeResId(): Int {
        return R.style.BJYBaseLiveChatDialogFragment
    }
}
