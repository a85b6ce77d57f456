/*
 * Shows a ranked list of study users. It starts from a list handed in through setStudyRankList and
 * then refreshes from the router's StudyRankList subject while the view exists. An empty list
 * shows the empty layout. A non-empty list hides it and feeds StudyRankAdapter, which is created
 * by whichever path first sees data. Live updates are subscribed only when the host context
 * implements RouterListener, and the subscription is disposed in onDestroyView. The adapter turns
 * each user's leave, hang-up, active and tutor flags into a status label and shows badge images
 * for the top three ranks.
 */
package com.baijiayun.groupclassui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.groupclassui.global.EventKey
import com.baijiayun.groupclassui.global.RouterListener
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.groupclassui.util.convertTime
import com.baijiayun.livecore.models.LPStudyUserStatus
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.base.BaseAdapter
import com.baijiayun.liveuibase.base.ViewHolder
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.common.StateTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class StudyRankDialog : BaseDialogFragment() {
    /**
     * Holds the latest non-empty list. An empty update only shows the empty layout and leaves this
     * list and the adapter's rows as they were.
     */
    private var lpStudyTimeRanks: List<LPStudyUserStatus>? = null
    private var studyRankAdapter: StudyRankAdapter? = null
    private var disposableOfTimeRank: Disposable? = null

    override fun getLayout(): Int {
        return R.layout.bjysc_dialog_study_rank
    }

    override fun initView(view: View) {
    }

    /**
     * Call this before the view is created to get an initial display. Later calls only store the
     * list and do not refresh the adapter.
     */
    fun setStudyRankList(lpStudyTimeRanks: List<LPStudyUserStatus>) {
        this.lpStudyTimeRanks = lpStudyTimeRanks
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context
        // Without a RouterListener host, the dialog shows only the initial list and never
        // refreshes.
        if (context is RouterListener) {
            // observeOn delivers updates through the main thread's queue. The initial-data setup
            // further down therefore runs before any update is handled.
            disposableOfTimeRank = context.router.getSubjectByKey<List<LPStudyUserStatus>>(EventKey.StudyRankList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (it.isEmpty()) {
                            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.GONE
                            setStudyRankList(it)
                            // studyRankAdapter is null when the initial list was empty, so it is
                            // created here for the first non-empty update.
                            if (studyRankAdapter == null) {
                                // This path does not set the divider drawable or height, so a list
                                // first filled by an update keeps the layout's default divider.
                                studyRankAdapter = StudyRankAdapter(context)
                                requireView().findViewById<ListView>(R.id.listView).adapter = studyRankAdapter
                            }
                            // Passes the field just set from the update, so the adapter and the
                            // stored list stay the same.
                            studyRankAdapter?.setNewData(lpStudyTimeRanks)
                        }
                    }
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { dismissAllowingStateLoss() }
        // The list view is styled and the adapter is created here only when initial data exists.
        if (lpStudyTimeRanks?.isNotEmpty() == true) {
            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.GONE
            requireView().findViewById<ListView>(R.id.listView).divider = DrawableBuilder()
                    .solidColor(ContextCompat.getColor(view.context, R.color.base_divider_line_other)).build()
            // A 1 dp divider line in the other divider-line color.
            requireView().findViewById<ListView>(R.id.listView).dividerHeight = DisplayUtils.dip2px(context, 1f)
            studyRankAdapter = StudyRankAdapter(context)
            requireView().findViewById<ListView>(R.id.listView).adapter = studyRankAdapter
        } else {
            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.VISIBLE
        }
        // Does nothing when no adapter was created, that is, when there was no initial data.
        studyRankAdapter?.setNewData(lpStudyTimeRanks)
    }

    override fun onStart() {
        super.onStart()
        // Unlike the away dialog, this one can still be closed with the back key.
        dialog?.setCanceledOnTouchOutside(false)
        view?.let {
            InteractiveUtils.setRoundCorner(it, DisplayUtils.dip2px(it.context, 4f))
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.apply {
            // Height is 330/376 of the screen height, e.g. a 752 px screen gives 660 px; the width
            // stays fixed at 320 dp.
            height = (DisplayUtils.getScreenHeightPixels(context) * 330f / 376).toInt()
            width = DisplayUtils.dip2px(context, 320f)
            gravity = Gravity.CENTER
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(disposableOfTimeRank)
    }

    /**
     * Starts with no data; rows arrive only through setNewData.
     */
    class StudyRankAdapter(context: Context?) : BaseAdapter<LPStudyUserStatus>(context, R.layout.bjysc_item_study_rank, null) {
        override fun convert(helper: ViewHolder, item: LPStudyUserStatus, position: Int) {
            val isStudyStatusUp: String
            // Leave or hang-up wins over every other flag: both texts are disabled and the leave
            // label is shown.
            if (item.isLeave == 1 || item.isHangUp == 1) {
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus).isEnabled = false
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration).isEnabled = false
                isStudyStatusUp = mContext.getString(R.string.bjysc_study_room_study_seat_leave)
            } else {
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus).isEnabled = true
                helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration).isEnabled = true
                // Active tutor gives the helping label, an active non-tutor gives seat up, and
                // anyone inactive gives seat down.
                if (item.isActive == 1) {
                    if (item.isTutor == 1) {
                        isStudyStatusUp = mContext.getString(R.string.bjysc_study_room_tutor_status_helping)
                    } else {
                        isStudyStatusUp = mContext.getString(R.string.bjysc_study_room_study_seat_up)
                    }
                } else {
                    isStudyStatusUp = mContext.getString(R.string.bjysc_study_room_study_seat_down)
                }
            }
            helper.convertView.findViewById<StateTextView>(R.id.tvStudyStatus).text = isStudyStatusUp
            helper.convertView.findViewById<TextView>(R.id.tvStudyUserName).text = item.userName
            helper.convertView.findViewById<StateTextView>(R.id.tvStudyDuration).text = item.duration.convertTime()
            // Ranks 1 to 3 show a badge image with empty text; any other rank clears the
            // background, so a reused row does not keep an old badge.
            when (item.rank) {
                1 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).setBackgroundResource(R.drawable.uibase_ic_study_rank_1)
                    // The text is cleared so a reused row does not show an old number over the
                    // badge.
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = ""
                }
                2 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).setBackgroundResource(R.drawable.uibase_ic_study_rank_2)
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = ""
                }
                3 -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).setBackgroundResource(R.drawable.uibase_ic_study_rank_3)
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = ""
                }
                else -> {
                    helper.convertView.findViewById<TextView>(R.id.tvRank).background = null
                    helper.convertView.findViewById<TextView>(R.id.tvRank).text = item.rank.toString()
                }
            }
        }

    }
}
