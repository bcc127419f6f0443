package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's full-screen callback (see MobileAds).
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
