package com.quaronix.taxi.quocte.networking.host_interface;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Interface GetConfigFile : downloads the config file from a fixed url
 */
public interface GetConfigFile {

    @GET("dieu_hanh_thang_long_config.json.jpg")
    Call<JsonObject> downloadFileWithFixedUrl();

}
