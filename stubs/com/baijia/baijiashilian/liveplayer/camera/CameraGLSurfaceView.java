// Stand-in for the native live player's camera preview surface (device): a plain SurfaceView.
package com.baijia.baijiashilian.liveplayer.camera;

import android.content.Context;
import android.view.SurfaceView;

public class CameraGLSurfaceView extends SurfaceView {
    public CameraGLSurfaceView(Context context) {
        super(context);
    }
}
