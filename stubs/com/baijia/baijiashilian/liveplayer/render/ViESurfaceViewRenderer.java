// Stand-in for the native live player's video surface renderer (device): a plain SurfaceView.
package com.baijia.baijiashilian.liveplayer.render;

import android.content.Context;
import android.view.SurfaceView;

public class ViESurfaceViewRenderer extends SurfaceView {
    public ViESurfaceViewRenderer(Context context) {
        super(context);
    }

    public static ViESurfaceViewRenderer CreateRenderer(Context context, boolean useOpenGLES2) {
        return new ViESurfaceViewRenderer(context);
    }
}
