/*
 * Dialog click handler that dismisses the dialog and saves the EditText's current text as the
 * "lastNick" setting of type "String" in GameDatabase, closing the database even if the write
 * fails.
 */
package cz.syvarex.alphabet;

import android.content.DialogInterface;
import android.widget.EditText;

class NickConfirmListener implements DialogInterface.OnClickListener{
    final TrollBox owner;
    final EditText nickInput;
    NickConfirmListener(TrollBox father, EditText box){
        owner = father;
        nickInput = box;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();

        GameDatabase db = new GameDatabase(owner.context);
        try {
            db.putSetting("lastNick", nickInput.getText().toString(), "String");
        } finally {
            db.close();
        }
    }
}
