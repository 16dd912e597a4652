/*
 * Runnable that, when run, has the activity's bonus tracker fetch scores from one fixed address.
 */
package cz.syvarex.alphabet;

public final class ScoreSubmitter implements Runnable {
    public final void run() {
        this.activity.bonusTracker.fetchScores("https://www.scores.example/alphabetw/getscores.php");
    }

    public ScoreSubmitter(AlphabetActivity activity) {
        super();
        this.activity = activity;
    }

    public final AlphabetActivity activity;
}
