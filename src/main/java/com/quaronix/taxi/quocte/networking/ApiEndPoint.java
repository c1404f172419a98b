/*
 * Holds full URLs for the booking server, each built by joining Config.GPS_SERVER and
 * Config.GPS_SERVER_PORT into an http base and appending a route; the values are fixed when the
 * class is initialized.
 */
package com.quaronix.taxi.quocte.networking;

import com.quaronix.taxi.quocte.config.Config;

public final class ApiEndPoint {
    public static final String ENDPOINT_GET_PRICE = "http://" + Config.GPS_SERVER + ":"
            + Config.GPS_SERVER_PORT + "/book/priceVer1";

    public static final String ENDPOINT_GET_PROMO = "http://" + Config.GPS_SERVER + ":"
            + Config.GPS_SERVER_PORT + "/book/getmyticket";

    public static final String ENDPOINT_SERVER_LOGIN = "http://" + Config.GPS_SERVER + ":"
            + Config.GPS_SERVER_PORT + "/auth/loginver1";

    public static final String ENDPOINT_GET_FREECAR = "http://" + Config.GPS_SERVER + ":" + Config.GPS_SERVER_PORT
            + "/driver/listcustomVer2";

    /**
     * The last three routes end in fixed hexadecimal segments that must match the server exactly.
     */
    public static final String ENDPOINT_LOGOUT = "http://" + Config.GPS_SERVER + ":" + Config.GPS_SERVER_PORT
            + "/588d161c100000a9072d2946";

    public static final String ENDPOINT_BLOG = "http://" + Config.GPS_SERVER + ":" + Config.GPS_SERVER_PORT
            + "/5926ce9d11000096006ccb30";

    public static final String ENDPOINT_OPEN_SOURCE = "http://" + Config.GPS_SERVER + ":" + Config.GPS_SERVER_PORT
            + "/5926c34212000035026871cd";

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private ApiEndPoint() {
    }
}
