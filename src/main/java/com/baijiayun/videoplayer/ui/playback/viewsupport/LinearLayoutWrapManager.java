/*
 * Gives the playback package this manager under its own name, adding nothing: the one constructor
 * only passes the context to the parent.
 */
package com.baijiayun.videoplayer.ui.playback.viewsupport;

import android.content.Context;

/**
 * The player's name for the room UI's LinearLayoutWrapManager, which logs the inconsistency
 * RecyclerView reports when the adapter's data changes under a layout pass.
 */
public class LinearLayoutWrapManager extends com.baijiayun.liveuibase.utils.LinearLayoutWrapManager {

    public LinearLayoutWrapManager(Context context) {
        super(context);
    }
}
