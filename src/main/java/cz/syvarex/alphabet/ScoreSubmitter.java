package cz.syvarex.alphabet;

public final class ScoreSubmitter implements Runnable {
    public final void run() {
        // The URL is set first so that fetchScores uses it.
        this.activity.bonusTracker.setServerUrl("https://www.scores.example/alphabetw/getscores.php");
        this.activity.bonusTracker.fetchScores();
    }

    public ScoreSubmitter(AlphabetActivity activity) {
        super();
        this.activity = activity;
    }

    public final AlphabetActivity activity;
}
