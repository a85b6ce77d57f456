/*
 * RecyclerView divider for vertical or horizontal lists. getItemOffsets reserves lineWidth pixels
 * below or to the right of every item except the last, and onDraw fills exactly that reserved
 * strip with the common line color. Both methods skip the same positions, so no line is drawn
 * where no gap was reserved.
 */
package com.dranevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.R;

/**
 * 列表分隔线：除最后一项外，每项之后留出线宽并画线
 */
public class CommonLineDividerDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final int orientation;
    private final Paint paint = new Paint();
    private int lineWidth;

    public CommonLineDividerDecoration(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, R.color.common_line_color));
        // Defaults to 1 pixel until setLineWidthDp is called.
        lineWidth = 1;
    }

    public CommonLineDividerDecoration setLineWidthDp(int dp) {
        // Rounds dp to pixels, e.g. 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25, stored as 3.
        lineWidth = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with NO_POSITION gets no gap, and the last adapter item gets none either, so the
        // list ends without a trailing line.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            return;
        }
        // Any orientation value other than VERTICAL is treated as horizontal.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, lineWidth);
        } else {
            outRect.set(0, 0, lineWidth, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            if (orientation == RecyclerView.VERTICAL) {
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + lineWidth, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + lineWidth, child.getBottom(), paint);
            }
        }
    }
}
