/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException, logs it and returns,
 * so the RecyclerView goes on instead of crashing. Only that exception is caught; any other error
 * from the layout pass still propagates.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据变化未及时 notify 时，RecyclerView 布局会抛出 IndexOutOfBoundsException，这里吞掉该异常
 */
public class LinearLayoutWrapManager extends LinearLayoutManager {

    public LinearLayoutWrapManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
