// Stand-in for the app update plugin's settings (org.lzh.framework.updatepluginlib): the app, the
// update server's address and the parser for its answer, shared by every check.
package org.lzh.framework.updatepluginlib;

import android.content.Context;

import org.lzh.framework.updatepluginlib.model.UpdateParser;

public class UpdateConfig {

    private static final UpdateConfig config = new UpdateConfig();

    private Context context;
    private String url;
    private UpdateParser jsonParser;

    public static UpdateConfig getConfig() {
        return config;
    }

    public UpdateConfig init(Context context) {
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

    String getUrl() {
        return url;
    }

    UpdateParser getJsonParser() {
        return jsonParser;
    }
}
