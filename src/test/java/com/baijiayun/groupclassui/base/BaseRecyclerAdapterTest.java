/*
 * Checks BaseRecyclerAdapter through an anonymous subclass that binds nothing and turns listeners
 * on: handing the adapter back its own list keeps the items, and a click or long press on a
 * laid-out row reaches its listener with the row's position.
 */
package com.baijiayun.groupclassui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The single-layout adapter that the group windows' lists extend: its data and its item listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /**
     * convert binds nothing because only data and listeners are tested, and isEnableListener
     * returns true so the adapter attaches item listeners.
     */
    private static BaseRecyclerAdapter<String> adapter(Context context) {
        return new BaseRecyclerAdapter<String>(context, R.layout.item_group_window_user) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
            }

            @Override
            protected boolean isEnableListener() {
                return true;
            }
        };
    }

    @Test
    public void theListItHoldsGivenBackKeepsItsItems() {
        BaseRecyclerAdapter<String> adapter = adapter(RuntimeEnvironment.getApplication());
        // A mutable list is passed so the adapter can hold and change it.
        adapter.setData(new ArrayList<>(Arrays.asList("a", "b")));
        // The list passed in is the very list the adapter already holds, and the two items must
        // survive that.
        adapter.setData(adapter.getData());
        assertEquals(Arrays.asList("a", "b"), adapter.getData());
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void aTappedOrLongPressedItemReachesItsListenerWithItsPosition() {
        Context context = RuntimeEnvironment.getApplication();
        BaseRecyclerAdapter<String> adapter = adapter(context);
        adapter.setData(new ArrayList<>(Arrays.asList("a", "b")));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter.bindToRecyclerView(list);
        // An exact 500 by 2000 measure and layout make the RecyclerView create holders for both
        // rows, so the one at position 1 can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 2000);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((view, position) -> clicked.add(position));
        // Long presses record the negated position, so both kinds share one list: a click then a
        // long press at position 1 gives 1 and -1.
        adapter.setOnItemLongClickListener((view, position) -> clicked.add(-position));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // performLongClick returns true only when the long press is handled.
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performLongClick());
        assertEquals(Arrays.asList(1, -1), clicked);
    }
}
