/*
 * Builds full endpoint addresses by appending fixed paths to base addresses. The login and main
 * bases come from the same Config host and port, so both resolve to the same server. Geocoding
 * goes to a separate host with no port.
 */
package com.quaronix.taxi.quocte.network;

import android.content.Context;

import com.quaronix.taxi.quocte.config.Config;

public class Url {
    /**
     * Computed once, when the class loads, from Config values. The bases end without a slash and
     * every path starts with one, so getLoginUrl gives the base followed by "/auth/login".
     */
    public static final String URL_SERVER_LOGIN = "http://" + Config.GPS_SERVER + ":" + Config.GPS_SERVER_PORT;

    public static final String URL_SERVER_MAIN = "http://" + Config.GPS_SERVER + ":" + Config.GPS_SERVER_PORT;

    public static final String URL_SERVER_GEOCODE = "http://geocode.gps-provider.example";

    private static String getBaseApiLoginUrl(Context context) {
        return URL_SERVER_LOGIN;
    }

    private static String getUrlServerMainUrl(Context context) {
        return URL_SERVER_MAIN;
    }

    private static String getUrlServerGeocodeUrl(Context context) {
        return URL_SERVER_GEOCODE;
    }

    /* Login */
    public static String getLoginUrl(Context context){
        return getBaseApiLoginUrl(context) + "/auth/login";
    }

    /* POST ChangePassword  */
    public static String PostChangePass(Context context){
        return getBaseApiLoginUrl(context) + "/User/ChangePass";
    }

    /* Get Device Status By CompanyId */
    public static String GetDeviceStatusByCompanyId(Context context){
        return getUrlServerMainUrl(context) + "/api/Device/GetDeviceStatusByCompanyId";
    }

    public static String GetFreeCar(Context context){
        return getUrlServerMainUrl(context) + "/driver/listcustom";
    }

    /**
     * getAddressFromLatLng appends ?lat=...&lng=... to this address.
     */
    public static String GetAddressByCoordinate(Context context){
        return getUrlServerGeocodeUrl(context) + "/Geocode/GetAddress";
    }

    public static String PostGeneralCompanyReportBySerial(Context context){
        return getUrlServerMainUrl(context) + "/api/Qc31Report/GeneralCompanyReportBySerial";
    }
}
