/*
 * Compiles a vertex shader and a fragment shader from GLSL source with GLES20 and links them into
 * a program. It returns the program handle, or 0 when creation, compiling or linking fails, and
 * logs the driver's info log on failure. checkGlError turns a pending GL error into an exception.
 * All calls need a GL context that is current on the calling thread.
 */
package com.garsavex.medialib;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtil {
    private static final String TAG = "ShaderUtil";

    /**
     * Stops at the first failed shader, so a broken vertex source never reaches the fragment step.
     * A failed link deletes the program and returns 0.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, pixelShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: ");
                Log.e(TAG, GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * glGetError returns one error flag and clears it. A RuntimeException naming op is thrown for
     * any value other than GL_NO_ERROR.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A shader that fails to compile is deleted and reported as 0, the same value
            // glCreateShader gives when it fails.
            if (compiled[0] == GLES20.GL_FALSE) {
                Log.e(TAG, "Could not compile shader " + shaderType + ":");
                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                return 0;
            }
        }
        return shader;
    }
}
