/*
 * Retrofit declarations for the booking server, reached through API.getAPIService. Routes with a
 * leading slash carry a fixed companyId header; routes starting with api/ carry none. Most calls
 * take the session value in a token header, which the caller supplies on each request. Retrofit
 * resolves leading-slash paths from the host root and the others relative to the base URL. That
 * base has no path here, so both kinds reach the same root.
 */
package com.quaronix.taxi.quocte.networking.host_interface;

import com.quaronix.taxi.quocte.models.price.PriceResponse;
import com.quaronix.taxi.quocte.networking.model.AddressSavedRequest;
import com.quaronix.taxi.quocte.networking.model.AddressSavedResponse;
import com.quaronix.taxi.quocte.networking.model.BodySCCRequest;
import com.quaronix.taxi.quocte.networking.model.BookCarRequest;
import com.quaronix.taxi.quocte.networking.model.BookCarResponse;
import com.quaronix.taxi.quocte.networking.model.BookDetailResponse;
import com.quaronix.taxi.quocte.networking.model.BookSelectCarRequest;
import com.quaronix.taxi.quocte.networking.model.CarModelResponse;
import com.quaronix.taxi.quocte.networking.model.CarTypeResponse;
import com.quaronix.taxi.quocte.networking.model.DriversInfoResponse;
import com.quaronix.taxi.quocte.networking.model.GeneralResponse;
import com.quaronix.taxi.quocte.networking.model.InfoSCCResponse;
import com.quaronix.taxi.quocte.networking.model.PriceRequest;
import com.quaronix.taxi.quocte.networking.model.PromoResponse;
import com.quaronix.taxi.quocte.networking.model.SpecialPointInfoRes;
import com.quaronix.taxi.quocte.networking.model.ThongBaoResponse;
import com.quaronix.taxi.quocte.networking.model.TicketInfo;
import com.quaronix.taxi.quocte.networking.model.UserLoginRequest;
import com.quaronix.taxi.quocte.networking.model.UserLoginResponse;
import com.quaronix.taxi.quocte.networking.model.UserRegisterBodyRequest;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.BasicResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.ChiTietCuocResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXeResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.KeyDieuHanhRespone;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.LoginRequest;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.LoginResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaiXeResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TheoDoiXeResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.UserInfo;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.VungXepTaiResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiRequest;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiTypeResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiDataService {

    /**
     * Signup needs no token; only the companyId header is sent with the body.
     */
    @POST("/auth/signup")
    @Headers("companyId: 6DFA")
    Call<GeneralResponse> signup(@Body UserRegisterBodyRequest body);

    /**
     * Uses the same route as ApiEndPoint.ENDPOINT_SERVER_LOGIN.
     */
    @POST("/auth/loginver1")
    @Headers("companyId: 6DFA")
    Call<UserLoginResponse> login(@Body UserLoginRequest body);

    /**
     * A POST with only query parameters and no body.
     */
    @POST("/auth/active")
    @Headers("companyId: 6DFA")
    Call<GeneralResponse> active(@Query("phone") String phone, @Query("code") String code);

    @GET("/book/getmyticket")
    @Headers("companyId: 6DFA")
    Call<List<PromoResponse>> getMyTicket(@Header("token") String token);

    @GET("/book/checkticket")
    @Headers("companyId: 6DFA")
    Call<TicketInfo> checkTicket(@Header("token") String token, @Query("code") String code);

    /**
     * Also a POST with query parameters only; the response is read into the BookCarRequest model.
     */
    @POST("/book/checkticketver2")
    @Headers("companyId: 6DFA")
    Call<BookCarRequest> checkTicketVer2(@Header("token") String token, @Query("code") String code,
                                         @Query("lat") double lat, @Query("lng") double lng);

    /**
     * Retrofit leaves out a query parameter whose argument is null, so a null modelChon or
     * modelKoChon is dropped from the URL rather than sent empty.
     */
    @GET("/driver/listcustomVer2")
    @Headers("companyId: 6DFA")
    Call<List<CarModelResponse>> getFreeDriver(@Header("token") String token, @Query("lat") double lat,
                                               @Query("lng") double lng, @Query("modelChon") String modelChon,
                                               @Query("modelKoChon") String modelKoChon, @Query("seat") int seat,
                                               @Query("radius") int radius, @Query("soluongxe") int soluongxe);

    /**
     * Same route as getFreeDriver, with modelChon and modelKoChon fixed to empty and seat fixed to
     * 0 in the path; Retrofit appends radius and soluongxe after those built-in parameters.
     */
    @GET("/driver/listcustomVer2?modelChon=&modelKoChon=&seat=0")
    @Headers("companyId: 6DFA")
    Call<List<CarModelResponse>> getFreeDriverForTime(@Header("token") String token, @Query("lat") double lat,
                                                      @Query("lng") double lng, @Query("radius") int radius, @Query("soluongxe") int soluongxe);

    /**
     * Same route as ApiEndPoint.ENDPOINT_GET_PRICE; the client's converter serializes the
     * PriceRequest body.
     */
    @POST("/book/priceVer1")
    @Headers("companyId: 6DFA")
    Call<PriceResponse> getPriceVer1(@Header("token") String token, @Body PriceRequest body);

    @POST("/book/submitver3")
    @Headers("companyId: 6DFA")
    Call<BookCarResponse> bookCar(@Header("token") String token, @Body BookCarRequest body);

    /**
     * Sends only the token header, with no body or query parameters.
     */
    @POST("/driver/vote")
    @Headers("companyId: 6DFA")
    Call<BookCarRequest> vote(@Header("token") String token);

    @POST("/book/selecttaxisubmit")
    @Headers("companyId: 6DFA")
    Call<BookCarResponse> bookSelectCar(@Header("token") String token, @Body BookSelectCarRequest body);

    /**
     * getBookDetail and bookDetail call the same route and differ only in the model that the
     * response is parsed into.
     */
    @GET("/driver/bookdetail")
    @Headers("companyId: 6DFA")
    Call<BookDetailResponse> getBookDetail(@Header("token") String token, @Query("id") String id);

    @GET("/driver/bookdetail")
    @Headers("companyId: 6DFA")
    Call<BookCarRequest> bookDetail(@Header("token") String token, @Query("id") String id);

    /**
     * The query name here is idbook in lower case, while getTaxi uses idBook; the server sees
     * these as different names.
     */
    @GET("/book/cancel")
    @Headers("companyId: 6DFA")
    Call<BookCarResponse> cancelBookCar(@Header("token") String token, @Query("idbook") String idBook);

    @GET("/book/gettaxi")
    @Headers("companyId: 6DFA")
    Call<DriversInfoResponse> getTaxi(@Header("token") String token, @Query("idBook") String idBook);

    @GET("/book/GetCarType")
    @Headers("companyId: 6DFA")
    Call<CarTypeResponse> getCarType(@Header("token") String token, @Query("lat") double lat,
                                     @Query("lng") double lng);

    @GET("/book/specialpoints")
    @Headers("companyId: 6DFA")
    Call<SpecialPointInfoRes> layGarage(
            @Header("token") String token,
            @Query("lat") double lat,
            @Query("lng") double lng,
            @Query("type") int type);

    // password
    @POST("/auth/forgotpwd")
    @Headers("companyId: 6DFA")
    Call<GeneralResponse> forgotpwd(@Query("phone") String phone);

    @POST("/auth/resendactive")
    @Headers("companyId: 6DFA")
    Call<GeneralResponse> resendactive(@Query("phone") String phone);

    // profile my info
    @POST("/user/profile")
    @Headers("companyId: 6DFA")
    Call<GeneralResponse> changeProfile(@Header("token") String token, @Query("name") String name, @Query("email") String email,
                                        @Query("password") String password);

    @GET("/auth/getdiachi")
    @Headers("companyId: 6DFA")
    Call<List<AddressSavedResponse>> getDiaChiLuu(@Header("token") String token);

    /**
     * Deletion is a GET with the saved-address id as a query parameter.
     */
    @GET("/auth/xoadiachi")
    @Headers("companyId: 6DFA")
    Call<GeneralResponse> xoaDiaChi(@Header("token") String token, @Query("id") int id);

    @POST("/auth/themdiachi")
    @Headers("companyId: 6DFA")
    Call<GeneralResponse> themDiaChiLuu(@Header("token") String token, @Body AddressSavedRequest body);

    @POST("/book/checkqrcode")
    @Headers("companyId: 6DFA")
    Call<InfoSCCResponse> getInfoSCCCard(@Header("token") String token, @Body BodySCCRequest body);

    @GET("/book/laythongbao")
    @Headers("companyId: 6DFA")
    Call<ThongBaoResponse> layThongBao(@Header("token") String token);


    // upload image
    @Multipart
    @POST("/auth/uploadAvatar")
    @Headers("companyId: 6DFA")
    Call<String> uploadAvatar(@Header("token") String token, @Part MultipartBody.Part file);

    // End point Điều hành
    @POST("api/Auth/Login")
    Call<LoginResponse> loginDieuHanh(@Body LoginRequest loginRequest);

    //đổi mật khẩu
    @GET("api/Auth/ChangePass")
    Call<BasicResponse> changePass(@Header("token") String value, @Query("matKhauCu") String matKhauCu, @Query("matKhauMoi") String matKhauMoi);

    /**
     * Posts a DieuXe body and gets back the same response type as getOnlineSession.
     */
    @POST("api/TelephoneSession/TaoVaDieuCuoc")
    Call<DieuXeResponse> dieuXe(@Header("token") String value, @Body DieuXe data);

    /**
     * lines is passed through as one string query value.
     */
    @GET("api/TelephoneSession/GetOnlineSession")
    Call<DieuXeResponse> getOnlineSession(@Header("token") String value, @Query("lines") String lines);

    /**
     * The {id} in the path is filled from id, while carId goes out as a separate query parameter
     * also named id. The URL therefore carries the session id in the path and the car id in the
     * query.
     */
    @PUT("api/TelephoneSession/FinishSession/{id}")
    Call<BasicResponse> finishSession(@Header("token") String value, @Path("id") String id, @Query("state") String state, @Query("id") String carId, @Query("teleSessionType") String teleSessionType, @Query("note") String note);

    @GET("api/Auth/GetInfo")
    Call<UserInfo> getInfo(@Header("token") String value);

    @GET("api/QuanTri/TheoDoiXe")
    Call<TheoDoiXeResponse> layDanhSachTai(@Header("token") String value);

    @GET("api/TaiXe/GetTaiXeTaxiVer2")
    Call<TaiXeResponse> getDanhSachTaiXe(@Header("token") String value);


    /**
     * loaiVungDieuXe travels in the query, while the assignment details go in the XepTaiRequest
     * body.
     */
    @POST("api/VungXepTai/XepTaiChiDinhChoTaiXeVer2")
    Call<XepTaiResponse> xepTaiChiDinh(@Header("token") String token, @Query("loaiVungDieuXe") String loaiVungDieuXe, @Body XepTaiRequest body);

    @GET("api/VungXepTai/GetAllVungXepTai")
    Call<VungXepTaiResponse> getAllVungXepTai(@Header("token") String token);

    /**
     * The String array is the request body, encoded by the client's converter, and the reason
     * travels in the lyDo query.
     */
    @POST("api/VungXepTai/HuyXepTai")
    Call<BasicResponse> huyXepTai(@Header("token") String value, @Query("lyDo") String lyDo, @Body String[] lstCar);

    @GET("api/VungDieuXe/GetAllLoaiVungDieuXe")
    Call<XepTaiTypeResponse> getLoaiXepTai(@Header("token") String token);



    // Thống kê
    @GET("api/BaoCaoThongKe/ThongKeChiTietCuocGoi")
    Call<ChiTietCuocResponse> getThongKeChiTietCuoc(@Header("token") String token, @Query("start") String start, @Query("end") String end, @Query("lamda") String carId);

    // Điều hành
    @GET("api/TaxiKhongDvi/GetKeyDh")
    Call<KeyDieuHanhRespone> getKeyDieuHanh(@Header("token") String token);
}
