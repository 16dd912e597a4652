/*
 * Helpers for reading the last saved nickname and drawing a random float.
 */
package cz.syvarex.alphabet;

import android.content.Context;

public class GameUtils {
    static String readLastNick(Context context) {
        // The database is opened for this single read and closed in finally, even when the read
        // fails.
        GameDatabase db = new GameDatabase(context);

        try {
            return db.getSetting("lastNick", "").toString();
        } finally {
            db.close();
        }
    }

    /**
     * Result lies in [min, max) when min < max; e.g. 2 and 4 with a draw of 0.5 give 3.
     */
    public static float randomBetween(float min, float max) {
        return (float)(min + Math.random() * (max - min));
    }
}
