// Stand-in for com.google.android.gms.maps.model.LatLngBounds (Google Play services maps): a
// lat/lng rectangle, possibly crossing the 180th meridian.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false;
        double w = southwest.longitude, e = northeast.longitude, lng = point.longitude;
        return w <= e ? (w <= lng && lng <= e) : (w <= lng || lng <= e);
    }
}
