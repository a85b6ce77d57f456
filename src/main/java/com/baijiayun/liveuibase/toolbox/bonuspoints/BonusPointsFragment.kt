/*
 * Shows a bonus points rank list handed in through setBonusPointsRankList, as rows in a list or,
 * for a student's own ranking, as one rank and points line. The list may arrive before or after
 * the view exists: show keeps redrawing from the last stored list whenever the view is created or
 * a list is set, and returns early while there is no view. Rows come from a private BaseAdapter
 * that rebinds recycled rows, and each grouped user gets a dot coloured from a fixed table by
 * group id.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.fragment.app.Fragment
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPBonusPointsRankList
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.databinding.UibaseItemBonusPointsRankBinding
import com.baijiayun.liveuibase.databinding.UibaseLayoutBonusPointsListBinding

/**
 * One page of the bonus points window: the rank list, or for a student their own rank and
 * points; an empty list shows the empty hint.
 */
class BonusPointsFragment() : Fragment() {

    // The flag travels in the arguments, so the fragment manager's no-argument recreation of this
    // page gets it back.
    constructor(isTeacherOrAssistant: Boolean) : this() {
        arguments = Bundle().apply { putBoolean(KEY_TEACHER_OR_ASSISTANT, isTeacherOrAssistant) }
    }

    /**
     * Read from the arguments on each use; requireArguments throws if no arguments were set.
     */
    private val isTeacherOrAssistant get() = requireArguments().getBoolean(KEY_TEACHER_OR_ASSISTANT)

    /**
     * Set only between onCreateView and onDestroyView; show does nothing while it is null.
     */
    private var binding: UibaseLayoutBonusPointsListBinding? = null
    /**
     * Kept across view recreation, so the last list reappears when the view is rebuilt.
     */
    private var rankList: LPBonusPointsRankList? = null
    private val adapter = RankAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = UibaseLayoutBonusPointsListBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.listView.adapter = adapter
        // Draws a list that arrived before the view was created.
        show()
        return binding.root
    }

    fun setBonusPointsRankList(rankList: LPBonusPointsRankList) {
        this.rankList = rankList
        show()
    }

    private fun show() {
        val binding = binding ?: return
        // A missing list or null items both count as empty.
        val items = rankList?.list.orEmpty()
        // Only a student's personal or group ranking becomes the single line; teachers and
        // assistants always get the list.
        val mine = !isTeacherOrAssistant && (rankList?.type == LPConstants.BonusPointType.TYPE_MY
                || rankList?.type == LPConstants.BonusPointType.TYPE_MY_GROUP)
        // Exactly one of the three views is visible: the empty hint, the single line or the list.
        binding.layoutEmpty.root.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        binding.layoutSingle.root.visibility = if (mine && items.isNotEmpty()) View.VISIBLE else View.GONE
        binding.listView.visibility = if (!mine && items.isNotEmpty()) View.VISIBLE else View.GONE
        if (mine && items.isNotEmpty()) {
            // The single line uses only the first item.
            binding.layoutSingle.bonusPointsRankTv.text = getString(R.string.base_bonus_points_my_rank, items[0].rank)
            binding.layoutSingle.bonusPointsTv.text = items[0].points.toString()
        }
        // The adapter receives the items even in single-line mode, where its list is hidden.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // With the binding released, a later setBonusPointsRankList only stores the list until a
        // new view exists.
        binding = null
        super.onDestroyView()
    }

    private class RankAdapter : BaseAdapter() {
        var items: List<LPBonusPointsRankList.RankItem> = emptyList()

        override fun getCount() = items.size

        override fun getItem(position: Int) = items[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is rebound instead of inflated again; inflate uses the parent for
            // layout params without attaching to it.
            val binding = convertView?.let { UibaseItemBonusPointsRankBinding.bind(it) }
                ?: UibaseItemBonusPointsRankBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val item = items[position]
            binding.rankTv.text = item.rank.toString()
            binding.userNameTv.text = item.userName
            binding.pointsTv.text = item.points.toString()
            // Group id 0 means no group, so no dot.
            binding.circleColorView.visibility = if (item.groupId != 0) View.VISIBLE else View.GONE
            // Group ids cycle over the five colours from id 1: id 1 and id 6 both take the first;
            // id 0 clamps to index 0, but its dot is hidden.
            binding.circleColorView.setColor(GROUP_COLORS[(item.groupId - 1).coerceAtLeast(0) % GROUP_COLORS.size])
            return binding.root
        }
    }

    companion object {
        private const val KEY_TEACHER_OR_ASSISTANT = "isTeacherOrAssistant"
        private val GROUP_COLORS = intArrayOf(Color.parseColor("#1795FF"), Color.parseColor("#52C41A"),
            Color.parseColor("#FA8C16"), Color.parseColor("#722ED1"), Color.parseColor("#EB2F96"))
    }
}
