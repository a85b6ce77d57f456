/*
 * Shows a group award badge window that toggles a popup card on a single tap, with the current
 * user's group name, color, member count, award count and rank. onRoomStatusChange builds the card
 * fresh and records the window's parent, and the card is added to that same parent; showing it
 * returns early while no parent is recorded. groupPopupState holds which corner of the window the
 * card sits at. It is chosen when the card opens and then flipped in onWindowMove, so the card
 * stays inside the parent while the window is dragged.
 */
package com.baijiayun.groupclassui.window.group

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.baijiahulian.common.cropperv2.uikit.CircleColorView
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.model.GroupAwardInfoModel
import com.baijiayun.groupclassui.window.InteractiveBaseWindow
import com.baijiayun.livecore.models.LPGroupItem
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

class GroupAwardWindow(context: Context) : InteractiveBaseWindow(context) {

    private var contentView: View? = null
    private var parentView: ViewGroup? = null
    /**
     * Corner codes: the sign gives the vertical side (positive top, negative bottom) and the
     * magnitude the horizontal side (1 left, 2 right). Negating flips top and bottom, and halving
     * or doubling swaps right to left or left to right, e.g. RIGHT_BOTTOM -2 / 2 = LEFT_BOTTOM -1.
     */
    private val LEFT_TOP = 1
    private val RIGHT_TOP = 2
    private val LEFT_BOTTOM = -1
    private val RIGHT_BOTTOM = -2
    private var groupPopupState = LEFT_TOP

    override fun onCreateView(context: Context): View {
        return View.inflate(context, R.layout.bjy_window_group_award, null)
    }

    override fun onRoomStatusChange(isActive: Boolean): Boolean {
        if (isActive) {
            // Removes any card left from an earlier activation before a new one is inflated, since
            // removal goes through the current contentView reference.
            dismissInfoWindow()
            (view.parent as? ViewGroup)?.let { parentView = it }
            contentView = View.inflate(context, R.layout.bjy_layout_award_group_info, null)
            contentView?.background = DrawableBuilder().cornerRadius(DisplayUtils.dip2px(context, 4f))
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .build()
        }
        return super.onRoomStatusChange(isActive)
    }

    init {
        setAllowTouch(true)
        // A tap hides the card if it is attached; otherwise it works out the card's position and
        // contents anew.
        setOnSingleTapListener {
            if (isShowInfoWindow()) {
                parentView?.removeView(contentView)
            } else {
                showGroupInfoPopupWindow()
            }
        }
        setOnWindowRepositionListener(object : BaseWindow.OnWindowRepositionListener {
            override fun onWindowMove(x: Int, y: Int) {
                if (!isShowInfoWindow()) {
                    return
                }
                val contentViewWidth = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_width)
                val contentViewHeight = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_height)
                val left: Int = view.left
                val top: Int = view.top
                val right: Int = view.right
                val parentView = this@GroupAwardWindow.view.parent as? ViewGroup ?: return
                // A top-aligned card whose bottom would reach the parent height switches to bottom
                // alignment. A bottom-aligned card whose top (window bottom minus card height)
                // would reach zero switches back to top.
                if (top + contentViewHeight >= parentView.measuredHeight && isStateTop()) {
                    groupPopupState = -groupPopupState
                }
                if (top <= contentViewHeight - view.measuredHeight && !isStateTop()) {
                    groupPopupState = -groupPopupState
                }
                // Likewise a card on the right that would pass the parent's right edge moves left,
                // and a card on the left whose left edge (window left minus card width) would
                // reach zero moves right.
                if (right + contentViewWidth >= parentView.measuredWidth && !isStateLeft()) {
                    groupPopupState = groupPopupState / 2
                }
                if (left <= contentViewWidth && isStateLeft()) {
                    groupPopupState = groupPopupState * 2
                }
                // The margins are edited in place on the params given to addView in
                // showGroupInfoPopupWindow.
                val lp = contentView?.layoutParams
                if (lp !is FrameLayout.LayoutParams) {
                    return
                }
                when (groupPopupState) {
                    LEFT_TOP -> {
                        lp.topMargin = view.top
                        lp.leftMargin = view.left - contentViewWidth
                    }

                    LEFT_BOTTOM -> {
                        lp.topMargin = view.bottom - contentViewHeight
                        lp.leftMargin = view.left - contentViewWidth
                    }

                    RIGHT_TOP -> {
                        lp.topMargin = view.top
                        lp.leftMargin = view.right
                    }

                    RIGHT_BOTTOM -> {
                        lp.topMargin = view.bottom - contentViewHeight
                        lp.leftMargin = view.right
                    }
                }
            }

            override fun OnWindowScale(newWidth: Int, newHeight: Int) {}
        })
    }

    private fun isStateTop(): Boolean = groupPopupState == LEFT_TOP || groupPopupState == RIGHT_TOP

    private fun isStateLeft(): Boolean = groupPopupState == LEFT_TOP || groupPopupState == LEFT_BOTTOM

    fun setGroupAwardCount(groupAwardCount: Int) {
        view.findViewById<TextView>(R.id.tvAwardCount).text = groupAwardCount.toString()
    }

    private fun showGroupInfoPopupWindow() {
        val contentViewWidth = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_width)
        val contentViewHeight = context.resources.getDimensionPixelSize(R.dimen.bjysc_award_info_height)
        val ivAward = view.findViewById<ImageView>(R.id.ivAward)
        // Overflow is tested from the award icon's top and right edges within the parent, not the
        // window's own edges. For example, parent height 600, card height 200 and icon top 450
        // give 650 >= 600, so the card is bottom-aligned.
        val top = view.top + ivAward.top
        val right = view.left + ivAward.right
        val parentView = this.parentView ?: return
        val bottomState = top + contentViewHeight >= parentView.measuredHeight
        val rightState = right + contentViewWidth >= parentView.measuredWidth
        val lp = FrameLayout.LayoutParams(contentViewWidth, contentViewHeight)
        // Bottom alignment puts the card's bottom at the window bottom. Left placement puts the
        // card's right edge at the window's left, and right placement starts it at the window's
        // right.
        if (bottomState && rightState) {
            lp.topMargin = view.bottom - contentViewHeight
            lp.leftMargin = view.left - contentViewWidth
            groupPopupState = LEFT_BOTTOM
        } else if (bottomState) {
            lp.topMargin = view.bottom - contentViewHeight
            lp.leftMargin = view.right
            groupPopupState = RIGHT_BOTTOM
        } else if (rightState) {
            lp.topMargin = view.top
            lp.leftMargin = view.left - contentViewWidth
            groupPopupState = LEFT_TOP
        } else {
            lp.topMargin = view.top
            lp.leftMargin = view.right
            groupPopupState = RIGHT_TOP
        }
        parentView.addView(contentView, lp)
        // Contents are filled each time the card opens, so it never shows data from an earlier
        // opening.
        setGroupAwardContent(getGroupAwardInfoModel())
    }

    /**
     * Ranks the group by award count, descending. Tied groups share a rank and the next distinct
     * count skips past them: counts 5, 5, 3 give ranks 1, 1, 3. A group with no entry in the award
     * map ranks right after every group with a positive count.
     */
    private fun getGroupRank(groupId: Int): Int {
        val map: MutableMap<Int, Int> = iRouter.liveRoom.toolBoxVM.awardGroupMap
        val groupItems = ArrayList<LPGroupItem>()
        for (key in map.keys) {
            val id = key
            val value = map[id]!!
            val groupItem = LPGroupItem(id)
            groupItem.count = value
            groupItems.add(groupItem)
        }
        groupItems.sortWith(Comparator { o1, o2 ->
            o2.count - o1.count
        })
        if (groupItems.none { it.id == groupId }) {
            return groupItems.count { it.count > 0 } + 1
        }
        var lastCount = -1
        //奖励数相同的组排名并列
        var rank = 0
        var samesRank = 0
        // samesRank counts ties seen since the last distinct count. For 5, 5, 3 the first 5 sets
        // rank 1, the second raises samesRank to 1, and 3 adds 2 to give rank 3; the loop stops at
        // the wanted group.
        for (groupItem in groupItems) {
            if (groupItem.count == lastCount) {
                samesRank++
            } else {
                samesRank++
                rank += samesRank
                samesRank = 0
                lastCount = groupItem.count
            }
            if (groupItem.id == groupId) {
                break
            }
        }
        return rank
    }

    private fun setGroupAwardContent(groupAwardInfoModel: GroupAwardInfoModel?) {
        val contentView = contentView ?: return
        val tvGroupName: TextView = contentView.findViewById(R.id.tv_group_name)
        val circleColorView: CircleColorView = contentView.findViewById(R.id.view_group_color)
        val tvGroupAwardCount: TextView = contentView.findViewById(R.id.tv_group_award_count)
        val tvGroupCount: TextView = contentView.findViewById(R.id.tv_group_count)
        val tvGRoupRank: TextView = contentView.findViewById(R.id.tv_group_rank)
        // Missing fields fall back to 0 members and rank 1, and the color view is only set when a
        // color was parsed.
        tvGroupName.text = groupAwardInfoModel?.groupName
        groupAwardInfoModel?.groupColor?.let { circleColorView.setColor(it) }
        tvGroupAwardCount.text = groupAwardInfoModel?.groupAwardCount.toString()
        tvGroupCount.text = context.getString(R.string.bjysc_group_count, groupAwardInfoModel?.groupCount ?: 0)
        tvGRoupRank.text = context.getString(R.string.bjysc_group_rank, groupAwardInfoModel?.groupRank ?: 1)
    }

    private fun getGroupAwardInfoModel(): GroupAwardInfoModel {
        val model = GroupAwardInfoModel()
        val groupId = iRouter.liveRoom.currentUser.group
        val groupItem: LPGroupItem = iRouter.liveRoom.onlineUserVM.groupMap[groupId] as LPGroupItem
        // A group with no award entry counts as zero awards.
        var count: Int? = iRouter.liveRoom.toolBoxVM.awardGroupMap[groupId]
        if (count == null) {
            count = 0
        }
        model.groupId = groupId
        model.groupName = groupItem.groupItemModel.name
        model.groupCount = groupItem.count
        model.groupAwardCount = count
        // An unparsable color string is logged and leaves groupColor unset.
        try {
            model.groupColor = Color.parseColor(groupItem.groupItemModel.color)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The rank is computed from the whole award map on every call, so it reflects the latest
        // counts.
        model.groupRank = getGroupRank(groupId)
        return model
    }

    fun updateGroupAwardContent() {
        // Refreshes only while the card is attached, so callers can invoke this on every award
        // change.
        if (isShowInfoWindow()) {
            val model = getGroupAwardInfoModel()
            setGroupAwardContent(model)
        }
    }

    /**
     * True unless a parent is recorded and contentView is not among its children, so it also
     * reports true before onRoomStatusChange has recorded a parent.
     */
    private fun isShowInfoWindow(): Boolean = !(parentView != null && parentView?.indexOfChild(contentView) == -1)

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the card, which lives in the parent rather than inside this window.
        dismissInfoWindow()
    }

    fun dismissInfoWindow() {
        if (isShowInfoWindow()) {
            parentView?.removeView(contentView)
        }
    }
}
