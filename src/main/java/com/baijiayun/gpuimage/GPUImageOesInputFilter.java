/*
 * Feeds an external OES texture into the filter chain. getTarget reports GL_TEXTURE_EXTERNAL_OES
 * instead of a 2D target. Before each draw, the inherited textureMatrix is uploaded as the
 * textureTransform uniform.
 */
package com.baijiayun.gpuimage;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.baijiayun.ContextUtils;
import com.baijiayun.R;

public class GPUImageOesInputFilter extends GPUImageFilter {

    protected int mTextureTransform;

    public GPUImageOesInputFilter() {
        super(OpenGlUtils.readShaderFromRawResource(ContextUtils.getApplicationContext(), R.raw.oes_vertex),
                OpenGlUtils.readShaderFromRawResource(ContextUtils.getApplicationContext(), R.raw.oes_fragment));
        filterName = "OesInputFilter";
    }

    @Override
    public void onInit() {
        super.onInit();
        // The location is looked up after super.onInit, once the program exists.
        mTextureTransform = GLES20.glGetUniformLocation(glProgId, "textureTransform");
    }

    @Override
    protected void onDrawArraysPre(int texture) {
        super.onDrawArraysPre(texture);
        // The matrix is re-sent on every draw, so changes to textureMatrix apply to the next
        // frame.
        GLES20.glUniformMatrix4fv(mTextureTransform, 1, false, textureMatrix, 0);
    }

    @Override
    public int getTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

}
