/*
 * Static factories that create Retrofit services for three hosts: the booking server built from
 * Config, a fixed host, and a third host given inline.
 */
package com.quaronix.taxi.quocte.networking.host_interface;

import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.networking.RetrofitClient;

public class API {

    public static final String HOST_SERVER = "http://" + Config.GPS_SERVER + ":" + Config.GPS_SERVER_PORT;
    public static final String HOST_BAN_DO = "http://dispatch.example";

    /**
     * Each call asks RetrofitClient for a client and creates a new service proxy.
     */
    public static ApiDataService getAPIService() {
        return RetrofitClient.getClient(HOST_SERVER).create(ApiDataService.class);
    }

    public static ApiBanDoService getAPIBanDoService() {
        return RetrofitClient.getClientBanDo(HOST_BAN_DO).create(ApiBanDoService.class);
    }

    public static ApiVietBanDoService getServiceVietBanDo() {
        return RetrofitClient.getClientVBD("http://developers.vietbando.com").create(ApiVietBanDoService.class);
    }
}
