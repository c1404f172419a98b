/*
 * A single lookup sent to the host from API.getAPIBanDoService, with key passed as a query
 * parameter.
 */
package com.quaronix.taxi.quocte.networking.host_interface;

import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaxiByDhKey;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiBanDoService {
    @GET("/manager/company/gettaxibydhkey")
    Call<List<TaxiByDhKey>> getTaxiByDhKey(@Query("key") String key);
}
