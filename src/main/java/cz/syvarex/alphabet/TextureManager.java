package cz.syvarex.alphabet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;
import java.util.Stack;

/**
 * Texture Manager keeps the textures loaded from resources
 */
public class TextureManager {
    /**
     * gl ranges and limits
     */
    private GlLimits limits = null;
    /**
     * free texture units in gl
     */
    private Stack<Integer> freeUnits = null;

    /**
     * initialize with gl surface available
     */
    public void initialize() {
        // query hardware limits
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, limits.maxTextureSize, 0);
        // Needs a current GL context on this thread. Units are pushed 0 to max-1, so pops return
        // the highest first, e.g. 8 units gives 7 first; calling this twice pushes every unit
        // again.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, limits.maxTextureUnits, 0);
        // mark all texture units as free
        for(int x = 0; x < limits.maxTextureUnits[0]; x++) freeUnits.push(x);
        // load
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inTempStorage = new byte[1024];
        images_store.put("loading", new Texture(BitmapFactory.decodeResource(AlphabetActivity.getAppContext().getResources(), R.drawable.loading, opts), GLES20.GL_CLAMP_TO_EDGE));
    }
    // loaded textures by their name
    private HashMap<String, Texture> images_store = null;

    /**
     * Constructor
     */
    public TextureManager(){
        // All three containers are created here, before initialize dereferences them.
        limits = new GlLimits();
        images_store = new HashMap<>();
        freeUnits = new Stack<>();
    }
    /**
     * unload selected texture
     * @param name texture name to remove
     */
    public void unload(String name){
        // Only the map entry is dropped; this method makes no GL call itself.
        images_store.remove(name);
    }

    /**
     * Returns instance of texture to use for buffers' binding
     * @param name texture name
     * @return texture or null
     */
    public Texture getTexture(String name){
        // An unknown name is logged and gives null, so callers must check the result.
        if (!images_store.containsKey(name)) {
            Log.d("aaaaaaaaaaaa - texture not loaded!!!!!!!!", name);
            return null;
        }
        return images_store.get(name);
    }

    /*===============================================MENU TEXTURES==========================================================*/

    /**
     * load the textures used by the menu into the renderer's texture manager
     * @param renderer renderer owning the texture manager
     */
    public void loadMenuTextures(AlphabetRenderer renderer) {
        Bitmap image;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inTempStorage = new byte[1024];

        // title
        image = BitmapFactory.decodeResource(AlphabetActivity.getAppContext().getResources(), R.drawable.title, opts);
        // Writes into the renderer's texture manager, not necessarily this one; an existing entry
        // under the same key is replaced.
        renderer.textures.images_store.put("title", new Texture(image, GLES20.GL_CLAMP_TO_EDGE));
        // game
        image = BitmapFactory.decodeResource(AlphabetActivity.getAppContext().getResources(), R.drawable.game, opts);
        renderer.textures.images_store.put("game", new Texture(image, GLES20.GL_CLAMP_TO_EDGE));
    }


}
