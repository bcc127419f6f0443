package com.google.android.gms.location;

/**
 * Stand-in (see LocationServices).
 */
public class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    /**
     * No location requests can be added here, unlike the real builder.
     */
    public static class Builder {
        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
