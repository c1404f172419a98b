/*
 * Shows a title-less dialog that asks for a reason and sends the huyXepTai request for one taxi,
 * whose id comes from either a TaiXe or a TaxiByDhKey. Reasons used before are kept in SharedPrefs
 * under DieuHanhActivity.LY_DO_HUY_XEP_TAI in the same NUL-terminated form as in HuyCuocDialog,
 * and this file's own LyDo class converts them. onCreateView offers the saved reasons as
 * autocomplete suggestions. The confirm button runs xacNhanHuyXepTai to check the input and
 * reorder the history, and then huyXepTai sends the request. Depending on the reply, it closes
 * this fragment, the separate Dialog handed to the constructor, or both.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.karumi.dexter.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.host_interface.ApiDataService;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.BasicResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaiXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaxiByDhKey;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class acts as both the touch listener of the reason field and the click listener of the
 * confirm button; onTouch and onClick tell the two apart by view id.
 */
public class HuyXepTaiDialog extends DialogFragment implements View.OnTouchListener, View.OnClickListener {

    private AutoCompleteTextView at_huyxeptai;
    Button btXacNhan;
    ArrayAdapter<String> lyDoAdapter;

    /**
     * Each constructor that takes arguments sets exactly one of taiXe and taxiByDhKey; the
     * no-argument constructor leaves both null.
     */
    private TaiXe taiXe;
    private TaxiByDhKey taxiByDhKey;
    /**
     * A dialog supplied by the caller, which may be null. It is closed once a reply or failure
     * arrives while this fragment is still added.
     */
    private Dialog dialog;

    /**
     * Leaves taiXe and taxiByDhKey null, so the instance (one the system recreates) closes itself.
     */
    public HuyXepTaiDialog() {
    }

    /**
     * The taxi and the outer dialog are held only in fields, not in the fragment arguments, so a
     * recreated instance has neither and closes itself in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public HuyXepTaiDialog(TaiXe taiXe, Dialog dialog) {
        this.taiXe = taiXe;
        this.taxiByDhKey = null;
        this.dialog = dialog;
    }

    @SuppressLint("ValidFragment")
    public HuyXepTaiDialog(TaxiByDhKey taxiByDhKey, Dialog dialog) {
        this.taxiByDhKey = taxiByDhKey;
        this.taiXe = null;
        this.dialog = dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style applies before the dialog window is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system (e.g. a rotation) through the no-argument constructor: no taxi
        // to act on.
        if (taiXe == null && taxiByDhKey == null) {
            dismiss();
            return null;
        }
        // No title text is set in code, so the title is whatever the layout defines.
        View view = inflater.inflate(com.quaronix.taxi.dieuhanhthanglong.R.layout.dialog_huy_xep_tai, container, false);
        at_huyxeptai = view.findViewById(com.quaronix.taxi.dieuhanhthanglong.R.id.at_lydohuy);
        btXacNhan = view.findViewById(com.quaronix.taxi.dieuhanhthanglong.R.id.btXacNhan);

        String lyDoHuyXepTai = SharedPrefs.getInstance().get(DieuHanhActivity.LY_DO_HUY_XEP_TAI, String.class);
        // If nothing has been saved yet, the field gets no adapter and no touch listener and works
        // as a plain text box.
        if (!lyDoHuyXepTai.isEmpty()) {
            LyDo lyDo = new LyDo(lyDoHuyXepTai);
            lyDo.toArray();
            // Because split drops trailing empty strings, a stored "x\0y\0" gives the suggestions
            // x and y.
            lyDoAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, lyDo.toArray());
            at_huyxeptai.setAdapter(lyDoAdapter);
            // Suggestions filter from the first typed character, and touching the field through
            // onTouch shows all of them at once.
            at_huyxeptai.setThreshold(1);
            at_huyxeptai.setOnTouchListener(this);
        }

        btXacNhan.setOnClickListener(this);

        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case com.quaronix.taxi.dieuhanhthanglong.R.id.at_lydohuy:
                at_huyxeptai.showDropDown();
                break;
        }
        // Returns false so the text field still takes focus and places the cursor on touch.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.quaronix.taxi.dieuhanhthanglong.R.id.btXacNhan:
                xacNhanHuyXepTai();
                break;
        }
    }

    private void xacNhanHuyXepTai() {
        // A blank reason shows a toast and returns before anything is saved or sent.
        if (at_huyxeptai.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Vui lòng không để trống thông tin!", Toast.LENGTH_LONG).show();
            return;
        }

        String lyDoHuyXepTai = SharedPrefs.getInstance().get(DieuHanhActivity.LY_DO_HUY_XEP_TAI, String.class);
        LyDo lyDo = new LyDo(lyDoHuyXepTai);
        lyDo.toArray();
        List<String> lyDoList = lyDo.toList();
        // With stored "x\0y\0" and y typed, y is removed to give x, re-inserted at the front to
        // give y,x, and saved as "y\0x\0".
        for (int i = 0; i < lyDoList.size(); i++) {
            if (lyDoList.get(i).equals(at_huyxeptai.getText().toString())) {
                lyDoList.remove(i);
            }
        }
        lyDoList.add(0, at_huyxeptai.getText().toString());
        // Saved before the request, so the reason stays in the history even if the server rejects
        // it or the call fails.
        SharedPrefs.getInstance().put(DieuHanhActivity.LY_DO_HUY_XEP_TAI, lyDo.toStringFormat(lyDoList));

        // The id comes from whichever of the two objects the constructor received.
        if (taiXe != null && taxiByDhKey == null) {
            huyXepTai(taiXe.getTaxiId(), at_huyxeptai.getText().toString());
        } else if (taiXe == null && taxiByDhKey != null) {
            huyXepTai(taxiByDhKey.getTaxiId(), at_huyxeptai.getText().toString());
        }
    }

    /**
     * lyDo is the typed reason text.
     */
    private void huyXepTai(String taxiId, String lyDo) {
        ApiDataService apiService = API.getAPIService();
        // The request takes an array of taxi ids, and this dialog always sends an array with
        // exactly one.
        String[] taxiIds = {taxiId};
        apiService.huyXepTai(DieuHanhActivity.token, lyDo, taxiIds)
                .enqueue(new Callback<BasicResponse>() {
                    @Override
                    public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                        // A reply after the user closed the dialog has no screen to report on.
                        if (!isAdded()) return;
                        if (response.isSuccessful()) {
                            // Status 1 closes this fragment. Any other status leaves it open for
                            // another try. A reply that is not HTTP-successful shows the shared
                            // error toast and closes it.
                            if (response.body().getStatus() == 1) {
                                Toast.makeText(getContext(), "Hủy xếp tài thành công!", Toast.LENGTH_LONG).show();
                                dismiss();
                            } else {
                                Toast.makeText(getContext(), "Hủy xếp tài không thành công!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            DieuHanhActivity.showToastLoi();
                            dismiss();
                        }

                        // Runs for every reply that gets past the isAdded check, so the outer
                        // dialog closes even when the status is not 1 and this fragment stays
                        // open.
                        if (dialog != null) dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<BasicResponse> call, Throwable t) {
                        // On a network failure this fragment stays open, while the outer dialog,
                        // if one was given, is closed.
                        DieuHanhActivity.showToastLoi();
                        if (dialog != null) dialog.dismiss();
                    }
                });
    }

    /**
     * Converts between the stored NUL-terminated history string and arrays or lists, in the same
     * way as the class of the same name in HuyCuocDialog.
     */
    public class LyDo {
        private String lyDo;

        public LyDo(String lyDo) {
            this.lyDo = lyDo;
        }

        public String[] toArray() {
            // "\0" is a regex matching NUL. An empty stored string gives a one-element array
            // holding an empty string.
            return lyDo.split("\0");
        }

        public List<String> toList() {
            List<String> lyDoList = new ArrayList<>();
            String[] array = lyDo.split("\0");
            for (int i = 0; i < array.length; i++) {
                lyDoList.add(array[i]);
            }

            return lyDoList;
        }

        /**
         * Stops after the entry at index 9, so at most ten entries are written, each followed by
         * NUL.
         */
        public String toStringFormat(String[] lyDo) {
            String stringFormat = "";
            for (int i = 0; i < lyDo.length; i++) {
                stringFormat += lyDo[i] + "\0";
                if (i == 9) break;
            }
            return stringFormat;
        }

        /**
         * Writes all entries, each followed by NUL, with no limit on count; an empty list yields
         * an empty string.
         */
        public String toStringFormat(List<String> lyDo) {
            String stringFormat = "";
            for (int i = 0; i < lyDo.size(); i++) {
                stringFormat += lyDo.get(i) + "\0";
            }
            return stringFormat;
        }
    }
}
