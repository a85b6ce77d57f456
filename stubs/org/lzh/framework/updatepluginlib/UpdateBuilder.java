// Stand-in for the app update plugin's check (org.lzh.framework.updatepluginlib): fetches the
// configured address off the main thread, parses the answer with the configured parser and tells the
// callback, on the main thread, whether the server's version code is above the installed app's.
package org.lzh.framework.updatepluginlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.pm.PackageInfoCompat;

import org.lzh.framework.updatepluginlib.callback.UpdateCheckCB;
import org.lzh.framework.updatepluginlib.model.Update;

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
                    if (checkCB == null) {
                        return;
                    }
                    if (newer) {
                        checkCB.hasUpdate(update);
                    } else {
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
}
