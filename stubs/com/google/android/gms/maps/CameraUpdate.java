// Stand-in for the Maps SDK's CameraUpdate (Maps can't run here): a new target and/or zoom that
// the map stand-in applies to its camera (null target or NaN zoom keeps the current one).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
