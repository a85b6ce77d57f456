/*
 * Each addFavor call creates its own ImageView and AnimatorSet, so rapid taps stack several hearts
 * rising at once. Each heart is tinted with a random colour from HEART_COLORS. The layout removes
 * each heart in its animation end callback, so finished hearts do not accumulate.
 */
package com.baijiayun.liveshow.ui.toolbox.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baijiayun.liveshow.ui.R;

import java.util.Random;

/**
 * 点赞飘心：每次 addFavor 从右下角飘起一颗心，上升、左右摆动并淡出后移除
 */
public class TCHeartLayout extends RelativeLayout {

    private static final int[] HEART_COLORS = {Color.parseColor("#FF4D6A"), Color.parseColor("#FFB300"),
            Color.parseColor("#40A9FF"), Color.parseColor("#73D13D"), Color.parseColor("#B37FEB")};
    private final Random random = new Random();

    public TCHeartLayout(Context context) {
        super(context);
    }

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param marginEnd 心的起点距右边的距离，px（对齐点赞按钮）
     */
    public void addFavor(int marginEnd) {
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.bjls_ic_like);
        heart.setColorFilter(HEART_COLORS[random.nextInt(HEART_COLORS.length)]);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The heart is anchored at the bottom-end corner, and marginEnd moves its start point in
        // from the end edge.
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_END);
        params.setMarginEnd(marginEnd);
        addView(heart, params);
        // The rise is 80% of the layout height, upward: a 500 px tall layout gives -400 px. Before
        // the first layout the height is 0, and the max keeps a rise of 0.8 px.
        float rise = -Math.max(getHeight(), 1) * 0.8f;
        // The horizontal drift is uniform within ±40 dp; at density 2 it lies between -80 and +80
        // px.
        float sway = (random.nextFloat() - 0.5f) * heart.getResources().getDisplayMetrics().density * 80;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0, rise),
                ObjectAnimator.ofFloat(heart, "translationX", 0, sway),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(heart, "scaleX", 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.6f, 1.2f));
        set.setDuration(2000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        set.start();
    }
}
