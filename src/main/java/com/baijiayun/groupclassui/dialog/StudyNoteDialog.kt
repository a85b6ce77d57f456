/*
 * Shows a study-room note's title and content in a fixed-size, centered dialog that ignores
 * touches outside it. The confirm button closes it. studyRoomNote is read only while the view is
 * being created, so it must be assigned first; if it is null, the layout's own texts stay. The
 * confirm button's color is taken from a theme attribute when the view is created, and the rounded
 * window background from another when the dialog starts.
 */
package com.baijiayun.groupclassui.dialog

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.livecore.models.LPStudyRoomNote
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

class StudyNoteDialog : BaseDialogFragment() {

    /**
     * Changes made after the view is created are not shown, because nothing reads this field
     * again.
     */
    var studyRoomNote: LPStudyRoomNote? = null

    override fun getLayout(): Int {
        return R.layout.bjysc_dialog_study_note
    }

    override fun initView(view: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvConfirm).background = DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(view.context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build()
        // letterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<TextView>(R.id.tvContent).letterSpacing = 0.05f
        }
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Allowing state loss lets the dismiss go through even if the host state has already
            // been saved.
            dismissAllowingStateLoss()
        }
        studyRoomNote?.apply {
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
            requireView().findViewById<TextView>(R.id.tvContent).text = content
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        // The window background is replaced in onStart with a themed rounded rectangle so the
        // dialog's corners match the common background radius.
        dialog?.window?.setBackgroundDrawable(DrawableBuilder()
                .rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context!!, R.attr.base_theme_window_bg_color))
                .cornerRadius(context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build())
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.apply {
            // A fixed 500 × 340 dp, whatever the screen size.
            width = DisplayUtils.dip2px(context, 500f)
            height = DisplayUtils.dip2px(context, 340f)
            gravity = Gravity.CENTER
        }
    }
}
