/*
 * Shows at most one seat-replacement dialog at a time, using the fragment tag as the check for an
 * open dialog.
 */
package com.baijiayun.groupclassui.util;

import com.baijiayun.groupclassui.dialog.ActiveUserFullAndReplaceDialog;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus;

public class ReplaceWindowGenerateUtil {
    /**
     * The same tag is used to find an open dialog and to show a new one, so the two must stay
     * equal or duplicates can open.
     */
    private static final String TAG = "ActiveUserFullAndReplaceDialog";

    /**
     * Opens the dialog that frees a seat for the waiting user; without a waiting user, or while
     * the dialog is already open, nothing happens.
     */
    public static void generateWindow(GroupClassActivity activity, IRouter router, ReplaceUserWithStatus userWithStatus) {
        // The fragment manager is looked up again for show, so both calls use the activity's
        // support manager.
        if (userWithStatus == null || activity.getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        new ActiveUserFullAndReplaceDialog(router, userWithStatus).show(activity.getSupportFragmentManager(), TAG);
    }
}
