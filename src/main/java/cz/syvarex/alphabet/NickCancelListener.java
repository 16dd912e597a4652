/*
 * Dialog click handler that only dismisses the dialog; the constructor ignores its argument.
 */
package cz.syvarex.alphabet;

import android.content.DialogInterface;

class NickCancelListener implements DialogInterface.OnClickListener {

    NickCancelListener(TrollBox aThis) {
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
