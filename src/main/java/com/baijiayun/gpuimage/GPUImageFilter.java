/*
 * Base class for GL filters. The constructor only stores the shader sources and sets textureMatrix
 * to identity, making no GL calls; onInit compiles and links on the GL thread. The set* helpers
 * call glUseProgram before each glUniform call because a uniform applies to the current program.
 * Subclasses override getTarget, onOutputSizeChanged and onDrawArraysPre.
 */
package com.baijiayun.gpuimage;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * A GL filter made of one vertex and one fragment shader. onInit, run on the GL thread, builds the
 * program; subclasses look up their uniforms after it.
 */
public class GPUImageFilter {

    protected String filterName = "GPUImageFilter";
    /**
     * Stays 0 until onInit runs, and is also 0 if compiling or linking failed.
     */
    protected int glProgId;
    protected float[] textureMatrix = new float[16];
    private final String vertexShader;
    private final String fragmentShader;

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        Matrix.setIdentityM(textureMatrix, 0);
    }

    public void onInit() {
        glProgId = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
    }

    public int getProgram() {
        return glProgId;
    }

    /**
     * The texture target the input texture is bound to.
     */
    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    public void onOutputSizeChanged(int width, int height) {
    }

    /**
     * Runs after the input texture is bound and before the quad is drawn.
     */
    protected void onDrawArraysPre(int texture) {
    }

    protected void setFloat(int location, float value) {
        // glUseProgram changes the context's current program, so this filter's program stays in
        // use after the call.
        GLES20.glUseProgram(glProgId);
        GLES20.glUniform1f(location, value);
    }

    protected void setFloatVec2(int location, float[] values) {
        GLES20.glUseProgram(glProgId);
        GLES20.glUniform2fv(location, 1, values, 0);
    }

    protected void setFloatVec4(int location, float[] values) {
        GLES20.glUseProgram(glProgId);
        GLES20.glUniform4fv(location, 1, values, 0);
    }
}
