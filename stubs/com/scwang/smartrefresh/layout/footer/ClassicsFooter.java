// Stand-in for the pull-to-refresh layout's classic footer (com.scwang.smartrefresh.layout.footer): a
// line of text under the content that says whether pulling up, releasing or loading, in the accent
// colour.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class ClassicsFooter extends AppCompatTextView {

    public static final int STATE_PULLING = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_LOADING = 2;

    private static final String TEXT_PULLING = "上拉加载更多";
    private static final String TEXT_RELEASE = "释放立即加载";
    private static final String TEXT_LOADING = "正在加载…";

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setState(STATE_PULLING);
    }

    public ClassicsFooter setAccentColor(int color) {
        setTextColor(color);
        return this;
    }

    public void setState(int state) {
        // There are only three texts here and no icons. The library's footer also has finished,
        // failed and no-more-data texts, plus an arrow and a progress icon.
        setText(state == STATE_LOADING ? TEXT_LOADING : state == STATE_RELEASE ? TEXT_RELEASE : TEXT_PULLING);
    }
}
