/*
 * Shows a short toast; show uses the global context from AppUtils, while shortShow uses the
 * context it is given.
 */
package com.nj.baijiayun.basic.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(String msg) {
        shortShow(AppUtils.getContext(), msg);
    }

    public static void shortShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
