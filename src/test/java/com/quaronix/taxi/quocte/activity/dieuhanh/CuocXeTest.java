/*
 * Robolectric tests check the trip tab of DieuHanhActivity end to end against a StandInServer, and
 * check CuocXeAdapter and ChiTietCuocAdapter on their own. The end-to-end tests dispatch a trip
 * from the queue, find rows by their tvCuoc text, and cancel trips through the fragment tagged
 * HuyCuocDialog, including when that form is dismissed before the server answers. The adapter
 * tests build rows from Gson-parsed DieuXe and ChiTietCuoc arrays. For each row they check the
 * status label, the colour of the status background, and whether a click reaches the listener
 * given to setOnItemClickListener, which records the position in the forwarded field. A last
 * adapter test checks that a recycled row keeps nothing from the row it replaced.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.apdater.ChiTietCuocAdapter;
import com.quaronix.taxi.quocte.activity.dieuhanh.apdater.CuocXeAdapter;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.ChiTietCuoc;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.PhoneHost;
import standin.StandInServer;

/** A6: the Cuốc xe tab, its two adapters and the cancellation of a trip (HuyCuocDialog). */
@RunWith(RobolectricTestRunner.class)
public class CuocXeTest {
    private final PhoneHost phone = new PhoneHost(null, null);
    /**
     * Reset to -1 before each click, so -1 afterwards means the click was not passed on.
     */
    private int forwarded;

    @Before
    public void setUp() throws Exception {
        StandInServer.start(System.getProperty("standin.data"));
        // Reset because the static value would otherwise carry the previous test's tab into this
        // login.
        DieuHanhActivity.currentFragment = 0;
        phone.grantAll(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        phone.close();
        StandInServer.stop();
    }

    /**
     * Builds each row fresh through the adapter, so off-screen rows are found too; a null idCuoc
     * returns the first row, and null is returned when nothing matches or the list is empty.
     */
    private static View row(ListView list, String idCuoc) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (idCuoc == null || text(row, R.id.tvCuoc).equals(idCuoc)) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Null once the dialog has been dismissed and its fragment removed.
     */
    private static DialogFragment huyCuocDialog(DieuHanhActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("HuyCuocDialog");
    }

    @Test
    public void dispatchedTripShowsAndIsCancelledWithReason() {
        DieuHanhActivity main = (DieuHanhActivity) phone.logIn("0987654321", "123456");
        // A GPS fix stamped with the current time is given to the LocationManager before
        // dispatching, so the app has a current position.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.215);
        fix.setLongitude(105.804);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // Danh sách: "Điều xe", confirmed with "Đồng ý"
        main.findViewById(R.id.bt_xeptai).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.run(1500);
        // The trip tab lists the newly dispatched trip first; its id is read from the row and must
        // match the one in the success toast.
        main.findViewById(R.id.menu_dieu_hanh_cuoc_xe).performClick();
        phone.run(1500);
        ListView list = main.findViewById(R.id.lv_cuoc_xe);
        View row = row(list, null);
        String idCuoc = text(row, R.id.tvCuoc);
        assertTrue(ShadowToast.showedToast("Điều xe thành công ID Cuốc: " + idCuoc));
        assertEquals("Nguyễn Thị Lan", text(row, R.id.tvDieuHanh));
        assertFalse(text(row, R.id.tvSoTai).isEmpty());
        // A new trip shows amount 0 and a time such as 08:30 01/05/2024, matching the pattern of
        // two digits, colon, two digits, then a date.
        assertEquals("0", text(row, R.id.tvSoTien));
        assertTrue(text(row, R.id.tv_thoiGian).matches("\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4}"));
        assertEquals("Xe nhận", text(row, R.id.tvTrangThai));

        row.performClick();
        phone.run(300);
        DialogFragment dialog = huyCuocDialog(main);
        // An empty reason shows a toast and keeps the dialog; with a reason the cancellation
        // succeeds and the fragment is removed.
        dialog.getDialog().findViewById(R.id.btXacNhan).performClick();
        assertTrue(ShadowToast.showedToast("Vui lòng không để trống thông tin!"));
        assertTrue(dialog.getDialog().isShowing());
        ((TextView) dialog.getDialog().findViewById(R.id.at_lydohuy)).setText("Khách đổi ý");
        dialog.getDialog().findViewById(R.id.btXacNhan).performClick();
        phone.run(1500);
        assertTrue(ShadowToast.showedToast("Hủy cuốc thành công"));
        assertNull(huyCuocDialog(main));

        // Waits 5000 ms for the list to refresh, then finds the row again by id; a cancelled trip
        // opens no cancel dialog when clicked.
        phone.run(5000);
        row = row(list, idCuoc);
        assertEquals("Hủy", text(row, R.id.tvTrangThai));
        row.performClick();
        phone.run(300);
        assertNull(huyCuocDialog(main));

        row(list, "5004").performClick();
        phone.run(300);
        // The reason field of trip 5004 suggests the reason just typed as its first item.
        AutoCompleteTextView reason = huyCuocDialog(main).getDialog().findViewById(R.id.at_lydohuy);
        assertEquals("Khách đổi ý", reason.getAdapter().getItem(0));
    }

    /**
     * Builds the row at position in a fresh ListView, clicks it, and checks the label, the
     * ColorDrawable colour against the resource, and that forwarded equals position only when
     * forwards is true.
     */
    private View assertRow(ArrayAdapter<?> adapter, int position, String label, int colour, boolean forwards) {
        View row = adapter.getView(position, null, new ListView(PhoneHost.app()));
        forwarded = -1;
        row.performClick();
        assertEquals(label, text(row, R.id.tvTrangThai));
        TextView status = row.findViewById(R.id.tvTrangThai);
        assertEquals(PhoneHost.app().getResources().getColor(colour), ((ColorDrawable) status.getBackground()).getColor());
        assertEquals(forwards ? position : -1, forwarded);
        return row;
    }

    @Test
    public void adaptersDeriveStatusColourAndForwardedClicks() {
        Gson gson = new Gson();
        // The replace adds the same timeCall to every object; Gson's lenient parsing accepts the
        // unquoted keys and single quotes.
        DieuXe[] trips = gson.fromJson(("[{finish:1,telephoneType:26,vungDieuXe:'NĐ',xeNhanDiem:'1001',xeDon:'1003'},"
                + "{finish:1,telephoneType:25,vungDieuXe:'QT'},{finish:1,telephoneType:20},{finish:5}]")
                .replace("}", ",timeCall:'2024-05-01T08:30:00'}"), DieuXe[].class);
        CuocXeAdapter cuocXe = new CuocXeAdapter(PhoneHost.app(), R.layout.item_danh_sach_cuoc_xe, Arrays.asList(trips));
        cuocXe.setOnItemClickListener((parent, view, position, id) -> forwarded = position);
        // In CuocXeAdapter, finish 1 with telephoneType 26 reads Xe nhận in blue and forwards the
        // click; tvSoTai shows xeDon (1003), not xeNhanDiem.
        View row = assertRow(cuocXe, 0, "Xe nhận", R.color.md_blue_200, true);
        assertEquals("Nội địa", text(row, R.id.tvLoaiXepTai));
        assertEquals("1003", text(row, R.id.tvSoTai));
        // telephoneType 25 reads Đang điều in yellow, and vungDieuXe QT labels the row Quốc tế,
        // where NĐ gave Nội địa.
        assertEquals("Quốc tế", text(assertRow(cuocXe, 1, "Đang điều", R.color.md_yellow_200, true), R.id.tvLoaiXepTai));
        // telephoneType 20, and finish 5, both read Hủy in red and do not forward the click.
        assertRow(cuocXe, 2, "Hủy", R.color.md_red_200, false);
        assertRow(cuocXe, 3, "Hủy", R.color.md_red_200, false);

        ChiTietCuoc[] stats = gson.fromJson(("[{finishType:'Tiếp nhận'},{finishType:'ĐHV hủy'},{finishType:'Khách hủy'},"
                + "{finishType:'Hoàn tất',xeDangDiem:'1001',xeTuChoi:'1002'},{finishType:'Chuyển ĐH',xeDenDiem:'1006'},"
                + "{finishType:'Chuyển ĐH'},{finishType:'Khác'}]").replace("}", ",callTime:'2024-05-01T08:30:00'}"), ChiTietCuoc[].class);
        ChiTietCuocAdapter chiTiet = new ChiTietCuocAdapter(PhoneHost.app(), R.layout.item_danh_sach_cuoc_xe, Arrays.asList(stats));
        chiTiet.setOnItemClickListener((parent, view, position, id) -> forwarded = position);
        // ChiTietCuocAdapter maps finishType strings: Tiếp nhận gives yellow Đang điều, and both
        // hủy types give red Hủy, none of them forwarding.
        assertRow(chiTiet, 0, "Đang điều", R.color.md_yellow_200, false);
        assertRow(chiTiet, 1, "Hủy", R.color.md_red_200, false);
        assertRow(chiTiet, 2, "Hủy", R.color.md_red_200, false);
        // For Hoàn tất, tvSoTai shows xeTuChoi (1002) rather than xeDangDiem.
        assertEquals("1002", text(assertRow(chiTiet, 3, "Hoàn tất", R.color.md_green_200, false), R.id.tvSoTai));
        // Only Chuyển ĐH rows forward: with xeDenDiem they read Xe nhận in blue, without it Đang
        // điều in yellow; an unknown type gets an empty label on white.
        assertRow(chiTiet, 4, "Xe nhận", R.color.md_blue_200, true);
        assertRow(chiTiet, 5, "Đang điều", R.color.md_yellow_200, true);
        assertRow(chiTiet, 6, "", R.color.md_white_1000, false);
    }

    @Test
    public void recycledRowsShowTheirOwnStatusAndForwardNoOtherTripsClick() {
        Gson gson = new Gson();
        ListView parent = new ListView(PhoneHost.app());
        CuocXeAdapter cuocXe = new CuocXeAdapter(PhoneHost.app(), R.layout.item_danh_sach_cuoc_xe,
                Arrays.asList(gson.fromJson("[{finish:1,telephoneType:26},{finish:2}]".replace("}", ",timeCall:'2024-05-01T08:30:00'}"), DieuXe[].class)));
        cuocXe.setOnItemClickListener((list, view, position, id) -> forwarded = position);
        ChiTietCuocAdapter chiTiet = new ChiTietCuocAdapter(PhoneHost.app(), R.layout.item_danh_sach_cuoc_xe, Arrays.asList(gson.fromJson(
                "[{finishType:'Chuyển ĐH'},{finishType:'Chuyển server'}]".replace("}", ",callTime:'2024-05-01T08:30:00'}"), ChiTietCuoc[].class)));
        chiTiet.setOnItemClickListener((list, view, position, id) -> forwarded = position);
        for (ArrayAdapter<?> adapter : Arrays.<ArrayAdapter<?>>asList(cuocXe, chiTiet)) {
            // Row 0 is passed as convertView for row 1, so row 1 reuses a view that already had a
            // label and a listener; item 1 (finish 2, or Chuyển server) must clear both.
            View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
            forwarded = -1;
            row.performClick();
            assertEquals(-1, forwarded);
            assertEquals("", text(row, R.id.tvTrangThai));
        }
    }

    @Test
    public void cancelFormClosedBeforeTheAnswerStillCancelsTheTrip() {
        DieuHanhActivity main = (DieuHanhActivity) phone.logIn("0987654321", "123456");
        main.findViewById(R.id.menu_dieu_hanh_cuoc_xe).performClick();
        phone.run(1500);
        ListView list = main.findViewById(R.id.lv_cuoc_xe);
        row(list, "5004").performClick();
        phone.run(300);
        DialogFragment dialog = huyCuocDialog(main);
        ((TextView) dialog.getDialog().findViewById(R.id.at_lydohuy)).setText("Khách đổi ý");
        dialog.getDialog().findViewById(R.id.btXacNhan).performClick();
        dialog.dismiss(); // the user closes the form (Back) before the server answers
        // Carries out the dismissal at once, so the fragment is gone while the cancel request is
        // still pending.
        main.getSupportFragmentManager().executePendingTransactions();
        phone.run(5000);
        // The trip still shows as cancelled, so the request completes even though its form is
        // gone.
        assertEquals("Hủy", text(row(list, "5004"), R.id.tvTrangThai));
    }
}
