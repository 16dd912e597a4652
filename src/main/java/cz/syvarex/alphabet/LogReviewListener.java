/*
 * Shared, stateless completion listener for a review flow task; it ignores the task's result and
 * only writes an empty debug log line.
 */
package cz.syvarex.alphabet;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LogReviewListener implements OnCompleteListener {
    public final void onComplete(Task task) {
        Log.d("", "");
    }

    private LogReviewListener() {
        super();
    }

    public static final LogReviewListener INSTANCE = new LogReviewListener();
}
