/*
 * Checks the title screen's options row at y -1.2 under Robolectric: the four toggles, the
 * letter-set switch, the Facebook link and quitting. Taps are given in the game's coordinates
 * through Play.tap, and dialogs are read and answered through Play. The toggles are checked again
 * after a fresh start to prove they were stored.
 */
package cz.syvarex.alphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cz.syvarex.alphabet.AlphabetRenderer.Screen;
import cz.syvarex.alphabet.Sprite.SpriteType;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
    @Test
    public void theOptionsToggleAndAreReadBackAtTheNextStart() {
        ActivityController<AlphabetActivity> first = AlphabetStart.launch();
        AlphabetStart.drawUntil(Screen.Title);
        // The four taps, from x -0.75 to 0.75, turn off music, sounds, vibrations and the timer.
        for (float x : new float[]{-0.75F, -0.25F, 0.25F, 0.75F}) {
            Play.tap(first.get(), x, -1.2F);
        }
        AlphabetRenderer game = AlphabetActivity.game;
        assertFalse(game.musicOn || game.soundsOn || game.vibrationsOn || game.timerOn);
        // Turning the timer off asks for confirmation, and YES keeps it off.
        assertTrue(Play.dialogMessage().startsWith("Timer is disabled..."));
        Play.answer(Play.YES);
        first.pause().stop().destroy();

        // The second start must read back the settings the first one stored.
        Play.title();
        game = AlphabetActivity.game;
        assertFalse(game.musicOn || game.soundsOn || game.vibrationsOn || game.timerOn);
    }

    @Test
    public void theLetterSetOptionCyclesAndRenumbersTheLevels() {
        AlphabetActivity activity = Play.title();
        AlphabetRenderer game = AlphabetActivity.game;
        SpriteType[] firstLevels = {SpriteType.Level1a, SpriteType.Level1, SpriteType.Level1M, SpriteType.Level1A};
        // Each tap sets gameType to set % 4, so it runs 1, 2, 3, 0. The twelve level sprites are
        // numbered 1 + i + 12 * gameType: type 2 gives 25 to 36, and type 0 gives 1 to 12.
        for (int set = 1; set <= 4; set++) {
            Play.tap(activity, -1.25F, -1.2F);
            assertEquals(set % 4, game.gameType);
            assertEquals(firstLevels[set - 1], game.levelSprites.getChild(0).type);
            for (int i = 0; i < 12; i++) {
                assertEquals(1 + i + 12 * (set % 4), game.levelSprites.getChild(i).spriteIndex);
            }
        }
    }

    @Test
    public void facebookOpensThePageAndQuitAsksBeforeFinishing() {
        AlphabetActivity activity = Play.title();
        // The tap at x 1.25 starts a view intent for the game's Facebook page.
        Play.tap(activity, 1.25F, -1.2F);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/pages/ALPHABET/000000000000000", page.getDataString());

        // Quit asks first: NO leaves the activity running, and a second tap answered YES finishes
        // it.
        Play.tap(activity, 1.75F, -1.2F);
        assertEquals("Quit the game?", Play.dialogMessage());
        Play.answer(Play.NO);
        assertFalse(activity.isFinishing());
        Play.tap(activity, 1.75F, -1.2F);
        Play.answer(Play.YES);
        assertTrue(activity.isFinishing());
    }
}
