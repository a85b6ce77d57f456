// Stand-in for the native live player's ijk texture renderer (device): a plain TextureView.
package com.baijia.baijiashilian.liveplayer.ijkwrapper;

import android.content.Context;
import android.view.TextureView;

public class TextureRenderView extends TextureView {
    public TextureRenderView(Context context) {
        super(context);
    }
}
