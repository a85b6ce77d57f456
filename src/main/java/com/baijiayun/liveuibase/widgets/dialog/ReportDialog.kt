/*
 * Shows a centred dialog that lists report reasons from a string-array resource, each with a
 * checkbox, and hands the checked reasons to a submit listener. The adapter's checkbox listeners
 * and the submit button share reportReasonList: ticking a box adds the reason text, unticking
 * removes it, and the button reads the list. onCreate applies the window size after the base
 * dialog is created, then initView() fills in the title, the list and the button.
 */
package com.baijiayun.liveuibase.widgets.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.ToastUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

class ReportDialog(context: Context) : BaseTitleDialog(context) {

    /**
     * Loaded on first access from the dialog's context.
     */
    val reportArray: Array<String> by lazy {
        context.resources.getStringArray(
            R.array.bjy_base_report_array)
    }

    /**
     * Holds reason texts rather than positions, in the order they were ticked.
     */
    val reportReasonList: MutableList<String> = mutableListOf()

    var submitListener: IReportSubmitListener? = null


    override fun getContentLayout(): Int {
        return R.layout.bjy_base_report_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window?.let {
            val params = it.attributes
            params.width = it.context.resources.getDimension(
                R.dimen.bjy_base_live_report_dialog_width).toInt()
            params.height = it.context.resources.getDimension(
                R.dimen.bjy_base_live_report_dialog_height).toInt()
            it.attributes = params
            it.setGravity(Gravity.CENTER)
        }
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.base_dialog_title_text).text = context.getString(
            R.string.bjy_base_report_reason)
        findViewById<RecyclerView>(R.id.report_rv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.report_rv).adapter = ReportAdapter()

        val drawable = DrawableBuilder()
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                R.attr.base_theme_live_product_color))
            .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .build()
        findViewById<TextView>(R.id.report_btn).background = drawable

        findViewById<TextView>(R.id.report_btn).setOnClickListener {
            // An empty selection shows a toast that reuses the title text instead of submitting.
            if (reportReasonList.isEmpty()) {
                ToastUtil(context).setText(context.getString(R.string.bjy_base_report_reason))
                    .create().show()
            } else {
                // The listener receives the dialog's own mutable list, so ticks made afterwards
                // while the dialog is open change what it holds.
                submitListener?.onSubmit(reportReasonList)
            }
        }
    }

    inner class ReportAdapter : RecyclerView.Adapter<ReportViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.bjy_base_report_item, parent, false)
            return ReportViewHolder(view)
        }

        override fun getItemCount(): Int {
            return reportArray.size
        }

        override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
            holder.textView.text = reportArray[position]
            // The old listener is removed first because a recycled holder still carries the
            // listener for its previous position, and setting isChecked with it attached would add
            // or remove that other reason.
            holder.checkBox.setOnCheckedChangeListener(null)
            // The checked state is rebuilt from reportReasonList, so rows scrolled back into view
            // show the earlier choice.
            holder.checkBox.isChecked = reportReasonList.contains(reportArray[position])
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // Keeps the list free of duplicates even if the same text appears twice in the
                    // array.
                    if (!reportReasonList.contains(reportArray[position])) {
                        reportReasonList.add(reportArray[position])
                    }
                } else {
                    reportReasonList.remove(reportArray[position])
                }
            }
        }

    }

    /**
     * Nested rather than inner, so holders keep no reference to the dialog.
     */
    class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.report_item_reason)
        var checkBox: AppCompatCheckBox = itemView.findViewById(R.id.report_item_checkbox)
    }

    interface IReportSubmitListener {
        fun onSubmit(reasonList: List<String>)
    }

}
