/*
 * Checks level select: reaching it from the title, which buttons start a level, the rule against
 * replaying a level finished this round while the timer is on, and how many stars a best score
 * earns on a level's badge.
 */
package cz.syvarex.alphabet;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.syvarex.alphabet.AlphabetRenderer.Screen;
import cz.syvarex.alphabet.Sprite.SpriteType;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
    @Test
    public void aTapOffTheOptionsLeadsToLevelSelectWhereOnlyUnlockedLevelsStart() {
        AlphabetActivity activity = Play.title();
        AlphabetRenderer game = AlphabetActivity.game;
        // A tap at (0, 0.8) hits no option, so the title starts sliding to level select.
        Play.tap(activity, 0.0F, 0.8F);
        assertEquals(Screen.TitleToLevels, game.screen);
        assertEquals(Screen.Levels, AlphabetStart.drawUntil(Screen.Levels));

        // The second button is level 2, which a fresh start leaves locked, so the tap changes
        // nothing. The first button starts levelIndex 1.
        Play.tap(activity, Play.LEVEL_X[1], Play.LEVEL_Y[0]);
        assertEquals(Screen.Levels, game.screen);
        Play.tap(activity, Play.LEVEL_X[0], Play.LEVEL_Y[0]);
        assertEquals(Screen.LevelsToGame, game.screen);
        assertEquals(1, game.levelIndex);
        assertEquals(Screen.Game, AlphabetStart.drawUntil(Screen.Game));
    }

    @Test
    public void aLevelFinishedThisRoundStartsAgainOnlyWithTheTimerOff() {
        AlphabetActivity activity = Play.title();
        AlphabetRenderer game = AlphabetActivity.game;
        Play.levelSelect(activity);
        // Marks level 1 as finished this round.
        game.highlightedLevels.add(1);

        Play.tap(activity, Play.LEVEL_X[0], Play.LEVEL_Y[0]);
        assertEquals("This level has already been played :-)", ShadowToast.getTextOfLatestToast());
        assertEquals(Screen.Levels, game.screen);
        game.timerOn = false;
        Play.tap(activity, Play.LEVEL_X[0], Play.LEVEL_Y[0]);
        assertEquals(Screen.LevelsToGame, game.screen);
    }

    @Test
    public void aLevelsScoreEarnsStarsWithLowerThresholdsOnLevelSeven() throws Exception {
        // Stored before the start so the renderer reads it on launch. The entries are button
        // indexes, unlocking levels 1, 2, 3 and 7.
        Play.store("LevelsUnlocked", ",0,1,2,6,", "string");
        Play.title();
        AlphabetRenderer game = AlphabetActivity.game;
        // lockedLevels is private, so reflection reads it. Child level-1 is that level's badge,
        // typed LevelStars once the level is unlocked, with spriteIndex holding its star count.
        Field badges = AlphabetRenderer.class.getDeclaredField("lockedLevels");
        badges.setAccessible(true);
        // level, its best score, the stars it shows
        int[][] cases = {{1, 51, 1}, {2, 81, 2}, {3, 111, 3}, {3, 110, 2}, {7, 61, 1}, {7, 68, 2}, {7, 75, 3}, {7, 60, 0}};
        // Worked cases: level 3 shows 3 stars at 111 but 2 at 110, while level 7 shows 0 at 60, 1
        // at 61, 2 at 68 and 3 at 75.
        for (int[] level : cases) {
            // levelStars holds each level number's best score. layoutLevelGrid rebuilds the badges
            // from it.
            game.levelStars.set(level[0], level[1]);
            game.layoutLevelGrid();
            Sprite badge = ((NodeGroup) badges.get(game)).getChild(level[0] - 1);
            assertEquals(SpriteType.LevelStars, badge.type);
            assertEquals("level " + level[0] + " at " + level[1], level[2], badge.spriteIndex);
        }
    }
}
