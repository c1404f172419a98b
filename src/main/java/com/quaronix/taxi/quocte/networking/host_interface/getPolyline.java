/*
 * A single GET on the relative path json under the client's base URL, sending origin, destination,
 * key and mode as query parameters and returning the raw JsonObject.
 */
package com.quaronix.taxi.quocte.networking.host_interface;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface getPolyline {
    @GET("json")
    Call<JsonObject> getPolylineData(@Query("origin") String origin,
                                     @Query("destination") String destination,
                                     @Query("key") String key,
                                     @Query("mode") String mode);
}
