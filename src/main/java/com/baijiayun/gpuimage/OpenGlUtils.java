/*
 * Thin GLES20 wrappers that the filters use to build programs and to manage textures and
 * framebuffers. Nothing throws. Compile and link errors are logged with GL's info log and returned
 * as 0, the id GL itself uses for failure, and a failed shader read returns whatever text was read
 * so far. Shaders are deleted right after linking, so a caller only keeps the program id.
 */
package com.baijiayun.gpuimage;

import android.content.Context;
import android.opengl.GLES20;

import com.baijiayun.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.charset.StandardCharsets;

/**
 * GL helpers for the filters: shaders, programs, textures and framebuffers. Need a current GL
 * context except readShaderFromRawResource.
 */
public class OpenGlUtils {

    private static final String TAG = "OpenGlUtils";

    public static String readShaderFromRawResource(Context context, int resourceId) {
        StringBuilder builder = new StringBuilder();
        try (InputStream input = context.getResources().openRawResource(resourceId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so '\n' is added back; without it GLSL lines, and any
                // // comment, would run together.
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "read shader failed: " + e.getMessage());
        }
        // After an IOException the partial or empty text is returned, and any problem shows up
        // when the shader is compiled.
        return builder.toString();
    }

    public static int loadShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // The info log is read before glDeleteShader frees the shader; 0 tells the caller that
        // compilation failed.
        if (compiled[0] == 0) {
            LogUtil.e(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        int fragment = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        // If either shader failed, no program object is created and the result is 0.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Deleting the shaders after the link status query is allowed: they stay attached and are
        // freed together with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            LogUtil.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Allocates (usedTexId -1) or refills a 2D texture of the given format and size.
     */
    public static int loadTexture(int format, Buffer data, int width, int height, int usedTexId) {
        int[] textures = new int[1];
        // With -1 a new texture is created and its storage allocated. Any other id is refilled in
        // place with glTexSubImage2D, which needs the same format and a size that fits within the
        // one first allocated.
        if (usedTexId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // GLES 2.0 accepts non-power-of-two sizes, such as a 1280x720 frame, only with
            // clamp-to-edge wrapping and no mipmaps, which is what these settings give.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // format is passed both as the internal format and as the pixel format because GLES
            // 2.0 requires the two to match; for GL_RGBA each pixel is 4 bytes.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, data);
        } else {
            textures[0] = usedTexId;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format, GLES20.GL_UNSIGNED_BYTE, data);
        }
        // Unbinds so that later texture calls on this unit cannot change the texture; returns the
        // new id or the id that was passed in.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    public static int generateFrameBufferId() {
        int[] ids = new int[1];
        // Only a framebuffer name is created here; the caller binds it and attaches a texture.
        GLES20.glGenFramebuffers(1, ids, 0);
        return ids[0];
    }

    public static void deleteTexture(int textureId) {
        // GL silently ignores 0 and names that do not refer to existing objects in these delete
        // calls.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    public static void deleteFrameBuffer(int frameBufferId) {
        GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
    }
}
