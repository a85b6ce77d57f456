/*
 * Creates a new CommonMDDialog for the given activity on each call.
 */
package com.dranevia.helper;

import android.app.Activity;

import com.dranevia.widget.dialog.CommonMDDialog;

public class BJYDialogHelper {

    public static CommonMDDialog buildMDDialog(Activity activity) {
        return new CommonMDDialog(activity);
    }
}
