/*
 * A taxi polled from the map host, usable both as a map cluster marker and as a searchable list
 * entry. getPosition turns the nested Point into a LatLng, getTitle gives the taxi id and
 * getSnippet gives bs. equals and hashCode cover every parsed field, including the nested Point,
 * DriverInfo and KhuVuc, so two polls of one taxi compare equal only when everything the server
 * sent is unchanged.
 */
package com.quaronix.taxi.quocte.networking.modeldieuhanh;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Objects;

import ir.mirrajabi.searchdialog.core.Searchable;

/**
 * A taxi as polled from the map host (/manager/company/gettaxibydhkey). status 1 = free (may be
 * queued or dispatched), 2 = queued (may also be taken out of the queue), other = no action.
 * angle is the heading the client computes between polls; it is not part of equals.
 */
public class TaxiByDhKey implements ClusterItem, Searchable {
    private String taxiId;
    private String bs;
    private String model;
    private Point point;
    /**
     * Set by the client through setAngle. Because equals and hashCode skip it, changing it never
     * moves a taxi in a HashSet or HashMap.
     */
    private int angle;
    private boolean busy;
    private int rank;
    private int status;
    private String tabletUpdate;
    private String timeUpdate;
    private DriverInfo driverInfo;

    public String getTaxiId() {
        return taxiId;
    }

    public String getBs() {
        return bs;
    }

    public String getModel() {
        return model;
    }

    public Point getPoint() {
        return point;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public boolean isBusy() {
        return busy;
    }

    public int getRank() {
        return rank;
    }

    public int getStatus() {
        return status;
    }

    public String getTabletUpdate() {
        return tabletUpdate;
    }

    public String getTimeUpdate() {
        return timeUpdate;
    }

    public DriverInfo getDriverInfo() {
        return driverInfo;
    }

    @Override
    public LatLng getPosition() {
        // A null point maps to 0,0 instead of throwing, so a reply without a point still gives a
        // marker, placed at 0,0.
        return point == null ? new LatLng(0, 0) : new LatLng(point.lat, point.lng);
    }

    @Override
    public String getTitle() {
        return taxiId;
    }

    @Override
    public String getSnippet() {
        return bs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null, so equals(null) returns false without a separate check.
        if (!(o instanceof TaxiByDhKey)) return false;
        TaxiByDhKey t = (TaxiByDhKey) o;
        // Primitive fields are compared first, then each object field through Objects.equals,
        // which treats two nulls as equal. Point and DriverInfo use their own equals.
        return busy == t.busy && rank == t.rank && status == t.status
                && Objects.equals(taxiId, t.taxiId) && Objects.equals(bs, t.bs)
                && Objects.equals(model, t.model) && Objects.equals(point, t.point)
                && Objects.equals(tabletUpdate, t.tabletUpdate) && Objects.equals(timeUpdate, t.timeUpdate)
                && Objects.equals(driverInfo, t.driverInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal taxis always get equal hashes.
        return Objects.hash(taxiId, bs, model, point, busy, rank, status, tabletUpdate, timeUpdate, driverInfo);
    }

    /** Position of the taxi. */
    public static class Point {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        @Override
        public boolean equals(Object o) {
            // instanceof makes equals(null) false, and this equals has no identity short-cut.
            if (!(o instanceof Point)) return false;
            Point p = (Point) o;
            // Coordinates are compared exactly, e.g. 10.0000001 and 10.0000002 differ, so any
            // change in the sent position makes two polls unequal.
            return lat == p.lat && lng == p.lng;
        }

        @Override
        public int hashCode() {
            // Hashes the same two coordinates equals compares.
            return Objects.hash(lat, lng);
        }
    }

    /** The driver of the taxi. */
    public static class DriverInfo {
        private String hoTen;
        private String soDienThoai;
        /**
         * Compared through KhuVuc.equals, so two drivers whose queues have the same name count as
         * equal here.
         */
        private KhuVuc khuVucHoatDong;

        public String getHoTen() {
            return hoTen;
        }

        public String getSoDienThoai() {
            return soDienThoai;
        }

        public KhuVuc getKhuVucHoatDong() {
            return khuVucHoatDong;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof DriverInfo)) return false;
            DriverInfo d = (DriverInfo) o;
            // Objects.equals makes two null names, two null phones or two null queues compare
            // equal.
            return Objects.equals(hoTen, d.hoTen) && Objects.equals(soDienThoai, d.soDienThoai)
                    && Objects.equals(khuVucHoatDong, d.khuVucHoatDong);
        }

        @Override
        public int hashCode() {
            return Objects.hash(hoTen, soDienThoai, khuVucHoatDong);
        }
    }

    /** The queue the driver is in; name is the queue type code ("NĐ", "QT"). */
    public static class KhuVuc {
        /**
         * May be null. equals treats two null names as equal, and hashCode then returns 0.
         */
        private String name;

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            // instanceof also rejects null, so equals(null) is false.
            return o instanceof KhuVuc && Objects.equals(name, ((KhuVuc) o).name);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name);
        }
    }
}
