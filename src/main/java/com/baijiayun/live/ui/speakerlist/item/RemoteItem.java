package com.baijiayun.live.ui.speakerlist.item;

import android.view.View;

/**
 * 远端用户的音视频项
 */
public class RemoteItem implements Switchable {

    private final View view;

    public RemoteItem(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }
}
