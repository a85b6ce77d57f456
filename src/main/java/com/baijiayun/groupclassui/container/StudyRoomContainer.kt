/*
 * Hosts the study-room video area. initVideo stacks placeholder seats, the study-room layer with
 * its drag layer, and an outer layer holding a grab-seat button and a tip banner, then subscribes
 * to seat-fullness and time-rank streams. switchStudyRoomMode and the full-seat subscription both
 * set the button's visibility from the shared studyRoomMode and isFullSeat fields. The mode also
 * sets the container's constraints and background, and in two modes shows a tip that hides after
 * 15 seconds. Room activation reapplies the constraints, while deactivation and onDestroy release
 * subscriptions and views.
 */
package com.baijiayun.groupclassui.container

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.layer.BaseLayer
import com.baijiayun.groupclassui.layer.StudyRoomLayer
import com.baijiayun.groupclassui.layer.StudyRoomPlaceholderLayer
import com.baijiayun.groupclassui.layer.VideoDragLayer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPStudyUserStatus
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Collections
import java.util.concurrent.TimeUnit

class StudyRoomContainer : BaseLayer, VideoContainerListener {
    private val TAG = "StudyRoomContainer"
    private var videoDragLayer: VideoDragLayer? = null
    private var studyRoomLayer: StudyRoomLayer? = null
    /**
     * Pending tip-hide timer; it is disposed at each mode switch so an older timer cannot hide a
     * newer tip.
     */
    private var disposableOfTimer: Disposable? = null
    /**
     * Held apart from compositeDisposable so release can dispose the full-seat subscription
     * directly.
     */
    private var disposableOfFullSeat: Disposable? = null
    private var placeholderContainer: ViewGroup? = null
    private var text: TextView? = null
    private var imgBtn: ImageView? = null
    /**
     * Latest value from NoteSelfActive; initVideo resets it to false.
     */
    private var isFullSeat = false
    /**
     * Starts as SelfStudy, so onRoomActive applies the non-gallery constraints until a mode switch
     * arrives.
     */
    private var studyRoomMode = LPConstants.StudyRoomMode.SelfStudy

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attributeSet: AttributeSet?) : super(ctx, attributeSet)
    constructor(ctx: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(ctx, attributeSet, defStyleAttr)

    /**
     * Tears down views and subscriptions; they come back only through initVideo.
     */
    override fun onRoomInActive() {
        super.onRoomInActive()
        release()
    }

    override fun onRoomActive() {
        super.onRoomActive()
        changeContainerHeight(studyRoomMode)
    }

    /**
     * Requires ConstraintLayout params. Gallery layouts stretch to the parent bottom over the
     * blackboard colour; other modes stop above the sync container on the room background colour.
     */
    private fun changeContainerHeight(studyRoomMode: LPConstants.StudyRoomMode) {
        val lp = layoutParams as ConstraintLayout.LayoutParams
        if (studyRoomMode.isGalleryLayout()) {
            lp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_blackboard_color))
        } else {
            lp.bottomToTop = R.id.activity_group_class_sync_container
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_room_bg_color))
        }
    }

    private fun subscribe() {
        // The button shows only in a gallery layout with free seats, the same rule
        // switchStudyRoomMode applies.
        disposableOfFullSeat = router.getSubjectByKey(EventKey.NoteSelfActive)
                .subscribe { isFull ->
                    isFullSeat = isFull
                    imgBtn?.visibility = if (!studyRoomMode.isGalleryLayout() || isFullSeat) View.GONE else View.VISIBLE
                }

        // Rank lists are sorted on the main thread, then republished on the StudyRankList subject.
        compositeDisposable.add(
                router.liveRoom.studyRoomVM
                        .observableOfTimeRank
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { sortList(it) }
                        .subscribe { lpStudyUserStatuses ->
                            router.getSubjectByKey(EventKey.StudyRankList).onNext(lpStudyUserStatuses)
                        }
        )
    }

    /**
     * 根据学时（秒）排序和排名 排序采用降序 排名升序
     * 存在学时一样 的情况：学时一样 名次也一样 直接取相同学时的第一个人的名次
     */
    private fun sortList(list: MutableList<LPStudyUserStatus>): List<LPStudyUserStatus> {
        // An empty list is returned unchanged; the loop below needs list[0].
        if (list.isEmpty()) return list
        // Sorts in place, longest duration first.
        Collections.sort(list) { o1, o2 ->
            (o2.duration - o1.duration).toInt()
        }
        var rank = 0
        var mCurrentUser: LPStudyUserStatus = list[0]
        // Ties share the first tied user's rank and later ranks skip ahead. For durations 300,
        // 300, 120: the first gets 1, the second gets 2 then copies 1, the third gets 3.
        for (lpStudyUserStatus in list) {
            lpStudyUserStatus.rank = ++rank
            if (lpStudyUserStatus.duration == mCurrentUser.duration) {
                lpStudyUserStatus.rank = mCurrentUser.rank
            } else {
                mCurrentUser = lpStudyUserStatus
            }
        }
        return list
    }

    /**
     * Placeholders, then the study layer, then the outer layer are added. subscribe runs last so
     * imgBtn already exists when the first full-seat value arrives.
     */
    public override fun initVideo() {
        isFullSeat = false
        val context = context
        studyRoomLayer = StudyRoomLayer(context)
        studyRoomLayer?.lisenter = this

        videoDragLayer = VideoDragLayer(context)
        studyRoomLayer?.setVideoDragLayer(videoDragLayer)
        // Posted so the layout pass has run and measuredWidth is set; the width is passed as the
        // seat container width.
        post { videoDragLayer?.setSeatContainerWidth(measuredWidth) }

        addPlaceholderViews()
        addView(studyRoomLayer, ViewGroup.LayoutParams(-1, -1))
        // 外层
        addOuterLayer()

        subscribe()
    }

    private fun addOuterLayer() {
        // 抢座按钮
        var params = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        imgBtn = ImageView(context)
        imgBtn?.setImageResource(R.drawable.sel_grab_seat)
        addView(imgBtn, params)
        // A click asks the online-user model to add the current user as an active user.
        imgBtn?.setOnClickListener { router.liveRoom.onlineUserVM.requestAddActiveUser(router.liveRoom.getCurrentUser()) }

        // 顶部提示语
        params = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        text = TextView(context)
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        params.topMargin = DisplayUtils.dip2px(context, 8f)
        // Overrides the WRAP_CONTENT width with a fixed 300dp.
        params.width = DisplayUtils.dip2px(context, 300f)
        val pdH = DisplayUtils.dip2px(context, 10f)
        text?.apply {
            setTextColor(Color.WHITE)
            setPadding(0, pdH, 0, pdH)
            gravity = Gravity.CENTER
            addView(this, params)
            // Hidden until switchStudyRoomMode shows a tip.
            visibility = GONE
            background = DrawableBuilder()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                    .cornerRadius(DisplayUtils.dip2px(context, 4f)).build()
        }
    }

    private fun addPlaceholderViews() {
        val context = context
        placeholderContainer = StudyRoomPlaceholderLayer(context)
        // The do-while with a postfix decrement adds exactly maxActiveUsers views: for 3 it checks
        // 3>1, 2>1, 1>1, giving three views. Zero or less adds none.
        var maxActiveUsers = router.liveRoom.maxActiveUsers
        if (maxActiveUsers > 0) {
            do {
                val view = inflate(context, R.layout.bjysc_layout_video_empty, null)
                val ivPlaceholder = view.findViewById<AppCompatImageView>(R.id.window_video_container_to_seat_placeholder)
                ivPlaceholder.setImageResource(R.drawable.base_ic_video_default_head)
                val tvName = view.findViewById<TextView>(R.id.window_video_container_seat_name)
                tvName.text = context.getString(R.string.bjysc_study_room_video_empty)
                placeholderContainer?.addView(view)
            } while (maxActiveUsers-- > 1)
        }

        // Index 0 puts the placeholders beneath every other child.
        addView(placeholderContainer, 0, ViewGroup.LayoutParams(-1, -1))
    }

    override fun getVideoDragLayer(): VideoDragLayer? {
        return videoDragLayer
    }

    /**
     * 画廊布局下未满座时展示抢座按钮和占位座位
     * SelfStudy(自习)、Discuss（讨论）：顶部展示切换提示，15 秒后隐藏；其它模式隐藏提示
     */
    override fun switchStudyRoomMode(roomMode: LPConstants.StudyRoomMode) {
        // Stored for onRoomActive and for the full-seat subscription's visibility check.
        studyRoomMode = roomMode
        // The button and placeholders are hidden when the mode is not a gallery layout.
        val isNotGalleryMode = !roomMode.isGalleryLayout()
        imgBtn?.visibility = if (isNotGalleryMode || isFullSeat) View.GONE else View.VISIBLE
        placeholderContainer?.visibility = if (isNotGalleryMode) View.GONE else View.VISIBLE

        studyRoomLayer?.switchStudyRoomMode(roomMode)
        changeContainerHeight(roomMode)

        // Cancels any running hide timer before a new tip may start one.
        LPRxUtils.dispose(disposableOfTimer)
        when (roomMode) {
            LPConstants.StudyRoomMode.SelfStudy -> {
                text?.apply {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.bjysc_study_room_switch_self_study_tip)
                    // Called inside apply, so the timer starts only when the tip view exists.
                    startTimer()
                }
            }
            LPConstants.StudyRoomMode.Discuss -> {
                text?.apply {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.bjysc_study_room_switch_tutor_tip)
                    startTimer()
                }
            }
            else -> {
                // Other modes hide the tip and start no timer.
                text?.visibility = View.GONE
            }
        }
    }

    /**
     * Hides the tip after 15 seconds on the main thread and keeps the handle for cancellation.
     */
    private fun startTimer() {
        disposableOfTimer = Observable.timer(15, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    text?.visibility = View.GONE
                }
    }

    /**
     * Board-layout changes are ignored by this container.
     */
    override fun switchLayoutMode(isBoardLayout: Boolean) {

    }


    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    /**
     * Disposes the full-seat and timer subscriptions, detaches all children, then destroys both
     * layers. It runs from onRoomInActive and from onDestroy.
     */
    override fun release() {
        LPRxUtils.dispose(disposableOfFullSeat)
        LPRxUtils.dispose(disposableOfTimer)
        removeAllViews()
        videoDragLayer?.onDestroy()
        studyRoomLayer?.onDestroy()
    }
}
