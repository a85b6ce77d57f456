/*
 * Shows a bottom-anchored chat input dialog that passes typed text, picture requests and emoji
 * requests to a MessageSendCallBack, and offers quick-reply phrases ordered by how often each was
 * used. The host seeds the draft with setMessage and must register the callback with
 * setMessageCallBack before any listener fires or the dialog detaches, since callBack is lateinit.
 * The host may also pass the phrase list with setQuickReplyList. In init, stored use counts are
 * read from SharedPreferences and merged with that list by combineListAndMap;
 * updateChatQuickReplyArea turns the map into tappable views, taps raise counts, and onDestroy
 * writes the map back. On detach the current text goes back through onMessageEdited, so it can be
 * seeded again next time.
 */
package com.baijiayun.groupclassui.chat

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.BaseUIUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import kotlinx.android.synthetic.main.bjy_group_layout_message_send_fragment.view.*

class MessageSendFragment : BaseDialogFragment() {

    // Draft text: set by setMessage before init fills the field with it, and refreshed from the
    // field on send, resume and detach.
    private var messageText: String = ""
    private lateinit var callBack: MessageSendCallBack
    // True while the field holds at least one character; rewritten after every edit.
    private var haveTextToSend = false
    // Phrase list that decides which phrases exist; null until setQuickReplyList runs, then
    // combineListAndMap replaces null with an empty list.
    private var chatQuickReplyList: List<String>? = null

    interface MessageSendCallBack {
        fun onSendPicture()
        fun onSendMessage(message: String)
        fun onMessageEdited(message: String)
        fun onSendEmoji()
    }

    private val QUICK_REPLY_FILE_NAME = "group_class_quick_reply"//聊天框快捷回复文件名
    //用于保存快捷语以及使用频率
    private var chatQuickReplyMap: MutableMap<String, Int>? = null

    override fun getLayoutId(): Int {
        return R.layout.bjy_group_layout_message_send_fragment
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        contentView.bjy_group_chat_editText.hint = context?.getString(R.string.chat_enter_editText_hint, MAX_MESSAGE_LENGTH)
        // The keyboard is requested 100 ms later, presumably once the dialog window can take
        // focus; the activity check skips it if the fragment has lost its activity by then.
        contentView.bjy_group_chat_editText.postDelayed({
            if (activity == null) return@postDelayed
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(contentView.bjy_group_chat_editText, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
        contentView.bjy_group_chat_editText.setOnClickListener {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is only requested again when the input method manager reports itself
            // inactive.
            if (!imm.isActive) {
                imm.showSoftInput(contentView.bjy_group_chat_editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Sending from the keyboard clears the field but keeps the dialog open. Returning false
        // leaves the action unconsumed, so default handling still runs.
        contentView.bjy_group_chat_editText.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val text = contentView.bjy_group_chat_editText.text.toString()
                messageText = text
                // Empty text sends nothing here, unlike the send button, which then asks for a
                // picture.
                if (!TextUtils.isEmpty(messageText)) {
                    callBack.onSendMessage(messageText)
                    contentView.bjy_group_chat_editText.text.clear()
                    BaseUIUtils.hideSoftInput(contentView.bjy_group_chat_editText, context)
                }
            }
            false
        }
        contentView.bjy_group_chat_editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                haveTextToSend = s.isNotEmpty()
                if (haveTextToSend) {
                    // With text present the button shows the send icon without padding; when the
                    // field is empty it shows the picture selector inset by 2 dp.
                    contentView.bjy_group_text_send_iv.setImageResource(R.drawable.ic_chat_send)
                    contentView.bjy_group_text_send_iv.setPadding(0, 0, 0, 0)
                } else {
                    contentView.bjy_group_text_send_iv.setImageResource(R.drawable.bg_chat_send_img_selector)
                    val padding: Int = DisplayUtils.dip2px(context!!, 2f)
                    contentView.bjy_group_text_send_iv.setPadding(padding, padding, padding, padding)
                }
            }
        })
        // The filter is installed before the draft is put back, so a seeded draft longer than
        // MAX_MESSAGE_LENGTH is cut to the limit by setText.
        contentView.bjy_group_chat_editText.filters = arrayOf<InputFilter>(LengthFilter(MAX_MESSAGE_LENGTH))
        contentView.bjy_group_chat_editText.editableText.clear()
        contentView.bjy_group_chat_editText.setText(contentView.bjy_group_chat_editText.editableText.append(messageText))
        contentView.bjy_group_chat_editText.requestFocus()
        contentView.bjy_group_dialog_message_emoji.setOnClickListener {
            callBack.onSendEmoji()
            BaseUIUtils.hideSoftInput(contentView.bjy_group_chat_editText, context)
            dismissAllowingStateLoss()
        }
        // One button serves two roles: an empty field requests a picture, otherwise the text is
        // sent; either way the dialog closes.
        contentView.bjy_group_text_send_iv.setOnClickListener {
            val text = contentView.bjy_group_chat_editText.text.toString()
            messageText = text
            if (TextUtils.isEmpty(messageText)) {
                callBack.onSendPicture()
            } else {
                callBack.onSendMessage(messageText)
                contentView.bjy_group_chat_editText.text.clear()
                BaseUIUtils.hideSoftInput(contentView.bjy_group_chat_editText, context)
            }
            dismissAllowingStateLoss()
        }
        //获取快捷语存储表
        val pref: SharedPreferences? = context?.getSharedPreferences(QUICK_REPLY_FILE_NAME, Context.MODE_PRIVATE)

        if (pref != null) {
            // Every stored entry is taken as phrase → use count, as written by onDestroy.
            chatQuickReplyMap = pref.all as MutableMap<String, Int>
        }
        combineListAndMap()
        //显示快捷回复内容
        if (chatQuickReplyMap == null || chatQuickReplyMap!!.isEmpty()) {
            contentView.bjy_group_dialog_quick_reply_sclv.visibility = View.GONE
        } else {
            contentView.bjy_group_dialog_quick_reply_sclv.visibility = View.VISIBLE
            updateChatQuickReplyArea()
        }

    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM or Gravity.END
        windowParams.windowAnimations = R.style.BJYGroupLiveBaseSendMsgDialogAnim
    }

    fun setMessage(message: String) {
        messageText = message
    }

    fun setMessageCallBack(messageSendCallBack: MessageSendCallBack) {
        callBack = messageSendCallBack
    }

    // Can run before or after init; the merge only updates the map, and the views are rebuilt on
    // the next resume.
    fun setQuickReplyList(list: List<String>) {
        chatQuickReplyList = list
        combineListAndMap()
    }

    /**
     * 以chatQuickReplyList为准，与SP中chatQuickReplyMap的使用频率合并
     */
    private fun combineListAndMap() {
        //SP中没有快捷语时新建map
        if (chatQuickReplyMap == null) {
            // Example: list [A, B] with stored {B:2, C:5} gives {B:2, A:0}; A starts at 0 and C is
            // dropped because the list no longer has it.
            chatQuickReplyMap = LinkedHashMap()
        }
        //chatQuickReplyList 为空时，使用空list参与比较
        if (chatQuickReplyList == null) {
            chatQuickReplyList = ArrayList()
        }
        //先扫描chatQuickReplyList，将缺失的元素加入chatQuickReplyMap中 使用频率默认为0
        for (chatQuickStr in chatQuickReplyList!!) {
            if (!chatQuickReplyMap!!.containsKey(chatQuickStr)) {
                chatQuickReplyMap!![chatQuickStr] = 0
            }
        }
        //然后扫描chatQuickReplyMap，将chatQuickReplyList中缺失的快捷语删除
        //由于不能在循环中执行删除操作，因此先将key加入ArrayList比较后统一删除
        val toDeleteQuickStrKeyList: MutableList<String> = ArrayList()
        // Keys are collected first and removed afterwards, because removing while iterating the
        // key set would break the iteration.
        for (quickStrKey in chatQuickReplyMap!!.keys) {
            if (!chatQuickReplyList!!.contains(quickStrKey)) {
                toDeleteQuickStrKeyList.add(quickStrKey)
            }
        }
        for (quickStrKey in toDeleteQuickStrKeyList) {
            chatQuickReplyMap!!.remove(quickStrKey)
        }
    }

    override fun onResume() {
        super.onResume()
        // The current input is kept on every resume, and the cursor is placed at its end.
        messageText = contentView.bjy_group_chat_editText.text.toString()
        contentView.bjy_group_chat_editText.editableText.clear()
        contentView.bjy_group_chat_editText.setText(contentView.bjy_group_chat_editText.editableText.append(messageText))
        contentView.bjy_group_chat_editText.setSelection(messageText.length)
        updateChatQuickReplyArea()
    }

    override fun onDetach() {
        super.onDetach()
        messageText = contentView.bjy_group_chat_editText.text.toString()
        // callBack must already be set; the host gets the unsent draft each time the dialog
        // detaches.
        callBack.onMessageEdited(messageText)
    }

    override fun onDestroy() {
        super.onDestroy()
        //将词条和使用频率重新写入
        val pref: SharedPreferences? = context?.getSharedPreferences(QUICK_REPLY_FILE_NAME, Context.MODE_PRIVATE)
        // Nothing is written when the map is empty, so earlier stored entries stay in the file;
        // otherwise the file is cleared and replaced by exactly the map's entries.
        if (pref != null && chatQuickReplyMap != null && chatQuickReplyMap!!.isNotEmpty()) {
            val editor: SharedPreferences.Editor = pref.edit()
            editor.clear()
            for ((key, value) in chatQuickReplyMap!!) {
                editor.putInt(key, value)
            }
            editor.apply()
        }
    }


    /**
     * 加载快捷语及其对应的频率为UI  并保持词频对应的使用频率降序
     */
    private fun updateChatQuickReplyArea() {
        if (chatQuickReplyMap == null || chatQuickReplyMap!!.isEmpty()) {
            return
        }

        // Entries are copied into a list because a map cannot be sorted in place.
        val list: MutableList<MutableMap.MutableEntry<String, Int>> = ArrayList()
        for (quickStrEntry in chatQuickReplyMap!!) {
            list.add(quickStrEntry)
        }
        //根据使用频率排序
        list.sortWith(Comparator { x, y -> y.value.compareTo(x.value) })

        // Old views are removed first so repeated calls from init and onResume don't duplicate
        // phrases.
        contentView.bjy_group_dialog_quick_reply_container.removeAllViews()
        for (quickStrEntry in list) {
            val quickStr: TextView = TextView(context)
            quickStr.setTextColor(Color.parseColor("#FF999999"))
            quickStr.text = quickStrEntry.key
            quickStr.background =
                ContextCompat.getDrawable(context!!, R.drawable.bjy_group_bg_chat_quick_reply)
            val quickStrLP: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            quickStrLP.setMargins(20, 0, 20, 0)
            quickStr.setPadding(11, 4, 11, 4)
            quickStr.setOnClickListener { //点击快捷语填入输入框，并增加其使用次数
                // The text is set in a posted call after the click finishes and fills the whole
                // field, replacing any draft; the cursor goes to the end.
                contentView.bjy_group_chat_editText.post {
                    contentView.bjy_group_chat_editText.setText(quickStr.text)
                    contentView.bjy_group_chat_editText.setSelection(quickStr.text.length)
                }
                // Only the stored count rises here; the new order appears after the next rebuild,
                // and the count is saved in onDestroy.
                chatQuickReplyMap!![quickStr.text as String] = chatQuickReplyMap!![quickStr.text as String]!! + 1
            }
            contentView.bjy_group_dialog_quick_reply_container.addView(quickStr, quickStrLP)
        }
    }

    private val MAX_MESSAGE_LENGTH = 400

    // Caps total length at mMax characters while never splitting a surrogate pair at the cut
    // point.
    inner class LengthFilter : InputFilter {

        val mMax: Int

        constructor(mMax: Int) {
            this.mMax = mMax
        }

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {

            // Room left after the replaced range [dstart, dend) is removed. Example: mMax 400,
            // dest length 395, plain insertion gives keep 5.
            val keep: Int = mMax - (dest.length - (dend - dstart))
            // With no room left, a toast is shown and the empty result rejects the whole input.
            return if (keep <= 0) {
                showToast(context?.getString(R.string.chat_input_text_beyond_tips, MAX_MESSAGE_LENGTH))
                ""
            } else if (keep >= end - start) {
                // Returning null accepts the source unchanged because it fits entirely.
                null // keep original
            } else {
                // Example: pasting 8 characters with keep 5 gives temp 5, so the first 5 are kept;
                // if the fifth is a high surrogate, only 4 are kept.
                var temp = start + keep

                /**
                 * 对超出最大可输入字符长度的分割处进行预判
                 * 当超出最大可输入字符长度的分割处，如果是不完整的高位替代字符，
                 * 则向前减一位，以保证能够完整的输入替代字符对.
                 */
                if (Character.isHighSurrogate(source[temp - 1]))
                    temp -= 1
                source.subSequence(start, temp)
            }
        }

        /**
         * Read-only view of the limit passed to the constructor.
         */
        val max: Int
            get() = mMax
    }
}
