// Stand-in for the Maps SDK's map-ready callback (Maps can't run here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
