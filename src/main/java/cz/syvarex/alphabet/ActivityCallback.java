/*
 * Runnable that, when run, has the stored activity's menu overlay set itself up.
 */
package cz.syvarex.alphabet;

public final class ActivityCallback implements Runnable {
    public final void run() {
        this.activity.menuOverlay.setup();
    }

    public ActivityCallback(AlphabetActivity activity) {
        super();
        this.activity = activity;
    }

    public final AlphabetActivity activity;
}
