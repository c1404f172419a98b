/*
 * Robolectric tests that drive DieuHanhActivity's list tab through PhoneHost against
 * StandInServer, covering sorting, dispatching a car, and the assign and cancel forms. setUp
 * starts the server from the standin.data system property before logging in, and waits for the
 * seven taxis. tearDown finishes the activity and stops the server. The tests read the list as
 * "taxiId:rank" strings through rows(), where rank 0 means not queued. They never sleep: until,
 * expectRows and expectToast advance the simulated phone in 100 ms steps for at most 8 s of wall
 * time. The dialog helpers open a row's dialog, then the form fragment tagged "dialog", and fill
 * it in.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.apdater.XepTaiAdapter;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.LoginRequest;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaiXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TheoDoiXe;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PhoneHost;
import standin.StandInServer;

/** A4: the Danh sách tab as DieuHanhActivity shows it after log-in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DanhSachTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own simulated phone.
     */
    private final PhoneHost phone = new PhoneHost(null, null);
    /**
     * The activity under test. Tests that finish and restart it reassign this field, so the
     * helpers always read the live instance.
     */
    private Activity main;
    /**
     * Set by confirm to the first suggestion in the reason field's adapter, read before anything
     * is typed, or null when the field has no adapter.
     */
    private String offered;

    @Before
    public void setUp() throws Exception {
        // The server must be up before logIn, which talks to it.
        StandInServer.start(System.getProperty("standin.data"));
        phone.grantAll(Manifest.permission.ACCESS_FINE_LOCATION);
        // Static fields outlive the activity and stay set for the whole JVM, so a value left by an
        // earlier test would otherwise carry into this one.
        DieuHanhActivity.currentFragment = 0; // as in a new process
        main = phone.logIn("0987654321", "123456");
        // No test reads rows before the adapter holds all seven taxis of the data set.
        until(() -> rows().size() == 7);
    }

    @After
    public void tearDown() {
        main.finish();
        // Lets the destroy callbacks run, among them the one that removes the GPS listener, before
        // the server goes away.
        phone.run(100);
        StandInServer.stop();
    }

    @Test
    public void anotherMainScreenShowsTheListAndTheClosedOneStopsItsGps() {
        LocationManager gps = (LocationManager) PhoneHost.app().getSystemService(Context.LOCATION_SERVICE);
        // While the activity lives it holds exactly one location listener, and after finish it
        // holds none.
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
        main.finish();
        phone.run(100);
        assertEquals(0, shadowOf(gps).getLocationUpdateListeners().size());
        main = phone.start(new Intent(PhoneHost.app(), DieuHanhActivity.class));
        assertNotNull(main.findViewById(R.id.lv_danhsachxeptai));
        expectRows("[1001:1, 1002:2, 1003:1, 1004:2, 1005:0, 1006:0, 1007:0]");
    }

    @Test
    public void listSortsAreRememberedAndDispatchFindsACar() {
        // The starting order groups by queue type, with ranks restarting at 1 for 1003. Unqueued
        // taxis (rank 0) come last.
        assertEquals("[1001:1, 1002:2, 1003:1, 1004:2, 1005:0, 1006:0, 1007:0]", rows().toString());
        main.findViewById(R.id.rdLoaiXT).performClick();
        // rdLoaiXT then rdThuTu sorts by rank across both types, so 1003:1 moves up beside 1001:1.
        main.findViewById(R.id.rdThuTu).performClick();
        expectRows("[1001:1, 1003:1, 1002:2, 1004:2, 1005:0, 1006:0, 1007:0]");

        dispatch();
        expectToast("Điều xe thành công ID Cuốc: 5005");
        // The dispatch took 1001 (rank 0 now), and 1002 moved up to rank 1 of its queue. The list
        // is still rank-sorted: 1002:1, 1003:1, 1004:2, then the zeros.
        expectRows("[1002:1, 1003:1, 1004:2, 1001:0, 1005:0, 1006:0, 1007:0]");
        ((Spinner) main.findViewById(R.id.sp_soCho)).setSelection(2);
        dispatch();
        expectToast("Điều xe thành công ID Cuốc: 5006");
        dispatch();
        expectToast("Điều xe không thành công!");

        main.finish();
        phone.run(100);
        // Mirrors a new process again, so the restored sort comes from what was saved and not from
        // a static left over.
        DieuHanhActivity.currentFragment = 0;
        main = phone.start(new Intent(PhoneHost.app(), DieuHanhActivity.class));
        assertTrue(((RadioButton) main.findViewById(R.id.rdThuTu)).isChecked());
        // Both successful dispatches are kept by the server: 1001 and 1002 are now rank 0.
        expectRows("[1003:1, 1004:2, 1001:0, 1002:0, 1005:0, 1006:0, 1007:0]");
    }

    @Test
    public void driverDialogAssignsAndCancelsByStatus() {
        main.findViewById(R.id.rdLoaiXT).performClick();
        // 1006 offers neither assign nor cancel in its dialog, and has no dispatch button on its
        // row.
        assertButtons("1006", View.GONE, View.GONE);
        assertEquals(View.GONE, row("1006").findViewById(R.id.bt_dieu_xe).getVisibility());
        assertButtons("1001", View.VISIBLE, View.VISIBLE);
        // An unqueued driver (1005) can only be assigned. A queued one (1001) can also be
        // cancelled.
        Dialog dialog = assertButtons("1005", View.VISIBLE, View.GONE);
        assertEquals("30F-567.89", text(dialog, R.id.tvBienSo));
        // The tablet time must read HH:mm:ss dd/MM/yyyy with a year starting with 20.
        assertTrue(text(dialog, R.id.tvTGTablet).matches("\\d\\d:\\d\\d:\\d\\d \\d\\d/\\d\\d/20\\d\\d"));
        dialog.findViewById(R.id.tvSDT).performClick();
        phone.run(100);
        List<String> menu = new ArrayList<>();
        // Gathers the texts of the menu that the phone-number tap opened.
        PhoneHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), menu);
        assertEquals("[Gọi, Nhắn tin]", menu.toString());
        assertButtons("1007", View.VISIBLE, View.GONE).findViewById(R.id.tvSDT).performClick();
        // 1007's number is refused with a toast instead of opening the menu.
        assertTrue(ShadowToast.showedToast("Số điện thoại không hợp lệ để thực hiện gọi hoặc nhắn tin"));

        // The order is typed from 1 and sent from 0: 2 puts 1005 second in the first type's queue.
        assertTrue(assignOrCancel("1005", R.id.btXepTai, "2", "Khách quen", "Xếp tài thành công!"));
        // 1005 takes rank 2 of the first type's queue, and 1002 shifts from 2 to 3.
        expectRows("[1001:1, 1005:2, 1002:3, 1003:1, 1004:2, 1006:0, 1007:0]");
        assertTrue(assignOrCancel("1005", R.id.btXepTai, "1", "Ưu tiên", "Xếp tài thành công!"));
        // The reason used by the previous assignment is offered first in the suggestions.
        assertEquals("Khách quen", offered);
        expectRows("[1005:1, 1001:2, 1002:3, 1003:1, 1004:2, 1006:0, 1007:0]");
        assertTrue(assignOrCancel("1005", R.id.btXepTai, "1", "Khách quen", "Xếp tài thành công!"));
        // Reasons are kept NUL-terminated, newest first and each once. After "Khách quen", "Ưu
        // tiên", "Khách quen" the first one appears only once, at the front.
        assertEquals("Khách quen\0Ưu tiên\0", SharedPrefs.getInstance().get("LY_DO_XEP_TAI", String.class));

        // A null order makes confirm fill the cancel form's at_lydohuy field instead of at_lydo
        // and at_thutu.
        assertTrue(assignOrCancel("1005", R.id.btHuyXepTai, null, "Tài xế về", "Hủy xếp tài thành công!"));
        expectRows("[1001:1, 1002:2, 1003:1, 1004:2, 1005:0, 1006:0, 1007:0]");
        // A row scrolled into view keeps no queue label of the row it was before.
        ListView list = main.findViewById(R.id.lv_danhsachxeptai);
        ListAdapter shown = list.getAdapter();
        // The refreshed list arrives as a new adapter; scrolling before it lands would only
        // exercise the old rows.
        until(() -> list.getAdapter() != shown);
        phone.run(200);
        // Scrolling 400 px makes the ListView rebind recycled row views to other taxis.
        list.scrollListBy(400);
        phone.run(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String rank = ((TextView) row.findViewById(R.id.tv_thutu)).getText().toString();
            // A row with no rank text must show no type label either, and a ranked row must show
            // one.
            assertEquals(rank.isEmpty(), ((TextView) row.findViewById(R.id.tv_loaixeptai)).getText().length() == 0);
        }
    }

    @Test
    public void rowDispatchQueuesInTheSavedTypeAndKeepsTheDialogOnItsDriver() throws Exception {
        row("1003").findViewById(R.id.bt_dieu_xe).performClick();
        // The negative button is the one that confirms in this alert (dispatch() presses it too).
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives any request a full second to be answered before checking that nothing succeeded.
        phone.run(1000);
        assertFalse(ShadowToast.showedToast("Điều xe thành công")); // no type saved yet

        // A round trip through menu_dieu_hanh_ca_nhan and back is what lets the same row dispatch
        // succeed below.
        main.findViewById(R.id.menu_dieu_hanh_ca_nhan).performClick();
        phone.run(2000);
        main.findViewById(R.id.menu_dieu_hanh_danh_sach).performClick();
        until(() -> rows().size() == 7);
        row("1003").findViewById(R.id.bt_dieu_xe).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        expectToast("Điều xe thành công");
        // 1003 left the queue, and 1004 moved up to rank 1 of that type.
        expectRows("[1001:1, 1002:2, 1003:0, 1004:1, 1005:0, 1006:0, 1007:0]");
        // A row whose taxi is unqueued hides its dispatch button.
        assertEquals(View.GONE, row("1003").findViewById(R.id.bt_dieu_xe).getVisibility());

        // Another operator dispatches 1001 while 1002's dialog is open: the list moves under it.
        main.findViewById(R.id.rdThuTu).performClick();
        expectRows("[1001:1, 1004:1, 1002:2, 1003:0, 1005:0, 1006:0, 1007:0]");
        Dialog dialog = open("1002");
        // Logs in a second operator with a synchronous call to the API and dispatches 1001 under
        // that token, outside the app's UI.
        String token = API.getAPIService().loginDieuHanh(new LoginRequest("dhv02", "abc123", 0)).execute().body().getToken();
        DieuXe other = new DieuXe();
        other.setXeNhanDiem("1001");
        API.getAPIService().dieuXe(token, other).execute();
        // The list reorders on its own refresh while 1002's dialog stays open: 1002 becomes rank 1
        // and 1001 drops to 0.
        expectRows("[1002:1, 1004:1, 1001:0, 1003:0, 1005:0, 1006:0, 1007:0]");
        dialog.findViewById(R.id.btHuyXepTai).performClick();
        assertTrue(confirm(null, "Khách hủy", "Hủy xếp tài thành công!"));
        // The cancel from the dialog opened before the change still acts on 1002, not on whatever
        // row moved into its place.
        expectRows("[1004:1, 1001:0, 1002:0, 1003:0, 1005:0, 1006:0, 1007:0]");
    }

    @Test
    public void queueFormsClosedOrRotatedBeforeTheAnswerLeaveTheListRunning() {
        FragmentManager fragments = ((AppCompatActivity) main).getSupportFragmentManager();
        open("1001").findViewById(R.id.btHuyXepTai).performClick();
        phone.run(100);
        DialogFragment form = (DialogFragment) fragments.findFragmentByTag("dialog");
        ((TextView) form.getDialog().findViewById(R.id.at_lydohuy)).setText("Tài xế về");
        form.getDialog().findViewById(R.id.btXacNhan).performClick();
        // Closing the form while its request is in flight must not stop the list from applying the
        // answer.
        form.dismiss(); // the user closes the form (Back) before the server answers
        // Makes the dismissal take effect now, so the answer arrives after the fragment is gone.
        fragments.executePendingTransactions();
        until(() -> rows().contains("1001:0"));
        assertTrue(rows().contains("1001:0"));

        open("1005").findViewById(R.id.btXepTai).performClick();
        phone.run(100);
        Dialog xepTai = ((DialogFragment) fragments.findFragmentByTag("dialog")).getDialog();
        ((TextView) xepTai.findViewById(R.id.at_thutu)).setText("2");
        ((TextView) xepTai.findViewById(R.id.at_lydo)).setText("Khách quen");
        xepTai.findViewById(R.id.btXacNhan).performClick();
        // Recreates the activity with the assign request still unanswered.
        main.recreate(); // the phone turns before the server answers
        phone.run(500);
        // The old instance is destroyed, so the rebuilt activity is fetched from PhoneHost.
        main = phone.top();
        until(() -> rows().contains("1005:2"));
        assertTrue(rows().contains("1005:2"));
        // The form is not restored on the new activity once its request has finished.
        assertNull(((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void xepTaiAdapterRecycledRowShowsNoTypeOfItsLastTaxi() {
        // Two rows parsed with Gson: the first is queued with a type label, the second has neither
        // rank nor type.
        XepTaiAdapter adapter = new XepTaiAdapter(main, R.layout.item_danh_sach_xeo_tai, Arrays.asList(new Gson().fromJson(
                "[{soTai:'1001',thuTuTai:1,loaiXepTai:'NĐ'},{soTai:'1005',thuTuTai:0}]", TheoDoiXe[].class)));
        ListView parent = new ListView(main);
        // Passes row 0's view as the convertView for row 1, the way ListView recycles views. Row 1
        // must not keep the first taxi's label.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_loaixeptai)).getText().toString());
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // The adapter is null until the first load, and rows() then returns an empty list. until
        // relies on this while it waits.
        ListAdapter adapter = ((ListView) main.findViewById(R.id.lv_danhsachxeptai)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TaiXe taiXe = (TaiXe) adapter.getItem(i);
            rows.add(taiXe.getTaxiId() + ":" + taiXe.getRank());
        }
        return rows;
    }

    private View row(String taxiId) {
        ListView list = main.findViewById(R.id.lv_danhsachxeptai);
        int i = 0;
        while (!((TaiXe) list.getAdapter().getItem(i)).getTaxiId().equals(taxiId)) {
            i++;
        }
        // Builds a fresh view (null convertView) for the first item with that id. Clicks on it
        // work only through listeners the adapter set on the view itself, because it is not
        // attached to the list.
        return list.getAdapter().getView(i, null, list);
    }

    private Dialog open(String taxiId) {
        row(taxiId).performClick();
        // Assumes the row's click shows its dialog at once.
        return ShadowDialog.getLatestDialog();
    }

    private Dialog assertButtons(String taxiId, int assign, int cancel) {
        Dialog dialog = open(taxiId);
        assertEquals(taxiId, text(dialog, R.id.tvSoTai));
        assertEquals(assign, dialog.findViewById(R.id.btXepTai).getVisibility());
        assertEquals(cancel, dialog.findViewById(R.id.btHuyXepTai).getVisibility());
        return dialog;
    }

    /** Opens the row's dialog and its assign or cancel dialog; refuses the empty form, then confirms. */
    private boolean assignOrCancel(String taxiId, int button, String order, String reason, String toast) {
        open(taxiId).findViewById(button).performClick();
        return confirm(order, reason, toast);
    }

    private boolean confirm(String order, String reason, String toast) {
        // Lets the fragment transaction that shows the form run first.
        phone.run(100);
        Dialog form = ((DialogFragment) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        AutoCompleteTextView lyDo = form.findViewById(order == null ? R.id.at_lydohuy : R.id.at_lydo);
        // Clears earlier toasts, so the empty-form toast checked next can only come from this
        // click.
        ShadowToast.reset();
        form.findViewById(R.id.btXacNhan).performClick();
        // Every form must refuse a confirm with its fields left empty.
        assertTrue(ShadowToast.showedToast("Vui lòng không để trống thông tin!"));
        offered = lyDo.getAdapter() == null ? null : String.valueOf(lyDo.getAdapter().getItem(0));
        if (order != null) {
            ((TextView) form.findViewById(R.id.at_thutu)).setText(order);
        }
        lyDo.setText(reason);
        form.findViewById(R.id.btXacNhan).performClick();
        until(() -> ShadowToast.showedToast(toast));
        // True only when the success toast appeared and the form closed itself.
        return ShadowToast.showedToast(toast) && !form.isShowing();
    }

    private void dispatch() {
        ShadowToast.reset();
        main.findViewById(R.id.bt_xeptai).performClick();
        // Confirms the alert opened by bt_xeptai. Callers check the toast that follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void expectRows(String rows) {
        // Polls first and asserts afterwards, so a timeout fails with the actual rows in the
        // message.
        until(() -> rows().toString().equals(rows));
        assertEquals(rows, rows().toString());
    }

    private void expectToast(String toast) {
        until(() -> ShadowToast.showedToast(toast));
        assertTrue(toast, ShadowToast.showedToast(toast));
    }

    private void until(BooleanSupplier done) {
        // Bounded by wall time, not simulated time. The method never fails on its own; callers
        // assert afterwards.
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            phone.run(100);
        }
    }
}
