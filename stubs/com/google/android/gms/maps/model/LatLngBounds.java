// Stand-in for the Maps SDK's LatLngBounds (Maps can't run here): only the Builder's include(),
// which widens the south-west and north-east corners to take in each point.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }
    }
}
