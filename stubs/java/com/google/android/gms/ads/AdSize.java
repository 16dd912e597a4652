// Stand-in for the ad service's banner size (com.google.android.gms.ads, not served here).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /**
     * The real method derives the banner height from the width; this one ignores both arguments.
     */
    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
