/*
 * Bridges the live room's chat model to the chat fragment by turning two Rx streams into
 * main-thread LiveData events and passing the message count and lookup straight through. The
 * receive stream also records who sent the latest message and counts unseen messages from others.
 * The fragment reads this state and resets it.
 */
package com.baijiayun.liveshow.ui.chat

import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveshow.ui.base.BaseViewModel
import com.baijiayun.liveshow.ui.base.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

class ChatViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {

    var receivedNewMsgNum = 0
    val notifyItemInsert = MutableLiveData<Int>()
    val notifyDataSetChange = MutableLiveData<Unit>()

    enum class MsgType {
        None, Me, Other
    }

    var receiveMsgType: MsgType = MsgType.None

    private val liveRoom: LiveRoom by lazy { routerViewModel.liveRoom }

    override fun subscribe() {
        // Buffers up to 1000 change events under backpressure, then delivers each one on the main
        // thread as a Unit emission.
        compositeDisposable.add(liveRoom.chatVM.observableOfNotifyDataChange.onBackpressureBuffer(1000).observeOn(AndroidSchedulers.mainThread()).subscribe {
            notifyDataSetChange.value = Unit
        })

        // doOnNext runs before the hop to the main thread, so receiveMsgType and receivedNewMsgNum
        // are updated before notifyItemInsert fires.
        compositeDisposable.add(liveRoom.chatVM.observableOfReceiveMessage.onBackpressureBuffer().doOnNext { message: IMessageModel ->
            if (message.from.userId != liveRoom.currentUser.userId) {
                receiveMsgType = MsgType.Other
                receivedNewMsgNum++
            } else {
                receiveMsgType = MsgType.Me
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Assumes the new message is the last one; for example, count 5 gives insert position
            // 4.
            notifyItemInsert.value = count - 1
        })
    }

    val count: Int
        get() = liveRoom.chatVM.messageCount

    fun getMessage(idx: Int): IMessageModel {
        return liveRoom.chatVM.getMessage(idx)
    }
}
