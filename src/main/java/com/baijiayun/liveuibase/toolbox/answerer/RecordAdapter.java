/*
 * Binds each LPUserAnswerDetail to a record row: an optional group badge with name and color, the
 * user name passed through CommonUtils.getEncodePhoneNumber, the time used and the chosen options.
 * The helpers return an empty string or a placeholder, so a row without time or choices still gets
 * text.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseAdapter;
import com.baijiayun.liveuibase.base.ViewHolder;

import java.util.List;

public class RecordAdapter extends BaseAdapter<LPUserAnswerDetail> {

    /**
     * Palette of 16 colors for groups that have no color of their own, indexed by group id minus
     * one and wrapping every 16.
     */
    private final String[] colors = {"#FF607D", "#BE21E9", "#35CD3B", "#EE87FF", "#775FCF", "#AB8678", "#3D5AFE", "#03A9F4",
            "#C3FFA6", "#F44336", "#7ED321", "#FB9D3E", "#795548", "#FFEB3B", "#FFAE8E", "#E91E63"};

    public RecordAdapter(Context context, List<LPUserAnswerDetail> dataList) {
        super(context, R.layout.uibase_item_answerer_record, dataList);
    }


    @Override
    public void convert(ViewHolder viewHolder, LPUserAnswerDetail info, int position) {
        TextView tvTitle = (TextView) viewHolder.getView(R.id.uibase_item_answerer_record_tv_title);
        TextView tvTime = (TextView) viewHolder.getView(R.id.uibase_item_answerer_record_tv_time);
        TextView tvChoice = (TextView) viewHolder.getView(R.id.uibase_item_answerer_record_tv_selected);
        View layoutGroup = viewHolder.getView(R.id.rl_layout_group);
        TextView tvGroupName = (TextView) viewHolder.getView(R.id.tv_group_name);
        CircleColorView viewGroupColor = (CircleColorView) viewHolder.getView(R.id.view_group_color);
        View viewSpaceActive = layoutGroup.findViewById(R.id.view_space_active);
        viewSpaceActive.setVisibility(View.GONE);
        // The group badge is shown only when the user has a group item and a non-zero groupId;
        // otherwise the whole group layout is hidden.
        if (info.user.groupItem == null || info.user.groupId == 0) {
            layoutGroup.setVisibility(View.GONE);
        } else {
            layoutGroup.setVisibility(View.VISIBLE);
            tvGroupName.setText(info.user.groupItem.name);
            // Without a configured color, group id n uses palette entry (n - 1) % 16, and id 0
            // maps to entry 0. For example, id 1 gives entry 0, id 17 gives entry 0 and id 18
            // gives entry 1.
            if (TextUtils.isEmpty(info.user.groupItem.color)) {
                int position2 = 0;
                if (info.user.groupItem.id != 0) {
                    position2 = info.user.groupItem.id - 1;
                }
                viewGroupColor.setColor(Color.parseColor(colors[position2 % 16]));
            } else {
                viewGroupColor.setColor(Color.parseColor(info.user.groupItem.color));
            }
        }

        tvTitle.setText(CommonUtils.getEncodePhoneNumber(info.user.name));
        String timeString = getTimeString(info.timeUsed);
        tvTime.setText(timeString);

        String choices = getChoices(info.choices);
        tvChoice.setText(choices);
    }

    /**
     * Returns an empty string when time is 0, so the time field shows nothing. Otherwise it writes
     * the prefix string and then mm:ss; for example, 75 gives 01:15.
     */
    private String getTimeString(long time){
        StringBuilder builder = new StringBuilder();
        long min = time/60;
        long second = time%60;
        if (time != 0) {
            builder.append(mContext.getString(R.string.base_answer_record_use_time));
            builder.append(min>9?"":"0");
            builder.append(min);
            builder.append(":");
            builder.append(second>9?"":"0");
            builder.append(second);
        }

        return  builder.toString();
    }

    /**
     * Joins the choices with a space after each one, so {A, C} gives A C with a trailing space. A
     * null or empty array gives the not-chosen placeholder.
     */
    private  String getChoices(String[] choices){
        if (choices == null || choices.length == 0) {
            return mContext.getString(R.string.base_answer_record_not_choices);
        }

        StringBuilder builder = new StringBuilder();
        for (String choice : choices) {
            builder.append(choice).append(" ");
        }

        return  builder.toString();
    }
}
