package cz.syvarex.alphabet;

import android.app.Activity;
import android.util.Log;

import c.b.b.c.a.d.a_2;

import com.google.android.play.core.review.ReviewInfo;

public final class ReviewCompleteListener implements a_2 {
    /**
     * Only a successful task yields a ReviewInfo to launch the review flow with. A failed task is
     * only logged.
     */
    public final void a(c.b.b.c.a.d.e task) {
        AlphabetRenderer renderer = this.owner;
        com.google.android.play.core.review.g manager = this.reviewManager;
        // renderer.context must be an Activity, or the cast throws. Any exception, including that
        // cast, is caught and logged, so review errors never reach the caller.
        try {
            if (task.g()) {
                ReviewInfo info = (ReviewInfo) task.e();
                manager.a((Activity) renderer.context, info).a(LogReviewListener.INSTANCE);
            } else {
                Log.d("", "");
            }

        } catch (Exception e) {
            Log.d("", "");
        }
    }

    public ReviewCompleteListener(AlphabetRenderer owner, com.google.android.play.core.review.g reviewManager) {
        super();
        this.owner = owner;
        this.reviewManager = reviewManager;
    }

    public final AlphabetRenderer owner;
    public final com.google.android.play.core.review.g reviewManager;
}
