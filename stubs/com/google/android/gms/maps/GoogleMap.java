// Stand-in for the Maps SDK's GoogleMap (Maps can't run here): only the members this app calls.
// It draws no map: it keeps its camera, markers and settings, and its fragment's plain view
// lists them. As the real map, the my-location layer needs a location permission.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings ui_settings = new UiSettings(this);
    private LatLng camera_target = new LatLng(0, 0);
    private float camera_zoom = 2;
    private boolean my_location_enabled;
    TextView map_view;

    GoogleMap(Context context) {
        this.context = context;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        my_location_enabled = enabled;
        refresh();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            camera_target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            camera_zoom = update.zoom;
        }
        refresh();
    }

    // No animation here: the camera goes to its end position at once.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        refresh();
        return marker;
    }

    public UiSettings getUiSettings() {
        return ui_settings;
    }

    void refresh() {
        if (map_view == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Map (no map tiles here)\n");
        text.append("Camera: ").append(camera_target.latitude).append(", ").append(camera_target.longitude)
                .append(" zoom ").append(camera_zoom).append('\n');
        text.append("My location: ").append(my_location_enabled ? "on" : "off")
                .append(", zoom controls: ").append(ui_settings.zoom_controls_enabled ? "on" : "off");
        for (Marker marker : markers) {
            text.append("\nMarker: ").append(marker.getTitle());
        }
        map_view.setText(text);
    }
}
