/*
 * Tests the transaction history screen, opened from the wallet, by comparing its rows with a list
 * rebuilt from known seed times. setUp sets the JVM default zone to Asia/Ho_Chi_Minh and records
 * the start time. expected() uses both to pick the seed transactions in a day window and to put a
 * date header before the first one of each day. pick and show drive the date dialogs and the fetch
 * buttons. A last test checks that a row's time text is parsed into a Date.
 */
package com.quaronix.taxi.quocte.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.models.vitaikhoan.ThongTinGiaoDichViTaiKhoanResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import standin.PhoneHost;
import standin.StandInServer;

/** B4 transaction history, opened from the wallet, against the stand-in's "customer" data. */
@RunWith(RobolectricTestRunner.class)
public class LichSuGiaoDichTest {
    /** The seed transactions of 0912345678, newest first: minutes before the start, and their row. */
    private static final int[] MINUTES = {30, 90, 2880, 4320, 11520, 20160};
    /**
     * Each entry matches the entry of MINUTES at the same index.
     */
    private static final String[] ROWS = {"Nạp tiền vào ví 200,000 VND", "Thanh toán cuốc xe -64,000 VND",
            "Hoàn tiền khuyến mãi 20,000 VND", "Thanh toán cuốc xe -85,000 VND", "Thanh toán cuốc xe -120,000 VND",
            "Nạp tiền vào ví 500,000 VND"};
    /** The phone is in Vietnam (GMT+7, no daylight saving), as the server. */
    private static final TimeZone VN = TimeZone.getTimeZone("Asia/Ho_Chi_Minh");
    /**
     * Milliseconds in a day and in the +7 hour offset, used to find local midnight from a UTC
     * instant.
     */
    private static final long DAY = 86400000L, VN_OFFSET = 7 * 3600000L;

    private final PhoneHost phone = new PhoneHost(null, null);
    private TimeZone hostZone;
    private long started;

    @Before
    public void setUp() throws Exception {
        // The default zone is JVM-wide, so the host's zone is saved here and put back in tearDown.
        hostZone = TimeZone.getDefault();
        TimeZone.setDefault(VN);
        // The seed times count back from about this moment, so expected() measures from the same
        // instant.
        started = System.currentTimeMillis();
        StandInServer.start(System.getProperty("standin.data"));
        MainActivity.mToken = "kh-0912345678-token";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        TimeZone.setDefault(hostZone);
    }

    /** Every row of the list as shown: a day's date, or a transaction's action and money. */
    private static List<String> rows(Activity history) {
        // Each position gets a freshly created and bound holder rather than a laid-out child, so
        // every row is read, not only those on screen. A holder with a header view is a date row,
        // and any other holder is read as a transaction row.
        RecyclerView list = history.findViewById(R.id.recycler_giaodich);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            TextView header = row.itemView.findViewById(R.id.header_id_history);
            rows.add((header != null ? header : (TextView) row.itemView.findViewById(R.id.item_giaodich_action)).getText().toString());
        }
        return rows;
    }

    /** The rows of the seed transactions from the start of the day fromDaysAgo to that of toDaysAgo. */
    private List<String> expected(int fromDaysAgo, int toDaysAgo) {
        // Shifting by the offset before flooring gives local midnight. For example, a start of
        // 20:00 UTC is 20 h past a UTC day: adding 7 h gives 27 h, flooring to a day gives 24 h,
        // and subtracting 7 h gives 17 h, which is 00:00 in Vietnam.
        long today = (started + VN_OFFSET) / DAY * DAY - VN_OFFSET;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < MINUTES.length; i++) {
            long time = started - MINUTES[i] * 60000L;
            // The window runs from fromDaysAgo's midnight, inclusive, to toDaysAgo's midnight,
            // exclusive. A toDaysAgo of -1 ends at tomorrow's midnight, so all of today is in. The
            // 30- and 90-minute seeds fall on yesterday if the test starts before 01:30.
            if (time >= today - fromDaysAgo * DAY && time < today - toDaysAgo * DAY) {
                // SimpleDateFormat formats in the default zone, which setUp set to Vietnam.
                String day = new SimpleDateFormat("dd/MM/yyyy").format(time);
                // The seeds are newest first, so the transactions of one day are next to each
                // other and share a single header.
                if (!rows.contains(day)) {
                    rows.add(day);
                }
                rows.add(ROWS[i]);
            }
        }
        return rows;
    }

    /**
     * The date is daysAgo before now in the default calendar. Idling the main looper runs the
     * dialog's listener before the caller goes on.
     */
    private void pick(Activity history, int id, int daysAgo) {
        history.findViewById(id).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity history, int id) {
        history.findViewById(id).performClick();
        // The 1000 ms run lets the server's answer reach the list.
        phone.run(1000);
    }

    @Test
    public void historyFromWalletGroupsTransactionsByDayForEachRange() {
        Activity wallet = phone.start(new Intent(PhoneHost.app(), ViTaiKhoanActivity.class));
        wallet.findViewById(R.id.bt_lsgiaodich).performClick();
        Activity history = phone.runUntil(LichSuGiaoDichActivity.class, 5000);
        assertNotNull(history);
        phone.run(1000);
        // The first view and each range button are checked against windows that end at tomorrow's
        // midnight, starting 0, 7 and 30 days back.
        assertEquals(expected(0, -1), rows(history));
        show(history, R.id.btTuan);
        assertEquals(expected(7, -1), rows(history));
        show(history, R.id.btThang);
        assertEquals(expected(30, -1), rows(history));

        history.findViewById(R.id.btKhac).performClick();
        show(history, R.id.bt_xem_ls_giaodich);
        // Fetching before any date is picked gives the same rows as the first view.
        assertEquals(expected(0, -1), rows(history));
        pick(history, R.id.tv_truoc, 10);
        pick(history, R.id.tv_sau, 1);
        show(history, R.id.bt_xem_ls_giaodich);
        // An end picked 1 day ago matches a window that ends at today's midnight, so the end day
        // is included in full.
        assertEquals(expected(10, 0), rows(history));
        // An end on the last day of a month: the day after it is the next month's first
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // An end picked today days back is the last day of the previous month. For example, on the
        // 5th the end is 5 days back, and the window ends at the start of 4 days back, which is
        // the 1st.
        pick(history, R.id.tv_truoc, today + 3);
        pick(history, R.id.tv_sau, today);
        show(history, R.id.bt_xem_ls_giaodich);
        assertEquals(expected(today + 3, today - 1), rows(history));
    }

    @Test
    public void transactionTimeIsReadAsADate() throws Exception {
        // Gson fills only TimeUpdate, and setDate turns that text into the Date that getDate
        // returns. The result must equal the same local time parsed in the default zone.
        ThongTinGiaoDichViTaiKhoanResponse row = new Gson().fromJson("{\"TimeUpdate\":\"2025-03-08T14:05:00\"}",
                ThongTinGiaoDichViTaiKhoanResponse.class);
        row.setDate();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2025-03-08 14:05"), row.getDate());
    }
}
