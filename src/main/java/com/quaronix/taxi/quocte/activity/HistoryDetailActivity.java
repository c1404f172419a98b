/*
 * Shows the details of one finished trip. onCreate copies the trip values from the launching
 * intent's extras into fields, fills the labels, works out a promotion and a total from the
 * metered fare, and starts two background tasks. ImageDownloaderTask fetches the driver picture
 * over HTTP and shows it after passing it through MainActivity.getCircularBitmap, or shows a
 * built-in drawable when no usable image arrives. GetBangGiaTuyen fetches fixed-route fare rows
 * near the pickup point. When a row's Id equals the trip's IdBangGiaTuyen, it recomputes the fare
 * from that row and overwrites the promotion, surcharge and total labels. Both tasks read fields
 * that onCreate fills before it starts them.
 */
package com.quaronix.taxi.quocte.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.models.DetailTuyenModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDetailActivity extends AppCompatActivity {

    TextView tvId_Cuoc, tvBegin_addr, tvEnd_addr, tvSotai_Bs, tvTenTaiXe;
    private ImageView imgAvatar;
    TextView tvQuangDuong, tvThoiGianDon, tvThoiGianTra,
            tvTienDongHo, tvTienHopDong, tvTienKhuyenMai,
            tvTienPhuPhi, tvTienTong,
            tvGiatriKM, tvHinhThucThanhToan,
            tvLoaiCuoc;

    TextView tentuyenBgtDetailHistory;
    private TextView kmVaThoiGianKhongCheDetailHistory, soChoVaTienBGTDetailHistory;

    /**
     * Layout sections whose visibility depends on whether the trip has a fixed-route fare id above
     * zero.
     */
    View lloTienDongHoDetailHistory, lloTienHopDongDetailHistory, lloPartBangGiaTuyen;

    /**
     * The fare row whose Id matches IdBangGiaTuyen; it stays null until GetBangGiaTuyen finds such
     * a row.
     */
    DetailTuyenModel dataBGT;

    /**
     * Trip values copied from the intent extras in onCreate and read again later by the background
     * task callbacks.
     */
    private double distance, lat_pickup, lng_pickup, money, TicketMoney;
    private int Id, IdBangGiaTuyen, HinhThucThanhToan, PhuPhi, LoaiCuoc;
    private String begin_addr, end_addr, driverName, taxiId, begin_time, end_time, Bs, driverPhone;
    /**
     * Chooses whether TicketMoney is read as a percentage of the fare or as a flat amount.
     */
    private boolean TiketIsPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toollbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed just above; the
        // up arrow it shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_history_detail));

        tvId_Cuoc = (TextView) findViewById(R.id.idcuoc_detail_history);
        tvBegin_addr = (TextView) findViewById(R.id.diachidon_detail_history);
        tvEnd_addr = (TextView) findViewById(R.id.diachitra_detail_history);
        tvSotai_Bs = (TextView) findViewById(R.id.sotai_bienso_detail_history);
        tvTenTaiXe = (TextView) findViewById(R.id.tentaixe_detail_history);
        lloPartBangGiaTuyen = findViewById(R.id.llo_part_tuyencodinh);
        lloTienDongHoDetailHistory = findViewById(R.id.llo_tiendongho_detail_history);
        lloTienHopDongDetailHistory = findViewById(R.id.llo_tienhopdong_detail_history);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar_detail_history);

        tvQuangDuong = (TextView) findViewById(R.id.quangduong_detail_history);
        tvThoiGianDon = (TextView) findViewById(R.id.thoigiandon_detail_history);
        tvThoiGianTra = (TextView) findViewById(R.id.thoigiantra_detail_history);
        tvTienDongHo = (TextView) findViewById(R.id.tiendongho_detail_history);
        tvTienHopDong = (TextView) findViewById(R.id.tienhopdong_detail_history);
        tvTienKhuyenMai = (TextView) findViewById(R.id.tienkm_detail_history);
        tvTienPhuPhi = (TextView) findViewById(R.id.tienphuphi_detail_history);
        tvTienTong = (TextView) findViewById(R.id.tientong_detail_history);
        tvGiatriKM = (TextView) findViewById(R.id.tvGiatriKM);
        tvHinhThucThanhToan = (TextView) findViewById(R.id.hinh_thuc_thanh_toan);
        tvLoaiCuoc = (TextView) findViewById(R.id.loai_cuoc);

        tentuyenBgtDetailHistory = (TextView) findViewById(R.id.tentuyen_bgt_detail_history);
        kmVaThoiGianKhongCheDetailHistory = (TextView) findViewById(R.id.kmvatimekhongche_bgt_detail_history);
        soChoVaTienBGTDetailHistory = (TextView) findViewById(R.id.sochovatien_bgt_detail_history);

        // Nhận dữ liệu chuyến từ bundle
        Bundle bundle = getIntent().getExtras();
        // With empty extras only a log line is written, so the labels keep their layout defaults
        // and neither task is started.
        if(bundle.isEmpty()){
            Log.d("HistoryDetailActivity", "Không Nhận được Dữ liệu");
        }else {
            Id = bundle.getInt("Id", 0);
            IdBangGiaTuyen = bundle.getInt("IdBangGiaTuyen", 0);
            lat_pickup = bundle.getDouble("lat_pickup", 0);
            lng_pickup = bundle.getDouble("lng_pickup", 0);
            // A missing string extra becomes the literal text "null", and that text is what the
            // labels then show.
            begin_addr = bundle.getString("begin_addr", "null");
            end_addr = bundle.getString("end_addr", "null");
            driverName = bundle.getString("driverName", "null");
            taxiId = bundle.getString("taxiId", "null");
            begin_time = bundle.getString("begin_time", "null");
            end_time = bundle.getString("end_time", "null");
            Bs = bundle.getString("Bs", "null");
            // This has no default, so an absent phone stays null and String.format writes it into
            // the avatar URL as "null".
            driverPhone = bundle.getString("driverPhone");
            money = bundle.getDouble("money", 0);
            distance = bundle.getDouble("distance", 0);
            TicketMoney = bundle.getDouble("TicketMoney", 0);
            TiketIsPercent = bundle.getBoolean("TiketIsPercent", false);
            HinhThucThanhToan = bundle.getInt("HinhThucThanhToan", 0);
            LoaiCuoc = bundle.getInt("LoaiCuoc", 0);
            PhuPhi = bundle.getInt("PhuPhi", 0);

            // Tải avatar tài xế
            String url = String.format("http://%s:%d/driver/getavata?companyId=%s&id=%s",
                    Config.GPS_SERVER, Config.GPS_SERVER_PORT, "6DFA", driverPhone);
            try{
                // The download runs off the main thread; if execute itself throws, the avatar
                // keeps its layout image.
                new ImageDownloaderTask().execute(url);
            }catch (Exception e){
                // có lỗi thì không hiển thị
            }

            Log.e("HistoryDetailActivity", "OKOKOK -- Nhận được Dữ liệu -- 0K0K0K" +
                    "\n\r" + "Id: " + Id +
                    "\n\r" + "begin_addr: " + begin_addr +
                    "\n\r" + "end_addr: " + end_addr +
                    "\n\r" + "Id Bảng giá: " + IdBangGiaTuyen +
                    "\n\r" + "Biển số xe: " + Bs +
                    "\n\r" + "money: " + money +
                    "\n\r" + "HinhThucThanhToan: " + HinhThucThanhToan +
                    "\n\r" + "LoaiCuoc: " + LoaiCuoc +
                    "\n\r" + "Phụ phí: " + PhuPhi);

            // The cash label is the fallback for code 0 and for any code not listed below.
            String tenHinhThuc = "Tiền mặt";
            switch (HinhThucThanhToan){
                case 1: tenHinhThuc = "Trả sau"; break;
                case 2: tenHinhThuc = "Trả trước"; break;
                case 3: tenHinhThuc = "SCC card"; break;
                case 4: tenHinhThuc = "ViettelPay"; break;
                default: break;
            }
            tvHinhThucThanhToan.setText(tenHinhThuc);

            // The label is hidden first and shown only when the name is longer than one character,
            // which among these cases happens only for LoaiCuoc 1.
            tvLoaiCuoc.setVisibility(View.GONE);
            String tenLoaiCuoc = "";
            switch (LoaiCuoc){
                case 0: tenLoaiCuoc = ""; break;
                case 1: tenLoaiCuoc = "Cuốc vãng lai"; break;
                default: break;
            }

            if (tenLoaiCuoc.length() > 1){
                tvLoaiCuoc.setVisibility(View.VISIBLE);
                tvLoaiCuoc.setText(tenLoaiCuoc);
            }

            tvId_Cuoc.setText(Id + "");
            // When a plate is present the label reads "taxiId - Bs"; otherwise it shows only
            // taxiId.
            if(!Bs.equals("") && Bs != null){
                tvSotai_Bs.setText(taxiId + " - " + Bs);
            }else {
                tvSotai_Bs.setText(taxiId);
            }
            tvTenTaiXe.setText(driverName);
            tvBegin_addr.setText(begin_addr);
            tvEnd_addr.setText(end_addr);
            // The division is done in double, so a distance of 12500 shows as "12.5 km".
            tvQuangDuong.setText(distance/1000 + " km" );
            tvThoiGianDon.setText(begin_time);
            tvThoiGianTra.setText(end_time);

            double tienKM = 0;
            // Percent example: money 100000 and TicketMoney 10 give tienKM 10000, and the tag
            // reads "(10%)".
            if (TiketIsPercent) {
                tienKM = money * TicketMoney / 100;

                tvGiatriKM.setText("(" + Math.round(TicketMoney) + "%)");
                tvGiatriKM.setVisibility(View.VISIBLE);
            } else {
                tienKM = TicketMoney;

                // INVISIBLE rather than GONE keeps the tag's space in the layout when the
                // promotion is a flat amount.
                tvGiatriKM.setVisibility(View.INVISIBLE);
            }

            // The German number format groups thousands with dots, and Math.round drops the
            // fraction first, so 1234567.4 shows as "1.234.567 VND".
            tvTienDongHo.setText(NumberFormat.getNumberInstance(java.util.Locale.GERMAN).format(Math.round(money)) + " VND");
            tvTienKhuyenMai.setText("- " + NumberFormat.getNumberInstance(java.util.Locale.GERMAN).format(Math.round(tienKM)) + " VND");
            tvTienPhuPhi.setText(NumberFormat.getNumberInstance(java.util.Locale.GERMAN).format(Math.round(PhuPhi)) + " VND");

            // Example: money 100000, PhuPhi 5000 and tienKM 10000 give "95.000 VND". When the
            // promotion is equal to or larger than the fare, the total shows zero and the
            // surcharge is left out.
            if (money > tienKM) {
                tvTienTong.setText(NumberFormat.getNumberInstance(java.util.Locale.GERMAN)
                        .format(Math.round(money + PhuPhi - tienKM)) + " VND");
            } else {
                tvTienTong.setText(NumberFormat.getNumberInstance(java.util.Locale.GERMAN).format(Math.round(0.0F)) + " VND");
            }

            // Lấy bảng giá tuyến
            String params = String.format(Locale.ENGLISH, "?lat=%f&lng=%f&model=%s&soghe=%d",
                    lat_pickup, lng_pickup, "ALLBGT", 0);

            // params becomes a query such as "?lat=21.500000&lng=105.800000&model=ALLBGT&soghe=0",
            // where Locale.ENGLISH keeps the dot as the decimal mark. The result arrives after
            // onCreate returns, so a matching row replaces the metered figures set above.
            new GetBangGiaTuyen().execute(params);

            // A fixed-route trip shows the route section and the contract fare row. Any other trip
            // hides both and shows the metered fare row instead.
            if (IdBangGiaTuyen > 0) {
                lloPartBangGiaTuyen.setVisibility(View.VISIBLE);
                lloTienHopDongDetailHistory.setVisibility(View.VISIBLE);
            } else {
                lloPartBangGiaTuyen.setVisibility(View.GONE);
                lloTienHopDongDetailHistory.setVisibility(View.GONE);

                lloTienDongHoDetailHistory.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Downloads the driver avatar on a worker thread and sets it on imgAvatar on the main thread.
     */
    public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... url) {
            // Only the first URL passed to execute is used.
            return downloadBitmap(url[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // A null bitmap means a non-200 status, an exception or undecodable data, and each of
            // these falls back to the bundled driver drawable.
            if (bitmap == null) {
                try{
                    imgAvatar.setImageResource(R.drawable.driver);
                }catch (Exception e){}
            }
            else{
                // The downloaded bitmap is replaced by whatever getCircularBitmap returns before
                // it is displayed.
                bitmap = MainActivity.getCircularBitmap(bitmap);
                imgAvatar.setImageBitmap(bitmap);
            }

        }

        // Tải avatar tài xế
        private Bitmap downloadBitmap(String url) {

            HttpURLConnection urlConnection = null;
            try {
                URL uri = new URL(url);
                urlConnection = (HttpURLConnection) uri.openConnection();
                int statusCode = urlConnection.getResponseCode();
                // Any status other than 200 ends the download with no image.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    return null;
                }

                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    // decodeStream returns null when the bytes are not an image, and that null
                    // goes on to onPostExecute.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    Log.w("pushnotification", "Downloading image from " + url);
                    return bitmap;
                }
            } catch (Exception e) {
                Log.d("URLCONNECTIONERROR", e.toString());
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                Log.w("ImageDownloader", "Error downloading image from " + url);
            } finally {
                // The finally block disconnects on every path, including the early returns.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Lấy bảng giá tuyến cố định
     */
    private class GetBangGiaTuyen extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... urls) {
            // Collects the response body; this string, or the exception text, becomes the result
            // passed to onPostExecute.
            String inline = "";
            String apiAddress = String.format("http://%s:%d/book/laybanggiatuyen%s",
                    Config.GPS_SERVER, Config.GPS_SERVER_PORT, urls[0]);
            Log.d("GetBangGiaTuyen", " apiAddress: "+apiAddress);

            HttpURLConnection conn = null;
            InputStream stm = null;
            try {
                URL url = new URL(apiAddress);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                // The server receives the company id and the token from MainActivity.mToken as
                // request headers, with the token turned into text, so a null token is sent as
                // "null".
                conn.setRequestProperty("companyId", "6DFA");
                conn.setRequestProperty("token", MainActivity.mToken+"");
                conn.setRequestProperty("Accept", "application/json");

                conn.connect();

                int HttpResult = conn.getResponseCode();

                // The body is read only for status codes below 400.
                if (HttpResult < 400)
                {
                    stm = conn.getInputStream();
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(stm));
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    // Lines are joined with no separator, which JSON parsing tolerates.
                    inline += line;
                }
                Log.d("GetBangGiaTuyen", " response =" + inline + "\n");

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the exception text is returned. It is not valid JSON, so parsing
                // in onPostExecute throws, the JSONException is caught, and the labels keep their
                // metered values.
                inline = e.toString();
            }finally {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }

            return inline;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("HistoryDetailActivity", "Nhận được Dữ liệu -- Bảng giá tuyến (History)" + result);
            // The result is never null from doInBackground, so this check never skips the parsing.
            if (null != result) {
                try{
                    JSONObject responses = new JSONObject(result);
                    // A missing "Datas" key, or a missing field in a row, throws a JSONException
                    // that ends the loop and leaves the labels as they were before that row.
                    JSONArray Datas = responses.getJSONArray("Datas");
                    for (int i = 0;i < Datas.length(); i++){
                        JSONObject Data = Datas.getJSONObject(i);

                        DetailTuyenModel detailTuyenModel = new DetailTuyenModel();
                        detailTuyenModel.setId(Data.getInt("Id"));
                        detailTuyenModel.setIdTuyen(Data.getInt("IdTuyen"));
                        detailTuyenModel.setTenTuyen(Data.getString("TenTuyen"));
                        detailTuyenModel.setSothutu(Data.getInt("Sothutu"));
                        detailTuyenModel.setLoaiXe(Data.getString("LoaiXe"));
                        detailTuyenModel.setTienQuaKm(Data.getDouble("TienQuaKm"));
                        detailTuyenModel.setSoGhe(Data.getInt("SoGhe"));
                        detailTuyenModel.setKmKhongChe(Data.getDouble("KmKhongChe"));
                        detailTuyenModel.setThoiGianKhongChe1Chieu(Data.getDouble("ThoiGianKhongChe1Chieu"));
                        detailTuyenModel.setTien1Chieu(Data.getDouble("Tien1Chieu"));

                        // Only the row whose Id equals the trip's IdBangGiaTuyen changes the
                        // screen; every other row is parsed and then dropped.
                        if(IdBangGiaTuyen == Data.getInt("Id")){
                            dataBGT = detailTuyenModel;

                            Log.e("HistoryDetailActivity", "Tiền 1 chiều: " + dataBGT.getTien1Chieu());
                            Log.e("HistoryDetailActivity", "Tiền quá km: " + dataBGT.getTienQuaKm());

                            Double tienHopDong = dataBGT.getTien1Chieu();

                            // Example: Tien1Chieu 300000, KmKhongChe 20000, distance 25000 and
                            // TienQuaKm 8000 give 300000 + 8000 × 5000 / 1000 = 340000. Trips
                            // within KmKhongChe pay only Tien1Chieu.
                            if (distance > dataBGT.getKmKhongChe()) {
                                tienHopDong = dataBGT.getTien1Chieu() + dataBGT.getTienQuaKm() * (distance - dataBGT.getKmKhongChe()) / 1000 ;
                            }

                            double tienTong = tienHopDong;

                            double tienKM = 0;
                            // The promotion is worked out again on the contract fare, so a 10%
                            // ticket on 340000 comes to 34000.
                            if (TiketIsPercent) {
                                tienKM = tienTong * TicketMoney / 100;
                            } else {
                                tienKM = TicketMoney;
                            }

                            tvTienHopDong.setText(NumberFormat.getNumberInstance(java.util.Locale.GERMAN).format(Math.round(tienHopDong)) + " VND" );
                            tvTienKhuyenMai.setText("- " + NumberFormat.getNumberInstance(java.util.Locale.GERMAN).format(Math.round(tienKM)) + " VND");
                            tvTienPhuPhi.setText(NumberFormat.getNumberInstance(java.util.Locale.GERMAN).format(Math.round(PhuPhi)) + " VND");

                            // Same rule as the metered total: the surcharge is added only when the
                            // contract fare is above the promotion, and otherwise zero is shown.
                            if (tienHopDong > tienKM) {
                                tvTienTong.setText(NumberFormat.getNumberInstance(java.util.Locale.GERMAN).format(Math.round(tienHopDong + PhuPhi - tienKM)) + " VND" );
                            } else {
                                tvTienTong.setText(NumberFormat.getNumberInstance(java.util.Locale.GERMAN).format(Math.round(0.0F)) + " VND" );
                            }

                            tentuyenBgtDetailHistory.setText(dataBGT.getTenTuyen());
                            // KmKhongChe is divided by 1000 like the trip distance, so 20000 reads
                            // "20.0 km" next to the one-way time in minutes.
                            kmVaThoiGianKhongCheDetailHistory.setText(dataBGT.getKmKhongChe()/1000 + " km" +
                                    " - " + dataBGT.getThoiGianKhongChe1Chieu() + " phút");
                            soChoVaTienBGTDetailHistory.setText(dataBGT.getSoGhe() + " chỗ: " +
                                    NumberFormat.getNumberInstance(java.util.Locale.GERMAN).format(Math.round(dataBGT.getTien1Chieu())) + " VNĐ" );
                        }
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }

            }

        }
    }
}
