// Stand-in for the Tencent TRTC / LiteAV engine (native, not served): a plain object that keeps
// the settings it is given and tells its listener about room entry and exit; no media.
package com.tencent.liteav.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class TXCGLSurfaceView extends GLSurfaceView {
    public TXCGLSurfaceView(Context context) {
        super(context);
    }
}
