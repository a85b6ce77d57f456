/*
 * Shows the live room's chat messages in a list, with a tap area that opens the message composer
 * and a reminder bubble that counts unseen messages from others. Setup waits until the router's
 * navigate-to-main action emits true. initSuccess then styles the views, connects the adapter to
 * ChatViewModel's LiveData and subscribes the view model once. The adapter reads the count and
 * each message directly from the view model. The adapter also writes currentPosition, which the
 * data-change observer reads to choose between auto-scrolling and showing the reminder.
 */
package com.baijiayun.liveshow.ui.chat

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.context.LPConstants.LPUserType
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.BasePadFragment
import com.baijiayun.liveshow.ui.base.BaseViewModelFactory
import com.baijiayun.liveshow.ui.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import kotlinx.android.synthetic.main.bjls_fragment_chat.*

class ChatPadFragment : BasePadFragment() {

    // Runs initSuccess only on a true emission; false or null leaves the views unconfigured. It is
    // created once lazily so that onDestroyView can remove this same instance.
    private val navigateToMainObserver by lazy {
        Observer<Boolean> {
            if (it == true) {
                initSuccess()
            }
        }
    }

    // Scoped to the activity, so this fragment shares one instance and its counters with anything
    // else that asks the activity's provider for ChatViewModel.
    private lateinit var chatViewModel: ChatViewModel

    private val messageAdapter: MessageAdapter by lazy { MessageAdapter() }
    // Last position bound by the adapter, compared against count to judge whether the list sits
    // near its end.
    private var currentPosition = 0
    // Stays true until the first scroll, so the first non-empty update always jumps to the last
    // message.
    private var isInit = true
    // Guards subscribe so that a repeated initSuccess does not add a second set of stream
    // subscriptions.
    private var isSubscribed = false

    companion object {
        fun newInstance() = ChatPadFragment()
    }

    override fun init(view: View) {
        activity?.let {
            // The factory passes the shared routerViewModel into ChatViewModel and is used only
            // when the activity holds no instance yet.
            chatViewModel = ViewModelProvider(it, BaseViewModelFactory { ChatViewModel(routerViewModel) }).get(ChatViewModel::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjls_fragment_chat
    }

    override fun observeActions() {
        // observeForever ties the observer to no lifecycle, which is why onDestroyView removes it
        // explicitly.
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    private fun initSuccess() {
        llChatContainer.background = DrawableBuilder()
            .cornerRadius(DisplayUtils.dip2px(context, 20f))
            .solidColor(ContextCompat.getColor(context!!, R.color.bjy_live_show_item_bg_color))
            .build()

        reminderContainer.background = DrawableBuilder()
            .cornerRadius(DisplayUtils.dip2px(context, 5f))
            .solidColor(ContextCompat.getColor(context!!, R.color.bjy_live_reminder_message_bg_color))
            .build()

        llChatContainer.setOnClickListener { routerViewModel.actionShowSendMessageFragment.value = true }
        val layoutParams = llChatContainer.layoutParams as ConstraintLayout.LayoutParams
        // The end margin is 136dp for a teacher and 176dp for everyone else; the params must be
        // reassigned below for the change to apply.
        layoutParams.marginEnd = DisplayUtils.dip2px(context, if (routerViewModel.liveRoom.isTeacher) {
            136f
        } else {
            176f
        })
        llChatContainer.layoutParams = layoutParams
        recyclerView.layoutManager = LinearLayoutWrapManager(context)
        recyclerView.adapter = messageAdapter
        chatViewModel.notifyDataSetChange.observe(viewLifecycleOwner) {
            // scroll to the end for own messages, or for new messages while already near the end
            val isReceiveOtherMessage = if (chatViewModel.receiveMsgType == ChatViewModel.MsgType.Me) {
                true
            } else {
                // Others' messages auto-scroll only when the last bound row is within two of the
                // end and at least one unseen message was counted. For example, with count 20,
                // currentPosition 18 scrolls and 15 does not.
                currentPosition >= chatViewModel.count - 2 && chatViewModel.receivedNewMsgNum > 0
            }
            // Reset so that the next data-change event is judged by a type freshly set by the
            // receive stream.
            chatViewModel.receiveMsgType = ChatViewModel.MsgType.None

            messageAdapter.notifyDataSetChanged()
            if (!isReceiveOtherMessage) {
                // If receivedNewMsgNum is 0, this call still hides the bubble and clears the
                // counter.
                showMessageReminder(true)
            }
            // isInit forces one scroll on the first non-empty update even when the position test
            // failed.
            if ((isInit || isReceiveOtherMessage) && messageAdapter.itemCount > 0) {
                isInit = false
                recyclerView.smoothScrollToPosition(messageAdapter.itemCount - 1)
            }
        }
        // Null values are skipped; the view model posts count - 1 after each received message.
        chatViewModel.notifyItemInsert.observe(viewLifecycleOwner) {
            it?.let { position -> messageAdapter.notifyItemInserted(position) }
        }

        if (!isSubscribed) {
            isSubscribed = true
            chatViewModel.subscribe()
        }
    }

    private fun showMessageReminder(needShow: Boolean) {
        // Hiding also clears the unseen counter, so reaching the last row counts as having read
        // everything.
        if (!needShow || chatViewModel.receivedNewMsgNum <= 0) {
            reminderContainer.visibility = View.GONE
            chatViewModel.receivedNewMsgNum = 0
            return
        }
        reminderContainer.visibility = View.VISIBLE
        reminderContainer.findViewById<TextView>(R.id.activity_live_room_new_message_reminder)
            .text = getString(R.string.live_room_new_chat_message,
            chatViewModel.receivedNewMsgNum)

        // Tapping scrolls to the last message and zeroes the counter; the bubble is hidden when
        // binding the last row calls showMessageReminder(false).
        reminderContainer.setOnClickListener {
            if (messageAdapter.itemCount > 0) {
                recyclerView.smoothScrollToPosition(chatViewModel.count - 1)
            }
            chatViewModel.receivedNewMsgNum = 0
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)

    }

    inner class MessageAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.bjls_item_chat, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Reads the count from the room's chat model on every call; the adapter keeps no copy
            // of the list.
            return chatViewModel.count
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // Records the most recently bound position, which the data-change observer uses as its
            // estimate of how far the list is scrolled.
            currentPosition = position
            // Binding the final row means the end has been reached, so the reminder is hidden and
            // the counter cleared.
            if (position == chatViewModel.count - 1) {
                showMessageReminder(false)
            }

            viewHolder.itemView.background = DrawableBuilder()
                .cornerRadius(DisplayUtils.dip2px(viewHolder.itemView.context, 12f))
                .solidColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.bjy_live_show_item_bg_color))
                .build()

            val chatMessage = chatViewModel.getMessage(position)
            var fromName = chatMessage.from.name
            // The raw name passes through CommonUtils.getEncodePhoneNumber before the other
            // display rules apply.
            fromName = CommonUtils.getEncodePhoneNumber(fromName)
            // The current user's own messages show a fixed label instead of the sender name.
            if (chatMessage.from.userId == routerViewModel.liveRoom.currentUser.userId) {
                fromName = "我"
            }
            // Names longer than 16 characters are cut to 16 and given an ellipsis, so a
            // 20-character name becomes 19 characters.
            if (fromName.length > 16) {
                fromName = fromName.substring(0, 16) + "..."
            }
            val content = "$fromName  " + chatMessage.content
            val spannableString = SpannableString(content)
            val colorFrom = if (chatMessage.from.type == LPUserType.Teacher || chatMessage.from.type == LPUserType.Assistant) {
                R.color.bjy_live_message_name_text_color_teacher
            } else {
                R.color.bjy_live_message_name_text_color_student
            }
            // Only the name is colored, since the span covers 0 until fromName.length and leaves
            // the two spaces and the content in the default color. Teachers and assistants get one
            // color and everyone else gets another.
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(viewHolder.itemView.context, colorFrom)), 0, fromName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            viewHolder.tvChatContent.text = spannableString
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChatContent = itemView.findViewById<TextView>(R.id.tvChatContent)
    }
}
