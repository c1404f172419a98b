package com.quaronix.taxi.quocte.models;

/** The customer's payment "chuỗi xác thực", only parsed with Gson. */
public class ThongTinGiaoDichOnline {
}
