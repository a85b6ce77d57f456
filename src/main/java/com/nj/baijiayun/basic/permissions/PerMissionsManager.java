/*
 * Requests runtime permissions through a support Fragment that has no UI. getUserPerMissions
 * reports true at once when every permission is already granted, and false when the activity
 * cannot host a support fragment. Otherwise it adds a PermissionFragment that carries the
 * permissions and the callback. That fragment starts the request in onCreate, then removes itself
 * and reports the combined result.
 */
package com.nj.baijiayun.basic.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 运行时权限申请：已全部授予时直接回调 true，否则通过一个无界面的 Fragment 申请后回调结果
 */
public class PerMissionsManager {

    private static final String FRAGMENT_TAG = "PerMissionsManager";
    /**
     * Matched in onRequestPermissionsResult, so results for any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0x1101;

    public static PerMissionsManager newInstance() {
        return new PerMissionsManager();
    }

    public void getUserPerMissions(Activity activity, PermissionCallback callback, String... permissions) {
        if (isGranted(activity, permissions)) {
            callback.onResult(true);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            callback.onResult(false);
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        // The permissions and callback go into plain fields, not arguments, so they exist only on
        // this fragment instance.
        fragment.permissions = permissions;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved; the fragment's onCreate then starts the request.
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static boolean isGranted(Activity activity, String... permissions) {
        // An empty permission list passes this loop, so the callback gets true without any
        // request.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    public static class PermissionFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system comes back without its fields, so it removes
            // itself without calling back.
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Granted needs at least one result and every result granted; an empty result array,
            // as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // The fragment is removed before the callback runs, so a callback that starts a new
            // request adds a new fragment rather than reusing this one.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onResult(granted);
            }
        }
    }
}
