precision highp float;

uniform sampler2D inputImageTexture;
uniform vec2 singleStepOffset;
uniform highp vec4 params;
uniform highp float brightness;
varying highp vec2 textureCoordinate;

const highp vec3 W = vec3(0.299, 0.587, 0.114);

// Smooths skin with a blur of the green channel around the pixel, keeps edges by a high-pass
// mask, then lifts brightness. params: x and y weight the smoothing, z and w the tone.
void main() {
    vec3 centralColor = texture2D(inputImageTexture, textureCoordinate).rgb;
    float sampleColor = centralColor.g * 20.0;
    vec2 offsets[8];
    offsets[0] = vec2(0.0, -10.0);
    offsets[1] = vec2(0.0, 10.0);
    offsets[2] = vec2(-10.0, 0.0);
    offsets[3] = vec2(10.0, 0.0);
    offsets[4] = vec2(-6.0, -6.0);
    offsets[5] = vec2(6.0, 6.0);
    offsets[6] = vec2(-6.0, 6.0);
    offsets[7] = vec2(6.0, -6.0);
    for (int i = 0; i < 8; i++) {
        sampleColor += texture2D(inputImageTexture, textureCoordinate + offsets[i] * singleStepOffset).g * 2.0;
    }
    sampleColor = sampleColor / 36.0;
    float highPass = centralColor.g - sampleColor + 0.5;
    for (int i = 0; i < 5; i++) {
        if (highPass <= 0.5) {
            highPass = highPass * highPass * 2.0;
        } else {
            highPass = 1.0 - ((1.0 - highPass) * (1.0 - highPass) * 2.0);
        }
    }
    float lum = dot(centralColor, W);
    float alpha = pow(lum, params.x);
    vec3 smoothColor = centralColor + (centralColor - vec3(highPass)) * alpha * 0.1;
    smoothColor = clamp(pow(smoothColor, vec3(params.y)), 0.0, 1.0);
    vec3 screen = vec3(1.0) - (vec3(1.0) - smoothColor) * (vec3(1.0) - centralColor);
    vec3 lighten = max(smoothColor, centralColor);
    vec3 softLight = 2.0 * centralColor * smoothColor + centralColor * centralColor - 2.0 * centralColor * centralColor * smoothColor;
    vec3 color = mix(centralColor, screen, alpha);
    color = mix(color, lighten, alpha);
    color = mix(color, softLight, params.z);
    color = mix(color, centralColor, params.w * 0.2);
    gl_FragColor = vec4(clamp(color + vec3(brightness), 0.0, 1.0), 1.0);
}
