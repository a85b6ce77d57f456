/*
 * Builds a configurable confirm/cancel dialog whose look is set through public properties before
 * the view is created. onViewCreated copies each property onto the layout only when it is set,
 * meaning a non-empty string, a non-zero color or a non-null drawable; otherwise the layout's own
 * default stays. Because 0 means "unset", a fully transparent color (0) cannot be applied this
 * way. Each button calls its listener and then dismisses with state loss allowed. Only the
 * positive button passes the checkbox state. onStart blocks cancel-on-outside-touch and paints a
 * themed, rounded, stroked window background.
 */
package com.baijiayun.groupclassui.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.common.StateTextView

open class NoteDialog: BaseDialogFragment() {

    /**
     * The negative button calls onClick(this), so checked stays null. The positive button always
     * passes the current checkbox state as true or false.
     */
    interface OnClickListener {
        /**
         * 调起NoteDialog执行对应操作
         * @param dialog
         * @param checked 默认null，否则查询checkbox是否勾选
         */
        fun onClick(dialog: NoteDialog, checked: Boolean? = null)
    }

    // 透明度
    var dimAmount : Float = 0f

    // 主要文字
    var mainText : String = ""

    // 辅助文字
    var assistantText : String = ""

    // 主要文字颜色
    var mainTextColor : Int = 0

    // 辅助文字颜色
    var assistantTextColor : Int = 0

    // 隐藏checkBox
    var hideCheckBox : Boolean = false

    // 隐藏辅助文字，不显示checkBox
    var hideAssistantText : Boolean = false

    // 隐藏取消
    var hideNegativeButton : Boolean = false

    // 取消文字
    var negativeText: String = ""

    // 确定文字
    var positiveText: String = ""

    // 取消文字颜色
    var negativeTextColor: Int = 0

    // 确定文字颜色
    var positiveTextColor: Int = 0

    // 取消控件背景
    var negativeBackgroundDrawable: Drawable? = null

    // 确定控件背景
    var positiveBackgroundDrawable: Drawable? = null

    // 取消点击监听
    var onNegativeClickListener: OnClickListener? = null

    // 确定点击监听
    var onPositiveClickListener: OnClickListener? = null


    override fun getLayout(): Int = R.layout.bjysc_dialog_note

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.width = requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_dialog_container_width)
        windowParams.height = requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_dialog_container_height)
        windowParams.gravity = Gravity.CENTER
        // A value of 0 keeps whatever dim amount the base class set, so it cannot be used to
        // request no dimming.
        if (dimAmount != 0f) {
            windowParams.dimAmount = dimAmount
        }
    }

    override fun initView(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener runs before dismissAllowingStateLoss, so it still sees the dialog showing.
        // The dialog is dismissed even when no listener is set.
        requireView().findViewById<StateTextView>(R.id.tvNegative).setOnClickListener {
            onNegativeClickListener?.onClick(this)
            dismissAllowingStateLoss()
        }

        requireView().findViewById<StateTextView>(R.id.tvPositive).setOnClickListener {
            // isChecked is read at click time, including when the checkbox is hidden by
            // hideCheckBox or is GONE because of hideAssistantText.
            onPositiveClickListener?.onClick(
                this,
                requireView().findViewById<CheckBox>(R.id.checkbox).isChecked
            )
            dismissAllowingStateLoss()
        }

        // 设置取消按钮文案
        if (!TextUtils.isEmpty(negativeText)) {
            requireView().findViewById<StateTextView>(R.id.tvNegative).text = negativeText
        }

        // 设置确定文案
        if (!TextUtils.isEmpty(positiveText)) {
            requireView().findViewById<StateTextView>(R.id.tvPositive).text = positiveText
        }
        // 设置取消按钮文字颜色
        if (negativeTextColor != 0) {
            requireView().findViewById<StateTextView>(R.id.tvNegative).setTextColor(negativeTextColor)
        }
        // 设置确定按钮文字颜色
        if (positiveTextColor != 0) {
            requireView().findViewById<StateTextView>(R.id.tvPositive).setTextColor(positiveTextColor)
        }

        // 隐藏checkBox
        if (hideCheckBox) {
            // Removing only the button drawable hides the tick box but keeps the assistant text,
            // which lives on the same CheckBox, visible.
            requireView().findViewById<CheckBox>(R.id.checkbox).buttonDrawable = null
        }

        // 隐藏辅助文字，checkbox不显示
        if (hideAssistantText) {
            // GONE removes the whole CheckBox, which also hides the assistant text set below.
            requireView().findViewById<CheckBox>(R.id.checkbox).visibility = View.GONE
        }

        // 隐藏取消
        if (hideNegativeButton) {
            requireView().findViewById<StateTextView>(R.id.tvNegative).visibility = View.GONE
        }

        // 设置主要文字
        if (!TextUtils.isEmpty(mainText)) {
            requireView().findViewById<TextView>(R.id.tvMainText).text = mainText
        }
        // 设置辅助文字
        if (!TextUtils.isEmpty(assistantText)) {
            requireView().findViewById<CheckBox>(R.id.checkbox).text = assistantText
        }

        // 设置主要文字颜色
        if (mainTextColor != 0) {
            requireView().findViewById<TextView>(R.id.tvMainText).setTextColor(mainTextColor)
        }
        // 设置辅助文字颜色
        if (assistantTextColor != 0) {
            requireView().findViewById<CheckBox>(R.id.checkbox).setTextColor(assistantTextColor)
        }

        // A supplied drawable replaces the button's background entirely instead of being layered
        // over it.
        positiveBackgroundDrawable?.let { requireView().findViewById<StateTextView>(R.id.tvPositive).background = it }

        negativeBackgroundDrawable?.let { requireView().findViewById<StateTextView>(R.id.tvNegative).background = it }
    }

    // 修改确定文字
    fun setText(text: String) {
        // The text is stored first so that a later onViewCreated reapplies it. This must be called
        // only after the view exists, because requireView throws otherwise.
        positiveText = text
        if (!TextUtils.isEmpty(text)) {
            requireView().findViewById<StateTextView>(R.id.tvPositive).text = text
        }
    }

    override fun onStart() {
        super.onStart()
        // Touches outside the window no longer close the dialog, so a button click is the path
        // that dismisses it.
        dialog?.setCanceledOnTouchOutside(false)

        // The background uses the themed window color, the common dialog corner radius and a 1dp
        // stroke, and it overrides the window's default background on every start.
        val drawable =
            DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeWidth(DisplayUtils.dip2px(requireContext(), 1f))
                .strokeColor(ContextCompat.getColor(requireContext(), R.color.bjysc_bg_stroke_10))
                .build()
        dialog?.window?.setBackgroundDrawable(drawable)
    }
}
