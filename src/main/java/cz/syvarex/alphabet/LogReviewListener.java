package cz.syvarex.alphabet;

import android.util.Log;

import c.b.b.c.a.d.a_2;

public final class LogReviewListener implements a_2 {
    public final void a(c.b.b.c.a.d.e task) {
        Log.d("", "");
    }

    private LogReviewListener() {
        super();
    }

    /**
     * A single shared instance. Its callback only writes a debug log line.
     */
    public static final LogReviewListener INSTANCE = new LogReviewListener();
}
