// Stand-in for the Maps SDK's UiSettings (Maps can't run here): keeps the one setting this app
// changes; the map stand-in shows it.
package com.google.android.gms.maps;

public final class UiSettings {

    boolean zoom_controls_enabled;
    private final GoogleMap google_map;

    UiSettings(GoogleMap googleMap) {
        google_map = googleMap;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoom_controls_enabled = enabled;
        google_map.refresh();
    }
}
