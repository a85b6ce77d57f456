/*
 * Hosts the React application in a ReactRootView driven by the shared instance manager from
 * ReactInstanceCache. Until hideSplashDialog dismisses it, a full-screen, non-cancelable dialog
 * showing the app name covers the view. The resume, pause and destroy callbacks forward to that
 * same manager, and activity results go on to UMShareAPI.
 */
package com.dranevia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactRootView;
import com.umeng.socialize.UMShareAPI;

/**
 * The launcher: hosts the React screens and shows the splash until JS says its first page is up
 * (AppActionModule.nativeLinkToReactNativePage).
 */
public class MainActivity extends AppCompatActivity {

    private Dialog splashDialog;
    private ReactRootView reactRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactRootView = new ReactRootView(this);
        // The module name passed is the app_name string, so the JS side must register its root
        // component under that same name.
        reactRootView.startReactApplication(ReactInstanceCache.getReactInstanceManager(), getString(R.string.app_name), null);
        setContentView(reactRootView);
        TextView splash = new TextView(this);
        splash.setText(R.string.app_name);
        splash.setGravity(Gravity.CENTER);
        splashDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splashDialog.setContentView(splash);
        // Back cannot dismiss the splash; only hideSplashDialog removes it, and onDestroy calls
        // that too.
        splashDialog.setCancelable(false);
        splashDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReactInstanceCache.getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReactInstanceCache.getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // third-party sign-in (OauthDelegate) gets its result here
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes, so its window does not outlive the
        // activity; the React views are unmounted before the manager is told the host is
        // destroyed.
        hideSplashDialog();
        reactRootView.unmountReactApplication();
        ReactInstanceCache.getReactInstanceManager().onHostDestroy(this);
        super.onDestroy();
    }

    public void hideSplashDialog() {
        // The dismissal is posted to the UI thread because callers may be on other threads. The
        // null and isShowing checks make repeated calls harmless.
        runOnUiThread(() -> {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
        });
    }
}
