/*
 * Wrap-content popup with a transparent background that shows the gained points, placed centred
 * above an anchor view.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.UibaseLayoutBonusPointsPopupBinding;
import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * 获得积分时在积分按钮上方弹出的 "+N"
 */
public class BonusPointsPopupWindow extends PopupWindow {

    private final UibaseLayoutBonusPointsPopupBinding binding;

    public BonusPointsPopupWindow(Context context, int points) {
        super(context);
        binding = UibaseLayoutBonusPointsPopupBinding.inflate(LayoutInflater.from(context));
        binding.bonusPointsAddTv.setText(context.getString(R.string.base_bonus_points_add, points));
        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // The popup has not been laid out yet, so its content is measured first to get its width
        // and height.
        int[] size = DisplayUtils.getUnDisplayViewSize(binding.getRoot());
        // showAsDropDown starts below the anchor. The y offset lifts the popup by the anchor's
        // height plus its own, and the x offset centres it. For an anchor 100 wide and a popup 60
        // wide, x = 20.
        showAsDropDown(anchor, (anchor.getWidth() - size[0]) / 2, -(anchor.getHeight() + size[1]));
    }
}
