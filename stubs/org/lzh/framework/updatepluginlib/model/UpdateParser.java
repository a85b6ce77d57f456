// Stand-in for the app update plugin's response parser (org.lzh.framework.updatepluginlib.model): the
// app turns the update server's answer into an Update.
package org.lzh.framework.updatepluginlib.model;

public abstract class UpdateParser {
    public abstract Update parse(String httpResponse) throws Exception;
}
