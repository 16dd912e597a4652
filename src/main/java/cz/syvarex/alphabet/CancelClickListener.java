/*
 * Dialog button listener that cancels its own dialog; the constructor ignores the activity passed
 * in.
 */
package cz.syvarex.alphabet;

import android.content.DialogInterface;

class CancelClickListener
  implements DialogInterface.OnClickListener
{
  CancelClickListener(AlphabetActivity activity) {}
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
