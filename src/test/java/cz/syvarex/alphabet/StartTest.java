/*
 * Checks the game's start-up under Robolectric: the stored settings read on the loading screen, a
 * restart while the lock screen shows, the parsing of unlocked levels, and when and how an in-app
 * review is asked for. AlphabetStart.launch starts the activity and drawUntil draws until the
 * wanted screen, while Play.title goes straight to the title. A review request is detected in the
 * PlayCore log after the main looper has run its queued tasks.
 */
package cz.syvarex.alphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.testing.FakeReviewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cz.syvarex.alphabet.AlphabetRenderer.Screen;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theLoadingScreenReadsTheStoredSettingsThenTheTitleShows() {
        // The settings are stored before launch so the loading screen has something to read. Only
        // music is turned off, so sounds must keep their default, on.
        Play.store("optionMusicOn", false, "boolean");
        Play.store("optionGameType", 2, "int");
        Play.store("LevelsUnlocked", ",0,3,", "string");
        Play.store("level3", 90, "int");
        AlphabetStart.launch();
        AlphabetRenderer game = AlphabetActivity.game;
        // The loading screen comes first, and the settings are checked only once drawing reaches
        // Title.
        assertEquals(Screen.GameLoad, game.screen);

        assertEquals(Screen.Title, AlphabetStart.drawUntil(Screen.Title));
        assertFalse(game.musicOn);
        assertTrue(game.soundsOn);
        assertEquals(2, game.gameType);
        // The text ",0,3," gives levels 0 and 3, and the stored level3 value gives level 3 its 90
        // stars.
        assertEquals(Arrays.asList(0, 3), game.unlockedLevels);
        assertEquals(90, (int) game.levelStars.get(3));
    }

    @Test
    public void aRestartWhileTheLockScreenShowsDoesNotWaitForTheUnlock() {
        ActivityController<AlphabetActivity> controller = AlphabetStart.launch();
        AlphabetStart.drawUntil(Screen.Title);
        KeyguardManager lock = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode is how the shown lock screen is modelled.
        shadowOf(lock).setinRestrictedInputMode(true);
        // The thread unlocks after ten seconds. If the restart waited for an unlock, the lock
        // would be gone when it returned, and the assertion below would fail.
        Thread user = new Thread(() -> {
            try {
                Thread.sleep(10000);
                shadowOf(lock).setinRestrictedInputMode(false);
            } catch (InterruptedException e) {
                // the restart returned first, so the screen stays locked
            }
        });
        // A daemon thread can't keep the JVM alive if it is still sleeping at the end.
        user.setDaemon(true);
        user.start();
        controller.pause().stop().restart().start().resume();
        // The interrupt cancels the pending unlock once the restart has returned.
        user.interrupt();
        assertTrue(lock.inKeyguardRestrictedInputMode());
        assertEquals(Screen.Title, AlphabetActivity.game.screen);
    }

    @Test
    public void anUnlockedLevelMatchesOnlyItsWholeNumber() {
        // A substring search would find 1 inside 11, so only 0 and 11 may come out of ",0,11,".
        Play.store("LevelsUnlocked", ",0,11,", "string");
        Play.title();
        assertEquals(Arrays.asList(0, 11), AlphabetActivity.game.unlockedLevels);
    }

    @Test
    public void loadingAsksForAReviewOnlyAfterMoreThanTenGames() {
        // Ten games is the edge and asks for nothing; eleven is the first count that asks.
        Play.store("gamesPlayed", 10, "int");
        Play.title();
        assertFalse(reviewRequested());

        Play.store("gamesPlayed", 11, "int");
        Play.title();
        assertTrue(reviewRequested());
    }

    @Test
    public void aReviewThatIsGrantedIsLaunchedOnTheGame() {
        AlphabetActivity activity = Play.title();
        FakeReviewManager store = new FakeReviewManager(activity);
        List<Activity> launched = new ArrayList<>();
        // Wraps the fake manager to record each activity a review is launched on, while the fake
        // does the store side.
        ReviewManager manager = new ReviewManager() {
            public Task<ReviewInfo> requestReviewFlow() {
                return store.requestReviewFlow();
            }

            public Task<Void> launchReviewFlow(Activity on, ReviewInfo info) {
                launched.add(on);
                return store.launchReviewFlow(on, info);
            }
        };
        // Idling the looper runs the request and its completion listener, which must launch the
        // review once, on the activity.
        manager.requestReviewFlow().addOnCompleteListener(new ReviewCompleteListener(AlphabetActivity.game, manager));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(activity), launched);
    }

    private static boolean reviewRequested() {
        // Idling first lets queued review work run and log before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("requestInAppReview"));
    }
}
