package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in (see LocationServices): the settings check succeeds; the app itself prompts when the
 * providers are off.
 */
public class SettingsClient {
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // The request is ignored; this stub never gives the resolvable failure the real client
        // can.
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
