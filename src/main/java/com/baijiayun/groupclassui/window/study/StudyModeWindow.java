/*
 * Builds one row for each study mode the room's study VM allows, self study always first, and
 * marks the row of the mode in force when the window is made. A tap on another row passes that
 * mode to the listener.
 */
package com.baijiayun.groupclassui.window.study;

import android.content.Context;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;

/**
 * Picks the study room mode: self study, and discussion and tutoring where the room allows them.
 * The current mode is marked.
 */
public class StudyModeWindow extends StudyPopupWindow {

    public interface OnItemClickListener {
        void onItemClick(LPConstants.StudyRoomMode mode);
    }

    private OnItemClickListener itemClickListener;

    public StudyModeWindow(Context context, IRouter iRouter) {
        super(context, iRouter);
        addMode(LPConstants.StudyRoomMode.SelfStudy, R.string.bjysc_study_room_mode_study);
        if (iRouter.getLiveRoom().getStudyRoomVM().enableDiscussMode()) {
            addMode(LPConstants.StudyRoomMode.Discuss, R.string.bjysc_study_room_mode_discuss);
        }
        if (iRouter.getLiveRoom().getStudyRoomVM().enableTutorMode()) {
            addMode(LPConstants.StudyRoomMode.Tutor, R.string.bjysc_study_room_mode_tutor);
        }
    }

    private void addMode(LPConstants.StudyRoomMode mode, int textRes) {
        // current is captured once per row, so a window left open across a mode change still marks
        // the old mode; a tap on the marked row only closes the popup.
        boolean current = iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == mode;
        addItem(context.getString(textRes), current, v -> {
            if (itemClickListener != null && !current) {
                itemClickListener.onItemClick(mode);
            }
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
