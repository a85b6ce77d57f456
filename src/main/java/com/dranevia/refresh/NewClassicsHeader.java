/*
 * Pull-to-refresh header view made of a vertical, centered pair of text views: a status line
 * driven by onStateChanged and a last-refresh time line. The time is stamped at construction and
 * again each time a refresh finishes. The host refresh layout reaches the view through getView,
 * and setPrimaryColors recolors the background and both texts.
 */
package com.dranevia.refresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranevia.R;
import com.nj.baijiayun.refresh.api.RefreshHeader;
import com.nj.baijiayun.refresh.api.RefreshState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新头：状态文字和上次刷新时间。主题色第一个为背景，第二个为文字颜色
 */
public class NewClassicsHeader extends LinearLayout implements RefreshHeader {

    private final TextView titleText;
    private final TextView timeText;
    /**
     * The pattern gives a zero-padded month-day and a 24-hour hour:minute.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    public NewClassicsHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Stamps the current time so the time line is never empty before the first refresh
        // finishes.
        updateTime();
    }

    /**
     * 时间文字与状态文字的间距
     */
    public void setTextTimeMarginTop(float dp) {
        // The cast holds because the constructor added timeText with this LinearLayout's own
        // LayoutParams.
        LayoutParams params = (LayoutParams) timeText.getLayoutParams();
        // dp is converted with the display density and truncated, e.g. 4.5 dp at density 3 gives
        // 13.5, stored as 13 px.
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        timeText.setLayoutParams(params);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                titleText.setText(R.string.refresh_header_release);
                break;
            case Refreshing:
                titleText.setText(R.string.refresh_header_refreshing);
                break;
            case RefreshFinish:
                titleText.setText(R.string.refresh_header_finish);
                // Only a finished refresh updates the time, so the line always shows when the last
                // refresh completed.
                updateTime();
                break;
            // Every other state shows the pull prompt text.
            default:
                titleText.setText(R.string.refresh_header_pulling);
                break;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Either color may be left out: passing no colors changes nothing, and passing one color
        // sets only the background.
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleText.setTextColor(colors[1]);
            timeText.setTextColor(colors[1]);
        }
    }

    private void updateTime() {
        timeText.setText(getContext().getString(R.string.refresh_header_update_time, timeFormat.format(new Date())));
    }
}
