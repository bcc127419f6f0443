package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Google Play services' location, a device service that no host here has: it is
 * served by the platform's LocationManager.
 */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        // The context is ignored here; this client needs none.
        return new SettingsClient();
    }
}
