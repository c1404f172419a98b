package com.quaronix.taxi.quocte.networking;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit clients of the dispatch / GPS server, the taxi-position host and VietBanDo. Bodies
 * convert to String (e.g. uploadAvatar) or to Gson models.
 */
public class RetrofitClient {

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getClient(String baseUrl) {
        return build(baseUrl);
    }

    public static Retrofit getClientBanDo(String baseUrl) {
        return build(baseUrl);
    }

    public static Retrofit getClientVBD(String baseUrl) {
        return build(baseUrl);
    }
}
