/*
 * Robolectric tests of the customer screens against StandInServer: the main screen's login, help,
 * the two promotion screens, trip detail, and several dialogs, fragments and adapters driven
 * outside their usual flow. Many screens read static fields of MainActivity such as mToken,
 * checkTicket_result and isEnterMaKM. Tests therefore reset or set these first, or fill them
 * through customerLogin the way the app does. Waiting means running the PhoneHost looper in 100 ms
 * steps until a condition holds.
 */
package com.quaronix.taxi.quocte.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.adapter.BangGiaCuocAdapter;
import com.quaronix.taxi.quocte.adapter.CuocDatHenAdapter;
import com.quaronix.taxi.quocte.dialog.CarListDialogFragment;
import com.quaronix.taxi.quocte.dialog.MyDialogFragment;
import com.quaronix.taxi.quocte.infowindow.FormInfoWindowFragment;
import com.quaronix.taxi.quocte.models.CuocDatHenModel;
import com.quaronix.taxi.quocte.networking.model.CarItem;
import com.quaronix.taxi.quocte.networking.model.CarModelResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import standin.PhoneHost;
import standin.StandInServer;

/** B5, B7, B8 and B9: help, promotions, trip detail and the unused pieces, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerScreensTest {
    /**
     * JUnit creates a new instance per test, so each test gets a fresh PhoneHost for its screens
     * and the waiting helpers.
     */
    private final PhoneHost phone = new PhoneHost(null, null);

    @Before
    public void setUp() throws Exception {
        // Every test starts with the server on the unmodified data. Tests that stop or restart it
        // still leave tearDown to stop the last run.
        StandInServer.start(System.getProperty("standin.data"));
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** The customer logs in as the customer app does: MainActivity opened with phone and pass. True once logged in. */
    static boolean customerLogin(PhoneHost phone, String number, String password) {
        // The token and toast count from before the start let the loop below tell success (a
        // changed token) from failure (a new toast).
        String before = MainActivity.mToken;
        int toasts = shadowOf(PhoneHost.app()).getShownToasts().size();
        phone.start(new Intent(PhoneHost.app(), MainActivity.class).putExtra("phone", number).putExtra("pass", password));
        // Polls at most 50 times 100 ms, that is 5 s, stopping early on a changed token or any new
        // toast.
        for (int i = 0; i < 50 && Objects.equals(before, MainActivity.mToken) && shadowOf(PhoneHost.app()).getShownToasts().size() == toasts; i++) {
            phone.run(100);
        }
        // Success only when mToken differs from its earlier value; a timeout or a refusal gives
        // false.
        return !Objects.equals(before, MainActivity.mToken);
    }

    @Test
    public void mainScreenLogsTheCustomerIn() {
        // Both session fields are cleared, so the failed login below is judged from a known empty
        // state.
        MainActivity.mToken = null;
        MainActivity.sdt = null;
        // A wrong password must show the refusal toast, set no token and leave the user line on
        // the new screen empty.
        assertFalse(customerLogin(phone, "0912345678", "654321"));
        assertEquals("Sai số điện thoại hoặc mật khẩu", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.mToken);
        assertEquals("", text(phone.top(), R.id.tv_main_user));

        // Cleared so the check below proves that this successful login itself fetched the
        // promotion list.
        MainActivity.checkTicket_result = null;
        assertTrue(customerLogin(phone, "0912345678", "123456"));
        // The user line shows the customer's name and phone number, separated by a newline.
        assertEquals("Lê Văn Hùng\n0912345678", text(phone.top(), R.id.tv_main_user));
        until(() -> MainActivity.checkTicket_result != null);
        // The fetched promotion text must contain the SANBAY50 code that the promotion tests pick
        // later.
        assertTrue(MainActivity.checkTicket_result.contains("SANBAY50"));
    }

    static String text(Activity screen, int id) {
        // Reads a view's text by id; the cast throws if the id names something other than a
        // TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void until(BooleanSupplier done) {
        // Runs the looper in 100 ms steps, at most 100 times (10 s). It then fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            phone.run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent next() {
        // Takes the next activity intent that Robolectric recorded as started, removing it from
        // the queue; null when none is left.
        return shadowOf(PhoneHost.app()).getNextStartedActivity();
    }

    private void assertResult(Activity screen, int code, String extra, String value) {
        // Lets the finish run, then checks that the screen is finishing with the given result code
        // and string extra.
        phone.run(100);
        assertTrue(screen.isFinishing());
        assertEquals(code, shadowOf(screen).getResultCode());
        assertEquals(value, shadowOf(screen).getResultIntent().getStringExtra(extra));
    }

    @Test
    public void helpShowsGuideAndOpensCallEmailFacebook() {
        // The guide gallery has 12 pages. The title starts at the first page's, and selecting
        // position 9 shows that page's title and the swipe hint.
        Activity help = phone.start(new Intent(PhoneHost.app(), HelpActivity.class));
        phone.run(300);
        Gallery gallery = help.findViewById(R.id.gallery1);
        assertEquals(12, gallery.getAdapter().getCount());
        assertEquals("ĐĂNG KÝ TÀI KHOẢN", text(help, R.id.userguide_title));
        gallery.performItemClick(null, 9, 9);
        assertEquals("XEM LỊCH SỬ CHUYẾN ĐI", text(help, R.id.userguide_title));
        assertEquals("TRƯỢT MÀN HÌNH ĐỂ XEM TIẾP", text(help, R.id.tvSlideImage));

        // The second tab's content starts hidden and appears when its tab view is tapped.
        assertEquals(View.GONE, help.findViewById(R.id.tab2).getVisibility());
        ((TabHost) help.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals(View.VISIBLE, help.findViewById(R.id.tab2).getVisibility());
        help.findViewById(R.id.view_call_lienhe).performClick();
        Intent dial = next();
        // Each contact row starts an outside intent: a dial intent with the support number, a
        // chooser whose wrapped intent carries the email address, and a view intent for the page.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:19000000", dial.getDataString());
        help.findViewById(R.id.view_send_email).performClick();
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"hotro@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        help.findViewById(R.id.view_face).performClick();
        assertEquals("https://www.facebook.com/examplepage", next().getDataString());
    }

    @Test
    public void myPromotionsListTheCustomersCodesAndReturnThePickedOne() throws Exception {
        Intent promotions = new Intent(PhoneHost.app(), KhuyenMaiActivity.class).putExtra("code_selecting", "");
        // No network, then a session the server refuses: the spinner goes either way
        StandInServer.stop();
        // With the server stopped, the loading dialog must still close and the network toast
        // appear.
        phone.start(promotions);
        Dialog offline = ShadowDialog.getLatestDialog();
        until(() -> !offline.isShowing());
        assertEquals("Vui lòng kiểm tra kết nối mạng", ShadowToast.getTextOfLatestToast());
        StandInServer.start(System.getProperty("standin.data"));
        // A token the server does not know makes it refuse the session; the loading dialog must
        // close in that case too.
        MainActivity.mToken = "expired-token";
        phone.start(promotions);
        Dialog refused = ShadowDialog.getLatestDialog();
        until(() -> !refused.isShowing());

        // A real login gives MainActivity.mToken a token the server accepts.
        customerLogin(phone, "0912345678", "123456");
        Activity screen = phone.start(promotions);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is the app's custom one, recognised by its loading image.
        assertNotNull(loading.findViewById(R.id.custom_loading_imageView));
        ListView list = screen.findViewById(R.id.lvCTKM);
        // The data holds three promotions for this customer. The loading dialog must be gone once
        // they are listed.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertFalse(loading.isShowing());
        assertEquals("SANBAY50", ((TextView) list.getChildAt(1).findViewById(R.id.tvCodeKM)).getText().toString());
        // the automatic promotion's row (no button) reused for another promotion
        View automatic = list.getAdapter().getView(2, null, list);
        // Row 2 has no apply button. Reusing its view for row 0 must make the button visible
        // again, so the adapter has to reset visibility on every bind.
        assertEquals(View.GONE, automatic.findViewById(R.id.bt_ap_dung).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, automatic, list).findViewById(R.id.bt_ap_dung).getVisibility());
        // Tapping apply on row 1 finishes with REQUEST_KHUYENMAI_ACT and that row's code under
        // TICKET_PROMO.
        list.getChildAt(1).findViewById(R.id.bt_ap_dung).performClick();
        assertResult(screen, KhuyenMaiActivity.REQUEST_KHUYENMAI_ACT, "TICKET_PROMO", "SANBAY50");
    }

    @Test
    public void promotionPickerReturnsPickedTypedOrClearedCode() throws Exception {
        // The picker lists the promotion text that the login leaves in
        // MainActivity.checkTicket_result, so it is cleared and then awaited.
        MainActivity.checkTicket_result = null;
        customerLogin(phone, "0912345678", "123456");
        until(() -> MainActivity.checkTicket_result != null);
        Intent open = new Intent(PhoneHost.app(), PromotionActivity.class);

        // Set before each opening so the screen is in picking mode.
        MainActivity.isEnterMaKM = true;
        Activity picker = phone.start(open);
        ListView list = picker.findViewById(R.id.lvCTKM);
        assertEquals(3, list.getCount());
        // Tapping row 1 in picking mode finishes the screen at once with that row's code.
        list.performItemClick(null, 1, 1);
        // Result code 16, with the picked code under "Promo Code".
        assertResult(picker, 16, "Promo Code", "SANBAY50");

        MainActivity.isEnterMaKM = true;
        picker = phone.start(open);
        // The manual entry button opens a dialog. The code typed into its field and confirmed is
        // returned as is.
        picker.findViewById(R.id.nhap_makm_bangtay).performClick();
        AlertDialog typed = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.ed_ghichu)).setText("TET2025");
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertResult(picker, 16, "Promo Code", "TET2025");

        MainActivity.isEnterMaKM = true;
        picker = phone.start(open);
        // The clear button finishes with an empty code.
        picker.findViewById(R.id.xoaMaKM).performClick();
        assertResult(picker, 16, "Promo Code", "");

        // The customer switches to another app and back before picking
        MainActivity.isEnterMaKM = true;
        // Built with its own controller, so the full pause, stop, restart, start and resume cycle
        // runs before the tap; picking must still work afterwards.
        ActivityController<PromotionActivity> away = Robolectric.buildActivity(PromotionActivity.class, open).setup();
        away.pause().stop().restart().start().resume();
        ((ListView) away.get().findViewById(R.id.lvCTKM)).performItemClick(null, 1, 1);
        assertResult(away.get(), 16, "Promo Code", "SANBAY50");

        // Not picking (the flag was reset by the screen): no entry bar, a tap returns nothing
        picker = phone.start(open);
        // Without the flag the manual entry bar is hidden, and tapping a row does not finish the
        // screen.
        assertEquals(View.GONE, picker.findViewById(R.id.llo_enter_codeKM).getVisibility());
        ((ListView) picker.findViewById(R.id.lvCTKM)).performItemClick(null, 0, 0);
        assertFalse(picker.isFinishing());

        // A reply whose first promotion lacks its amount is not shown
        MainActivity.checkTicket_result = "[{Code:'TET',NameEvent:'Tết',IsSubPercent:false,LimitCount:1,UseCount:0},"
                + "{Code:'HE',NameEvent:'Hè',IsSubPercent:false,LimitCount:1,UseCount:0,Money:20000}]";
        // A reply whose first entry lacks Money hides the whole list, even though the second entry
        // is complete.
        assertEquals(View.GONE, phone.start(open).findViewById(R.id.lvCTKM).getVisibility());
    }

    private static Intent trip(int idBangGiaTuyen) {
        // Builds a trip-detail intent with fixed trip data: money 280000, distance 32000 and
        // PhuPhi 10000 feed the totals checked below. Callers add the route id and the promotion
        // extras.
        return new Intent(PhoneHost.app(), HistoryDetailActivity.class).putExtra("Id", 10517)
                .putExtra("IdBangGiaTuyen", idBangGiaTuyen).putExtra("lat_pickup", 21.02).putExtra("lng_pickup", 105.84)
                .putExtra("begin_addr", "12 Hàng Bài").putExtra("end_addr", "Sân bay Nội Bài").putExtra("driverName", "Phạm Văn Hùng")
                .putExtra("taxiId", "T-101").putExtra("Bs", "30A-12345").putExtra("driverPhone", "0912345601")
                .putExtra("money", 280000.0).putExtra("distance", 32000.0).putExtra("PhuPhi", 10000);
    }

    @Test
    public void tripDetailShowsFareDriverAndFixedRoutePrice() throws Exception {
        // The login gives the screen a valid token for fetching the route and the driver avatar.
        customerLogin(phone, "0912345678", "123456");
        Activity detail = phone.start(trip(101).putExtra("TicketMoney", 10.0).putExtra("TiketIsPercent", true)
                .putExtra("HinhThucThanhToan", 2).putExtra("LoaiCuoc", 1));
        ImageView avatar = detail.findViewById(R.id.img_avatar_detail_history);
        // Waits until both the route name from the server and the avatar image are shown.
        until(() -> text(detail, R.id.tentuyen_bgt_detail_history).length() > 0 && avatar.getDrawable() != null);
        // Taxi number and plate are joined with " - ".
        assertEquals("T-101 - 30A-12345", text(detail, R.id.sotai_bienso_detail_history));
        assertEquals("Trả trước", text(detail, R.id.hinh_thuc_thanh_toan));
        assertEquals("Cuốc vãng lai", text(detail, R.id.loai_cuoc));
        assertEquals("Hà Nội - Sân bay Nội Bài", text(detail, R.id.tentuyen_bgt_detail_history));
        assertEquals("30.0 km - 60.0 phút", text(detail, R.id.kmvatimekhongche_bgt_detail_history));
        // Prices use dot thousands separators, so 250000 shows as 250.000.
        assertEquals("4 chỗ: 250.000 VNĐ", text(detail, R.id.sochovatien_bgt_detail_history));
        assertEquals("268.000 VND", text(detail, R.id.tienhopdong_detail_history));
        assertEquals("- 26.800 VND", text(detail, R.id.tienkm_detail_history));
        // With TicketMoney 10 and TiketIsPercent set, the promotion is 10% of 268.000, which is
        // 26.800, leaving 251.200.
        assertEquals("251.200 VND", text(detail, R.id.tientong_detail_history));

        // A metered trip paid in cash with a flat promotion: no route part, the total from the meter
        Activity metered = phone.start(trip(0).putExtra("TicketMoney", 20000.0));
        // Route id 0 has no fixed route to fetch, so a fixed one-second run suffices before
        // checking.
        phone.run(1000);
        assertEquals(View.GONE, metered.findViewById(R.id.llo_part_tuyencodinh).getVisibility());
        assertEquals(View.GONE, metered.findViewById(R.id.loai_cuoc).getVisibility());
        assertEquals("Tiền mặt", text(metered, R.id.hinh_thuc_thanh_toan));
        // No percent flag means a flat promotion: 280.000 minus 20.000 plus PhuPhi 10.000 gives
        // 270.000.
        assertEquals("270.000 VND", text(metered, R.id.tientong_detail_history));
    }

    @Test
    public void carListAndTaxiInfoRecreatedByTheSystemShowNothing() {
        // MainActivity hosts both pieces. recreate() destroys and rebuilds it the way a
        // configuration change does.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        Gson gson = new Gson();
        CarItem car = gson.fromJson("{name:'Xe 4 chỗ',strPrice:'120.000đ',strTime:'5 phút'}", CarItem.class);
        new CarListDialogFragment(host.get(), Arrays.asList(car), 0, null).show(host.get().getSupportFragmentManager(), "cars");
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                new FormInfoWindowFragment(gson.fromJson("{taxiNo:'T-101',taxiModel:'KIA_Morning'}", CarModelResponse.class), null)).commitNow();
        phone.run(300);
        host.recreate(); // as after a rotation
        phone.run(300);
        // After the rebuild, neither the car list dialog nor the info window may be brought back
        // by the fragment manager.
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("cars"));
        assertNull(host.get().findViewById(R.id.carModel));
    }

    @Test
    public void unusedPiecesShowTheirViews() {
        // MainActivity is opened without login extras, only to host these dialogs, fragments and
        // adapters.
        AppCompatActivity host = (AppCompatActivity) phone.start(new Intent(PhoneHost.app(), MainActivity.class));
        Gson gson = new Gson();
        CarItem car = gson.fromJson("{name:'Xe 4 chỗ',strPrice:'120.000đ',strTime:'5 phút',price:120000}", CarItem.class);
        new CarListDialogFragment(host, Arrays.asList(car), 0, null).show(host.getSupportFragmentManager(), "cars");
        phone.run(300);
        // One car in the list gives one row in the dialog's RecyclerView.
        assertEquals(1, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_car_list)).getChildCount());
        new MyDialogFragment("Thông báo", "Xe đang đến").show(host.getSupportFragmentManager(), "msg");
        phone.run(300);
        // The message dialog shows its second constructor argument as the message text.
        assertEquals("Xe đang đến", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_dialog)).getText().toString());
        CarModelResponse taxi = gson.fromJson("{taxiNo:'T-101',voteAvg:4.5,taxiModel:'KIA_Morning',name:'Phạm Văn Hùng'}", CarModelResponse.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FormInfoWindowFragment(taxi, null)).commitNow();
        // The info window shows only the part of taxiModel after the underscore: KIA_Morning
        // becomes Morning.
        assertEquals("Morning", text(host, R.id.carModel));

        // A bare FrameLayout is the parent for creating view holders outside any RecyclerView.
        FrameLayout parent = new FrameLayout(host);
        CuocDatHenModel booking = gson.fromJson("{idCuoc:7,tenLoaiXe:'Xe 4 chỗ',diemDon:{shortAddr:'12 Hàng Bài',addr:'12 Hàng Bài'},"
                + "diemDen:{shortAddr:'Nội Bài',addr:'Sân bay Nội Bài'},statusScheduleBook:0}", CuocDatHenModel.class);
        CuocDatHenAdapter bookings = new CuocDatHenAdapter(Arrays.asList(booking), R.layout.item_cuoc_dat_hen, host);
        CuocDatHenAdapter.ViewHolder row = bookings.onCreateViewHolder(parent, 0);
        bookings.onBindViewHolder(row, 0);
        // The drop-off field shows the short address of diemDen.
        assertEquals("Nội Bài", row.scheDiemTra.getText().toString());
        // A booking with statusScheduleBook 0 shows its cancel button.
        assertEquals(View.VISIBLE, row.scheBtnHuyCuocHen.getVisibility());
        BangGiaCuocAdapter fares = new BangGiaCuocAdapter(Arrays.asList(car), R.layout.item_bang_gia_cuoc, host);
        BangGiaCuocAdapter.ViewHolder fare = fares.onCreateViewHolder(parent, 0);
        fares.onBindViewHolder(fare, 0);
        // The fare adapter shows the car type name from the same CarItem.
        assertEquals("Xe 4 chỗ", fare.carTypeName.getText().toString());
    }
}
