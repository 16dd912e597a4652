/*
 * Shared, stateless dialog button listener whose click does nothing; the private constructor
 * leaves INSTANCE as the only instance.
 */
package cz.syvarex.alphabet;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
    }

    private NoOpClickListener() {
        super();
    }

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();
}
