/*
 * Robolectric tests of BanDoFragment, the map tab, against StandInServer's taxi data, plus checks
 * of its static finalBearing. setUp starts the server, grants location and clears the fragment's
 * process-wide singleton. openMap then logs in near the given point, opens the tab and runs long
 * enough for the first poll. The tests read the fragment's fields directly (marker collection,
 * current and previous poll, renderer, map, timers). They recover a marker's drawable and rotation
 * from Robolectric's record of how each bitmap was made. tearDown cancels both timers, detaches
 * the request log and clears the singleton before stopping the server.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.algo.StaticCluster;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.StartTest;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaxiByDhKey;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import standin.PhoneHost;
import standin.StandInServer;

/** A5: the Bản đồ tab against the stand-in's taxis, and the rules its map rests on. */
@RunWith(RobolectricTestRunner.class)
public class BanDoTest {
    /**
     * One simulated phone per test instance.
     */
    private final PhoneHost phone = new PhoneHost(null, null);
    /**
     * Stays null in tests that never open the map, which is why tearDown checks it.
     */
    private BanDoFragment map;

    @Before
    public void setUp() throws Exception {
        StandInServer.start(System.getProperty("standin.data"));
        phone.grantAll(Manifest.permission.ACCESS_FINE_LOCATION);
        forgetMap();
    }

    @After
    public void tearDown() throws Exception {
        // Uncancelled timers would keep polling into the next test's server.
        if (map != null && map.timer != null) map.timer.cancel();
        if (map != null && map.timerPing != null) map.timerPing.cancel();
        // The log field is static, so a stream set by one test would otherwise keep collecting in
        // later ones.
        requestLog().set(null, null);
        forgetMap();
        StandInServer.stop();
    }

    /** BanDoFragment.getInstance keeps one fragment for the process; each test starts the app anew. */
    private static void forgetMap() throws Exception {
        Field instance = BanDoFragment.class.getDeclaredField("banDoFragment");
        instance.setAccessible(true);
        // Without this, getInstance would hand a new test the fragment built for the previous
        // test's activity.
        instance.set(null, null);
    }

    /** Where the stand-in notes each request it answers ("POST /path ..."). */
    private static Field requestLog() throws Exception {
        Field log = StandInServer.class.getDeclaredField("log");
        log.setAccessible(true);
        return log;
    }

    /** The operator near the airport queues logs in and opens the map tab; the first poll arrives. */
    private void openMap() {
        phone.locate(21.2150, 105.8045);
        phone.logIn("0987654321", "123456");
        phone.user("tap menu_dieu_hanh_ban_do");
        // Five simulated seconds let the first poll be answered and drawn.
        phone.run(5000);
        map = BanDoFragment.getInstance();
    }

    private Map<String, Marker> markers() {
        Map<String, Marker> byTitle = new HashMap<>();
        // Keyed by title, which holds the taxi id; a duplicate title would keep only the last
        // marker.
        for (Marker m : map.mClusterManager.getMarkerCollection().getMarkers()) {
            byTitle.put(m.getTitle(), m);
        }
        return byTitle;
    }

    private TaxiByDhKey taxi(String id) {
        return taxi(map.taxiByDhKeys, id);
    }

    private static TaxiByDhKey taxi(List<TaxiByDhKey> poll, String id) {
        for (TaxiByDhKey t : poll) {
            if (t.getTaxiId().equals(id)) return t;
        }
        // Fails the test with the missing id instead of returning null.
        throw new AssertionError("no taxi " + id);
    }

    private static LatLng at(TaxiByDhKey taxi) {
        return new LatLng(taxi.getPoint().getLat(), taxi.getPoint().getLng());
    }

    /** The bitmap a marker's icon was made from, or the turned one (Robolectric keeps each source). */
    private static Bitmap source(Marker marker, boolean turned) throws Exception {
        Field icon = Marker.class.getDeclaredField("icon");
        icon.setAccessible(true);
        Object descriptor = icon.get(marker);
        Field bitmap = descriptor.getClass().getDeclaredField("bitmap");
        bitmap.setAccessible(true);
        Bitmap b = (Bitmap) bitmap.get(descriptor);
        // Walks back along the chain of bitmaps made from other bitmaps. It stops at the original,
        // or, when turned is set, at the first copy made with a matrix, which is the rotated one.
        while (shadowOf(b).getCreatedFromBitmap() != null
                && !(turned && shadowOf(b).getCreatedFromMatrix() != null)) {
            b = shadowOf(b).getCreatedFromBitmap();
        }
        return b;
    }

    private static int drawable(Marker marker) throws Exception {
        return shadowOf(source(marker, false)).getCreatedFromResId();
    }

    private static double turn(Marker marker) throws Exception {
        float[] m = new float[9];
        shadowOf(source(marker, true)).getCreatedFromMatrix().getValues(m);
        // For a rotation by θ, MSCALE_X is cos θ and MSKEW_Y is sin θ. The +360 % 360 maps atan2's
        // (-180, 180] to [0, 360): sin -1 and cos 0 give -90, which becomes 270.
        return (Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])) + 360) % 360;
    }

    @Test
    public void mapShowsTaxisWithIconsFollowsThemAndFilters() throws Exception {
        openMap();
        Map<String, Marker> markers = markers();
        // Every taxi in the first poll has one marker.
        assertEquals(8, markers.size());
        Marker moving = markers.get("1005");
        LatLng before = moving.getPosition();
        assertEquals(at(taxi("1005")), before);
        // free, busy (with a passenger) and silent for over a minute
        assertEquals(R.drawable.xe_roi, drawable(moving));
        assertEquals(R.drawable.xe_co_khach, drawable(markers.get("1006")));
        assertEquals(R.drawable.mk_car_lost_gsm, drawable(markers.get("1007")));

        // The next poll moves 1005. previousTaxi keeps the poll before it, so the heading can be
        // checked.
        phone.run(5000);
        TaxiByDhKey now = taxi("1005");
        LatLng then = at(taxi(map.previousTaxi, "1005"));
        assertNotEquals(before, moving.getPosition());
        assertEquals(at(now), moving.getPosition());
        // The reported angle is finalBearing from the previous point to the new one, cast to int.
        assertEquals((int) BanDoFragment.finalBearing(then.latitude, then.longitude,
                now.getPoint().getLat(), now.getPoint().getLng()), now.getAngle());
        // The marker's icon is turned by that angle.
        assertEquals(now.getAngle(), turn(moving), 0.01);
        // 1001 reports angle 0 after the second poll.
        assertEquals(0, taxi("1001").getAngle());

        // the person picks a queue type in the filter: "Tất cả", "Nội địa", "Quốc tế"
        Spinner types = map.getView().findViewById(R.id.lvLoaiXepTai);
        types.setSelection(2);
        phone.run(1000);
        // Index 2 keeps only 1003 and 1004 visible. 1007 is checked in neither list.
        for (String id : new String[]{"1003", "1004"}) assertTrue(id, markers.get(id).isVisible());
        for (String id : new String[]{"1001", "1002", "1005", "1006"}) {
            assertFalse(id, markers.get(id).isVisible());
        }
        // Index 0 makes all six checked markers visible again.
        types.setSelection(0);
        phone.run(1000);
        for (String id : new String[]{"1001", "1002", "1003", "1004", "1005", "1006"}) {
            assertTrue(id, markers.get(id).isVisible());
        }

        StaticCluster<TaxiByDhKey> together = new StaticCluster<>(before);
        for (int i = 0; i < 100; i++) together.add(now);
        // One hundred items stay as separate markers; the 101st makes a cluster. The cluster's
        // position plays no part in the rule.
        assertFalse(map.mRenderer.shouldRenderAsCluster(together));
        together.add(now);
        assertTrue(map.mRenderer.shouldRenderAsCluster(together));
    }

    private static ListView list(View view) {
        // Depth-first search returning the first ListView found, here the search dialog's result
        // list.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    /** Finds the taxi with the search (fabSearch), picks it, and taps it where the camera put it. */
    private Dialog tapTaxi(String id) {
        phone.top().findViewById(R.id.fabSearch).performClick();
        BaseSearchDialogCompat search = (BaseSearchDialogCompat) ShadowDialog.getLatestDialog();
        search.getSearchBox().setText(id);
        ListView rows = list(search.getWindow().getDecorView());
        // The typed id must match exactly one result.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        assertFalse(search.isShowing());
        // Picking a result centres the camera on that taxi, so its marker lies under the MapView's
        // centre.
        assertEquals(at(taxi(id)), map.mMap.getCameraPosition().target);
        MapView mapView = phone.top().findViewById(R.id.map);
        int[] corner = new int[2];
        mapView.getLocationInWindow(corner);
        // Touches the MapView's centre in window coordinates, where the picked marker now sits.
        phone.touch(corner[0] + mapView.getWidth() / 2f, corner[1] + mapView.getHeight() / 2f);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(id, text(details, R.id.tvSoTai));
        return details;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Which of assign, cancel assignment and dispatch the dialog shows, e.g. "101". */
    private static String buttons(Dialog dialog) {
        String shown = "";
        for (int id : new int[]{R.id.btXepTai, R.id.btHuyXepTai, R.id.ibDieuXe}) {
            shown += dialog.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return shown;
    }

    @Test
    public void taxiWithAnUnreadableTabletTimeShowsLostAndItsDialogOpens() throws Exception {
        // Rewrites the server data so that a taxi reporting a 1 s lag gets an empty tabletUpdate.
        // 1005 is drawn with the lost icon anyway.
        StartTest.standInWith("\"lagSeconds\": 1}", "\"lagSeconds\": 1, \"tabletUpdate\": \"\"}");
        openMap();
        assertEquals(R.drawable.mk_car_lost_gsm, drawable(markers().get("1005")));
        phone.run(5000); // 1005 moves, so the next poll draws it again
        assertEquals(at(taxi("1005")), markers().get("1005").getPosition());
        assertEquals(R.drawable.mk_car_lost_gsm, drawable(markers().get("1005")));
        // The unreadable time shows as empty text, and the dialog still opens.
        assertEquals("", text(tapTaxi("1005"), R.id.tvTGTablet));
    }

    @Test
    public void taxiFirstReportedInALaterPollIsShown() throws Exception {
        openMap();
        assertEquals(8, markers().size());
        // Adds taxi 1009 ahead of 1001 in the data after the map is already showing.
        StartTest.standInWith("{\"taxiId\": \"1001\"", "{\"taxiId\": \"1009\", \"tenTaiXe\": \"Trịnh Văn An\", \"phone\": \"0912345609\", "
                + "\"bienSo\": \"30H-901.23\", \"loaiXe\": \"Kia Morning\", \"soCho\": 4, \"queue\": null, \"rank\": 0, \"login\": true, "
                + "\"busy\": false, \"areaName\": \"Sân bay Nội Bài\", \"keyDh\": \"TL-6DFA\", \"lat\": 21.2160, \"lng\": 105.8050, "
                + "\"lagSeconds\": 1}, {\"taxiId\": \"1001\"");
        phone.run(6000);
        // The later poll adds a marker for the new taxi and keeps the old eight.
        assertEquals(9, markers().size());
        assertEquals(at(taxi("1009")), markers().get("1009").getPosition());
    }

    @Test
    public void mapWithoutItsServerNeitherPollsNorFailsOnATap() {
        phone.logIn("0987654321", "123456");
        // The server stops after login and before the map tab opens.
        StandInServer.stop();
        phone.user("tap menu_dieu_hanh_ban_do");
        map = BanDoFragment.getInstance();
        // Without a key the fragment starts no polling timer.
        assertNull(map.timer); // no key: nothing to poll
        MapView mapView = phone.top().findViewById(R.id.map);
        int[] corner = new int[2];
        mapView.getLocationInWindow(corner);
        phone.touch(corner[0] + mapView.getWidth() / 2f, corner[1] + mapView.getHeight() / 2f);
        // A tap on the empty map adds nothing, and the activity stays open.
        assertTrue(markers().isEmpty());
        assertFalse(phone.top().isFinishing());
    }

    @Test
    public void searchedTaxiOpensItsDialogThatCancelsAssignsAndDispatches() throws Exception {
        // Saving this queue type before the map opens is what lets 1001 be dispatched without
        // being queued, as checked at the end.
        SharedPrefs.getInstance().put(DieuHanhActivity.LOAI_XT, "NĐ");
        openMap();

        Dialog busy = tapTaxi("1006");
        // A busy taxi offers none of the three actions.
        assertEquals("000", buttons(busy));
        busy.dismiss();

        Dialog queued = tapTaxi("1003");
        assertEquals("30E-345.67", text(queued, R.id.tvBienSo));
        assertEquals("Đỗ Minh Tuấn", text(queued, R.id.tvTenTaiXe));
        assertEquals("0912345603", text(queued, R.id.tvSDT));
        // A queued taxi offers all three actions.
        assertEquals("111", buttons(queued));
        phone.user("tap btHuyXepTai");
        phone.user("type at_lydohuy Khách đổi ý");
        phone.user("tap btXacNhan");
        assertTrue(ShadowToast.showedToast("Hủy xếp tài thành công!"));
        assertFalse(queued.isShowing());

        Dialog free = tapTaxi("1005");
        // A free, unqueued taxi can be assigned or dispatched, not cancelled.
        assertEquals("101", buttons(free));
        phone.user("tap btXepTai");
        phone.user("type at_thutu 1");
        phone.user("type at_lydo Về sân bay");
        phone.user("tap btXacNhan");
        assertTrue(ShadowToast.showedToast("Xếp tài thành công!"));
        assertFalse(free.isShowing());

        tapTaxi("1001");
        ByteArrayOutputStream requests = new ByteArrayOutputStream();
        // Requests are recorded only from here on, so the checks below see just the dispatch.
        requestLog().set(null, new PrintStream(requests, true, "UTF-8"));
        phone.user("tap ibDieuXe");
        // Confirms the dispatch by tapping the text of the alert's button.
        phone.user("tap-text Đồng ý");
        phone.run(1000);
        assertTrue(ShadowToast.showedToast("Điều xe thành công ID Cuốc: 5005"));
        // 1001 waits in the saved type's queue already, so it is dispatched without queueing it
        assertTrue(requests.toString("UTF-8").contains("POST /api/TelephoneSession/TaoVaDieuCuoc"));
        assertFalse(requests.toString("UTF-8").contains("XepTaiChiDinh"));
    }

    @Test
    public void headingIsTheBearingOnArrival() {
        // Due north, east, south and west give 0, 90, 180 and 270. The east-west cases lie on the
        // equator, because along any other parallel the great-circle bearing on arrival is not
        // exactly 90 or 270.
        assertEquals(0, BanDoFragment.finalBearing(21.0, 105.8, 21.1, 105.8), 1e-9);
        assertEquals(90, BanDoFragment.finalBearing(0, 105.8, 0, 105.9), 1e-9);
        assertEquals(180, BanDoFragment.finalBearing(21.1, 105.8, 21.0, 105.8), 1e-9);
        assertEquals(270, BanDoFragment.finalBearing(0, 105.9, 0, 105.8), 1e-9);
    }
}
