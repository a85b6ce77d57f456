// Stand-in for the floating window library's permission check (com.lzf.easyfloat.permission): whether
// the app may draw over other apps, as the system settings say.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtils {

    public static boolean checkPermission(Activity activity) {
        // Below Android M this stub always returns true, while the library first runs its own
        // checks on some vendors' systems.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }
}
