/*
 * Shows a window where the user picks a group count from a spinner and presses next to pass it on.
 * The spinner offers 0 up to the size of the live room's speak queue list. The chosen value is
 * held in selectedGroupCount until the next-step click hands it to OnNextStepListener. Cancel
 * instead publishes false on the GroupManageLayout subject.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置课堂分组数量窗口
 */
public class SetGroupCountWindow extends InteractiveBaseWindow {
    private OnNextStepListener onNextStepListener;
    /**
     * Count chosen in the spinner; stays 0 until a selection is reported.
     */
    private int selectedGroupCount;

    public SetGroupCountWindow(Context context) {
        super(context);
        $.id(R.id.window_set_group_tv_cancel).clicked(view -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false));
        // Passes the current count, which is 0 if none was chosen; with no listener set the click
        // does nothing. The button gets the theme's product colour with 4dp corners.
        $.id(R.id.window_set_group_tv_next_step).clicked(view -> {
            if (onNextStepListener != null) {
                onNextStepListener.onNextStep(selectedGroupCount);
            }
        }).view().setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).cornerRadius(DisplayUtils.dip2px(context, 4)).build());
        // Root container gets a 1dp themed stroke, 4dp corners and a half-black fill.
        $.id(R.id.window_set_group_root_container).view().setBackground(new DrawableBuilder().strokeWidth(DisplayUtils.dip2px(context, 1)).strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color)).cornerRadius(DisplayUtils.dip2px(context, 4)).solidColor(ContextCompat.getColor(context, R.color.bjysc_half_black)).build());
        // Clears any touch listener on the window's root view.
        view.setOnTouchListener(null);
        // The speak queue list size decides how many counts are offered.
        setSpinner(context, iRouter.getLiveRoom().getSpeakQueueVM().getSpeakQueueList());
    }

    /**
     * 设置分组数量
     */
    private void setSpinner(Context context, List<IMediaModel> iMediaModels) {
        // Builds 0..n for n queue entries; e.g. 3 entries give [0, 1, 2, 3].
        List<Integer> counts = new ArrayList<>();
        counts.add(0);
        int count = 1;
        for (int i = 0; i < iMediaModels.size(); i++) {
            counts.add(count++);
        }
        AppCompatSpinner spinner = (AppCompatSpinner) $.id(R.id.window_set_group_spinner).view();
        // 创建Adapter，传入上下文、item布局、数据源
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(context, R.layout.set_group_spinner_item, R.id.window_set_group_spinner_tv, counts);
        // 设置Adapter的下拉样式
        adapter.setDropDownViewResource(R.layout.set_group_spinner_dropdown_item);
        // 设置Spinner数据适配器
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /**
             * 记录当前选中的分组数量
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the spinner's own selected position, which indexes counts directly because
                // the adapter shows that same list.
                selectedGroupCount = counts.get(parent.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // counts.size() - 1 is n, the largest count, and it fills both placeholders of the tip
        // text.
        $.id(R.id.window_set_group_tv_curr_count).text(context.getString(R.string.bjysc_group_set_count_tips, counts.size() - 1, counts.size() - 1));
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.window_set_group_count, null);
    }

    public void setOnNextStepListener(OnNextStepListener onNextStepListener) {
        this.onNextStepListener = onNextStepListener;
    }

    /**
     * Receives the chosen count, which can be 0.
     */
    public interface OnNextStepListener {
        void onNextStep(int count);
    }
}
