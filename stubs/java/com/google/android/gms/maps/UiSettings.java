package com.google.android.gms.maps;

/**
 * Stand-in (see SupportMapFragment).
 */
public class UiSettings {
    private final GoogleMap map;
    private boolean myLocationButtonEnabled;
    private boolean allGesturesEnabled = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.render();
    }

    public void setAllGesturesEnabled(boolean enabled) {
        // Only stored here; no gesture is affected and render does not show it.
        allGesturesEnabled = enabled;
    }
}
