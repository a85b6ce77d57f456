/*
 * Shows one non-cancelable alert with a server message on the current activity, unless the request
 * path starts with one of a fixed set of prefixes. A shared static flag stops a second dialog from
 * opening while one is up. Dismiss, cancel, the confirm button and setDialogClose all reset that
 * flag. checkPathShowAlert moves the display onto the UI thread.
 */
package com.dranevia.helper;

import android.app.Activity;

import com.dranevia.widget.dialog.CommonMDDialog;
import com.nj.baijiayun.basic.manager.AppManager;
import com.nj.baijiayun.logger.log.Logger;

public class SwitchSchoolHelper {


    /**
     * This is a prefix match, so longer paths that begin with these strings also suppress the
     * alert.
     */
    private static final String[] FILTER_NO_SHOW_SWITCH_ALERT = {"/api/app/getSchool",
            "/api/app/systemSet", "/api/config/system_webConfig","/api/app/config","/app/nav/bottom"};

    /**
     * Reset only by the listeners below or by setDialogClose.
     */
    private static boolean isDialogShow = false;

    private static CommonMDDialog commonMDDialog;

    public static void setDialogClose() {

        if (commonMDDialog != null) {
            commonMDDialog.dismiss();
        }

        isDialogShow = false;

    }

    public static void showSwitchAlert(String content) {
        // A message that arrives while a dialog is open is dropped, so only the first of several
        // calls appears.
        if (isDialogShow) {
            return;
        }

        commonMDDialog = BJYDialogHelper.buildMDDialog(AppManager.getAppManager().currentActivity());

        commonMDDialog.setCancelable(false);

        commonMDDialog.setOnCancelListener(dialog ->
                isDialogShow = false
        );
        commonMDDialog.setOnDismissListener(dialog ->
                isDialogShow = false
        );


        commonMDDialog.setTitleTxt("提醒");
        commonMDDialog.setContentTxt(content);
        commonMDDialog.setPositiveTxt("确认");
        commonMDDialog.setOnPositiveClickListener(() -> {

            isDialogShow = false;

            commonMDDialog.dismiss();

        });


        Logger.d("isDialogShow" + isDialogShow);


        // Set before show, so a call that comes in straight after returns early.
        isDialogShow = true;

        commonMDDialog.show();
    }


    public static void checkPathShowAlert(String path, String msg) {
        for (String filterPath :
                FILTER_NO_SHOW_SWITCH_ALERT) {
            if (path.startsWith(filterPath)) {
                return;
            }
        }


        Activity activity = AppManager.getAppManager().currentActivity();

        // With no current activity, the message is dropped.
        if (activity != null) {
            // Dialogs must be shown on the main thread, so this lets network callbacks call in
            // from other threads.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSwitchAlert(msg);
                }
            });
        }

    }


}
