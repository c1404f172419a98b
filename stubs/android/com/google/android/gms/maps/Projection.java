// Stand-in for com.google.android.gms.maps.Projection (Google Play services maps): screen <-> lat/lng
// for one camera position and view size, in web-mercator with 256 dp tiles.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double world;
    private final double targetX;
    private final double targetY;
    private final float centreX;
    private final float centreY;
    private final int width;
    private final int height;

    /** The camera target sits at the centre of the view less its padding (left, top, right, bottom). */
    Projection(CameraPosition camera, int width, int height, float density, int[] padding) {
        this.width = width;
        this.height = height;
        // Only the camera's target and zoom are used, whereas the library's projection also
        // follows the camera's bearing and tilt.
        world = 256.0 * density * Math.pow(2, camera.zoom);
        targetX = (camera.target.longitude + 180.0) / 360.0 * world;
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(camera.target.latitude))));
        targetY = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        centreX = padding[0] + (width - padding[0] - padding[2]) / 2f;
        centreY = padding[1] + (height - padding[1] - padding[3]) / 2f;
    }

    public Point toScreenLocation(LatLng location) {
        double x = (location.longitude + 180.0) / 360.0 * world - targetX;
        x -= Math.rint(x / world) * world;  // the copy of the world nearest the centre
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(location.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world - targetY;
        return new Point((int) Math.round(centreX + x), (int) Math.round(centreY + y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = targetX + point.x - centreX;
        double y = targetY + point.y - centreY;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, x / world * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng topLeft = fromScreenLocation(new Point(0, 0));
        LatLng bottomRight = fromScreenLocation(new Point(width, height));
        double west = topLeft.longitude, east = bottomRight.longitude;
        if (width >= world) {
            west = -180.0;
            east = Math.nextDown(180.0);  // LatLng wraps 180 to -180
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(bottomRight.latitude, west),
                new LatLng(topLeft.latitude, east)));
    }
}
