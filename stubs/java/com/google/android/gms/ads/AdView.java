// Stand-in for the ad service's banner view (com.google.android.gms.ads, not served here):
// it takes the calls the game makes and shows nothing, since no ad network exists here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /**
     * These calls are ignored here. The real AdView throws on loadAd if no unit id or size was
     * set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * No ad network answers here, so the banner never loads and its listener is never told.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void destroy() {
    }
}
