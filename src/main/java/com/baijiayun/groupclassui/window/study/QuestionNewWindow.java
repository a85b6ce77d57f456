/*
 * A one-row study popup announcing an answered question; tapping the row reports position 0 to the
 * listener, and the base class then closes the popup.
 */
package com.baijiayun.groupclassui.window.study;

import android.content.Context;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;

/**
 * Tells that a question has been answered; tapping it (position 0) opens the answer record.
 */
public class QuestionNewWindow extends StudyPopupWindow {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public QuestionNewWindow(Context context, IRouter iRouter) {
        super(context, iRouter);
        setOutsideTouchable(true);
        // The row is always marked; with no listener set, a tap only closes the popup.
        addItem(context.getString(R.string.bjysc_study_room_question_replyed_please_check), true, v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(0);
            }
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
