// Stand-in for the native live player's camera preview texture (device): a plain TextureView.
package com.baijia.baijiashilian.liveplayer.camera;

import android.content.Context;
import android.view.TextureView;

public class CameraGLTextureView extends TextureView {
    public CameraGLTextureView(Context context) {
        super(context);
    }
}
