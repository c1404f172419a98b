/*
 * Shows the load-assignment info screen, with a toolbar whose up arrow acts like back and two
 * buttons, both handled in onClick. The cancel button opens a dialog that asks for a reason. It
 * refuses to confirm while the field is empty, and on confirming it shows a toast and closes.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quaronix.taxi.dieuhanhthanglong.R;

public class ThongTinXepTaiActivity extends AppCompatActivity implements View.OnClickListener {
    Context mContext;
    Button btXepTai, btHuyXepTai;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thong_tin_xep_tai);
        // The screen turns with the device sensor instead of keeping a fixed orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mContext = this;
        Toolbar toolbar = findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just above installs the toolbar, so the action bar exists here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Thông tin xếp tài");
        initUI();
    }

    private void initUI() {
        btXepTai = findViewById(R.id.btXepTai);
        btXepTai.setOnClickListener(this);
        btHuyXepTai = findViewById(R.id.btHuyXepTai);
        btHuyXepTai.setOnClickListener(this);
    }

    /**
     * Home is the up arrow enabled in onCreate and goes through onBackPressed; other items return
     * false and get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Both buttons were registered in initUI, so the view id alone chooses the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btXepTai: {
                dialogXepTai();
                break;
            }
            case R.id.btHuyXepTai: {
                dialogHuyXepTai();
                break;
            }
        }
    }

    private void dialogXepTai() {
    }

    private void dialogHuyXepTai() {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_huy_xep_tai);
        // Set after setContentView so the dialog spans the full screen width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText etLyDo = dialog.findViewById(R.id.at_lydohuy);
        Button btXacNhan = dialog.findViewById(R.id.btXacNhan);
        btXacNhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused, so a reason of just spaces passes. On refusal
                // the dialog stays open for the reason to be filled in.
                if (etLyDo.getText().toString().isEmpty()) {
                    Toast.makeText(dialog.getContext(), getString(R.string.vui_long_dien_day_du_thong_tin), Toast.LENGTH_LONG).show();
                    return;
                }
                // Confirming only shows a toast and closes; the reason is read for nothing but the
                // emptiness check.
                Toast.makeText(mContext, "Tui hủy xếp tài cho rồi đó bạn", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

        });
        dialog.show();
    }
}
