package cz.syvarex.alphabet;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewCompleteListener implements OnCompleteListener {
    /**
     * Only a successful task yields a ReviewInfo to launch the review flow with. A failed task is
     * only logged.
     */
    public final void onComplete(Task task) {
        // owner.context must be an Activity, or the cast throws. Any exception, including that
        // cast, is caught and logged, so review errors never reach the caller.
        try {
            if (task.isSuccessful()) {
                ReviewInfo info = (ReviewInfo) task.getResult();
                this.reviewManager.launchReviewFlow((Activity) this.owner.context, info).addOnCompleteListener(LogReviewListener.INSTANCE);
            } else {
                Log.d("", "");
            }

        } catch (Exception e) {
            Log.d("", "");
        }
    }

    public ReviewCompleteListener(AlphabetRenderer owner, ReviewManager reviewManager) {
        super();
        this.owner = owner;
        this.reviewManager = reviewManager;
    }

    public final AlphabetRenderer owner;
    public final ReviewManager reviewManager;
}
