// Stand-in for com.google.android.gms.maps.model.VisibleRegion (Google Play services maps): the part
// of the map the view shows, as the bounds maps-utils reads.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
