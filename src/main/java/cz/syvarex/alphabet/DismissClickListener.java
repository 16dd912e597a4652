/*
 * Dialog button listener that cancels its dialog on click; the activity given to the constructor
 * is not kept.
 */
package cz.syvarex.alphabet;

import android.content.DialogInterface;

class DismissClickListener
  implements DialogInterface.OnClickListener
{
  DismissClickListener(AlphabetActivity activity) {}
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
