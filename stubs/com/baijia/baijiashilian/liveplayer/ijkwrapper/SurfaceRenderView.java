// Stand-in for the native live player's ijk surface renderer (device): a plain SurfaceView.
package com.baijia.baijiashilian.liveplayer.ijkwrapper;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceRenderView extends SurfaceView {
    public SurfaceRenderView(Context context) {
        super(context);
    }
}
