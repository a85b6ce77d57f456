/*
 * An ImageView with an extra drawable state, bjlive_state_checked_img, which is merged into its
 * state set while stateChecked is true. Selector backgrounds and images that declare that state
 * switch whenever setStateChecked changes the flag.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.liveuibase.R;

/**
 * 带自定义状态 bjlive_state_checked_img 的 ImageView，背景/图片可按该状态切换
 */
public class CheckImageView extends AppCompatImageView {

    private static final int[] STATE_CHECKED = {R.attr.bjlive_state_checked_img};

    private boolean stateChecked;

    public CheckImageView(Context context) {
        super(context);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStateChecked(boolean stateChecked) {
        // Skips the drawable state refresh when the value is unchanged.
        if (this.stateChecked != stateChecked) {
            this.stateChecked = stateChecked;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot in the state array for mergeDrawableStates to write into;
        // without the +1 the merge would not fit.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (stateChecked) {
            mergeDrawableStates(state, STATE_CHECKED);
        }
        return state;
    }
}
