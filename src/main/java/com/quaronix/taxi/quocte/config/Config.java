package com.quaronix.taxi.quocte.config;

/**
 * Server settings. SplashScreen overwrites them from the downloaded config file; these defaults
 * serve when that file can't be had.
 */
public class Config {
    public static String GPS_SERVER = "localhost";
    public static int GPS_SERVER_PORT = 80;
    /** 1 = VietBanDo, anything else = Google. */
    public static int MAP_SERVICE = 0;
    public static String API_KEY_PLACES = "";
    public static String API_KEY_VIETBANDO = "";
    /** Address DieuHanhActivity pings to tell whether the network is up; -Dping.host sets it. */
    public static String PING_HOST = System.getProperty("ping.host", "8.8.8.8");
}
