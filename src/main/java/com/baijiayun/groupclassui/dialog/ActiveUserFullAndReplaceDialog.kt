/*
 * Shows a dialog when the active-speaker list is full, letting the teacher choose a non-teacher
 * speaker to take down so that the applicant `userAdd` can go up. The presenter is created with
 * this dialog as its listener and calls back `notifyActiveUserDataChange` and
 * `notifyUserDataChange`. Those callbacks compare online and active counts with snapshots taken in
 * `onViewCreated`, then change the tip text, refresh the adapter, or swap the buttons for a
 * five-second countdown that closes the dialog. The positive button removes the selected speaker,
 * then either approves the applicant's raised hand or requests adding them directly. The shared
 * `disposeTimer` is disposed on exit buttons and in `onDestroy`.
 */
package com.baijiayun.groupclassui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.groupclassui.global.EventCode
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.user.ReplaceListRecyclerViewAdapter
import com.baijiayun.groupclassui.user.ReplacePresenter
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.widgets.common.StateTextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * describe：主讲列表满员，允许老师替换的弹窗UI
 */
class ActiveUserFullAndReplaceDialog(router: IRouter, private val userAdd: ReplaceUserWithStatus) : BaseDialogFragment(), FullAndReplaceListener {
    /**
     * Subscribed in onViewCreated and destroyed in onDestroy; its router gives access to the live
     * room used everywhere below.
     */
    private val presenter: ReplacePresenter = ReplacePresenter(this, router)
    /**
     * Built on first access so a context exists; if context is null then, the lazy value stays
     * null for good and every `?.` adapter call becomes a no-op.
     */
    private val replaceListRecyclerViewAdapter by lazy {
        context?.let { ReplaceListRecyclerViewAdapter(filterTeacherFromActiveUserList(), it, presenter) }
    }
    /**
     * Read once at construction and compared with the filtered active count to choose between the
     * vacancy and full tips.
     */
    private var fullCount = presenter.router.liveRoom.maxActiveUsers
    /**
     * Both snapshots are read with `!!` in remindActiveUserChange, so they must be set here in
     * onViewCreated before any change callback is handled.
     */
    private var lastOnlineUserCount: Int? = null//上一次在线人数
    private var curActiveCount: Int? = null//上一次主讲人数
    /**
     * Non-null once any countdown has started; the remindSelf* methods return early on it, and it
     * is never reset to null after disposal.
     */
    private var disposeTimer:Disposable?=null
    override fun getLayout(): Int {
        return R.layout.bjy_group_dialog_activeuser_full_and_replace
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.subscribe()
        view.findViewById<RecyclerView>(R.id.replace_recycler).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.replace_recycler).adapter = replaceListRecyclerViewAdapter

        var activeUserListCur = filterTeacherFromActiveUserList()
        //记录现在上下麦人数
        lastOnlineUserCount = presenter.router.liveRoom.onlineUserVM.onlineUserList.size
        curActiveCount = activeUserListCur.size
        // For example, with 6 slots and 5 filtered speakers, a seat is already free, so the
        // vacancy tip is shown instead of the full tip.
        if (fullCount != curActiveCount) remindVacancy()
        view.findViewById<StateTextView>(R.id.replace_negative_tv).setOnClickListener {
            LPRxUtils.dispose(disposeTimer)
            dismissAllowingStateLoss()
        }
        view.findViewById<StateTextView>(R.id.replace_positive_tv).setOnClickListener {
            // Re-read at click time because speakers may have changed since the list was drawn.
            activeUserListCur = filterTeacherFromActiveUserList()
            // A null adapter ends the click, and -1 means no row is selected, so nothing happens.
            val position = replaceListRecyclerViewAdapter?.selectedUserPosition ?: return@setOnClickListener
            if (position != -1) {
                // The selection may point past a list that shrank; for example, position 3 with 3
                // speakers skips the removal but still adds the applicant.
                if (activeUserListCur.isNotEmpty() && position <= activeUserListCur.size - 1) {
                    val removeUser = activeUserListCur[position]
                    presenter.router.liveRoom.onlineUserVM.requestRemoveActiveUser(removeUser)
                    // Also ends the removed user's speaking in the speak queue, not just their
                    // active-list entry.
                    presenter.router.liveRoom.speakQueueVM.closeOtherSpeak(removeUser.userId)
                }
                // Raised-hand applicants are approved through the speak queue, with the responder
                // case using controlRemoteSpeak. Others are requested for the active list
                // directly.
                if (userAdd.isHandsUp) {
                    if (userAdd.isResponder) {
                        presenter.router.liveRoom.speakQueueVM.controlRemoteSpeak(userAdd.iUserModel.userId, true, true)
                    } else {
                        presenter.router.liveRoom.speakQueueVM.agreeSpeakApply(userAdd.iUserModel.userId)
                    }
                    // The flags are cleared before publishing, so subscribers of
                    // UserWhenFullActiveAdd receive the applicant with no pending request.
                    userAdd.isHandsUp = false
                    userAdd.isResponder = false
                    presenter.router.getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd).onNext(userAdd)
                } else {
                    presenter.router.liveRoom.onlineUserVM.requestAddActiveUser(userAdd.iUserModel)
                }

                dismissAllowingStateLoss()
            }
        }
        view.findViewById<TextView>(R.id.replace_exit_tv).setOnClickListener {
            LPRxUtils.dispose(disposeTimer)
            dismissAllowingStateLoss()
        }
    }

    private fun remindVacancy() {
        // Uses `view!!`, so it must only run after the view exists; both callers are onViewCreated
        // and the isVisible-gated callbacks.
        view!!.findViewById<TextView>(R.id.replace_tips_tv).text = context?.resources?.getString(R.string.bjy_group_activeuser_dialog_vacancy_tips)
        replaceListRecyclerViewAdapter?.notifyCurrentActiveUserChange(filterTeacherFromActiveUserList())

    }

    private fun remindFull() {
        view!!.findViewById<TextView>(R.id.replace_tips_tv).text = context?.resources?.getString(R.string.bjy_group_activeuser_dialog_tips)
        replaceListRecyclerViewAdapter?.notifyCurrentActiveUserChange(filterTeacherFromActiveUserList())

    }

    /**
     * All three remindSelf* methods build the same countdown layout and differ only in the message
     * string. The guard stops a second message or timer once any countdown has begun.
     */
    private fun remindSelfActive() {
        if(disposeTimer != null) return
        view!!.findViewById<RelativeLayout>(R.id.replace_tips_container).visibility = View.GONE
        view!!.findViewById<StateTextView>(R.id.replace_positive_tv).visibility = View.GONE
        view!!.findViewById<StateTextView>(R.id.replace_negative_tv).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.replace_countdown_container).visibility = View.VISIBLE
        view!!.findViewById<StateTextView>(R.id.replace_exit_sure_tv).visibility = View.VISIBLE
        view!!.findViewById<StateTextView>(R.id.replace_exit_sure_tv).setOnClickListener {
            LPRxUtils.dispose(disposeTimer)
            // After the dispose call the timer reports disposed, so this dismisses the dialog.
            if  (disposeTimer== null || disposeTimer!!.isDisposed) dismissAllowingStateLoss()
        }
        context?.let {
            view!!.findViewById<TextView>(R.id.replace_countdown_mes_tv).text = it.resources.getString(R.string.bjy_group_activeuser_dialog_countdown_already_stage_mes, userAdd.iUserModel.name)
        }
        countTimer()
    }

    private fun remindSelfLeave() {
        if(disposeTimer != null) return
        view!!.findViewById<RelativeLayout>(R.id.replace_tips_container).visibility = View.GONE
        view!!.findViewById<StateTextView>(R.id.replace_positive_tv).visibility = View.GONE
        view!!.findViewById<StateTextView>(R.id.replace_negative_tv).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.replace_countdown_container).visibility = View.VISIBLE
        view!!.findViewById<StateTextView>(R.id.replace_exit_sure_tv).visibility = View.VISIBLE
        view!!.findViewById<StateTextView>(R.id.replace_exit_sure_tv).setOnClickListener {
            LPRxUtils.dispose(disposeTimer)
            if  (disposeTimer== null || disposeTimer!!.isDisposed) dismissAllowingStateLoss()
        }
        context?.let {
            view!!.findViewById<TextView>(R.id.replace_countdown_mes_tv).text = it.resources.getString(R.string.bjy_group_activeuser_dialog_countdown_already_leave_mes, userAdd.iUserModel.name)
        }
        countTimer()

    }

    private fun remindSelfCancelHandsUp() {
        if(disposeTimer != null) return
        view!!.findViewById<RelativeLayout>(R.id.replace_tips_container).visibility = View.GONE
        view!!.findViewById<StateTextView>(R.id.replace_positive_tv).visibility = View.GONE
        view!!.findViewById<StateTextView>(R.id.replace_negative_tv).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.replace_countdown_container).visibility = View.VISIBLE
        view!!.findViewById<StateTextView>(R.id.replace_exit_sure_tv).visibility = View.VISIBLE
        view!!.findViewById<StateTextView>(R.id.replace_exit_sure_tv).setOnClickListener {
            LPRxUtils.dispose(disposeTimer)
            if  (disposeTimer== null || disposeTimer!!.isDisposed) dismissAllowingStateLoss()
        }
        context?.let {
            view!!.findViewById<TextView>(R.id.replace_countdown_mes_tv).text = it.resources.getString(R.string.bjy_group_activeuser_dialog_countdown_cancel_handsup_mes, userAdd.iUserModel.name)
        }
        countTimer()
    }

    /**
     * The interval emits at 0 through 5 seconds, and take(6) keeps six ticks. The first five show
     * 5, 4, 3, 2 and 1, and the sixth (count 0) dismisses, so the dialog closes about five seconds
     * after start. A tick with a null context is skipped without changing the count.
     */
    private fun countTimer() {
        LPRxUtils.dispose(disposeTimer)
        var count = 5
        disposeTimer = Observable.interval(0, 1, TimeUnit.SECONDS).take(6).observeOn(AndroidSchedulers.mainThread()).subscribe {
            context?.let {
                if (count >= 1) {
                    view!!.findViewById<TextView>(R.id.replace_countdown_exit_tv).text = it.resources.getString(R.string.bjy_group_activeuser_dialog_countdown_exit_text, count)
                    count--
                } else {
                    dismissAllowingStateLoss()


                }
            }
        }
    }

    /**
     * 主讲用户列表变化
     */
    private fun remindActiveUserChange() {
        val usersNow = presenter.router.liveRoom.onlineUserVM.onlineUserList
        val indexNow = filterTeacherFromActiveUserList()
        //在线人数减少，说明有用户离开
        if (lastOnlineUserCount!! > usersNow.size) {
            lastOnlineUserCount = usersNow.size
            // Relies on IUserModel equality for the match, unlike isApplicantAlreadyActive, which
            // compares userId.
            if (usersNow.contains(userAdd.iUserModel)) {
                // The active snapshot only moves when it shrinks here; otherwise it keeps the old
                // value for the next comparison.
                if (curActiveCount!! > indexNow.size) {//申请的用户仍在线，并且主讲位置空出来
                    remindVacancy()
                    curActiveCount = indexNow.size
                }
            } else{
                remindSelfLeave()
            }
        } else {
            lastOnlineUserCount = usersNow.size
            //举手申请且主讲人数未变
            if (userAdd.isHandsUp && curActiveCount == indexNow.size) {
                if (isApplicantAlreadyActive(indexNow)) remindSelfActive()
                else{
                    remindSelfCancelHandsUp()
                }
            } else {
                // For example, with fullCount 6: 5 speakers gives the vacancy tip and 6 gives the
                // full tip; the snapshot is then updated in all three cases.
                if (isApplicantAlreadyActive(indexNow)) remindSelfActive()
                else if (fullCount > indexNow.size) remindVacancy()
                else remindFull()
                curActiveCount = indexNow.size
            }
        }

    }

    /**
     * 刷新学生列表，老师不能被踢出 所以将老师剔除
     */
    private fun filterTeacherFromActiveUserList(): List<IUserModel> {
        // Only assistants and students are kept, with assistants first and each group in source
        // order; a null list yields an empty result. Adapter positions index this order, which the
        // positive-button click relies on.
        val activeUserList = presenter.router.liveRoom.onlineUserVM.activeUserList
        val assistantList = ArrayList<IUserModel>()
        val studentList = ArrayList<IUserModel>()
        activeUserList?.let {
            activeUserList.forEach {
                if (it.type == LPConstants.LPUserType.Assistant) assistantList.add(it)
                if (it.type == LPConstants.LPUserType.Student) studentList.add(it)
            }
        }
        assistantList.addAll(studentList)
        return assistantList
    }

    /**
     * 申请者自己有没有在麦上
     */
    private fun isApplicantAlreadyActive(activeUserList: List<IUserModel>): Boolean {
        activeUserList.forEach {
            // Matches on userId alone.
            if (it.userId == userAdd.iUserModel.userId) return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running countdown so it cannot call dismiss after the dialog is destroyed.
        LPRxUtils.dispose(disposeTimer)
        presenter.destroy()
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams?) {
        context?.let {
            // Dimensions are truncated to whole pixels; window params are changed only when a
            // context exists.
            windowParams!!.width = it.resources.getDimension(R.dimen.bjy_group_full_and_replace_width)
                    .toInt()
            windowParams.height = it.resources.getDimension(R.dimen.bjy_group_full_and_replace_height)
                    .toInt()
            windowParams.gravity = Gravity.CENTER
        }
    }

    override fun notifyActiveUserDataChange() {
        // Ignored while the dialog is not visible, so the `view!!` lookups in the remind methods
        // run only when it is shown.
        if (isVisible) remindActiveUserChange()
    }

    override fun notifyUserDataChange() {
        // Refreshes only the list rows and leaves the tip text and snapshots unchanged.
        if (isVisible) replaceListRecyclerViewAdapter?.notifyCurrentActiveUserChange(filterTeacherFromActiveUserList())
    }

    override fun initView(view: View?) {
    }

    override fun hideUIMenu(): Boolean {
        return false
    }

}
