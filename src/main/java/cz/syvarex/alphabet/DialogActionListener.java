/*
 * Dialog button listener that sends the stored activity back to its title screen, whichever button
 * was pressed.
 */
package cz.syvarex.alphabet;

import android.content.DialogInterface;

class DialogActionListener
  implements DialogInterface.OnClickListener
{
  final AlphabetActivity activity;
  
  DialogActionListener(AlphabetActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.returnToTitle();
  }
}
