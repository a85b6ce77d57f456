/*
 * Runs a shader program loaded from raw resources and drives its three uniforms: params,
 * brightness and singleStepOffset. onInit looks up the uniform locations, then seeds the levels
 * from the VloudClient beauty manager, with tone fixed at 0.3. The setters write to these
 * locations, so they only take effect after onInit. The texel offset is refreshed on each output
 * size change.
 */
package com.baijiayun.gpuimage;

import android.opengl.GLES20;

import com.baijiayun.ContextUtils;
import com.baijiayun.R;

import org.boom.webrtc.sdk.VloudClient;

public class GPUImageBeautifyFilter extends GPUImageFilter {

    private int paramsLocation;
    private int brightnessLocation;
    private int singleStepOffsetLocation;
    private float whitenessLevel;
    private float beautyLevel;
    private float toneLevel;

    public GPUImageBeautifyFilter() {
        super(OpenGlUtils.readShaderFromRawResource(ContextUtils.getApplicationContext(), R.raw.default_vetex),
                OpenGlUtils.readShaderFromRawResource(ContextUtils.getApplicationContext(), R.raw.beauty));
        filterName = "BeautifyFilter";

    }

    @Override
    public void onInit() {
        super.onInit();
        paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        float beauty = VloudClient.getVloudBeautyManager().getBeautyLevel();
        float whiteness = VloudClient.getVloudBeautyManager().getWhitenessLevel();
        toneLevel = 0.3f;

        this.beautyLevel = beauty;
        this.whitenessLevel = whiteness;
        // The tone is passed as the literal 0.3, which matches the toneLevel assigned just above.
        setParams(beauty, 0.3f);

        setWhitenessLevel(whitenessLevel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The step offset depends on the output size, so it is recomputed on every resize.
        setTexelSize(width, height);
    }

    public void setBeautyLevel(float f) {
        beautyLevel = f;
        setParams(beautyLevel, toneLevel);
    }

    public void setWhitenessLevel(float f) {
        whitenessLevel = f;
        // This maps the level to an offset centred on 0.5: f=0.5 gives 0, f=1 gives 0.3 and f=0
        // gives -0.3.
        setFloat(brightnessLocation, (f - .5f) * .6f);
    }

    public void setToneLevel(float f) {
        toneLevel = f;
        setParams(beautyLevel, toneLevel);
    }

    public void setParams(float smooth, float tone) {
        float[] vec4 = new float[4];
        // The first two components shrink as smoothing grows: smooth=0 gives 1 and 1, while
        // smooth=1 gives 0.4 and 0.7.
        vec4[0] = 1 - 0.6f * smooth;
        vec4[1] = 1 - 0.3f * smooth;
        // The last two components are equal, for example tone=0 gives 0.1, tone=0.3 gives 0.19 and
        // tone=1 gives 0.4.
        vec4[2] = vec4[3] = 1f * .3f * tone + .1f;
        setFloatVec4(paramsLocation, vec4);
    }

    private void setTexelSize(final float w, final float h) {
        // Each component is two texels, for example width 720 gives about 0.00278.
        setFloatVec2(singleStepOffsetLocation, new float[]{2.0f / w, 2.0f / h});
    }

}
