package com.baijiayun.groupclassui.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.Set;

public class InteractiveUtils {

    /**
     * Teachers and assistants always draw; a student draws only while the teacher has given the
     * student drawing rights.
     */
    public static boolean hasDrawingAuth(LiveRoom liveRoom, IUserModel user) {
        if (liveRoom == null || user == null) {
            return false;
        }
        if (user.getType() == LPConstants.LPUserType.Teacher || user.getType() == LPConstants.LPUserType.Assistant) {
            return true;
        }
        Set<String> authSet = liveRoom.getSpeakQueueVM().getStudentsDrawingAuthSet();
        return authSet != null && authSet.contains(user.getNumber());
    }

    /**
     * Clips the view to a rectangle with round corners of the given radius in pixels.
     */
    public static void setRoundCorner(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
