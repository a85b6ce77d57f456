/*
 * Drives a slot-machine style picker on an AbsListView. The adapter reports Integer.MAX_VALUE rows
 * that cycle through dataList, starts in the middle of that range and gives each row an equal
 * share of the visible height. updateSelect picks a target first row and animates toward it with
 * scrollListBy steps posted every 10 ms, then measures the leftover pixel offset, corrects it one
 * pixel at a time, snaps with setSelection and calls onStateIdle. While the list moves, onScroll
 * enlarges and recolors rows near the middle line. Drag moves are swallowed, so only the animation
 * scrolls the list; instances come only from initListView.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;

import java.util.List;

public class AutoScrollAdapter extends BaseAdapter implements AbsListView.OnScrollListener, View.OnTouchListener {

    /**
     * Minimum number of rows each selection spins past before it stops.
     */
    private static final int MIN_SCROLL_NUM = 30;

    private List<String> dataList;
    private OnAutoScrollListener onAutoScrollListener;
    private Context context;
    private AbsListView listView;
    private int itemHeight;
    private int normalTextColor, selectTextColor;
    private int listViewVisibleHeight;
    private float normalTextSize, selectTextSize;
    /**
     * Visible row count; itemHeight is the visible height divided by it, and maxNum / 2 is the
     * index of the middle row.
     */
    private int maxNum = 5;
    private int targetFirstPosition = -1;
    /**
     * Pixels still to scroll; nonzero while an animation runs, which makes updateSelect ignore new
     * requests.
     */
    private double remainLength = 0;
    private boolean isMakeUpDeviation = false;
    private int listViewPaddingTop;

    private int nowFirstPosition;

    private AutoScrollAdapter(Context context) {
        this.context = context;
    }

    public static AutoScrollAdapter initListView(AbsListView listView, Context context) {

        AutoScrollAdapter autoScrollAdapter = new AutoScrollAdapter(context);
        listView.setOnTouchListener(autoScrollAdapter);
        listView.setOnScrollListener(autoScrollAdapter);
        listView.setAdapter(autoScrollAdapter);
        autoScrollAdapter.listViewPaddingTop = listView.getPaddingTop();
        // Reads the height from the layout params, so the list needs a fixed height there; wrap or
        // match values would make the visible height negative.
        autoScrollAdapter.initParams(listView.getLayoutParams().height - listView.getPaddingTop() - listView.getPaddingBottom());
        // Starting halfway through Integer.MAX_VALUE rows leaves room to scroll far in either
        // direction.
        autoScrollAdapter.nowFirstPosition = Integer.MAX_VALUE / 2;
        listView.setSelection(autoScrollAdapter.nowFirstPosition);
        autoScrollAdapter.listView = listView;
        autoScrollAdapter.normalTextSize = context.getResources().getDimensionPixelSize(R.dimen.bjysc_random_select_normal_text_size);
        autoScrollAdapter.selectTextSize = context.getResources().getDimensionPixelSize(R.dimen.bjysc_random_select_select_text_size);
        return autoScrollAdapter;
    }

    private void initParams(int listViewVisibleHeight) {
        this.listViewVisibleHeight = listViewVisibleHeight;

        itemHeight = listViewVisibleHeight / maxNum;
    }

    public void initValues(List<String> values) {
        dataList = values;
        notifyDataSetChanged();
    }

    public void setMaxNum(int num) {
        maxNum = num;
        initParams(listViewVisibleHeight);
        // Re-selects the current first row to re-lay out; rows already inflated keep their old
        // height, because getView sets it only on inflation.
        listView.setSelection(nowFirstPosition);
    }

    public void setTextColor(int normalTextColor, int selectTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectTextColor = selectTextColor;
    }

    public void updateSelect(int position) {
        if (remainLength != 0) return;

        // Offset from the current first row to the row that puts data item position in the middle
        // slot; e.g. size 10, maxNum 5, nowFirstPosition % 10 = 3 and position 7 give (7 - 2 - 3 +
        // 10) % 10 = 2.
        int pos = (position - maxNum / 2 - nowFirstPosition % dataList.size() + dataList.size()) % dataList.size();
        // Adds whole cycles so the spin covers at least MIN_SCROLL_NUM rows and lands on the same
        // item: (30 - 2) / 10 + 1 = 3 cycles, so pos = 32 and the middle row shows (3 + 32 + 2) %
        // 10 = 7. dataList must be non-empty because its size is a divisor.
        pos = ((MIN_SCROLL_NUM - pos) / dataList.size() + 1) * dataList.size() + pos;
        targetFirstPosition = nowFirstPosition + pos;
        // Each row counts as itemHeight + 1 pixels of scroll distance.
        remainLength = (pos) * (itemHeight + 1);
        startScrollStep();
    }


    public void setOnAutoScrollListener(OnAutoScrollListener onAutoScrollListener) {
        this.onAutoScrollListener = onAutoScrollListener;
    }

    private void startScrollStep() {

        // Step shrinks near the target: remainLength / 20, capped at half a row and rounded up;
        // e.g. itemHeight 40 with 640 px left gives 20, and 30 px left gives 2. The correction
        // phase moves 1 px, and the sign follows the direction still to go.
        int step = (int) (isMakeUpDeviation ? 1 : Math.ceil(Math.min(Math.abs(remainLength) / (25d - 5d), itemHeight / 2d))) * (remainLength > 0 ? 1 : -1);
        listView.scrollListBy(step);
        remainLength -= step;
        listView.postDelayed(() -> {
            if (Math.abs(remainLength) > 1) {
                startScrollStep();
            }
            else {
                // Within one pixel, the real row offset is checked before snapping to
                // targetFirstPosition.
                if (checkCalcDeviation()) {
                    startScrollStep();
                    return;
                }
                listView.setSelection(targetFirstPosition);
                targetFirstPosition = -1;
                if (onAutoScrollListener != null)
                    onAutoScrollListener.onStateIdle();
            }
        }, 10);
    }

    /**
     * Turns the first child's top, measured against the top padding, into a correction. Already
     * past the target with the child aligned gives a full row, a child above the padding gives a
     * negative offset, and short of the target gives the rest of the partly scrolled row. The
     * result is stored in remainLength, and the method returns whether it is nonzero.
     */
    private boolean checkCalcDeviation() {
        double[] remain = new double[]{0};
        if (listView != null && listView.getChildAt(0) != null) {
            if (listView.getFirstVisiblePosition() > targetFirstPosition) {
                if (listViewPaddingTop <= listView.getChildAt(0).getTop()) {
                    remain[0] = itemHeight;
                }
                else {
                    remain[0] = listView.getChildAt(0).getTop() - listViewPaddingTop;
                }
            }
            else if (listView.getFirstVisiblePosition() == targetFirstPosition) {
                if (listViewPaddingTop <= listView.getChildAt(0).getTop()) {
                    remain[0] = 0;
                }
                else {
                    remain[0] = listView.getChildAt(0).getTop() - listViewPaddingTop;
                }
            }
            else {
                remain[0] = itemHeight - (listViewPaddingTop - listView.getChildAt(0).getTop());

            }
            remainLength = remain[0];
            isMakeUpDeviation = remainLength != 0;
            return isMakeUpDeviation;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_MOVE keeps user drags from scrolling the list; other actions pass
        // through.
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getChildAt(0) == null) {
            return;
        }
        // Top edge of the middle row.
        int middleLine = listViewPaddingTop + (maxNum / 2) * itemHeight;
        int newFirstPosition = 0;

        for (int i = 0; i < visibleItemCount; i++) {
            View child = view.getChildAt(i);
            if (child == null) return;
            int top = child.getTop();
            // 1 when a row's top sits on the middle line, falling linearly to 0 at one row away;
            // e.g. 10 px off with itemHeight 40 gives 0.75, so the text size is three quarters of
            // the way from normal to selected.
            double ratio = ((double) itemHeight - Math.min(Math.abs(top - middleLine), itemHeight)) / (double) itemHeight;
            if (ratio < 0.5) newFirstPosition = firstVisibleItem;
            //scale
            double size = normalTextSize + (selectTextSize - normalTextSize) * ratio;
            Object v = child.getTag();
            if (v instanceof ViewHolder) {
                ViewHolder item = (ViewHolder) v;
                item.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) size);
                //color
                if (ratio < 0.5) {
                    item.tvName.setTextColor(normalTextColor);
                }
                else {
                    item.tvName.setTextColor(selectTextColor);
                }
                // nowFirstPosition feeds the offset in the next updateSelect; the layout request
                // applies the new text size.
                if (newFirstPosition != nowFirstPosition) {
                    nowFirstPosition = newFirstPosition;
                    item.tvName.requestLayout();
                }
            }
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position % dataList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder item;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.bjysc_auto_scroll_item, null);
            item = new ViewHolder();
            item.tvName = convertView.findViewById(R.id.bjysc_auto_scroll_item_name);
            convertView.setTag(item);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.tvName.getLayoutParams();
            layoutParams.height = itemHeight;
            item.tvName.setLayoutParams(layoutParams);
        }
        else {
            item = (ViewHolder) convertView.getTag();
        }
        item.tvName.setText(dataList.isEmpty() ? "" : dataList.get(position % dataList.size()));
        item.tvName.setTextSize(normalTextSize);
        item.tvName.setTextColor(normalTextColor);

        return convertView;
    }


    public interface OnAutoScrollListener {
        void onStateIdle();
    }

    static class ViewHolder {
        TextView tvName;
    }
}
