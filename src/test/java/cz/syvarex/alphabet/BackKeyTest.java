/*
 * Checks what the back key does on the title screen, in a running game and on level select, and
 * that pausing the activity pauses a game. Each test starts the game through Play and answers the
 * confirm dialog by its button.
 */
package cz.syvarex.alphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cz.syvarex.alphabet.AlphabetRenderer.Screen;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    @Test
    public void backOnTheTitleAsksBeforeQuitting() {
        AlphabetActivity activity = Play.title();
        Play.back(activity);
        assertEquals("Quit the game?", Play.dialogMessage());
        Play.answer(Play.YES);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backInAGamePausesItAndAsksBeforeLeavingForTheTitle() {
        AlphabetActivity activity = Play.title();
        Play.startLevel(activity, 0);
        Play.back(activity);
        assertEquals("Exit current game?", Play.dialogMessage());
        // The game is paused as soon as the dialog opens, before any answer.
        assertTrue(AlphabetRenderer.paused);
        // Answering No leaves the game paused even after a frame is drawn. Only a tap, here at the
        // world origin, resumes it.
        Play.answer(Play.NO);
        AlphabetStart.drawFrame();
        assertTrue(AlphabetRenderer.paused);
        Play.tap(activity, 0.0F, 0.0F);
        assertFalse(AlphabetRenderer.paused);

        Play.back(activity);
        Play.answer(Play.YES);
        // Yes does not jump straight to the title. It starts the LevelsToTitle transition, which
        // drawn frames then carry through.
        assertEquals(Screen.LevelsToTitle, AlphabetActivity.game.screen);
        assertEquals(Screen.Title, AlphabetStart.drawUntil(Screen.Title));
    }

    @Test
    public void backOnLevelSelectAsksOnlyWhileAScoreIsInPlay() {
        AlphabetActivity activity = Play.title();
        AlphabetRenderer game = AlphabetActivity.game;
        Play.levelSelect(activity);
        // The score is set directly so that level select sees a game in play. A nonzero score
        // brings up the confirm dialog.
        game.score = 300;
        Play.back(activity);
        assertEquals("Game in progress!\nReally quit?", Play.dialogMessage());
        Play.answer(Play.NO);
        assertEquals(Screen.Levels, game.screen);
        Play.back(activity);
        Play.answer(Play.YES);
        assertEquals(Screen.LevelsToTitle, game.screen);

        AlphabetStart.drawUntil(Screen.Title);
        Play.levelSelect(activity);
        // With a score of 0, back leaves level select at once, without a dialog.
        game.score = 0;
        Play.back(activity);
        assertEquals(Screen.LevelsToTitle, game.screen);
    }

    @Test
    public void leavingTheActivityPausesAGameUntilATap() {
        ActivityController<AlphabetActivity> controller = AlphabetStart.launch();
        AlphabetStart.drawUntil(Screen.Title);
        Play.startLevel(controller.get(), 0);
        // pause() runs the activity's pause callback, which pauses a running game.
        controller.pause();
        assertTrue(AlphabetRenderer.paused);
        controller.resume();
        Play.tap(controller.get(), 0.0F, 0.0F);
        assertFalse(AlphabetRenderer.paused);
    }
}
