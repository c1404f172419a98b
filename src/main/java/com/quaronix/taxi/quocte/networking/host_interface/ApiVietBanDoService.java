/*
 * POST calls to the host used by API.getServiceVietBanDo, covering geocoding, position lookup,
 * search suggestions and routing. Each call carries the caller's RegisterKey header. The paths
 * have no leading slash, so they resolve under the base URL.
 */
package com.quaronix.taxi.quocte.networking.host_interface;

import com.google.gson.JsonObject;
import com.quaronix.taxi.quocte.networking.model.AutoSearchResponse;
import com.quaronix.taxi.quocte.networking.model.LatLngVBDRes;
import com.quaronix.taxi.quocte.networking.model.Point;
import com.quaronix.taxi.quocte.networking.model.VBDAddressRes;
import com.quaronix.taxi.quocte.networking.model.ViaRouteBody;
import com.quaronix.taxi.quocte.networking.model.ViaRouteResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiVietBanDoService {

    /**
     * Takes a free-form JsonObject body, so its fields are not checked at compile time.
     */
    @POST("V2/service/PartnerPortalService.svc/rest/GeoCoding")
    Call<LatLngVBDRes> getLatLngVietBanDo(@Header("RegisterKey") String RegisterKey, @Body JsonObject body);

    /**
     * A Point body goes in and a VBDAddressRes comes back.
     */
    @POST("V2/service/PartnerPortalService.svc/rest/WhatHere")
    Call<VBDAddressRes> getAddressVietBanDo(@Header("RegisterKey") String RegisterKey, @Body Point latLng);

    @POST("V2/service/PartnerPortalService.svc/rest/AutoSuggestSearch")
    Call<AutoSearchResponse> getAutoComplete(@Header("RegisterKey") String RegisterKey, @Body JsonObject key);

    @POST("V2/service/PartnerPortalService.svc/rest/ViaRoute")
    Call<ViaRouteResponse> findDirection(@Header("RegisterKey") String RegisterKey, @Body ViaRouteBody body);

}
