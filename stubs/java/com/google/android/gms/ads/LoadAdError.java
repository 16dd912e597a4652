// Stand-in for the ad service's load error (com.google.android.gms.ads, not served here).
package com.google.android.gms.ads;

public final class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
