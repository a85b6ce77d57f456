/*
 * A two-row study popup whose rows report their fixed positions, 0 and 1, through one listener;
 * the base class closes it after either tap.
 */
package com.baijiayun.groupclassui.window.study;

import android.content.Context;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;

/**
 * Picks between asking a quick question (position 0) and the answer record (position 1), which is
 * marked while a new answer is unread.
 */
public class QuestionSelectWindow extends StudyPopupWindow {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public QuestionSelectWindow(Context context, IRouter iRouter, boolean hasNewAnswer) {
        super(context, iRouter);
        addItem(context.getString(R.string.bjy_group_quick_question), false, v -> onItemClick(0));
        // hasNewAnswer is read once here, so a window left open keeps the mark it was built with.
        addItem(context.getString(R.string.bjy_group_question_record), hasNewAnswer, v -> onItemClick(1));
    }

    /**
     * Relays only when a listener is set; without one, a tap still closes the popup.
     */
    private void onItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
