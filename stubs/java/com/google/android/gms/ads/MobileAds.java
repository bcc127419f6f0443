package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK (19.x API), which can't be had here: initialising only notes it.
 */
public class MobileAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
