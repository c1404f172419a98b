package com.quaronix.taxi.quocte.models.price;

/** Only named as the Retrofit type of the uncalled getPriceVer1. */
public class PriceResponse {
}
