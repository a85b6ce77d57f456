// Stand-in for the app update plugin's check callback (org.lzh.framework.updatepluginlib.callback):
// how a check for a newer app version ends.
package org.lzh.framework.updatepluginlib.callback;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateCheckCB {
    void onCheckStart();

    void hasUpdate(Update update);

    void noUpdate();

    void onUserCancel();

    void onCheckError(Throwable t);

    void onCheckIgnore(Update update);
}
