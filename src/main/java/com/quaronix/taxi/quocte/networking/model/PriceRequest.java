package com.quaronix.taxi.quocte.networking.model;

/** Only named as a Retrofit type of an endpoint that nothing calls. */
public class PriceRequest {
}
