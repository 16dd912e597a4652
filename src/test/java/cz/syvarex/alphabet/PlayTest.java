/*
 * Plays levels with Play's touches and checks the game's rules: scoring and the bonus for quick
 * taps, the time cost of mistakes, letters revealed in batches, the ring change on level eight, a
 * level played backwards, what finishing a level stores and unlocks, and the score sent at game
 * over. finishLevel and visibleLetters serve several of the tests.
 */
package cz.syvarex.alphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cz.syvarex.alphabet.AlphabetRenderer.Screen;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @Test
    public void lettersInOrderScoreQuickTapsAddABonusAndMistakesCostTime() {
        AlphabetActivity activity = Play.title();
        AlphabetRenderer game = AlphabetActivity.game;
        Play.startLevel(activity, 0);
        Play.tapLetter(activity, Play.letter(0));
        // After A and a 1.5 s pause, B brings the score to 200, which is 100 a letter. C and D
        // follow at once and score 110 and 120.
        SystemClock.sleep(1500);
        Play.tapLetter(activity, Play.letter(1));
        assertEquals(200, game.score);
        Play.tapLetter(activity, Play.letter(2));
        Play.tapLetter(activity, Play.letter(3));
        assertEquals(200 + 110 + 120, game.score);
        assertEquals(4, game.levelProgress);
        assertTrue(Play.letter(0).disabled);

        int time = game.timeLeft;
        // G out of order costs 50 units of time and does not advance levelProgress.
        Play.tapLetter(activity, Play.letter(6));
        assertEquals(time - 50, game.timeLeft);
        assertEquals(4, game.levelProgress);
        SystemClock.sleep(700);
        AlphabetStart.drawFrame();
        time = game.timeLeft;
        // A tap that hits no letter costs 30 and leaves the score at 430.
        Play.tap(activity, -2.6F, -1.4F);
        assertEquals(time - 30, game.timeLeft);
        assertEquals(430, game.score);
    }

    @Test
    public void levelsSevenAndTenRevealTheirLettersInBatches() {
        // Buttons 6 and 9 unlock levels 7 and 10.
        Play.store("LevelsUnlocked", ",0,6,9,", "string");
        AlphabetActivity activity = Play.title();
        Play.startLevel(activity, 6);
        // Level 7 shows 1 letter, 3 after one tap and 6 after three. Level 10 below goes 1, 3, 5.
        assertEquals(1, visibleLetters());
        Play.tapLetter(activity, Play.letter(0));
        assertEquals(3, visibleLetters());
        Play.tapLetter(activity, Play.letter(1));
        Play.tapLetter(activity, Play.letter(2));
        assertEquals(6, visibleLetters());

        Play.back(activity);
        Play.answer(Play.YES);
        AlphabetStart.drawUntil(Screen.Title);
        Play.startLevel(activity, 9);
        assertEquals(1, visibleLetters());
        Play.tapLetter(activity, Play.letter(0));
        assertEquals(3, visibleLetters());
        Play.tapLetter(activity, Play.letter(1));
        assertEquals(5, visibleLetters());
    }

    @Test
    public void levelEightWidensTheRingOfTheLetterTapped() {
        Play.store("LevelsUnlocked", ",0,7,", "string");
        AlphabetActivity activity = Play.title();
        AlphabetRenderer game = AlphabetActivity.game;
        Play.startLevel(activity, 7);
        Sprite first = Play.letter(0);
        Play.tapLetter(activity, first);
        // The first tap sets fastMode if that letter's ring turns clockwise, and slowMode
        // otherwise.
        assertEquals(first.clockwise, game.fastMode);
        assertEquals(!first.clockwise, game.slowMode);
        for (int frame = 0; frame < 10; frame++) {
            AlphabetStart.drawFrame();
        }
        for (int i = 1; i < 26; i++) {
            Sprite other = Play.letter(i);
            if (other.clockwise == first.clockwise) {
                // After ten frames, every letter turning the same way sits beyond radius 0.75 for
                // the clockwise ring or 1.5 for the other.
                assertTrue(other.orbitRadius > (first.clockwise ? 0.75F : 1.5F));
            }
        }
    }

    @Test
    public void theLastLevelOfEveryLetterSetGoesBackwards() {
        // Game type 3 with index 47 unlocked: button 11 opens levelIndex 48, which starts at Z
        // (25) and counts down.
        Play.store("optionGameType", 3, "int");
        Play.store("LevelsUnlocked", ",0,47,", "string");
        AlphabetActivity activity = Play.title();
        AlphabetRenderer game = AlphabetActivity.game;
        Play.startLevel(activity, 11);
        assertEquals(48, game.levelIndex);
        assertEquals(25, game.levelProgress);
        Play.tapLetter(activity, Play.letter(25));
        assertEquals(24, game.levelProgress);
        assertEquals(Screen.Game, game.screen);
    }

    @Test
    public void aFinishedLevelTurnsTimeIntoScoreAndUnlocksTheNextOne() {
        AlphabetActivity activity = Play.title();
        AlphabetRenderer game = AlphabetActivity.game;
        Play.startLevel(activity, 0);
        int score = finishLevel(activity);
        assertEquals(Screen.Levels, game.screen);
        assertTrue(score > 2600);
        // The unlock is both stored and held in memory, and the level's score becomes level1's
        // best.
        assertEquals(",0,1,", Play.stored("LevelsUnlocked"));
        assertTrue(game.unlockedLevels.contains(1));
        assertEquals(score, Play.stored("level1"));
    }

    @Test
    public void theBestScoreIsStoredOnlyWithTheTimerOnAndWhenHigher() {
        AlphabetActivity activity = Play.title();
        AlphabetRenderer game = AlphabetActivity.game;
        game.timerOn = false;
        Play.startLevel(activity, 0);
        finishLevel(activity);
        // With the timer off, level1 stays 0.
        assertEquals(0, Play.stored("level1"));

        // A higher best is stored directly. Clearing highlightedLevels lets level 1 start again
        // with the timer on, and its lower score leaves 99999 in place.
        Play.store("level1", 99999, "int");
        game.timerOn = true;
        game.highlightedLevels.clear();
        Play.tap(activity, Play.LEVEL_X[0], Play.LEVEL_Y[0]);
        AlphabetStart.drawUntil(Screen.Game);
        finishLevel(activity);
        assertEquals(99999, Play.stored("level1"));
    }

    @Test
    public void twelveFinishedLevelsBringTheCongratulations() {
        AlphabetActivity activity = Play.title();
        Play.startLevel(activity, 0);
        for (int level = 2; level <= 12; level++) {
            // Marking levels 2 to 12 as finished makes level 1 the twelfth.
            AlphabetActivity.game.highlightedLevels.add(level);
        }
        finishLevel(activity);
        assertTrue(Play.dialogMessage().startsWith("Congratulations!"));
    }

    @Test
    public void atGameOverTheScoreGoesToTheServerUnderTheNickGiven() throws Exception {
        Play.store("LevelsUnlocked", ",0,1,", "string");
        AlphabetActivity activity = Play.title();
        AlphabetRenderer game = AlphabetActivity.game;
        Play.startLevel(activity, 1);
        Play.tapLetter(activity, Play.letter(0));
        int score = game.score;
        // After one letter, the drawn frames run the time out, which ends the game.
        assertEquals(Screen.GameOverFinished, AlphabetStart.drawUntil(Screen.GameOverFinished));
        assertEquals(1, game.gamesPlayed);
        // Running the main looper lets the nick dialog appear.
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog's first child is the nick field.
        LinearLayout form = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) form.getChildAt(0)).setText("Omega7");
        Play.answer(Play.YES);
        assertEquals("Omega7", Play.stored("lastNick"));
        GameDatabase database = new GameDatabase(RuntimeEnvironment.getApplication());
        assertEquals(score, (int) database.getTopScores().get(0).score);
        database.close();
        // The upload runs in the background, so the score boards are polled until they list the
        // nick with this score.
        Play.waitFor(() -> Play.boards().contains("{\"nick\":\"Omega7\",\"score\":" + score + ","));
    }

    /** Taps the letters left in order, waits out the time bonus and taps on to level select. */
    private static int finishLevel(AlphabetActivity activity) {
        AlphabetRenderer game = AlphabetActivity.game;
        // On these levels the next letter's index equals levelProgress. Each tap is followed by a
        // frame until the screen leaves Game.
        while (game.screen == Screen.Game) {
            Play.tapLetter(activity, Play.letter(game.levelProgress));
            AlphabetStart.drawFrame();
        }
        // The time left turns into score at one point per 10 units, rounded up: 95 left adds (95 +
        // 9) / 10 = 10.
        int score = game.score + (game.timeLeft + 9) / 10;
        assertEquals(Screen.GameLevelFinishEnd, AlphabetStart.drawUntil(Screen.GameLevelFinishEnd));
        assertEquals(score, game.score);
        // A tap at the centre moves on to level select.
        Play.tap(activity, 0.0F, 0.0F);
        return score;
    }

    private static int visibleLetters() {
        NodeGroup letters = AlphabetActivity.game.gameSprites;
        int visible = 0;
        for (int i = 0; i < letters.getChildCount(); i++) {
            // Letters not yet revealed have visible set to false, so they are not counted.
            visible += letters.getChild(i).visible ? 1 : 0;
        }
        return visible;
    }
}
