/*
 * Robolectric tests drive ViTaiKhoanActivity through PhoneHost while a StandInServer answers its
 * requests; the server is started before each test from the file named by the standin.data system
 * property and stopped after it. The static MainActivity.mToken decides which customer's account
 * the screen gets, so it must be set before a wallet is opened. Helpers open the screen, switch to
 * the cards tab, hand back a camera scan result, swipe a list row and decode the QR bitmap shown
 * in a dialog. The two tests chain these to check balance display, saving, refusing, refreshing
 * and deleting cards, the QR contents, and survival of a rotation.
 */
package com.quaronix.taxi.quocte.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.models.SccCardInfo;
import com.quaronix.taxi.quocte.networking.model.BodySCCRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.PhoneHost;
import standin.StandInServer;

/** B3 wallet and SCC cards, against the stand-in's "customer" data. */
@RunWith(RobolectricTestRunner.class)
public class ViTaiKhoanTest {
    /**
     * Built with two nulls; run(ms) is called after each action so pending work has time to finish
     * before anything is asserted.
     */
    private final PhoneHost phone = new PhoneHost(null, null);

    @Before
    public void setUp() throws Exception {
        // A fresh start per test means each test reads the data file as it is, whatever an earlier
        // test changed on the server.
        StandInServer.start(System.getProperty("standin.data"));
        // This token gives the prepaid customer both tests begin with; the second test replaces it
        // to reach the postpaid account.
        MainActivity.mToken = "kh-0912345678-token";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * The 1500 ms wait lets the account answer arrive before callers read the balance fields.
     */
    private Activity openWallet() {
        Activity wallet = phone.start(new Intent(PhoneHost.app(), ViTaiKhoanActivity.class));
        phone.run(1500);
        return wallet;
    }

    /**
     * Index 2 is the third tab, which holds the card list and the scan button.
     */
    private void showCards(Activity wallet) {
        ((TabHost) wallet.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        phone.run(1000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The card's QR reaches the screen from the camera, as the host hands back a scan. */
    private void scan(Activity wallet, String code) {
        // Cleared first so that showedToast in the caller only sees messages caused by this scan.
        ShadowToast.reset();
        wallet.findViewById(R.id.bt_scan_qr_code).performClick();
        // The intent started for a result must be handed back unchanged to receiveResult so that
        // the answer is routed to this activity.
        Intent camera = shadowOf(wallet).getNextStartedActivityForResult().intent;
        // The same launch is also popped at application level, so it is not seen by later checks
        // on the application's started activities.
        shadowOf(PhoneHost.app()).getNextStartedActivity();
        // For SCC-2024-0001 this gives {"code":"SCC-2024-0001","idCode":"SCC-2024-0001"}, the same
        // shape the second test stores as a BodySCCRequest.
        String qr = "{\"code\":\"" + code + "\",\"idCode\":\"" + code + "\"}";
        // Intents.Scan.RESULT is the extra key under which the ZXing scanner returns the text it
        // read.
        shadowOf(wallet).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
        phone.run(1500);
    }

    /**
     * Down at width - 10, move to the middle 50 ms later, up at x = 10 after 100 ms, all on the
     * row's vertical centre: a right-to-left drag; row counts visible children, not adapter
     * positions.
     */
    private void swipeLeft(ListView list, int row) {
        View v = list.getChildAt(row);
        long t = SystemClock.uptimeMillis();
        float y = v.getTop() + v.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /**
     * Copies every ARGB pixel into a width*height array, binarizes it and decodes it with
     * QRCodeReader; this throws if the drawable is not a BitmapDrawable or no QR code is found.
     */
    private static String decodeQr(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void walletShowsBalanceAndScannedCardIsSavedShownAndDeleted() throws Exception {
        Activity wallet = openWallet();
        // Balances are formatted with dots between thousands and a space before VND.
        assertEquals("KH0001", text(wallet, R.id.id_vitaikhoan_kh));
        assertEquals("751.000 VND", text(wallet, R.id.sodu_vitaikhoan_kh));
        // Prepaid customers see only the prepaid layout; the second test checks the reverse for a
        // postpaid one.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.vitaikhoan_layouttratruoc).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.vitaikhoan_layouttrasau).getVisibility());

        showCards(wallet);
        // A scan opens a confirmation dialog that shows the card's amount and expiry as the server
        // reports them.
        scan(wallet, "SCC-2024-0001");
        assertEquals("350.000 VND", text(wallet, R.id.tv_tien));
        assertEquals("30/06/2027", text(wallet, R.id.tv_thoihan));
        // button1 is the dialog's positive button; clicking it adds the card to the list.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        phone.run(1000);
        ListView cards = wallet.findViewById(R.id.lv_danh_ach_scc_card);
        assertEquals(1, cards.getCount());
        assertEquals("ID: SCC-2024-0001", ((TextView) cards.getChildAt(0).findViewById(R.id.textView_countryName)).getText());

        // The row click opens a fragment tagged "dialog" whose QR image must encode the card's
        // BodySCCRequest exactly as Gson serializes it.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        phone.run(500);
        View qrDialog = wallet.getFragmentManager().findFragmentByTag("dialog").getView();
        assertEquals(new Gson().toJson(((SccCardInfo) cards.getItemAtPosition(0)).getBodyRequest()),
                decodeQr(qrDialog.findViewById(R.id.the_scc_qr_code)));
        qrDialog.findViewById(R.id.bt_close_dialog).performClick();
        phone.run(500);
        // A rotation makes the screen and the open QR dialog again, the dialog through its empty constructor: it closes
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        phone.run(500);
        wallet.recreate();
        phone.run(500);
        // recreate builds a new activity instance, so the reference is taken again from PhoneHost
        // and the list is looked up again.
        wallet = phone.top();
        Fragment qr = wallet.getFragmentManager().findFragmentByTag("dialog");
        // The dialog passes if its fragment is gone or is no longer attached.
        assertTrue(qr == null || !qr.isAdded());
        showCards(wallet);
        cards = wallet.findViewById(R.id.lv_danh_ach_scc_card);

        swipeLeft(cards, 0);
        ((ViewGroup) shadowOf(PhoneHost.app()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        phone.run(500);
        assertEquals(0, cards.getCount());
        // Deleting also rewrites the list saved in the USER preferences, under LIST_SCC_CARD_ plus
        // MainActivity.sdt, to an empty JSON array.
        assertEquals("[]", wallet.getSharedPreferences("USER", 0).getString("LIST_SCC_CARD_" + MainActivity.sdt, null));
    }

    @Test
    public void savedCardIsRefreshedAndUnusableCardsAreRefused() {
        // Saved with amount 500000 and a body equal to what scanning the same code produces.
        SccCardInfo old = new SccCardInfo("SCC-2024-0001", 500000, "30/06/2027", "",
                new Gson().fromJson("{\"code\":\"SCC-2024-0001\",\"idCode\":\"SCC-2024-0001\"}", BodySCCRequest.class));
        // commit writes synchronously, so the screen finds the card when it loads.
        PhoneHost.app().getSharedPreferences("USER", 0).edit()
                .putString("LIST_SCC_CARD_" + MainActivity.sdt, new Gson().toJson(Collections.singletonList(old))).commit();
        Activity wallet = openWallet();
        showCards(wallet);
        ListView cards = wallet.findViewById(R.id.lv_danh_ach_scc_card);
        // 350.000VND is the server's current amount, not the saved 500000, so saved cards are
        // refreshed on load; list rows have no space before VND.
        assertEquals("350.000VND", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_scc_money)).getText());

        scan(wallet, "SCC-9999");
        // An unknown code puts its message in the dialog's ed_ghichu field, while an expired card,
        // an empty card and an already saved code each show a toast instead.
        assertEquals("Thẻ không hợp lệ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ed_ghichu)).getText());
        scan(wallet, "SCC-2023-0107");
        assertTrue(ShadowToast.showedToast("Thẻ đã hết hạn sử dụng"));
        scan(wallet, "SCC-2024-0002");
        assertTrue(ShadowToast.showedToast("Thẻ hết tiền"));
        scan(wallet, "SCC-2024-0001");
        assertTrue(ShadowToast.showedToast("Thẻ đã được lưu. Vui lòng kiểm tra lại."));
        // None of the refused scans adds a row.
        assertEquals(1, cards.getCount());

        // With the other token a second wallet opens on the postpaid customer, whose debt shows in
        // vitaikhoan_ghino.
        MainActivity.mToken = "kh-0387654321-token";
        Activity postpaid = openWallet();
        assertEquals(View.GONE, postpaid.findViewById(R.id.vitaikhoan_layouttratruoc).getVisibility());
        assertEquals(View.VISIBLE, postpaid.findViewById(R.id.vitaikhoan_layouttrasau).getVisibility());
        assertEquals("245.000 VND", text(postpaid, R.id.vitaikhoan_ghino));
    }
}
