package com.google.android.gms.maps;

/**
 * Stand-in (see SupportMapFragment).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
