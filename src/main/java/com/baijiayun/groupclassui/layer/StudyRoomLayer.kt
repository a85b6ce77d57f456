/*
 * Arranges the speaking users' video windows for a study room, either as one centered row in board
 * layout or as a fixed grid in gallery layout. switchStudyRoomMode stores the mode in
 * studyRoomMode, and isBoardLayout, onMeasure and onLayout all read that field, so the mode must
 * be set before the next measure and layout pass. onMeasure sizes each child from the room
 * resolution or from LayoutUtils grid counts, then onLayout places the children and emits
 * RepositionVideoMenu. addVideo and removeVideo push NoteSelfActive true or false through the
 * router, and onActiveUserDeny shows a NoteDialog when the denied user is the current user.
 */
package com.baijiayun.groupclassui.layer

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.fragment.app.FragmentActivity

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.container.VideoContainerListener
import com.baijiayun.groupclassui.dialog.NoteDialog
import com.baijiayun.groupclassui.dialog.QRcodeDialog
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.util.LayoutUtils
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel
import kotlin.math.ceil

class StudyRoomLayer : SeatLayer {
    var lisenter: VideoContainerListener? = null

    /**
     * Holds the last dialog shown, so a repeated denial dismisses it before showing a new one and
     * onDestroy can close it.
     */
    private var noteDialog: NoteDialog? = null
    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attributeSet: AttributeSet?) : super(ctx, attributeSet)
    constructor(ctx: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        ctx,
        attributeSet,
        defStyleAttr
    )

    override fun showTeacherPlaceholder(): Boolean {
        // Reads the mode from the live room's study-room view model, not from the local
        // studyRoomMode field.
        return super.showTeacherPlaceholder() && router.liveRoom.studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.Tutor
    }

    fun switchStudyRoomMode(roomMode: LPConstants.StudyRoomMode) {
        // Assigned first because the empty-view choice and isBoardLayout depend on it; gallery
        // layouts never keep the empty view, and board layouts add it only when no teacher is
        // speaking.
        studyRoomMode = roomMode
        if (studyRoomMode.isGalleryLayout) {
            removeEmptyView()
        } else {
            if (!hasTeacherSpeaker()) {
                addEmptyView()
            }
        }
        switchLayoutMode(!roomMode.isGalleryLayout)
    }

    override fun addEmptyView() {
        // Calls made before router and mLiveRoom are set do nothing.
        if (router != null && mLiveRoom != null) {
            super.addEmptyView()
        }
    }

    /**
     * Returns true at the first speaker whose type is Teacher; assistants do not count, and a null
     * or empty list gives false.
     */
    private fun hasTeacherSpeaker(): Boolean {
        val list = mSpeakList
        if (list == null || list.isEmpty()) return false
        for (model in list) {
            if (model.getUser().type == LPConstants.LPUserType.Teacher) {
                return true
            }
        }
        return false
    }

    override fun handsAutoAttachAudio(): Boolean {
        // Hands-up audio is attached automatically in every mode except SelfStudy.
        return router.liveRoom.studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.SelfStudy
    }

    override fun isBoardLayout(): Boolean {
        return !studyRoomMode.isGalleryLayout
    }

    override fun onActiveUserDeny(lpResRoomUserInModel: LPResRoomUserInModel) {
        //自己下麦或拒绝上麦才提示，别人拒绝上麦不提示
        if (!TextUtils.equals(
                router.liveRoom.currentUser.userId,
                lpResRoomUserInModel.user.userId
            )
        ) {
            super.onActiveUserDeny(lpResRoomUserInModel)
        } else if (context is FragmentActivity) {
            val activity = context as FragmentActivity
            if (noteDialog?.isAdded == true) {
                // The state-loss variant lets the old dialog close even after the activity has
                // saved its state.
                noteDialog?.dismissAllowingStateLoss()
            }
            val dialog = NoteDialog()
            noteDialog = dialog
            dialog.mainText = activity.getString(R.string.bjysc_study_room_grab_seat_fail_main_tip)
            dialog.assistantText = activity.getString(R.string.bjysc_study_room_grab_seat_fail_assistant_tip)
            dialog.hideCheckBox = true
            dialog.hideNegativeButton = true
            dialog.show(
                activity.supportFragmentManager,
                QRcodeDialog::class.java.simpleName
            )
        }
    }

    override fun addVideo(iMediaModel: IMediaModel, isPlay: Boolean) {
        super.addVideo(iMediaModel, isPlay)
        //自己上麦
        if (TextUtils.equals(iMediaModel.user.number, mLiveRoom.currentUser.number) || mSpeakVideos.size >= maxSpeakers) {
            router.getSubjectByKey(EventKey.NoteSelfActive).onNext(true)
        }
    }

    override fun removeVideo(iMediaModel: IMediaModel) {
        super.removeVideo(iMediaModel)
        // Sends false only when a seat is free and the current user's id is not a key of
        // mSpeakVideos; addVideo matches by number, this matches by userId.
        if (mSpeakVideos.size < maxSpeakers && !mSpeakVideos.containsKey(mLiveRoom.currentUser.userId)) {
            router.getSubjectByKey(EventKey.NoteSelfActive).onNext(false)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val originalW = MeasureSpec.getSize(widthMeasureSpec)
        val originalH = MeasureSpec.getSize(heightMeasureSpec)
        // The layer always takes the full spec size; with maxSpeakers zero or below, no child is
        // measured.
        setMeasuredDimension(originalW, originalH)
        if (maxSpeakers <= 0) {
            return
        }
        var calculatedItemWidth: Int
        var calculatedItemHeight: Int
        var count = mSpeakVideos.size
        if (!studyRoomMode.isGalleryLayout) {
            val height = LPConstants.LPResolutionType._720.resolutionHeight
            // With no smallCourseResolution, the height defaults to 720, so the 720p branch (6 per
            // screen, 16:9) applies.
            val resolutionHeight = if (mLiveRoom.partnerConfig.smallCourseResolution != null) {
                mLiveRoom.partnerConfig.smallCourseResolution.height
            } else height
            //课堂画质为高清720P时，一屏显示6个；
            //课堂画质低于720P时，一屏显示7个；
            var maxItemsPerScreen = 7
            //课堂画质为高清720P时，宽高比16:9
            //课堂画质低于720P时，宽高比4:3
            var widthRatio = 1.3333334f
            if (resolutionHeight >= 720) {
                maxItemsPerScreen = 6
                widthRatio = 1.7777778f
            }
            //加了一个占位view，需要+1
            if (hasPlaceHolder) {
                count++
            }
            // Worked example: originalH 200 at 720p with 4 items gives a width of 355 (200 ×
            // 1.7777778 truncated); 8 items on a width of 1000 gives 125 each, and the height
            // stays originalH.
            calculatedItemWidth = if (count <= maxItemsPerScreen) {
                (originalH * widthRatio).toInt()
            } else {
                originalW / count
            }
            calculatedItemHeight = originalH
        } else {
            //每行最多显示的条目数
            val maxScreenItem = LayoutUtils.getMaxNumPerLine(maxSpeakers)
            calculatedItemWidth = originalW / maxScreenItem
            val lineCount = LayoutUtils.getLineCount(maxSpeakers)
            calculatedItemHeight = originalH / lineCount
        }
        val widthSpec = MeasureSpec.makeMeasureSpec(calculatedItemWidth, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(calculatedItemHeight, MeasureSpec.EXACTLY)
        // Assumes children 0 to count-1 exist; in gallery mode the placeholder is not added to
        // count.
        for (i in 0 until count) {
            getChildAt(i).measure(widthSpec, heightSpec)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // A window is hidden only when all of these hold: the switch is on, its user is not a
        // teacher or assistant, it is not the local video, the current user is not a teacher or
        // assistant, and the layer is in board layout.
        var hasPlaceHolder = if (this.hasPlaceHolder) 1 else 0
        //计算不屏蔽其他视频的子view个数
        var visibleCount = hasPlaceHolder
        //记录不屏蔽其他视频的子view index
        var visibleIndex: Int
        // Child index minus the placeholder is used as an index into this array, so the child
        // order must match the iteration order of mSpeakVideos.
        val windows = mSpeakVideos.values.toTypedArray()
        for (window in windows) {
            val isTeacherOrAssistant = window.mediaModel.user.type == LPConstants.LPUserType.Teacher || window.mediaModel.user.type == LPConstants.LPUserType.Assistant
            val isLocalVideo = window.videoWindow.isLocalVideo
            if (!(disableOtherStudentVideo && !isTeacherOrAssistant && !isLocalVideo && !router.liveRoom.isTeacherOrAssistant && isBoardLayout())) {
                visibleCount++
            }
        }
        //子view总数
        val count = mSpeakVideos.size + hasPlaceHolder
        visibleIndex = 0
        var index = 0
        while (index < count) {
            val child = getChildAt(index)
            // Hidden children keep these zero bounds and are laid out as empty rectangles at the
            // origin.
            var childLeft = 0
            var childTop = 0
            var childRight = 0
            var childBottom = 0
            //默认没被其他视频屏蔽，进行布局
            var otherVideoDisabled = false
            //画板布局
            if (!studyRoomMode.isGalleryLayout) {
                //占位view不屏蔽
                if (index == 0 && this.hasPlaceHolder) {
                    otherVideoDisabled = false
                } else {
                    //占位view在第一位， 减去占位view
                    val itemIndex = index - hasPlaceHolder
                    val window = windows[itemIndex]
                    val isTeacherOrAssistant =
                        window.mediaModel.user.type == LPConstants.LPUserType.Teacher || window.mediaModel.user.type == LPConstants.LPUserType.Assistant
                    val isLocalVideo = window.videoWindow.isLocalVideo
                    otherVideoDisabled =
                        if (disableOtherStudentVideo && !isTeacherOrAssistant && !isLocalVideo && !router.liveRoom.isTeacherOrAssistant) {
                            //禁止查看其他学生视频开关开启，是老师/助教/自己，不屏蔽，否则屏蔽
                            true
                        } else {
                            false
                        }
                }
                if (!otherVideoDisabled) {
                    //居中布局，需获取到左右两边偏移量
                    val startOffset = (measuredWidth - visibleCount * child.measuredWidth) / 2
                    childLeft = startOffset + child.measuredWidth * visibleIndex
                    childRight = childLeft + child.measuredWidth
                    // Top and bottom take the t and b passed to onLayout.
                    childTop = t
                    childBottom = b
                    visibleIndex++
                }
            } else {
                //第 i 行的最多渲染个数
                val maxScreenItemCount = LayoutUtils.getMaxNumPerLine(maxSpeakers)
                //条目在第几行
                val itemVerticalIndex = index / maxScreenItemCount
                //每个条目的高度 = 总高度 / 行数（无条件进位， 如14/4 = 3.5 == 4）
                val itemHeight =
                    (measuredHeight / ceil(maxSpeakers.toDouble() / maxScreenItemCount)).toInt()
                //每个条目在第几行计算top和bottom
                //条目top值 = 条目所在行数 * 条目高度 + 顶部偏移
                childTop = t + itemVerticalIndex * itemHeight
                //不是最后一行时，底部减1个像素
                childBottom = (childTop + itemHeight
                        - if ((itemVerticalIndex + 1) * maxScreenItemCount >= maxSpeakers) 0 else 1)
                //每个条目的宽度，均分：值 = 总宽度 / 每行条目最大数量
                val itemWidth = measuredWidth / maxScreenItemCount
                //空余部分均分到左侧 ，得到具体偏移量
                //横坐标 = 绘制个数 * 单个条目宽度 + 偏移量
                childLeft = (index - itemVerticalIndex * maxScreenItemCount) * itemWidth + (maxScreenItemCount - (maxSpeakers  - itemVerticalIndex * maxScreenItemCount).coerceAtMost(maxScreenItemCount)) * itemWidth  / 2
                //同一行后面还有条目时，右侧减1个像素
                childRight = ((childLeft
                        + itemWidth) - if (((index + 1) / maxScreenItemCount) == itemVerticalIndex) 1 else 0)
            }
            child.layout(childLeft, childTop, childRight, childBottom)
            index++
        }
        // Emitted after every layout pass with the value 0.
        router.getSubjectByKey(EventKey.RepositionVideoMenu).onNext(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base cleanup and does nothing if no dialog was shown.
        noteDialog?.dismiss()
    }

    override fun autoOnStage(): Boolean {
        //学习讨论室不自动上台
        return false
    }
}
