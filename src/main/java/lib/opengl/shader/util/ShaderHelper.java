package lib.opengl.shader.util;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderHelper {
    /**
     * Compiles one shader of the given type and returns its id; a shader that does not compile
     * is logged, deleted and reported with a RuntimeException.
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                Log.e("ShaderHelper", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        // 0 here means either glCreateShader or the compile failed. Both throw the same message,
        // and only a failed compile has been logged with its reason.
        if (shader == 0) {
            throw new RuntimeException("Error creating shader.");
        }
        return shader;
    }
}
