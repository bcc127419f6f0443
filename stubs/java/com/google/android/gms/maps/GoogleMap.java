package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (see SupportMapFragment): keeps the camera, the markers and the my-location layer,
 * and writes them into the fragment's view.
 */
public class GoogleMap {
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    private boolean myLocationEnabled;
    private CameraUpdate camera;
    private TextView view;

    void attach(TextView view) {
        this.view = view;
        render();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * The SDK throws SecurityException here without location permission; this stub takes the flag
     * without checking.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        render();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        render();
        return marker;
    }

    void render() {
        if (view == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (camera != null) {
            sb.append("camera ").append(camera.target).append(" zoom ").append(camera.zoom).append('\n');
        }
        for (Marker marker : markers) {
            sb.append("marker ").append(marker.getTitle()).append(' ').append(marker.getPosition()).append('\n');
        }
        sb.append("my location ").append(myLocationEnabled ? "on" : "off")
                .append(", button ").append(uiSettings.isMyLocationButtonEnabled() ? "on" : "off");
        view.setText(sb);
    }
}
