// Stand-in for the app update plugin's settings (org.lzh.framework.updatepluginlib): the app, the
// update server's address and the parser for its answer, shared by every check; it follows the app's
// resumed activity, where a found update is shown.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.os.Bundle;

import org.lzh.framework.updatepluginlib.model.UpdateParser;

import java.lang.ref.WeakReference;

public class UpdateConfig {

    private static final UpdateConfig config = new UpdateConfig();

    private Context context;
    private String url;
    private UpdateParser jsonParser;
    private WeakReference<Activity> resumed = new WeakReference<>(null);

    public static UpdateConfig getConfig() {
        return config;
    }

    public UpdateConfig init(Context context) {
        if (this.context != context.getApplicationContext() && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    resumed = new WeakReference<>(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        this.context = context.getApplicationContext();
        return this;
    }

    public UpdateConfig url(String url) {
        this.url = url;
        return this;
    }

    public UpdateConfig jsonParser(UpdateParser jsonParser) {
        this.jsonParser = jsonParser;
        return this;
    }

    Context getContext() {
        return context;
    }

    Activity getResumedActivity() {
        return resumed.get();
    }

    String getUrl() {
        return url;
    }

    UpdateParser getJsonParser() {
        return jsonParser;
    }
}
