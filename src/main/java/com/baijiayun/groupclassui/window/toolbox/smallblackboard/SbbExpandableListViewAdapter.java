/*
 * Feeds an ExpandableListView with two fixed groups of small-blackboard status rows. Group 0 draws
 * from the active list, and every other group position draws from the inactive list. Group headers
 * show the matching list's size and an arrow drawn from the expanded state. Child rows reuse
 * recycled views through a tagged holder, then show a group color dot, submission icons and the
 * student's name. setData swaps both lists by reference and does not call notifyDataSetChanged, so
 * the caller must refresh afterwards.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.model.SbbStatusModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SbbExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * These lists start empty, so the counts are 0 until setData replaces them with the caller's
     * lists.
     */
    private List<SbbStatusModel> sbbActiveStatusModelList = new ArrayList<>();
    private List<SbbStatusModel> sbbUnActiveStatusModelList = new ArrayList<>();

    @Override
    public int getGroupCount() {
        //ActiveGroup and UnActiveGroup
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Position 0 is the active group. Any other position, not only 1, counts the inactive
        // list.
        if (groupPosition == 0) {
            return sbbActiveStatusModelList.size();
        }
        return sbbUnActiveStatusModelList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is just the boxed position, so headers carry no model.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return sbbActiveStatusModelList.get(childPosition);
        }
        return sbbUnActiveStatusModelList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from parsing the user id string as a long. A non-numeric id makes
        // Long.parseLong throw NumberFormatException. Two users with the same id in one group get
        // equal ids.
        return Long.parseLong(((SbbStatusModel) getChild(groupPosition, childPosition)).user.getUserId());
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids rely on the ids above: group ids are positions and child ids are user ids.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // The first call inflates the header and stores its holder as the view tag. Recycled views
        // skip the findViewById lookups by reading that tag back.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sbb_group_title, null);
            viewHolder = new GroupViewHolder();
            viewHolder.groupTextView = convertView.findViewById(R.id.sbb_group_title_tv);
            viewHolder.itemStateIv = convertView.findViewById(R.id.sbb_group_state_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        if (isExpanded) {
            viewHolder.itemStateIv.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.iv_lp_ui_down));
        } else {
            viewHolder.itemStateIv.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.iv_lp_ui_group_close));
        }
        // Each title string gets its list's size as a format argument, so a group with 3 students
        // formats with 3.
        if (groupPosition == 0) {
            viewHolder.groupTextView.setText(parent.getContext().getResources().getString(R.string.sbb_active_group, sbbActiveStatusModelList.size()));
        } else {
            viewHolder.groupTextView.setText(parent.getContext().getResources().getString(R.string.sbb_unactive_group, sbbUnActiveStatusModelList.size()));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SbbCommitStatusViewHolder sbbCommitStatusViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sbb_commit_status, null);
            sbbCommitStatusViewHolder = new SbbCommitStatusViewHolder();
            sbbCommitStatusViewHolder.checkIv = convertView.findViewById(R.id.sbb_commit_item_check_iv);
            sbbCommitStatusViewHolder.commitStudentTv = convertView.findViewById(R.id.sbb_commit_student_name);
            sbbCommitStatusViewHolder.redDotIv = convertView.findViewById(R.id.sbb_red_dot);
            sbbCommitStatusViewHolder.circleColorView = convertView.findViewById(R.id.view_group_color);
            convertView.setTag(sbbCommitStatusViewHolder);
        } else {
            sbbCommitStatusViewHolder = (SbbCommitStatusViewHolder) convertView.getTag();
        }

        List<SbbStatusModel> sbbStatusModelList;
        // This uses the same 0/other split as getChildrenCount, so childPosition stays within the
        // list whose size was reported.
        if (groupPosition == 0) {
            sbbStatusModelList = sbbActiveStatusModelList;
        } else {
            sbbStatusModelList = sbbUnActiveStatusModelList;
        }

        SbbStatusModel sbbStatusModel = sbbStatusModelList.get(childPosition);
        // A null entry leaves the color dot and status icons as the recycled view last had them.
        if (sbbStatusModel != null) {
            // The user must be an LPUserModel, or this cast throws ClassCastException.
            LPUserModel lpUserModel = (LPUserModel) sbbStatusModel.user;
            // The color dot shows only when the user has a non-zero groupId and a groupItem.
            // Color.parseColor throws IllegalArgumentException if the color string cannot be
            // parsed.
            if (lpUserModel.groupId != 0 && lpUserModel.groupItem != null) {
                sbbCommitStatusViewHolder.circleColorView.setVisibility(View.VISIBLE);
                sbbCommitStatusViewHolder.circleColorView.setColor(Color.parseColor(lpUserModel.groupItem.color));
            } else {
                sbbCommitStatusViewHolder.circleColorView.setVisibility(View.GONE);
            }

            // This is the same mapping as the RecyclerView adapter: NORMAL hides both icons,
            // COMMIT shows both, and READ shows only the check.
            switch (sbbStatusModel.sbbStatus) {
                case NORMAL:
                    sbbCommitStatusViewHolder.checkIv.setVisibility(View.GONE);
                    sbbCommitStatusViewHolder.redDotIv.setVisibility(View.GONE);
                    break;
                case COMMIT:
                    sbbCommitStatusViewHolder.checkIv.setVisibility(View.VISIBLE);
                    sbbCommitStatusViewHolder.redDotIv.setVisibility(View.VISIBLE);
                    break;
                case READ:
                    sbbCommitStatusViewHolder.checkIv.setVisibility(View.VISIBLE);
                    sbbCommitStatusViewHolder.redDotIv.setVisibility(View.GONE);
                    break;
            }
        }
        sbbCommitStatusViewHolder.commitStudentTv.setText(CommonUtils.getEncodePhoneNumber(sbbStatusModelList.get(childPosition).user.getName()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Both lists are stored as given and later read directly, so changes the caller makes to them
     * show up on the next redraw.
     */
    public void setData(List<SbbStatusModel> sbbActiveStatusModelList, List<SbbStatusModel> sbbUnActiveStatusModelList) {
        this.sbbActiveStatusModelList = sbbActiveStatusModelList;
        this.sbbUnActiveStatusModelList = sbbUnActiveStatusModelList;
    }

    /**
     * This returns the number of children in the active group, not a group count.
     */
    public int getActiveGroupCount() {
        return sbbActiveStatusModelList.size();
    }

    static class SbbCommitStatusViewHolder {
        ImageView checkIv;
        TextView commitStudentTv;
        ImageView redDotIv;
        CircleColorView circleColorView;
    }

    static class GroupViewHolder {
        TextView groupTextView;
        ImageView itemStateIv;
    }
}
