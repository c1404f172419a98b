/*
 * Shows a title-less dialog that asks for a reason and sends a finishSession request for one trip,
 * taken from either a ChiTietCuoc or a DieuXe. Reasons used before are kept in SharedPrefs under
 * DieuHanhActivity.LY_DO_HUY_CUOC as one string in which each entry is followed by a NUL
 * character. The inner LyDo class converts that string to and from arrays and lists. onCreateView
 * loads the saved reasons as autocomplete suggestions. The confirm button runs xacNhanHuyCuoc,
 * which checks the input and rewrites the history, and then huyCuoc sends the request and reports
 * the result in toasts.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh.dialog;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.host_interface.ApiDataService;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.BasicResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.ChiTietCuoc;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXe;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class is both the touch listener of the reason field and the click listener of the confirm
 * button, so onTouch and onClick switch on the view id.
 */
public class HuyCuocDialog extends DialogFragment implements View.OnTouchListener, View.OnClickListener {
    private AutoCompleteTextView at_huyxeptai;
    Button btXacNhan;
    ArrayAdapter<String> lyDoAdapter;

    /**
     * Each constructor that takes an argument sets exactly one of these two fields; the
     * no-argument constructor leaves both null.
     */
    private ChiTietCuoc chiTietCuoc;
    private DieuXe dieuXe;

    /**
     * Leaves both chiTietCuoc and dieuXe null, so the instance (one the system recreates) closes
     * itself.
     */
    public HuyCuocDialog() {
    }

    /**
     * The lint check is suppressed because the trip is held only in a field, not in the fragment
     * arguments. It is lost when the system recreates the fragment, which is why onCreateView
     * closes an instance that has no trip.
     */
    @SuppressLint("ValidFragment")
    public HuyCuocDialog(ChiTietCuoc chiTietCuoc) {
        this.chiTietCuoc = chiTietCuoc;
        this.dieuXe = null;
    }

    @SuppressLint("ValidFragment")
    public HuyCuocDialog(DieuXe dieuXe) {
        this.dieuXe = dieuXe;
        this.chiTietCuoc = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog window is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system (e.g. a rotation) through the no-argument constructor: no trip
        // to cancel.
        if (chiTietCuoc == null && dieuXe == null) {
            dismiss();
            return null;
        }
        // The layout is the one HuyXepTaiDialog also uses, so the title text is set in code here.
        View view = inflater.inflate(com.quaronix.taxi.dieuhanhthanglong.R.layout.dialog_huy_xep_tai, container, false);
        at_huyxeptai = view.findViewById(com.quaronix.taxi.dieuhanhthanglong.R.id.at_lydohuy);
        btXacNhan = view.findViewById(com.quaronix.taxi.dieuhanhthanglong.R.id.btXacNhan);

        TextView tvTitle = view.findViewById(com.quaronix.taxi.dieuhanhthanglong.R.id.tvTitle);
        tvTitle.setText("Hủy cuốc");

        String lyDoHuy = SharedPrefs.getInstance().get(DieuHanhActivity.LY_DO_HUY_CUOC, String.class);
        // With no saved history the field stays a plain text box: it gets no adapter and no touch
        // listener.
        if (!lyDoHuy.isEmpty()) {
            LyDo lyDo = new LyDo(lyDoHuy);
            lyDo.toArray();
            // split drops trailing empty strings, so a stored "a\0b\0" gives exactly two
            // suggestions, a and b.
            lyDoAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, lyDo.toArray());
            at_huyxeptai.setAdapter(lyDoAdapter);
            // A threshold of 1 filters suggestions from the first typed character, and onTouch
            // shows the whole list before anything is typed.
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
        // Returning false lets the field still handle the touch itself, so focus and cursor
        // placement work as usual.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.quaronix.taxi.dieuhanhthanglong.R.id.btXacNhan:
                xacNhanHuyCuoc();
                break;
        }
    }

    private void xacNhanHuyCuoc() {
        // An empty reason stops here: nothing is saved and no request is sent.
        if (at_huyxeptai.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Vui lòng không để trống thông tin!", Toast.LENGTH_LONG).show();
            return;
        }

        String lyDoHuy = SharedPrefs.getInstance().get(DieuHanhActivity.LY_DO_HUY_CUOC, String.class);
        LyDo lyDo = new LyDo(lyDoHuy);
        lyDo.toArray();
        List<String> lyDoList = lyDo.toList();
        // Takes the typed reason out of the history before putting it back at the front. With
        // stored "a\0b\0" and b typed, the list a,b becomes a, then b,a, and it is saved as
        // "b\0a\0".
        for (int i = 0; i < lyDoList.size(); i++) {
            if (lyDoList.get(i).equals(at_huyxeptai.getText().toString())) {
                lyDoList.remove(i);
            }
        }
        lyDoList.add(0, at_huyxeptai.getText().toString());
        // The history is saved before the request goes out, so the reason is kept whether or not
        // the request succeeds.
        SharedPrefs.getInstance().put(DieuHanhActivity.LY_DO_HUY_CUOC, lyDo.toStringFormat(lyDoList));

        // These checks match the two constructors, so the id of whichever object was passed in is
        // sent.
        if (chiTietCuoc != null && dieuXe == null) {
            huyCuoc(at_huyxeptai.getText().toString(), "" + chiTietCuoc.getId());
        } else if (dieuXe != null && chiTietCuoc == null) {
            huyCuoc(at_huyxeptai.getText().toString(), "" + dieuXe.getCallId());
        }
    }

    private void huyCuoc(String lyDoHuyCuoc, String sessionId) {
        ApiDataService apiService = API.getAPIService();
        // After the token, the same id string is passed as both the second and the fourth
        // argument. The call runs asynchronously, so the callbacks fire after this method has
        // returned.
        apiService.finishSession(DieuHanhActivity.token, "" + sessionId, "2", "" + sessionId, "6", lyDoHuyCuoc)
                .enqueue(new Callback<BasicResponse>() {
                    @Override
                    public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                        // A reply after the user closed the dialog has no screen to report on.
                        if (!isAdded()) return;
                        if (response.isSuccessful()) {
                            // Any HTTP-successful reply closes the dialog: status 1 shows the
                            // success toast, and any other status shows the failure toast. A reply
                            // that is not HTTP-successful shows the shared error toast and leaves
                            // the dialog open, so the user can confirm again.
                            if (response.body().getStatus() == 1)
                                Toast.makeText(getContext(), "Hủy cuốc thành công", Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(getContext(), "Hủy cuốc không thành công", Toast.LENGTH_LONG).show();

                            dismiss();
                        } else {
                            DieuHanhActivity.showToastLoi();
                        }
                    }

                    @Override
                    public void onFailure(Call<BasicResponse> call, Throwable t) {
                        // A network failure also leaves the dialog open.
                        DieuHanhActivity.showToastLoi();
                    }
                });
    }

    /**
     * Converts the reason history between its stored form, in which every entry is followed by
     * "\0", and arrays or lists.
     */
    public class LyDo {
        private String lyDo;

        public LyDo(String lyDo) {
            this.lyDo = lyDo;
        }

        public String[] toArray() {
            // The argument is a regex, and "\0" matches the NUL character. An empty stored string
            // yields one empty entry.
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
         * Writes at most ten entries because the loop breaks after index 9. For example, twelve
         * entries are saved as the first ten, each followed by NUL.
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
         * Writes every entry with no limit; an empty list gives an empty string.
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
