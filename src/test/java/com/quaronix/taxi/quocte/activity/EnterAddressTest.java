/*
 * Robolectric tests for EnterAddressActivity and its saved-place list, with StandInServer
 * answering the lookups and the account calls. setUp fills the static fields of Config and
 * MainActivity that the picker reads: keys, the customer token, which address is being picked, and
 * the last fixed coordinates. Each test opens the picker through openPicker, advances the
 * PhoneHost clock with run, acts on views and reads the answer through returned. The result codes
 * seen are 2 after a suggestion is tapped, 4 after the map centre is confirmed, and 5 after a
 * saved row is tapped.
 */
package com.quaronix.taxi.quocte.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.vn.autocomplete.PlaceAutoComplete;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.PhoneHost;
import standin.StandInServer;

/** B6 address picking (EnterAddressActivity, saved places), against the stand-in's "maps" and "customer" data. */
@RunWith(RobolectricTestRunner.class)
public class EnterAddressTest {
    /**
     * The four suggestions both lookup branches give for the query "Hàn". The branches differ only
     * in their order, and NAM_KY comes last in both.
     */
    private static final String HANG_BAI = "12 Hàng Bài, Hàng Bài, Hoàn Kiếm, Hà Nội";
    private static final String HANG_DAO = "36 Hàng Đào, Hàng Đào, Hoàn Kiếm, Hà Nội";
    private static final String TRANG_THI = "58 Tràng Thi, Hàng Bông, Hoàn Kiếm, Hà Nội";
    private static final String NAM_KY = "135 Nam Kỳ Khởi Nghĩa, Bến Thành, Quận 1, TP Hồ Chí Minh";

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own PhoneHost
     * and no activity stack carries over.
     */
    private final PhoneHost phone = new PhoneHost(null, null);

    @Before
    public void setUp() throws Exception {
        // The server reads its data from the path in the standin.data system property, and
        // tearDown stops it again after each test.
        StandInServer.start(System.getProperty("standin.data"));
        // Location is granted here, so a test that wants it refused must deny it after setUp, as
        // aDeniedLocationIsNotAskedForAgain does.
        phone.grantAll(Manifest.permission.ACCESS_FINE_LOCATION);
        // as SplashScreen sets them from the config file, and the booking screen before it opens the picker
        Config.API_KEY_PLACES = "standin-google-key";
        Config.API_KEY_VIETBANDO = "standin-vietbando-key";
        MainActivity.mToken = "kh-0912345678-token";
        // The picker fills the pickup address rather than the destination. The starting point
        // 21.0285, 105.8542 differs from every later target, so the coordinate checks at the end
        // of the first test and in the saved-places test show that the picker overwrote these
        // fields.
        MainActivity.isGettingPickUpAddress = true;
        MainActivity.isGettingDestAddress = false;
        MainActivity.latdxfix = 21.0285;
        MainActivity.lngdxfix = 105.8542;
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        // arrReAddrList is static and one test fills it, so clearing it keeps that history out of
        // later tests.
        MainActivity.arrReAddrList = null;
    }

    /**
     * MAP_SERVICE is static and is set before the activity starts, so it is in place from the
     * picker's first moment. Values 1 and 2 pick the two lookup branches the tests compare. The
     * 1500 ms run lets the picker's start-up work finish.
     */
    private Activity openPicker(int mapService) {
        Config.MAP_SERVICE = mapService;
        Activity picker = phone.start(new Intent(PhoneHost.app(), EnterAddressActivity.class));
        phone.run(1500);
        return picker;
    }

    /**
     * Typing fires the lookup, and 2000 ms of clock lets its answer fill the list. The adapter
     * check returns an empty list when nothing has been set yet, so a query with no suggestions
     * yields [] instead of throwing.
     */
    private List<String> suggestions(Activity picker, String typed) {
        ((EditText) picker.findViewById(R.id.enter_pickup)).setText(typed);
        phone.run(2000);
        ListView list = picker.findViewById(R.id.searchResultLV);
        List<String> shown = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            shown.add(((PlaceAutoComplete) list.getItemAtPosition(i)).getPlaceDesc());
        }
        return shown;
    }

    /**
     * getChildAt only has views for rows already laid out, so the row must be on screen. Both
     * position and id are passed as the row index.
     */
    private static void tapRow(Activity picker, int listId, int row) {
        ListView list = picker.findViewById(listId);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /**
     * The finishing and result-code checks run first, so a picker that did not close fails here
     * rather than on the missing extra.
     */
    private static String returned(Activity picker, int resultCode) {
        assertTrue(picker.isFinishing());
        assertEquals(resultCode, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringExtra("Location Address");
    }

    private static String text(Activity picker, int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }

    /** The person drags the map until the point is at its centre. */
    private void dragMapTo(Activity picker, final double lat, final double lng) {
        ((SupportMapFragment) ((AppCompatActivity) picker).getSupportFragmentManager().findFragmentById(R.id.address_map))
                .getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15)));
        // getMapAsync queues the camera move, so this wait runs the callback and also the picker's
        // lookup of the new centre.
        phone.run(1500);
    }

    /**
     * Only laid-out children are read. The detail text is appended after " / " only when it is
     * VISIBLE. For example, a place_name that ends in a space, followed by a visible detail, gives
     * "Nhà riêng  / 12 Hàng Bài" with two spaces.
     */
    private static List<String> savedRows(Activity picker) {
        ListView list = picker.findViewById(R.id.list_nha_coquan_addr);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView detail = list.getChildAt(i).findViewById(R.id.place_detail);
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.place_name)).getText()
                    + (detail.getVisibility() == TextView.VISIBLE ? " / " + detail.getText() : ""));
        }
        return rows;
    }

    @Test
    public void typedAddressAndMapCentreArePickedWithVietBanDo() {
        Activity picker = openPicker(1);
        // A two-letter query does not bring the seed address, while three letters bring all four.
        // Row 0 is then returned under code 2.
        assertFalse(suggestions(picker, "Hà").contains(HANG_BAI));
        assertEquals(Arrays.asList(HANG_BAI, HANG_DAO, TRANG_THI, NAM_KY), suggestions(picker, "Hàn"));
        tapRow(picker, R.id.searchResultLV, 0);
        assertEquals(HANG_BAI, returned(picker, 2));

        picker = openPicker(1);
        // After the map-mode button the field already holds an address before any drag. In this
        // branch the lookup of the centre has no city part, unlike the Google branch below.
        picker.findViewById(R.id.img_getaddr_type).performClick();
        phone.run(1500);
        assertEquals("1 Tràng Tiền, Tràng Tiền, Hoàn Kiếm", text(picker, R.id.enter_pickup));
        dragMapTo(picker, 21.0246, 105.8413);
        assertEquals("12 Hàng Bài, Hàng Bài, Hoàn Kiếm", text(picker, R.id.enter_pickup));
        picker.findViewById(R.id.btn_xacnhandiem).performClick();
        // Confirming returns the field text under code 4 and writes the map centre into
        // MainActivity's fixed coordinates.
        assertEquals("12 Hàng Bài, Hàng Bài, Hoàn Kiếm", returned(picker, 4));
        assertEquals(21.0246, MainActivity.latdxfix, 1e-9);
        assertEquals(105.8413, MainActivity.lngdxfix, 1e-9);
    }

    @Test
    public void googleBranchSuggestsNearestFirstAndGeocodesTheCentreOverHttps() {
        Activity picker = openPicker(2);
        // The same query gives a different order from the other branch, with HANG_DAO first, so
        // tapping row 0 returns a different address.
        assertEquals(Arrays.asList(HANG_DAO, TRANG_THI, HANG_BAI, NAM_KY), suggestions(picker, "Hàn"));
        tapRow(picker, R.id.searchResultLV, 0);
        assertEquals(HANG_DAO, returned(picker, 2));

        picker = openPicker(2);
        picker.findViewById(R.id.img_getaddr_type).performClick();
        phone.run(2000);
        picker.findViewById(R.id.btn_xacnhandiem).performClick();
        // In this branch the returned centre address ends with the city, while the other branch's
        // map field does not.
        assertEquals("1 Tràng Tiền, Tràng Tiền, Hoàn Kiếm, Hà Nội", returned(picker, 4));
    }

    @Test
    public void savedPlacesComeFromTheAccountAndAreSavedAndDeletedThere() {
        Activity picker = openPicker(1);
        // The seed account has one saved place, so only its row shows a detail. The other two rows
        // show just their name.
        assertEquals(Arrays.asList("Nhà riêng  / 12 Hàng Bài", "Thêm địa chỉ cơ quan", "Địa điểm đã lưu"), savedRows(picker));
        tapRow(picker, R.id.list_nha_coquan_addr, 0);
        // A saved row returns its name and address joined by ", " under code 5, and sets latdxfix
        // to the stored latitude, 21.0245.
        assertEquals("Nhà riêng , 12 Hàng Bài, Hoàn Kiếm, Hà Nội", returned(picker, 5));
        assertEquals(21.0245, MainActivity.latdxfix, 1e-9);

        // The second account starts with no saved places, so it can save a work place without
        // touching the first account's data.
        MainActivity.mToken = "kh-0387654321-token";
        picker = openPicker(1);
        List<String> unset = Arrays.asList("Thêm địa chỉ nhà", "Thêm địa chỉ cơ quan", "Địa điểm đã lưu");
        assertEquals(unset, savedRows(picker));
        saveWorkPlace(picker);

        picker = openPicker(1);
        assertEquals(Arrays.asList("Thêm địa chỉ nhà", "Cơ quan / 58 Tràng Thi", "Địa điểm đã lưu"), savedRows(picker));
        ListView saved = picker.findViewById(R.id.list_nha_coquan_addr);
        // The long-click listener is called directly with row 1, and the positive button of the
        // dialog it shows deletes the place.
        saved.getOnItemLongClickListener().onItemLongClick(saved, saved.getChildAt(1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.run(1500);
        assertEquals(unset, savedRows(picker));
        // The list is empty in the open picker and again in a freshly opened one, which reads from
        // the server, so the delete reached the account and not only the screen.
        assertEquals(unset, savedRows(openPicker(1)));

        // The Google branch: the platform Geocoder finds nothing here, Google's web geocode does
        saveWorkPlace(openPicker(2));
    }

    @Test
    public void confirmWaitsForTheLookupOfTheLastMapMove() {
        Activity picker = openPicker(2);
        picker.findViewById(R.id.img_getaddr_type).performClick();
        phone.run(2000);
        // A one-element array lets the lambda hand the map out. The 100 ms run delivers the
        // callback before map[0] is read.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((AppCompatActivity) picker).getSupportFragmentManager().findFragmentById(R.id.address_map))
                .getMapAsync(m -> map[0] = m);
        phone.run(100);
        // two quick drags, and a tap on confirm as soon as an address shows
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(21.0246, 105.8413), 15));
        phone.run(1);
        // The second move comes 1 ms after the first, while the first lookup may still be running.
        // Confirm must return this centre's address, TRANG_THI, and not the 12 Hàng Bài of the
        // first move.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(21.0287, 105.8446), 15));
        // The loop waits at most 200 ticks of 1 ms for the text to stop starting with " Đang",
        // then taps confirm at once.
        for (int i = 0; i < 200 && text(picker, R.id.enter_pickup).startsWith(" Đang"); i++) {
            phone.run(1);
        }
        picker.findViewById(R.id.btn_xacnhandiem).performClick();
        assertEquals(TRANG_THI, returned(picker, 4));
    }

    @Test
    public void aDeniedLocationIsNotAskedForAgain() {
        // The denial overrides the grant from setUp, so the picker's start-up request is refused.
        shadowOf(PhoneHost.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity picker = openPicker(1);
        Object asked = shadowOf(picker).getLastRequestedPermission();
        // After the denial is delivered, the latest request must still be the same object, which
        // means the picker asked no second time.
        picker.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(picker).getLastRequestedPermission());
    }

    @Test
    public void recycledHistoryRowShowsItsOwnAddress() {
        MainActivity.arrReAddrList = new ArrayList<>(Arrays.asList(new MainActivity.HisAddress(HANG_BAI, 21.0245, 105.8412),
                new MainActivity.HisAddress(HANG_DAO, 21.0347, 105.8508)));
        ListView history = openPicker(1).findViewById(R.id.list_his_addr);
        // Row 0's view is passed as convertView for position 1, as a recycling ListView would pass
        // it. The row must show position 1's address cut at its first comma: "36 Hàng Đào, Hàng
        // Đào, …" becomes "36 Hàng Đào".
        View row = history.getAdapter().getView(1, history.getChildAt(0), history);
        assertEquals("36 Hàng Đào", ((TextView) row.findViewById(R.id.place_name)).getText().toString());
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheScreen() {
        // The server does not accept this token, so the save fails and the activity has to stay
        // open.
        MainActivity.mToken = "expired-token";
        Activity save = phone.start(new Intent(PhoneHost.app(), LuuDiaDiemActivity.class).putExtra("loai_diachi", 2).putExtra("address", TRANG_THI));
        save.findViewById(R.id.btn_luudiadiem).performClick();
        phone.run(1500);
        assertFalse(save.isFinishing());
    }

    /** The empty work row: the place typed in the picker it opens is located, saved and shown by MainActivity. */
    private void saveWorkPlace(Activity picker) {
        // Tapping the empty work row opens a second picker on top of this one, which is why the
        // next steps use phone.top().
        tapRow(picker, R.id.list_nha_coquan_addr, 1);
        phone.run(1500);
        Activity nested = phone.top(); // ChonDiaChiLuuActivity's picker, which hands it the result
        assertEquals(TRANG_THI, suggestions(nested, "Tràng Thi").get(0));
        tapRow(nested, R.id.searchResultLV, 0);
        // runUntil waits up to 5000 ms for the save screen, and the assertNotNull shows a null
        // return means it never came. The picked address reaches that screen's tv_l_address.
        Activity save = phone.runUntil(LuuDiaDiemActivity.class, 5000);
        assertNotNull(save);
        assertEquals(TRANG_THI, text(save, R.id.tv_l_address));
        save.findViewById(R.id.btn_luudiadiem).performClick();
        // Saving ends on MainActivity, whose saved-address line shows the place's name, ", " and
        // the address.
        assertEquals("Cơ quan, " + TRANG_THI, text(phone.runUntil(MainActivity.class, 5000), R.id.tv_main_dia_chi_luu));
    }
}
