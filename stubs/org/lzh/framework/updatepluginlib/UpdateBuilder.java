// Stand-in for the app update plugin's check (org.lzh.framework.updatepluginlib): fetches the
// configured address off the main thread, parses the answer with the configured parser and tells the
// callback, on the main thread, whether the server's version code is above the installed app's; a
// newer version is shown with its name and notes in a dialog on the app's resumed activity, whose
// confirm button downloads it, off the main thread, to the app's cache (update/VERSION_CODE.apk).
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.pm.PackageInfoCompat;

import org.lzh.framework.updatepluginlib.callback.UpdateCheckCB;
import org.lzh.framework.updatepluginlib.model.Update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateBuilder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateCheckCB checkCB;

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public UpdateBuilder checkCB(UpdateCheckCB checkCB) {
        this.checkCB = checkCB;
        return this;
    }

    public void check() {
        final UpdateConfig config = UpdateConfig.getConfig();
        if (checkCB != null) {
            checkCB.onCheckStart();
        }
        new Thread(() -> {
            try {
                Request request = new Request.Builder().url(config.getUrl()).build();
                String body;
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("update check failed: HTTP " + response.code());
                    }
                    body = response.body().string();
                }
                Update update = config.getJsonParser().parse(body);
                Context context = config.getContext();
                long installed = PackageInfoCompat.getLongVersionCode(
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
                boolean newer = update != null && update.getVersionCode() > installed;
                mainHandler.post(() -> {
                    if (newer) {
                        if (checkCB != null) {
                            checkCB.hasUpdate(update);
                        }
                        showUpdate(config.getResumedActivity(), update);
                    } else if (checkCB != null) {
                        checkCB.noUpdate();
                    }
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    if (checkCB != null) {
                        checkCB.onCheckError(e);
                    }
                });
            }
        }, "update-check").start();
    }

    private void showUpdate(Activity activity, Update update) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + update.getVersionName())
                .setMessage("最新版本号 " + update.getVersionCode() + "\n" + update.getUpdateContent())
                .setPositiveButton("确定", (dialog, which) -> download(activity.getApplicationContext(), update))
                .setNegativeButton("取消", (dialog, which) -> {
                    if (checkCB != null) {
                        checkCB.onUserCancel();
                    }
                })
                .show();
    }

    /**
     * The published update plugin goes on to install the downloaded apk. Here the file is only
     * saved, and on a failed download it is deleted without telling the callback or the user.
     */
    private void download(Context context, Update update) {
        File apk = new File(context.getCacheDir(), "update/" + update.getVersionCode() + ".apk");
        new Thread(() -> {
            Request request = new Request.Builder().url(update.getUpdateUrl()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("update download failed: HTTP " + response.code());
                }
                apk.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(apk)) {
                    out.write(response.body().bytes());
                }
            } catch (IOException e) {
                apk.delete();
            }
        }, "update-download").start();
    }
}
