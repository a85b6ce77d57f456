/*
 * Room helpers for the interactive windows: drawing rights come from the user's role and the speak
 * queue's drawing set, and corner rounding is handed to the shared UI utilities.
 */
package com.baijiayun.groupclassui.util;

import android.view.View;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.utils.BaseUIUtils;

import java.util.Set;

public class InteractiveUtils {

    /**
     * Teachers and assistants always draw; a student draws only while the teacher has given the
     * student drawing rights.
     */
    public static boolean hasDrawingAuth(LiveRoom liveRoom, IUserModel user) {
        // With no room or no user, nobody may draw.
        if (liveRoom == null || user == null) {
            return false;
        }
        if (user.getType() == LPConstants.LPUserType.Teacher || user.getType() == LPConstants.LPUserType.Assistant) {
            return true;
        }
        // Students are matched by user number, not by id, and a missing set means no student has
        // drawing rights.
        Set<String> authSet = liveRoom.getSpeakQueueVM().getStudentsDrawingAuthSet();
        return authSet != null && authSet.contains(user.getNumber());
    }

    /**
     * Clips the view to a rectangle with round corners of the given radius in pixels.
     */
    public static void setRoundCorner(View view, int radius) {
        BaseUIUtils.setRoundCorner(view, radius);
    }
}
