package cz.syvarex.alphabet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What a player does in the tests, on the game that AlphabetStart starts: settings stored before
 * the start, touches at world points, the back key, dialog answers, and waiting for the network.
 */
final class Play {
    /**
     * World centres of the level buttons, in six columns and two rows.
     */
    static final float[] LEVEL_X = {-1.85F, -1.1F, -0.35F, 0.4F, 1.15F, 1.9F};
    static final float[] LEVEL_Y = {0.5F, -0.55F};
    static final int YES = DialogInterface.BUTTON_POSITIVE;
    static final int NO = DialogInterface.BUTTON_NEGATIVE;
    static final String BOARDS = "https://www.scores.example/alphabetw/getscores.php";

    private Play() {
    }

    /**
     * Each call opens and closes its own database, so values stored before title() are what the
     * game reads at its start.
     */
    static void store(String name, Object value, String type) {
        GameDatabase database = new GameDatabase(RuntimeEnvironment.getApplication());
        try {
            database.putSetting(name, value, type);
        } finally {
            database.close();
        }
    }

    static Object stored(String name) {
        GameDatabase database = new GameDatabase(RuntimeEnvironment.getApplication());
        try {
            return database.getSetting(name, null);
        } finally {
            database.close();
        }
    }

    /** Starts the game and waits for its title screen. */
    static AlphabetActivity title() {
        AlphabetActivity activity = AlphabetStart.launch().get();
        AlphabetStart.drawUntil(AlphabetRenderer.Screen.Title);
        return activity;
    }

    /** A finger put down and lifted at a world point, turned into screen pixels. */
    static void tap(AlphabetActivity activity, float x, float y) {
        // The world spans 1.5 above and below the centre, and 1.5 × width/height to each side.
        // Pixel y grows downward. Example: world (0, 0) is pixel (960, 540), and world (0, 1.5) is
        // pixel (960, 0).
        float width = AlphabetStart.WIDTH;
        float height = AlphabetStart.HEIGHT;
        float pixelX = (x / (width / height * 1.5F) + 1.0F) * width / 2.0F;
        float pixelY = (1.0F - y / 1.5F) * height / 2.0F;
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and one point, so the tap has no movement and no duration.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pixelX, pixelY, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pixelX, pixelY, 0));
    }

    /** From the title screen: a tap off the options, and level select once it has come in. */
    static void levelSelect(AlphabetActivity activity) {
        tap(activity, 0.0F, 0.8F);
        AlphabetStart.drawUntil(AlphabetRenderer.Screen.Levels);
    }

    /** From the title screen: level select, then the level button (0 to 11). */
    static void startLevel(AlphabetActivity activity, int button) {
        levelSelect(activity);
        // Buttons 0 to 5 form the top row and 6 to 11 the bottom row. Any other value is out of
        // range.
        tap(activity, LEVEL_X[button % 6], LEVEL_Y[button / 6]);
        AlphabetStart.drawUntil(AlphabetRenderer.Screen.Game);
    }

    /** The game sprite that stands for the letter (0 for A). */
    static Sprite letter(int index) {
        NodeGroup letters = AlphabetActivity.game.gameSprites;
        for (int i = 0; i < letters.getChildCount(); i++) {
            if (letters.getChild(i).spriteIndex == index) {
                return letters.getChild(i);
            }
        }
        throw new AssertionError("No letter " + index);
    }

    /** Taps a point of the letter that no other letter covers. */
    static void tapLetter(AlphabetActivity activity, Sprite letter) {
        AlphabetRenderer game = AlphabetActivity.game;
        // Tries nine points from the centre toward +x and +y, at 0, 0.15 and 0.3 of the letter's
        // size.
        for (float dx = 0.0F; dx < 0.45F; dx += 0.15F) {
            for (float dy = 0.0F; dy < 0.45F; dy += 0.15F) {
                AlphabetRenderer.Point point = new AlphabetRenderer.Point(letter.posX + dx * letter.width, letter.posY + dy * letter.height);
                // Every twelfth level (levelIndex 12, 24, …) is looked up with findTopSpriteAt,
                // the others with findSpriteAt. A point is only tapped once that lookup resolves
                // it to this letter.
                Sprite hit = game.levelIndex % 12 == 0 ? game.findTopSpriteAt(point, game.gameSprites) : game.findSpriteAt(point, game.gameSprites);
                if (hit == letter) {
                    tap(activity, point.posX, point.posY);
                    return;
                }
            }
        }
        fail("Letter " + letter.spriteIndex + " is covered");
    }

    static void back(AlphabetActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Answers the dialog shown last with one of its buttons. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs what the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Runs the main thread's messages while background work goes on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 tries spaced 50 ms apart make up the 15 s in the failure message.
        for (int attempt = 0; attempt < 300 && !condition.getAsBoolean(); attempt++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last pass, so work that finished during the final sleep is seen.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            fail("Waited 15 s in vain");
        }
    }

    /** The score boards as the stand-in score server answers them. */
    static String boards() {
        try (InputStream in = new URL(BOARDS).openStream()) {
            // ISO-8859-1 maps each byte to exactly one char, so the text compares byte for byte.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (IOException unreachable) {
            // An unreachable server fails the test instead of passing an IOException to callers.
            throw new AssertionError(unreachable);
        }
    }
}
