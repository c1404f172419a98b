/*
 * Lists the user's promotion tickets, marks the one whose code arrived in the launching intent as
 * selected, and hands a chosen code back to the caller. onCreate reads the extras, binds views and
 * builds the adapter over the static mDanhSachKhuyenMai list. It calls getData only while that
 * list is empty, so a list loaded once in this process is reused on later openings. getData
 * refills the same list object the adapter holds and notifies it. Picking an unselected ticket, or
 * pressing Up, puts a code under "TICKET_PROMO" and finishes with REQUEST_KHUYENMAI_ACT as the
 * result code.
 */
package com.quaronix.taxi.quocte.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.adapter.KhuyenMaiAdapter;
import com.quaronix.taxi.quocte.dialog.ViewLoading;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.host_interface.ApiDataService;
import com.quaronix.taxi.quocte.networking.model.PromoResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KhuyenMaiActivity extends AppCompatActivity {

    private ListView mListViewKhuyenMai;
    private LinearLayout lloEnterCodeKM, viewKhongCoKhuyenMai;
    private Button btXoaMaKM,btNhapMaKM;
    private KhuyenMaiAdapter mKhuyenMaiAdapter;
    // danh sach khuyen mai
    private static List<PromoResponse> mDanhSachKhuyenMai;
    /**
     * mTicketSelecting is the code to show as selected, and mCodeUsing is the text given to the
     * adapter's filter when isFilter is set; both stay null when the extras bundle is empty.
     */
    private String mCodeUsing, mTicketSelecting;
    ViewLoading mViewLoading;
    /**
     * Passed to setResult as the result code on both exit paths, not used as a request code here.
     */
    public static final int REQUEST_KHUYENMAI_ACT = 7619;
    /**
     * A non-empty code is held only on the selection branch that finishes at once, so pressing Up
     * normally returns an empty string.
     */
    String ticketCode = "";
    private boolean isFilter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khuyen_mai);
        Toolbar toolbar = findViewById(R.id.toolbar_km_screen);
        toolbar.setTitle("Chương trình khuyến mãi");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mViewLoading = new ViewLoading(this);
        Bundle extras = getIntent().getExtras();
        if (extras.isEmpty()) {
            Log.d("KhuyenMaiActivity", "Không Nhận được Dữ liệu");
        } else {
            Log.d("KhuyenMaiActivity", "Data: " + extras.getString("code_selecting", ""));
            // A missing "code_filter" reads as false, so the list is shown unfiltered.
            isFilter = extras.getBoolean("code_filter");
            mTicketSelecting = extras.getString("code_selecting", "");
            mCodeUsing = extras.getString("code_using", "");
        }
        setInitView();
        setUpAdapterForListView();
        // Only an opening with an empty cache goes to the network; a filled static list outlives
        // finish() and is shown again without refetching.
        if (mDanhSachKhuyenMai == null || mDanhSachKhuyenMai.size() <= 0) {
            getData();
        }
    }

    private void setUpAdapterForListView() {
        // A null list, or one with at most one entry, is swapped for a new empty list, which also
        // makes the size check in onCreate call getData; the adapter below is built on whichever
        // list object is left here.
        if (mDanhSachKhuyenMai == null || mDanhSachKhuyenMai.size() <= 1) {
            mDanhSachKhuyenMai = new ArrayList<>();
            mDanhSachKhuyenMai.clear();
        }
            // Marks every entry whose code equals mTicketSelecting and clears the flag on the
            // rest, so flags left from an earlier opening of the cached list are reset.
            for (PromoResponse p : mDanhSachKhuyenMai
                    ) {
                if (p.getCode().equals(mTicketSelecting)) {
                    p.setSelected(true);
                } else {
                    p.setSelected(false);
                }
            }

        mKhuyenMaiAdapter = new KhuyenMaiAdapter(this, mDanhSachKhuyenMai, new KhuyenMaiAdapter.OnSelectPromo() {
            @Override
            public void onSelect(PromoResponse ticket) {
                Log.e("khuyenmai", " " + ticket.getNameEvent() + "  " + ticket.isSelected());
                ticketCode = ticket.getCode();
                // Tapping the already selected ticket only unmarks it and clears ticketCode,
                // leaving the screen open; tapping any other ticket returns its code and closes
                // the screen.
                if (ticket.isSelected()) {
                    ticket.setSelected(false);
                    ticketCode = "";
                } else {
                    ticket.setSelected(true);
                    Intent s = new Intent();
                    s.putExtra("TICKET_PROMO", ticketCode);
                    setResult(REQUEST_KHUYENMAI_ACT, s);
                    KhuyenMaiActivity.this.finish();
                }
            }
        });
        // The filter runs on the adapter after it is built, so only entries the adapter's own
        // filter rule matches against mCodeUsing are shown.
        if (isFilter) {
            mKhuyenMaiAdapter.getFilter().filter(mCodeUsing);
        }
        mListViewKhuyenMai.setAdapter(mKhuyenMaiAdapter);
        mListViewKhuyenMai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("quan", "" + position);
                Log.e("quan", ((PromoResponse) mListViewKhuyenMai.getItemAtPosition(position)).getNameEvent());

            }
        });
    }

    private void setInitView() {
        mListViewKhuyenMai = findViewById(R.id.lvCTKM);
        lloEnterCodeKM = findViewById(R.id.llo_enter_codeKM);
        viewKhongCoKhuyenMai = findViewById(R.id.view_khongco_km);
        btXoaMaKM = findViewById(R.id.xoaMaKM);
        btNhapMaKM = findViewById(R.id.nhap_makm_bangtay);
    }

    private void getData(){
        mViewLoading.showDialog();
        ApiDataService apiDataService = API.getAPIService();
        apiDataService.getMyTicket(MainActivity.mToken).enqueue(new Callback<List<PromoResponse>>() {
            @Override
            public void onResponse(Call<List<PromoResponse>> call, Response<List<PromoResponse>> response) {
                mViewLoading.hideDialog();
                // An unsuccessful reply or an empty list leaves the existing entries and the
                // display as they are, with no message.
                if (response.isSuccessful() && response.body().size() > 0) {
                    // The list is refilled in place rather than reassigned because the adapter
                    // holds this same object; notifyDataSetChanged then redraws it.
                    mDanhSachKhuyenMai.clear();
                    mDanhSachKhuyenMai.addAll(response.body());
                    Log.e("quan", " " + mDanhSachKhuyenMai.size());
                    mKhuyenMaiAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<List<PromoResponse>> call, Throwable t) {
                mViewLoading.hideDialog();
                // A transport failure only shows the network toast; the loading dialog is hidden
                // first in both callbacks.
                Toast.makeText(KhuyenMaiActivity.this, R.string.ket_noi_mang, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns the same extra key and result code as a selection, so the caller gets
                // one shape of result from both exits.
                Intent i = new Intent();
                i.putExtra("TICKET_PROMO", ticketCode);
                setResult(REQUEST_KHUYENMAI_ACT, i);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
