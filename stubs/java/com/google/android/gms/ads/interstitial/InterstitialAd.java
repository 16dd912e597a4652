// Stand-in for the ad service's full-screen ad (com.google.android.gms.ads, not served here):
// no ad network exists here, so every load reports a failure and no ad is ever handed out.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // This fails at once, inside load, while the real load reports later on the main thread.
        callback.onAdFailedToLoad(new LoadAdError("No ad network to load " + adUnitId + " from"));
    }

    public abstract void show(Activity activity);
}
