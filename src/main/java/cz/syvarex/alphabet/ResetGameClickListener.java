/*
 * Dialog button listener that returns the shared game from level select to the title: it restarts
 * title timing, rebuilds title sprites and level select without highlighted levels, flashes, and
 * switches the screen.
 */
package cz.syvarex.alphabet;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;

class ResetGameClickListener
  implements DialogInterface.OnClickListener
{
  final AlphabetActivity activity;
  
  ResetGameClickListener(AlphabetActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    AlphabetActivity.game.lastTitleStepTime = SystemClock.uptimeMillis();
    AlphabetActivity.game.initTitleSprites();
    AlphabetActivity.game.highlightedLevels.clear();
    AlphabetActivity.game.initLevelSelect();
    AlphabetActivity.game.flash(1);
    AlphabetActivity.game.screen = AlphabetRenderer.Screen.LevelsToTitle;
    // adView can be null, so the banner is shown only when one exists, before the activity offers
    // an interstitial.
    if (AlphabetActivity.adView != null) {
      AlphabetActivity.adView.setVisibility(View.VISIBLE);
    }
    this.activity.showInterstitial();
  }
}
