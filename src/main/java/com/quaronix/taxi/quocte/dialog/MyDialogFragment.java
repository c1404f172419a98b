/*
 * Shows a message in a full-width dialog pinned to the bottom of the screen. The field
 * initializers supply default text, and the two-string constructor overwrites it. onCreateView
 * writes only the message into tv_msg_dialog and sizes the window.
 */
package com.quaronix.taxi.quocte.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;

public class MyDialogFragment extends DialogFragment {

    private String mTitle = "Thông báo";
    private String mMessage = "Mô tả thông báo";
    public MyDialogFragment() {

    }

    @SuppressLint("ValidFragment")
    public MyDialogFragment(String title, String msg) {
        this.mTitle = title;
        this.mMessage = msg;
    }

    /**
     * No null guard is needed when the system recreates the fragment through the empty
     * constructor, because the default message is still set and gets shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_ong_phu, container);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg_dialog);
        tvMsg.setText(mMessage);

        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("dialog", "Hủy dialog");
    }
}
