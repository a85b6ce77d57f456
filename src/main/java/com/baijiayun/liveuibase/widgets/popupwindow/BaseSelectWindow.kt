/*
 * Shows a list of strings as a popup column of text rows on a rounded, stroked background, and
 * reports row clicks to an optional listener. The constructor builds the background, adds one
 * TextView per source entry (plus optional dividers between them), then passes the finished layout
 * to createView. The isRead flag switches between two styles: a menu look with a highlighted
 * selected row and a pressed-state tint, and a read-only look with left-aligned assistant-colored
 * text. Both show methods make the window focusable and closable by touches outside it before
 * placing it against the anchor.
 */
package com.baijiayun.liveuibase.widgets.popupwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.BaseUIUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder

class BaseSelectWindow(
    context: Context,
    private val source: List<String>,
    private val selectedIndex: Int? = -1,
    private val isShowDiv: Boolean? = false,
    private val isRead: Boolean? = false,
) : BaseAutoArrangePopupWindow(context) {

    init {
        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        setDirectionMode(HORIZONTAL)
        contentView.background = DrawableBuilder()
            .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .strokeColor(ContextCompat.getColor(context,R.color.base_bg_stroke_10))
            .strokeWidth(1)
            .solidColor(
                if (isRead == true) {
                    // Read-only windows take the window background color, while menus (isRead
                    // false or null) take the brand container color.
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        R.attr.base_theme_window_bg_color
                    )
                } else {
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        R.attr.base_theme_brand_container_color
                    )
                }
            )
            .build()
        // Uses the same dimension as the drawable's corner radius, read here as a float.
        BaseUIUtils.setRoundCorner(contentView, context.resources.getDimension(R.dimen.bjy_base_common_bg_radius))
        // Rows must be added before createView receives the layout.
        generateViews(contentView)
        createView(contentView,false)
    }

    private fun generateViews(parent: LinearLayout) {
        source.forEachIndexed { index, string ->
            val stringTv = TextView(context)
            stringTv.id = View.generateViewId()
            // Both null and false give the interactive style.
            if (isRead != true) {
                // For example, with selectedIndex 2 and three entries, only the third row gets the
                // product color and the others get the main text color.
                if (selectedIndex == null || index != selectedIndex) {
                    stringTv.setTextColor(
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(
                            context,
                            R.attr.base_theme_window_main_text_color
                        )
                    )

                } else {
                    stringTv.setTextColor(
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(
                            context,
                            R.attr.base_theme_live_product_color
                        )
                    )
                }
                val pressedUI = DrawableBuilder()
                    .solidColor(ContextCompat.getColor(context,R.color.base_main_color_layer_20))
                    .build()
                // The normal state is an empty drawable, so only a pressed row shows the tinted
                // layer.
                val stateListDrawable = StateListDrawableBuilder()
                    .normal(DrawableBuilder().build())
                    .pressed(pressedUI)
                    .build()
                stringTv.background = stateListDrawable
                stringTv.setGravity(Gravity.CENTER)
            } else {
                stringTv.setTextColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        R.attr.base_theme_window_assistant_text_color
                    )
                )
                // Read-only rows are left-aligned, vertically centered and get no pressed
                // background.
                stringTv.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            }
            // Gives 4dp vertical and 8dp horizontal padding.
            val padding = DisplayUtils.dip2px(context, 4f)
            stringTv.setPadding(padding * 2, padding, padding * 2, padding)
            stringTv.text = string
            // The listener is read at click time, so setting itemClickListener after construction
            // still takes effect; rows are clickable in both modes.
            stringTv.setOnClickListener {
                itemClickListener?.onItemClick(it, index)
            }
            parent.addView(
                stringTv,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            // Dividers go only between rows: with three entries, dividers follow index 0 and 1 but
            // not 2, so n rows get n-1 one-dp lines.
            if (isShowDiv == true && index < source.size - 1) {
                val div = View(context)
                div.setBackgroundColor(ContextCompat.getColor(context,R.color.base_divider_line_other))
                val pa = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(context, 1f)
                )
                parent.addView(div,pa)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * When null, row clicks do nothing.
     */
    var itemClickListener: OnItemClickListener? = null

    /**
     * Always opens in the LEFT_TOP direction; a one-argument call resolves to this override, not
     * the overload below.
     */
    override fun show(anchor: View) {
        this.isFocusable = true
        this.isOutsideTouchable = true
        showWithViewOfDirection(anchor, LEFT_TOP)
    }

    /**
     * Lets the caller choose the direction constant passed to showWithViewOfDirection.
     */
    fun show(anchor: View, directionMode: Int = LEFT_TOP) {
        this.isFocusable = true
        this.isOutsideTouchable = true
        showWithViewOfDirection(anchor, directionMode)
    }

    /**
     * Does nothing in this class.
     */
    override fun initViewDataHashMap() {

    }
}
