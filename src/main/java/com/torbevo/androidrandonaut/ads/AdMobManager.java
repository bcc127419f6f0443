/*
 * Keeps one lazily created instance, reached through get, whose initialize starts the MobileAds
 * SDK with the context it is given.
 */
package com.torbevo.androidrandonaut.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdMobManager {
    private static AdMobManager mInstance;

    public static AdMobManager get() {
        if (mInstance == null) {
            mInstance = new AdMobManager();
        }
        return mInstance;
    }

    public void initialize(Context context) {
        MobileAds.initialize(context);
    }
}
