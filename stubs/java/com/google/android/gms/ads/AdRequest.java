package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request (see MobileAds).
 */
public class AdRequest {
    private AdRequest() {
    }

    /**
     * No keywords or extras can be added here, unlike the SDK's builder.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
