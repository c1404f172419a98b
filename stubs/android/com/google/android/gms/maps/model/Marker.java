// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps): a marker kept by
// GoogleMap and drawn by MapView. Equality is identity, as in the library.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final View view;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private final float zIndex;
    private float anchorU;
    private float anchorV;
    private boolean visible = true;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker: owner is the map's marker list, view the MapView to redraw. */
    public Marker(MarkerOptions options, List<Marker> owner, View view) {
        this.owner = owner;
        this.view = view;
        position = options.position;
        icon = options.icon;
        title = options.title;
        zIndex = options.zIndex;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.postInvalidate();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        view.postInvalidate();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        view.postInvalidate();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        view.postInvalidate();
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Only one info window is open at a time on a map. */
    public void showInfoWindow() {
        for (Marker m : owner) m.infoWindowShown = false;
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
        infoWindowShown = false;
        view.postInvalidate();
    }

    /** Stand-in helper: the icon's screen rectangle when the marker position is at screen point at (null without icon). */
    public RectF getIconRect(Point at) {
        BitmapDescriptor d = icon;
        if (d == null || d.bitmap == null) return null;
        float left = at.x - anchorU * d.bitmap.getWidth();
        float top = at.y - anchorV * d.bitmap.getHeight();
        return new RectF(left, top, left + d.bitmap.getWidth(), top + d.bitmap.getHeight());
    }

    /** Stand-in helper: draws the icon with the marker position at screen point at. */
    public void draw(Canvas canvas, Point at) {
        BitmapDescriptor d = icon;
        RectF r = getIconRect(at);
        if (r != null) canvas.drawBitmap(d.bitmap, r.left, r.top, null);
    }
}
