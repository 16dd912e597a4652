/*
 * Dialog button listener that finishes the stored activity when clicked, whichever button it was,
 * so that screen closes.
 */
package cz.syvarex.alphabet;

import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }

    public FinishOnClickListener(AlphabetActivity activity) {
        super();
        this.activity = activity;
    }

    public final AlphabetActivity activity;
}
