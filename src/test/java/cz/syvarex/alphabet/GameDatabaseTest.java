/*
 * Checks GameDatabase settings and its score table on Robolectric's application context. JUnit
 * builds a new test object for each test, so each test opens its own database object and closes it
 * afterwards.
 */
package cz.syvarex.alphabet;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest {
    private final GameDatabase database = new GameDatabase(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        database.close();
    }

    @Test
    public void settingsComeBackInTheTypeFirstStoredAndMissingOnesAsTheDefault() {
        // A name never stored returns the default passed in. level1 returns 0 rather than -1, so
        // it already holds a value when the database opens.
        assertEquals("none", database.getSetting("optionNone", "none"));
        assertEquals(0, database.getSetting("level1", -1));
        database.putSetting("gamesPlayed", 5, "int");
        // The second put uses the type String, yet the setting still reads back as the int 7, in
        // the type it was first stored with.
        database.putSetting("gamesPlayed", "7", "String");
        assertEquals(7, database.getSetting("gamesPlayed", 0));
        database.putSetting("optionTimerOn", false, "boolean");
        assertEquals(Boolean.FALSE, database.getSetting("optionTimerOn", Boolean.TRUE));
        database.putSetting("firstStart", new Date(1000L), "date");
        assertEquals(new Date(1000L), database.getSetting("firstStart", null));
        database.putSetting("bestTime", "", "long");
        assertEquals(0L, database.getSetting("bestTime", null));
    }

    @Test
    public void theTopScoresComeHighestFirst() {
        // The scores go in out of order, and getTopScores returns them highest first: 2000, 1000,
        // then 300.
        database.insertScore("Ann", 300, "2026-01-01 00:00:00", "1.0");
        database.insertScore("Bob", 2000, "2026-01-02 00:00:00", "1.0");
        database.insertScore("Cid", 1000, "2026-01-03 00:00:00", "1.0");
        List<BonusTracker.ScoreEntry> scores = database.getTopScores();
        assertEquals(3, scores.size());
        assertEquals("Bob", scores.get(0).nick);
        assertEquals(300, (int) scores.get(2).score);
    }
}
