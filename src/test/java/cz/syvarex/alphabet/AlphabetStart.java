package cz.syvarex.alphabet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric is the host, so this does the host's part and no more. The device
 * reports OpenGL ES 2.0, the activity is built, and the renderer is called as GLSurfaceView's GL
 * thread would call it (which Robolectric does not run), with Robolectric's GLES20 standing in
 * for the GPU. Run it with the README's start command; the tests drive the game the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AlphabetStart {
    static final int WIDTH = 1920;
    static final int HEIGHT = 1080;

    static ActivityController<AlphabetActivity> launch() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // The major version sits in the high 16 bits and the minor in the low 16, so 0x20000 is
        // 2.0.
        gl.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ActivityController<AlphabetActivity> activity = Robolectric.buildActivity(AlphabetActivity.class).setup();
        // The renderer gets null for GL10 and EGLConfig, so it may only use the GLES20 statics.
        AlphabetActivity.game.onSurfaceCreated(null, null);
        AlphabetActivity.game.onSurfaceChanged(null, WIDTH, HEIGHT);
        return activity;
    }

    /**
     * Draws one frame 16 ms after the last, as a 60 Hz display does.
     */
    static void drawFrame() {
        // Robolectric's SystemClock.sleep moves its clock on instead of waiting, so each frame
        // sees 16 ms pass.
        SystemClock.sleep(16);
        AlphabetActivity.game.onDrawFrame(null);
    }

    /**
     * Draws frames until the renderer shows the screen, 4000 frames (about a minute) at most, and returns the
     * screen it is on then.
     */
    static AlphabetRenderer.Screen drawUntil(AlphabetRenderer.Screen screen) {
        // 4000 × 16 ms is 64 s of game time. The screen is returned even if the wanted one never
        // came, so callers assert on it.
        for (int frame = 0; frame < 4000 && AlphabetActivity.game.screen != screen; frame++) {
            drawFrame();
        }
        return AlphabetActivity.game.screen;
    }

    @Test
    public void start() {
        launch();
        AlphabetRenderer.Screen reached = drawUntil(AlphabetRenderer.Screen.Title);
        System.out.println("Alphabet has started and shows its " + reached + " screen.");
        assertEquals(AlphabetRenderer.Screen.Title, reached);
    }
}
