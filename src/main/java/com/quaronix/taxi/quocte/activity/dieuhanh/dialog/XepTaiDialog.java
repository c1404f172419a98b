/*
 * Collects an order number, a reason and a xep tai type for one taxi and sends them with the
 * xepTaiChiDinh call. onCreateView fills the order field from a string-array resource. It fills
 * the reason field from a history kept in SharedPrefs under DieuHanhActivity.LY_DO_XEP_TAI, and
 * the type spinner from the list passed in. On confirm, xacNhanXepTai checks the fields, moves the
 * reason to the front of that history and calls xepTai. xepTai sends the request asynchronously,
 * and its reply closes this fragment and the caller's dialog.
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
import android.widget.Spinner;
import android.widget.Toast;

import com.karumi.dexter.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.activity.dieuhanh.apdater.LoaiXepTaiAdapter;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.host_interface.ApiDataService;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaiXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaxiByDhKey;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.VungXepTai;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiRequest;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiType;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class XepTaiDialog extends DialogFragment implements View.OnTouchListener, View.OnClickListener {

    private AutoCompleteTextView atThuTuTai, atLyDo;
    private Button btxepTai;
    private Spinner spLoaiXepTai;

    private ArrayAdapter<String> thuTuTaiAdapter, lyDoAdapter;
    /**
     * Types shown by the spinner. It is null only after the no-argument constructor, which
     * onCreateView treats as the signal to close.
     */
    private List<XepTaiType> mListLoaiXepTai;
    /**
     * Only element 0 is read, for the id and name put in the request.
     */
    private List<VungXepTai> mListVungXepTai;
    /**
     * The two argument constructors set exactly one of taiXe and taxiByDhKey, and xacNhanXepTai
     * takes the taxi id from whichever is non-null.
     */
    private TaiXe taiXe;
    private TaxiByDhKey taxiByDhKey;

    /**
     * Owned by the caller and closed once the request finishes; null is allowed and is simply
     * skipped.
     */
    private Dialog dialog;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. An
     * instance built this way has no taxi, no lists and no dialog set, and closes itself.
     */
    public XepTaiDialog() {
    }

    /**
     * The lists are kept by reference. Lint's ValidFragment rule is silenced, but these arguments
     * are lost if the system recreates the fragment, which is why onCreateView checks for them.
     */
    @SuppressLint("ValidFragment")
    public XepTaiDialog(TaiXe taiXe, List<XepTaiType> mListLoaiXepTai, List<VungXepTai> mListVungXepTai, Dialog dialog) {
        this.taiXe = taiXe;
        this.taxiByDhKey = null;
        this.mListLoaiXepTai = mListLoaiXepTai;
        this.mListVungXepTai = mListVungXepTai;
        this.dialog = dialog;
    }

    @SuppressLint("ValidFragment")
    public XepTaiDialog(TaxiByDhKey taxiByDhKey, List<XepTaiType> mListLoaiXepTai, List<VungXepTai> mListVungXepTai, Dialog dialog) {
        this.taxiByDhKey = taxiByDhKey;
        this.taiXe = null;
        this.mListLoaiXepTai = mListLoaiXepTai;
        this.mListVungXepTai = mListVungXepTai;
        this.dialog = dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system (e.g. a rotation) through the no-argument constructor: nothing
        // to act on.
        if (mListLoaiXepTai == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(com.quaronix.taxi.dieuhanhthanglong.R.layout.dialog_xep_tai, container, false);

        atThuTuTai = (AutoCompleteTextView) view.findViewById(com.quaronix.taxi.dieuhanhthanglong.R.id.at_thutu);
        // Suggestions for the order field come from the fixed string array thuthuxeptai; whatever
        // ends up in the field must parse as an integer on confirm.
        thuTuTaiAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                getContext().getResources().getStringArray(com.quaronix.taxi.dieuhanhthanglong.R.array.thuthuxeptai));

        atThuTuTai.setAdapter(thuTuTaiAdapter);
        // Threshold 1 filters after one typed character, while onTouch opens the full list on a
        // touch with nothing typed.
        atThuTuTai.setThreshold(1);
        atThuTuTai.setOnTouchListener(this);

        atLyDo = (AutoCompleteTextView) view.findViewById(com.quaronix.taxi.dieuhanhthanglong.R.id.at_lydo);
        // The history holds reasons joined by '\0', newest first. When it is empty, the reason
        // field gets no adapter or touch listener and works as a plain text field.
        String value = SharedPrefs.getInstance().get(DieuHanhActivity.LY_DO_XEP_TAI, String.class);
        if (!value.isEmpty()) {
            LyDo lyDo = new LyDo(value);
            lyDo.toArray();
            lyDoAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lyDo.toArray());
            atLyDo.setAdapter(lyDoAdapter);
            atLyDo.setThreshold(1);
            atLyDo.setOnTouchListener(this);
        }

        spLoaiXepTai = (Spinner) view.findViewById(com.quaronix.taxi.dieuhanhthanglong.R.id.sp_loaixeptai);
        LoaiXepTaiAdapter loaiXepTaiAdapter = new LoaiXepTaiAdapter(getContext(), android.R.layout.select_dialog_item, mListLoaiXepTai);
        spLoaiXepTai.setAdapter(loaiXepTaiAdapter);
        // Selects the type named DieuHanhActivity.DEFAULT_LOAI_XT. With no match the spinner stays
        // on its first item; with several matches the last one wins.
        setDefaultSpinner(mListLoaiXepTai, spLoaiXepTai);

        btxepTai = (Button) view.findViewById(com.quaronix.taxi.dieuhanhthanglong.R.id.btXacNhan);
        btxepTai.setOnClickListener(this);

        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case com.quaronix.taxi.dieuhanhthanglong.R.id.at_thutu:
                atThuTuTai.showDropDown();
                break;

            case com.quaronix.taxi.dieuhanhthanglong.R.id.at_lydo:
                atLyDo.showDropDown();
                break;
        }
        return false;
    }

    private void setDefaultSpinner(List<XepTaiType> listLoaiXepTai, Spinner spinner) {
        for (int i = 0; i < listLoaiXepTai.size(); i++) {
            if (listLoaiXepTai.get(i).getName().equals(DieuHanhActivity.DEFAULT_LOAI_XT)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Stores recently used reasons as a single string separated by '\0'.
     */
    public class LyDo {
        /**
         * Holds the stored string as given; an empty string splits to a one-element array holding
         * "".
         */
        private String lyDo;

        public LyDo(String value) {
            this.lyDo = value;
        }

        public String[] toArray() {
            // Splitting "A\0B\0" gives [A, B] because split drops trailing empty strings; an empty
            // item in the middle, as in "A\0\0B", stays.
            return lyDo.split("\0");
        }

        public List<String> toList() {
            List<String> list = new ArrayList<>();
            String[] result = lyDo.split("\0");
            for (int i = 0; i < result.length; i++) {
                list.add(result[i]);
            }
            return list;
        }

        /**
         * Keeps at most ten items, each followed by '\0'. The break after index 9 stops the loop,
         * so 12 items give items 0 to 9.
         */
        public String toStringFormat(String[] arr) {
            String result = "";
            for (int i = 0; i < arr.length; i++) {
                result += arr[i] + "\0";
                if (i == 9)
                    break;
            }
            return result;
        }

        /**
         * Joins every item with a trailing '\0' and no ten-item cap; this is the variant
         * xacNhanXepTai saves with.
         */
        public String toStringFormat(List<String> list) {
            String result = "";
            for (int i = 0; i < list.size(); i++) {
                result += list.get(i) + "\0";
            }
            return result;
        }
    }

    /**
     * thutu is zero-based. Only the first VungXepTai is used, so that list must not be empty. Any
     * reply status closes this fragment, while an HTTP error or network failure leaves it open.
     * The passed-in dialog is closed in every completed case, except a reply that comes after this
     * fragment was closed, which is dropped.
     */
    private void xepTai(String loaixeptai, String key, int thutu, String lydo) {
        ApiDataService apiService = API.getAPIService();

        // The body holds the id and name of element 0 of mListVungXepTai, the taxi key, the
        // zero-based order and the reason.
        XepTaiRequest xepTaiRequest = new XepTaiRequest(mListVungXepTai.get(0).getId(), mListVungXepTai.get(0).getName(), key, thutu, lydo);

        // The type name travels as its own argument beside the body, together with the static
        // DieuHanhActivity.token.
        Call<XepTaiResponse> call = apiService.xepTaiChiDinh(
                DieuHanhActivity.token,
                loaixeptai,
                xepTaiRequest);

        // Retrofit on Android delivers these callbacks on the main thread, so they can show toasts
        // and dismiss dialogs directly.
        call.enqueue(new Callback<XepTaiResponse>() {
            @Override
            public void onResponse(Call<XepTaiResponse> call, Response<XepTaiResponse> response) {
                // Once detached, getContext() returns null, so the reply is dropped before any
                // toast is built.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // body() is read only on a 2xx reply. Status 1 counts as success, and the two
                    // branches differ only in their toast text.
                    if (response.body().getStatus() == 1) {
                        Toast.makeText(getContext(), "Xếp tài thành công!", Toast.LENGTH_LONG).show();
                        dismiss();
                    } else {
                        Toast.makeText(getContext(), "Xếp tài không thành công!", Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                } else {
                    // A non-2xx reply shows the shared error toast and keeps the entered values on
                    // screen for another tap on confirm.
                    DieuHanhActivity.showToastLoi();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<XepTaiResponse> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.quaronix.taxi.dieuhanhthanglong.R.id.btXacNhan:
                xacNhanXepTai();
                break;
        }
    }

    /**
     * The reason history is saved before the request is sent, so it keeps the new reason even if
     * the request then fails.
     */
    private void xacNhanXepTai() {
        if (atThuTuTai.getText().toString().isEmpty() || atLyDo.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Vui lòng không để trống thông tin!", Toast.LENGTH_LONG).show();
            return;
        }
        String value = SharedPrefs.getInstance().get(DieuHanhActivity.LY_DO_XEP_TAI, String.class);

        LyDo lyDo = new LyDo(value);
        lyDo.toArray();
        List<String> list = lyDo.toList();

        // Move the entered reason to the front of the history
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(atLyDo.getText().toString())) {
                list.remove(i);
            }
        }
        // With history [B, A, C] and A entered, the loop removes A at index 1 and this line puts
        // it at index 0, giving [A, B, C].
        list.add(0, atLyDo.getText().toString());
        // When the stored history is empty, toList gives [""]. The list then becomes [A, ""] and
        // is saved as "A\0\0", and the next split drops the trailing empties and reads back [A].
        SharedPrefs.getInstance().put(DieuHanhActivity.LY_DO_XEP_TAI, lyDo.toStringFormat(list));

        // The order is typed one-based and sent minus one, so "3" becomes 2. If both or neither of
        // taiXe and taxiByDhKey are set, nothing is sent and the fragment stays open.
        if (taxiByDhKey == null && taiXe != null) {
            xepTai(((XepTaiType) spLoaiXepTai.getSelectedItem()).getName(), taiXe.getTaxiId(), Integer.parseInt(atThuTuTai.getText().toString()) - 1, atLyDo.getText().toString());
        } else if (taxiByDhKey != null && taiXe == null) {
            xepTai(((XepTaiType) spLoaiXepTai.getSelectedItem()).getName(), taxiByDhKey.getTaxiId(), Integer.parseInt(atThuTuTai.getText().toString()) - 1, atLyDo.getText().toString());
        }
    }
}
