// Stand-in for the app update plugin's update model (org.lzh.framework.updatepluginlib.model): the
// latest app version that a check found, as the app's parser fills it in.
package org.lzh.framework.updatepluginlib.model;

public class Update {

    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
