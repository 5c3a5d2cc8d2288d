package com.sl.whale.common.util.videoframeloader.extract.gl;

import android.annotation.TargetApi;
import android.opengl.GLES20;

/**
 * Provides a set of utility methods to work with GLSL shaders.
 */
@TargetApi(18)
public class GlShaderUtils {

    /**
     * Creates shader program based on given vertex and fragment shaders.
     *
     * @param vertexSource vertex shader source code string
     * @param fragmentSource fragment shader source code string
     * @return shader program or 0 if the program failed to link
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        // Every call here needs a GL context that is current on the calling thread.
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

        // If linking fails, the program is deleted and 0 is returned. Callers must check for 0
        // before using the result.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /**
     * Loads the given shader source and compiles it.
     *
     * @param type shader type, supports vertex and fragment shader types
     * @param source shader source code string
     * @return generated shader or 0 if shader source is invalid
     */
    public static int compileShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

        // If compiling fails, the shader is deleted and 0 is returned. The compile log is not
        // read.
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        } else {
            return shader;
        }
    }
}
