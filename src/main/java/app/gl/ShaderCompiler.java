/*
 * Compiles one GLSL shader of the given type and returns its handle, or 0 if glCreateShader or
 * compilation fails. On a compile failure the info log is printed to stderr and the shader is
 * deleted.
 */
package app.gl;

import android.opengl.GLES20;

public class ShaderCompiler {
    public static int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type); // 创建
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode); // 加载
            GLES20.glCompileShader(shader); // 编译
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0); // 检查
            if (compiled[0] == 0) {
                String log = GLES20.glGetShaderInfoLog(shader);
                System.err.println(log);
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
