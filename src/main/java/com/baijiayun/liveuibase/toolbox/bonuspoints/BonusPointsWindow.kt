/*
 * Shows a bonus-points ranking window for a live room: one pager page for the whole class, plus a
 * group-ranking page when showBonusPointsTab allows it. The page count, the labels and which help
 * icon is visible all depend on whether the user is a (group) teacher or assistant. The init block
 * builds the views and fragments first, then subscribes to the toolbox rank-list stream and sends
 * the first requests. Each incoming list is routed by its type to one of the two fragments. The
 * field selectIndex is shared between the top-N selector and the initial request so that both use
 * the same count.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.showBonusPointsTab
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow
import com.baijiayun.liveuibase.widgets.popupwindow.BaseSelectWindow
import com.google.android.material.tabs.TabLayout

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The window does not close itself; the close icon only forwards the click to closeListener.
 */
class BonusPointsWindow(context: Context): BaseWindow(context) {

    /**
     * Created in initView; groupRankFragment stays null unless the group tab is shown, and both
     * stay null if the context is not a FragmentActivity.
     */
    var allUserFragment: BonusPointsFragment? = null
    var groupRankFragment: BonusPointsFragment? = null
    var closeListener: View.OnClickListener? = null
    private val viewPager by lazy {
        view.findViewById<ViewPager>(R.id.bonus_points_viewpager)
    }
    private val tabLayout by lazy {
        view.findViewById<TabLayout>(R.id.bonus_points_tab)
    }

    private var remainTv: TextView? = null
    private var helpIv: ImageView? = null
    private var tabHelpIv: ImageView? = null

    /**
     * Five help tips, shown as a read-only list in the help popup.
     */
    private val helpList by lazy {
        arrayListOf(
            getString(R.string.base_bouns_points_help_tip_1),
            getString(R.string.base_bouns_points_help_tip_2),
            getString(R.string.base_bouns_points_help_tip_3),
            getString(R.string.base_bouns_points_help_tip_4),
            getString(R.string.base_bouns_points_help_tip_5)
        )
    }

    /**
     * Stays -1 until subscribe sets it to 1, which matches the default label rankSelectTopList[1]
     * and the first request for 10 entries.
     */
    private var selectIndex = -1

    /**
     * The order matters: initView must create the fragments and remainTv before subscribe starts
     * delivering rank lists to them.
     */
    init {
        initView()
        subscribe()

    }
    override fun onCreateView(context: Context): View {
        return View.inflate(context, R.layout.uibase_window_bonus_points, null).apply{
            background = ThemeDataUtil.getCommonWindowBg(context)

            allowTouch = false
        }
    }

    private fun initView() {
        // The pager adapter needs supportFragmentManager, so for any other context the method
        // stops here and no fragments or views are set up.
        if (context !is FragmentActivity) {
            return
        }

        val liveRoom = routerListener.liveRoom
        // Counts as staff if the user is a teacher or assistant for the whole room or for a group.
        val isTeacherOrAssistant = liveRoom?.isTeacherOrAssistant == true || routerListener.liveRoom?.isGroupTeacherOrAssistant == true
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        val selectContainer = view.findViewById<View>(R.id.select_ll_container)
        val selectTopArrowIv = view.findViewById<ImageView>(R.id.select_top_arrow_iv)
        val rankSelectTopList = context.resources.getStringArray(R.array.base_rank_select_top).toList()
        val selectTopTv = view.findViewById<TextView>(R.id.select_top_tv)
        val pointsRankDescContainer = view.findViewById<View>(R.id.points_rank_desc_container)
        helpIv = view.findViewById<ImageView>(R.id.bonus_points_help_iv)
        tabHelpIv = view.findViewById<ImageView>(R.id.bonus_points_tab_help_iv)
        val bonusPointsIv = view.findViewById<View>(R.id.bonus_points_iv)
        val bonusPointsMyTv = view.findViewById<TextView>(R.id.bonus_points_my_tv)
        val bonusPointsTv = view.findViewById<TextView>(R.id.bonus_points_tv)
        val divTab = view.findViewById<View>(R.id.div_tab)
        val divSubtitle = view.findViewById<View>(R.id.div_subtitle)

        view.findViewById<View>(R.id.bonus_points_close_iv).setOnClickListener {
            closeListener?.onClick(it)
        }

        // Staff get the ranking title and the bottom container; students get the personal title
        // and no help icons at all.
        if (isTeacherOrAssistant) {
            titleTv.text = getString(R.string.base_bonus_points_rank)
            view.findViewById<View>(R.id.bottom_container).visibility = View.VISIBLE
        } else {
            titleTv.text = getString(R.string.base_my_bonus_points)
            view.findViewById<View>(R.id.bottom_container).visibility = View.GONE
            helpIv?.visibility = View.GONE
            tabHelpIv?.visibility = View.GONE

        }

        helpIv?.setOnClickListener {
            showBonusPointsHelpPopupWindow()
        }
        tabHelpIv?.setOnClickListener {
            showBonusPointsHelpPopupWindow()
        }

        // Index 1 is preselected to match the 10-entry list that subscribe requests first.
        selectTopTv.text = rankSelectTopList[1]
        remainTv = view.findViewById<TextView>(R.id.remain_tv)
        // Shows the "endless" wording until the first TYPE_ALL or TYPE_MY list arrives with its
        // remainPoints.
        remainTv?.text = getString(R.string.base_bonus_points_ramain, getString(R.string.base_bonus_points_endless))

        val showTab =
            showBonusPointsTab(routerListener.liveRoom)

        // With tabs, staff use the help icon in the tab row and lose the rank header; students
        // keep the header with personal-rank wording.
        if (showTab) {
            //分组排行
            allUserFragment = BonusPointsFragment(isTeacherOrAssistant)
            groupRankFragment = BonusPointsFragment(isTeacherOrAssistant)
            tabLayout.visibility = View.VISIBLE
            if (isTeacherOrAssistant) {
                pointsRankDescContainer.visibility = View.GONE
                divSubtitle.visibility = View.GONE
                helpIv?.visibility = View.GONE
                tabHelpIv?.visibility = View.VISIBLE
            } else {
                pointsRankDescContainer.visibility = View.VISIBLE
                bonusPointsMyTv.text = getString(R.string.base_my_rank)
                bonusPointsTv.text = getString(R.string.base_bonus_points)
            }

        } else {
            // With a single page there is no tab row; staff see a bold plain "rank" heading and
            // use the header help icon instead.
            allUserFragment = BonusPointsFragment(isTeacherOrAssistant)
            tabLayout.visibility = View.GONE
            divTab.visibility = View.GONE
            pointsRankDescContainer.visibility = View.VISIBLE
            if (isTeacherOrAssistant) {
                bonusPointsIv.visibility = View.GONE
                bonusPointsMyTv.text = getString(R.string.base_rank)
                bonusPointsMyTv.typeface = Typeface.DEFAULT_BOLD
                bonusPointsMyTv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color))
                helpIv?.visibility = View.VISIBLE
                tabHelpIv?.visibility = View.GONE
            } else {
                bonusPointsMyTv.text = getString(R.string.base_my_rank)
            }
        }

        val pageCount = if (showTab) 2 else 1
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page in the resumed state.
        viewPager.adapter = object: FragmentStatePagerAdapter((context as FragmentActivity).supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
            override fun getCount(): Int {
                return pageCount
            }
            override fun getItem(position: Int): Fragment {
                // Any position other than 0 maps to the group page; that page only exists when
                // pageCount is 2, which is exactly when groupRankFragment was created.
                return if (position == 0) allUserFragment!! else groupRankFragment!!
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Students see the header switch between personal and group wording, e.g. page 1 shows
            // the group rank and group total. Staff only see the top-N selector on page 0, because
            // that selector always requests TYPE_ALL lists.
            override fun onPageSelected(position: Int) {
                if (!isTeacherOrAssistant) {
                    if (position == 0) {
                        bonusPointsMyTv.text = getString(R.string.base_my_rank)
                        bonusPointsTv.text = getString(R.string.base_bonus_points)
                    } else {
                        bonusPointsMyTv.text = getString(R.string.base_my_group_rank)
                        bonusPointsTv.text = getString(R.string.base_bonus_points_group_total)
                    }
                } else {
                    selectContainer.visibility = if (position == 0) View.VISIBLE else View.GONE
                }
            }

        })
        // The tabs are created from the adapter here, so the getTabAt calls below must come after
        // this line.
        tabLayout.setupWithViewPager(viewPager)

        // Both tab backgrounds round only the top two corners by 2dp; the unchecked one is
        // outlined and the checked one is filled with the product color.
        val uncheckedDrawable = DrawableBuilder()
            .rectangle()
            .cornerRadii(com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2f), com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2f),0,0)
            .strokeWidth(DisplayUtils.dip2px(context, 0.5f))
            .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke))
            .build()
        val checkedDrawable = DrawableBuilder()
            .rectangle()
            .cornerRadii(com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2f), com.baijiayun.livecore.utils.DisplayUtils.dip2px(context, 2f),0,0)
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
            .build()

        // Tab text switches to the positive-text color while selected and uses the main text color
        // otherwise.
        val textColorSelectorStateList = DisplayUtils.getColorStateList(
            ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color),
            ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color),
            BaseUIConstant.ResStateType.selected
        )
        val allUserTab: TabLayout.Tab? = tabLayout.getTabAt(0)
        // A second tab exists only when the adapter reports two pages.
        val groupRankTab: TabLayout.Tab? =
            if (pageCount == 2){
                tabLayout.getTabAt(1)
            } else {
                null
            }
        allUserTab?.let {
            it.setCustomView(R.layout.uibase_custom_tab_item)
            val tabTv = it.customView?.findViewById<TextView>(R.id.tab_tv)
            tabTv?.text = getString(if(isTeacherOrAssistant) R.string.base_all_user else R.string.base_my)
            tabTv?.setTextColor(textColorSelectorStateList)
            tabTv?.background = StateListDrawableBuilder()
                .normal(uncheckedDrawable)
                .selected(checkedDrawable).build()
            // Selecting the first tab here makes its selected-state styling visible from the
            // start.
            it.select()
        }
        //第二项样式设置
        groupRankTab?.let {
            it.setCustomView(R.layout.uibase_custom_tab_item)
            val groupTabTv = it.customView?.findViewById<TextView>(R.id.tab_tv)
            groupTabTv?.text = getString(if (isTeacherOrAssistant) R.string.base_group_rank else R.string.base_my_group)

            groupTabTv?.setTextColor(textColorSelectorStateList)
            groupTabTv?.background = StateListDrawableBuilder()
                .normal(uncheckedDrawable)
                .selected(checkedDrawable).build()
        }
        selectContainer.background = DrawableBuilder()
            .solidColor(ContextCompat.getColor(context, R.color.base_main_color_layer_10))
            .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build()
        // Every click builds a new selector. The arrow points up while the selector is open and is
        // reset to point down by the dismiss listener.
        selectContainer.setOnClickListener {
            val baseSelectWindow = BaseSelectWindow(context, rankSelectTopList, selectIndex)
            baseSelectWindow.itemClickListener = object: BaseSelectWindow.OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    // Picking the entry that is already selected only closes the selector. A new
                    // pick maps its position to a count, e.g. position 2 asks for 20 entries and
                    // position 3 for 100; any other position falls back to 5.
                    if (selectIndex != position) {
                        selectIndex = position
                        selectTopTv.text = rankSelectTopList[position]
                        val num = when(position) {
                            0 -> 5
                            1 -> 10
                            2 -> 20
                            3 -> 100
                            else -> 5
                        }
                        // The reply is not read here; it comes back through the observable in
                        // subscribe and goes to allUserFragment.
                        routerListener.liveRoom?.toolBoxVM
                            ?.requestBonusPointsRankList(LPConstants.BonusPointType.TYPE_ALL, num)
                    }
                    baseSelectWindow.dismiss()
                }
            }

            baseSelectWindow.setOnDismissListener {
                selectTopArrowIv.setImageResource(R.drawable.base_ic_baseline_keyboard_arrow_down)
            }
            baseSelectWindow.show(it)

            selectTopArrowIv.setImageResource(R.drawable.base_ic_baseline_keyboard_arrow_up)
        }
    }

    /**
     * The help popup is anchored to the tab-row icon when tabs are shown and to the header icon
     * otherwise, matching which icon initView left visible. Both icons are tinted with the product
     * color while the popup is open and return to the normal color on dismiss. The tinting only
     * runs on Lollipop and later.
     */
    private fun showBonusPointsHelpPopupWindow() {
        val selectPopupWindow = BaseSelectWindow(context, helpList, isRead = true)
        selectPopupWindow.setOnDismissListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tabHelpIv?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.base_local_icon_color_normal))
                helpIv?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.base_local_icon_color_normal))
            }
        }
        selectPopupWindow.initCustomOffset(-50, -8)
        if (showBonusPointsTab(routerListener.liveRoom)) {
            selectPopupWindow.show(tabHelpIv!!, BaseAutoArrangePopupWindow.RIGHT_BOTTOM)
        } else {
            selectPopupWindow.show(helpIv!!, BaseAutoArrangePopupWindow.RIGHT_BOTTOM)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            helpIv?.imageTintList = ColorStateList.valueOf(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
            tabHelpIv?.imageTintList = ColorStateList.valueOf(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
        }
    }

    /**
     * Does nothing when there is no live room, so in that case no lists are requested and
     * selectIndex stays -1.
     */
    private fun subscribe(){
        routerListener.liveRoom?.apply {
            // Results are observed on the main thread because the handler updates fragments and
            // remainTv. The subscription is kept in compositeDisposable.
            compositeDisposable.addAll(this.toolBoxVM.observableOfBonusPointsRankList.observeOn(AndroidSchedulers.mainThread()).subscribe{
                // Whole-class and personal lists go to the first page and refresh the remaining
                // points; any other type goes to the group page.
                if (it.type == LPConstants.BonusPointType.TYPE_ALL || it.type == LPConstants.BonusPointType.TYPE_MY) {
                    allUserFragment?.setBonusPointsRankList(it)
                    remainTv?.text = getString(R.string.base_bonus_points_ramain, it.remainPoints.toString())
                } else {
                    groupRankFragment?.setBonusPointsRankList(it)
                }
            })

            // The first page starts with 10 entries: the personal list for students and the
            // whole-class list for staff.
            toolBoxVM.requestBonusPointsRankList(if(!isTeacherOrAssistant && !isGroupTeacherOrAssistant) LPConstants.BonusPointType.TYPE_MY else LPConstants.BonusPointType.TYPE_ALL, 10)
            if (showBonusPointsTab(this)) {
                // The group list is requested with 100 entries, and only when the group tab exists
                // to show it.
                toolBoxVM.requestBonusPointsRankList(if (!isTeacherOrAssistant && !isGroupTeacherOrAssistant) LPConstants.BonusPointType.TYPE_MY_GROUP else LPConstants.BonusPointType.TYPE_GROUP, 100)
            }
            // Marks the 10-entry option as current, so choosing it again in the selector sends no
            // duplicate request.
            selectIndex = 1
        }
    }

}
