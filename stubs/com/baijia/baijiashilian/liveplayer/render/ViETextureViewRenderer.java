// Stand-in for the native live player's video texture renderer (device): a plain TextureView.
package com.baijia.baijiashilian.liveplayer.render;

import android.content.Context;
import android.view.TextureView;

public class ViETextureViewRenderer extends TextureView {
    public ViETextureViewRenderer(Context context) {
        super(context);
    }

    public static ViETextureViewRenderer CreateRenderer(Context context, boolean useOpenGLES2) {
        return new ViETextureViewRenderer(context);
    }
}
