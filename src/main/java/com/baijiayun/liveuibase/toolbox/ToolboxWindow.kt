/*
 * Builds a toolbox popup of eight tool slots (browser, small blackboard, timer, answerer,
 * responder, red packet, roll call, screen share) for a live room. The companion's getEnableArray
 * turns the room type, template, user role and partner config into one enable flag per slot, by
 * position. Construction builds the slots, applies those flags, marks the roll call dot, picks a
 * layout direction and then creates the view. A tap on an enabled slot goes through the
 * OnClickListener's isClickable gate, calls the matching callback and then dismisses the popup.
 * initViewDataHashMap sizes the grid from the number of enabled slots.
 */
package com.baijiayun.liveuibase.toolbox

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Toast
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

@SuppressLint("CheckResult")
class ToolboxWindow(context: Context) : BaseAutoArrangePopupWindow(context) {

    /**
     * The cast happens on first access, so the context must implement RouterListener or that first
     * access throws ClassCastException.
     */
    private val routerListener: RouterListener by lazy { context as RouterListener }

    init {
        // Slot order must match the order of flags that getEnableArray produces, since the flags
        // are copied by index below.
        val resSets = arrayOfNulls<ResSet>(8)
        resSets[0] = ResSet(getDrawable(R.drawable.base_ic_browser), context.getString(R.string.bjy_base_open_page)) {
            // With no listener the tap does nothing; when isClickable returns false the popup also
            // stays open.
            clickListener?.run {
                if (isClickable()) {
                    onBrowserClick()
                    dismiss()
                }
            }
        }
        resSets[1] = ResSet(getDrawable(R.drawable.base_ic_small_blackboard), context.getString(R.string.bjy_base_small_blackboard)) {
            clickListener?.run {
                if (isClickable()) {
                    onSmallBlackboardClick()
                    dismiss()
                }
            }
        }
        resSets[2] = ResSet(getDrawable(R.drawable.base_ic_timer), context.getString(R.string.base_toolbox_timer)) {
            clickListener?.run {
                if (isClickable()) {
                    onTimerClick()
                    dismiss()
                }
            }
        }
        resSets[3] = ResSet(getDrawable(R.drawable.base_ic_answerer), context.getString(R.string.base_toolbox_answerer)) {
            // A null room, a null adminAuth or a false answer permission all show the toast, and
            // the listener is not consulted at all.
            if (routerListener.liveRoom?.adminAuth?.answer != true) {
                Toast.makeText(context, context.getString(R.string.bjy_base_live_answer_forbid), Toast.LENGTH_LONG).show()
            } else {
                clickListener?.run {
                    if (isClickable()) {
                        onAnswererClick()
                        dismiss()
                    }
                }
            }
        }
        resSets[4] = ResSet(getDrawable(R.drawable.base_ic_responder), context.getString(R.string.base_responder)) {
            clickListener?.run {
                if (isClickable()) {
                    onResponderClick()
                    dismiss()
                }
            }
        }
        resSets[5] = ResSet(getDrawable(R.drawable.base_ic_read_packet), context.getString(R.string.base_toolbox_red_packet)) {
            clickListener?.run {
                if (isClickable()) {
                    onRedPacketClick()
                    dismiss()
                }
            }
        }
        resSets[6] = ResSet(getDrawable(R.drawable.base_ic_roll_call), context.getString(R.string.base_toolbox_roll_call),
                DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .oval().build()) {
            clickListener?.run {
                if (isClickable()) {
                    onRollCallClick()
                    dismiss()
                }
            }
        }
        resSets[7] = ResSet(getDrawable(R.drawable.base_ic_screen_share), context.getString(R.string.bjy_base_toolbox_screen_share)) {
            clickListener?.run {
                if (isClickable()) {
                    onScreenShareClick()
                    dismiss()
                }
            }
        }
        // A null room gives an empty list, so no slot's isEnable is touched; a non-null room gives
        // exactly eight flags, so every slot is set.
        var index = 0
        for (enable in getEnableArray(routerListener.liveRoom)) {
            resSets[index]!!.isEnable = enable
            index++
        }
        // The dot follows the roll call status alone, whether or not the roll call slot is
        // enabled.
        resSets[6]!!.isShowDot = routerListener.rollCallStatus == RollCallStatus.Going

        // Small-group rooms keep the default direction mode. Other rooms pick HORIZONTAL on pads
        // and VERTICAL elsewhere.
        if (routerListener.liveRoom?.roomType != LPConstants.LPRoomType.NewSmallGroup) {
            setDirectionMode(if (DisplayUtils.isPad(context)) HORIZONTAL else VERTICAL)
        }
        setResSets(*resSets)
        setContentPadding(0, 4, 0, 8)
        createView()
        isFocusable = true
    }

    /**
     * This initializer runs after the init block because of declaration order, so a listener can
     * only be supplied through setClickListener after construction; the click lambdas read it at
     * tap time.
     */
    private var clickListener: OnClickListener? = null

    override fun initViewDataHashMap() {
        val hashMap = hashMapOf<Int, GroupViewData>()
        val widthPx: Int
        val maxCount: Int
        // Example: two enabled slots give a 120-wide group holding at most two per row; zero or
        // three or more fall to the last branch, 180 wide with three per row. getEnableArray is
        // recomputed on each getEnableCount call.
        if (getEnableCount() == 1) {
            widthPx = 60
            maxCount = 1
        } else if (getEnableCount() == 2) {
            widthPx = 120
            maxCount = 2
        } else {
            widthPx = 180
            maxCount = 3
        }

        // Every slot is laid out in the single default group.
        hashMap[ResSet.DEFAULT_GROUP_ID] = GroupViewData(context, widthPx, 70, 50, 70, maxCount)

        viewDataHashMap = hashMap
    }

    override fun show(anchor: View) {
        // Pads outside small-group rooms use RIGHT_BOTTOM. Everything else uses LEFT_BOTTOM.
        showWithViewOfDirection(anchor, if (routerListener.liveRoom?.roomType != LPConstants.LPRoomType.NewSmallGroup && DisplayUtils.isPad(context)) RIGHT_BOTTOM else LEFT_BOTTOM)
    }

    /**
     * Passing null makes every tap a no-op except the answerer's permission toast.
     */
    fun setClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * Counts the true flags from getEnableArray; a null room gives 0.
     */
    private fun getEnableCount(): Int {
        var enableCount = 0
        for (show in getEnableArray(routerListener.liveRoom)) {
            if (show) {
                enableCount++
            }
        }
        return enableCount
    }

    interface OnClickListener {
        fun onBrowserClick()
        fun onRedPacketClick()
        fun onAnswererClick()
        fun onResponderClick()
        fun onTimerClick()
        fun onSmallBlackboardClick()
        fun onScreenShareClick()
        fun onRollCallClick()

        fun isClickable(): Boolean
    }

    /**
     * Used only inside getEnableArray to tell one-on-one rooms and small-group templates apart.
     */
    enum class RoomType {
        Mutil, MutilOneOnOne, NewSmallGroup, NewSmallGroupOneOnOne
    }

    companion object {
        /**
         * Returns eight flags in slot order, or an empty list when liveRoom is null.
         */
        fun getEnableArray(liveRoom: LiveRoom?): ArrayList<Boolean> {
            liveRoom ?: return arrayListOf()
            val isTeacher = liveRoom.currentUser?.type == LPConstants.LPUserType.Teacher
            // This flag is really the small-group test and selects which branch fills the first
            // seven flags.
            val showRollCall = liveRoom.roomType == LPConstants.LPRoomType.NewSmallGroup
            // A small-group room is split by its template, a OneOnOne room maps to MutilOneOnOne,
            // and everything else is Mutil.
            val roomType = when {
                liveRoom.roomType == LPConstants.LPRoomType.NewSmallGroup -> {
                    if (liveRoom.smallClassTemplateType == LPConstants.SmallClassTemplateType.ONEONONE) {
                        RoomType.NewSmallGroupOneOnOne
                    } else {
                        RoomType.NewSmallGroup
                    }
                }
                liveRoom.roomType == LPConstants.LPRoomType.OneOnOne -> RoomType.MutilOneOnOne
                else -> RoomType.Mutil
            }
            val show = arrayListOf<Boolean>()
            // Example: a teacher in a small group with the one-on-one template, with webpage and
            // timer allowed in config, gets true, false, true, false, false, false, false, then
            // the final false.
            if (showRollCall) {
                show.apply {
                    add(liveRoom.partnerConfig.enableUseWebpage)
                    add(isTeacher &&
                            (roomType != RoomType.NewSmallGroupOneOnOne) &&
                            liveRoom.partnerConfig.enableUseSnippet)
                    add(liveRoom.partnerConfig.enableUseTimer)
                    add(roomType != RoomType.NewSmallGroupOneOnOne &&
                            liveRoom.partnerConfig.enableUseAnswer)
                    add(roomType != RoomType.NewSmallGroupOneOnOne &&
                            liveRoom.partnerConfig.enableUseRaceAnswer)
                    add(false)
                    // Roll call is enabled in every small-group room except the one-on-one
                    // template.
                    add((roomType != RoomType.NewSmallGroupOneOnOne))
                }
            } else {
                // Outside small groups the browser and blackboard are off, and the timer is for
                // teachers only. The answerer is shown in any room that is not OneOnOne. The
                // responder also needs the race answer config and a teacher or assistant. The red
                // packet needs enableRedPacket equal to 1 and a teacher.
                show.apply {
                    add(false)
                    add(false)
                    add(liveRoom.currentUser.type == LPConstants.LPUserType.Teacher)
                    add(liveRoom.roomType != LPConstants.LPRoomType.OneOnOne)
                    add(liveRoom.partnerConfig.enableUseRaceAnswer &&
                            liveRoom.isTeacherOrAssistant &&
                            liveRoom.roomType != LPConstants.LPRoomType.OneOnOne)
                    add(liveRoom.partnerConfig.enableRedPacket == 1 &&
                            liveRoom.currentUser.type == LPConstants.LPUserType.Teacher &&
                            liveRoom.roomType != LPConstants.LPRoomType.OneOnOne)
                    // Slot 6 (roll call) is always off outside small-group rooms.
                    add(false)
                }
            }
            // The screen share flag is false for every room, so its slot is never enabled by this
            // array.
            show.add(false)
            return show
        }
    }
}
