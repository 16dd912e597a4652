/*
 * Creates a GL texture from a bitmap, with linear filtering for both shrinking and enlarging and
 * the caller's wrap mode on both axes. Sprites bind the id it keeps before they draw.
 */
package cz.syvarex.alphabet;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A bitmap uploaded to a GL texture; sprites bind it by its id when they draw.
 */
public class Texture {
    final int textureId;

    public Texture(Bitmap bitmap, int wrapMode) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        this.textureId = ids[0];
        // The parameter calls and the upload below act on the bound texture, so this bind must
        // come first.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapMode);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapMode);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }
}
