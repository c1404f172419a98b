/*
 * Turns a string into a QR code bitmap and shows it in a full-screen dialog with a close button.
 * The two-argument constructor stores the data and a context. onCreate applies the full-screen
 * theme and dismisses when no data was given. onCreateView inflates the layout and encodes the
 * data into the ImageView, and onStart stretches the window and dims what lies behind it.
 */
package com.quaronix.taxi.quocte.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.quaronix.taxi.dieuhanhthanglong.R;

public class QRCodeSccCardDialogFragment extends DialogFragment {

    @SuppressLint("ValidFragment")
    public QRCodeSccCardDialogFragment(Context mContext, String mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public QRCodeSccCardDialogFragment() {
    }

    private String mData;
    private Context mContext;
    private View btClose;
    private ImageView qrCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_dialog_display_qr_scc, container, false);
        qrCode = (ImageView) view.findViewById(R.id.the_scc_qr_code);

        // After recreation mData is null and onCreate has already asked for dismissal, so encoding
        // is skipped here.
        if (mData != null) {
            createQRCode(mData);
        }

        ImageButton bt = (ImageButton) view.findViewById(R.id.bt_close_dialog);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.FullScreenDialogStyle;
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(style, theme);
        // Made again by the system (e.g. a rotation) through the empty constructor: nothing to show.
        if (mData == null) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // With both dimensions set to MATCH_PARENT, the dialog covers the whole screen.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // dim the content behind the full-screen dialog
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.90f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }

    /**
     * Both sides are 150 dp converted to pixels. This needs mContext and qrCode, so it only works
     * after onCreateView has found the ImageView. On WriterException the trace is printed and the
     * image stays empty.
     */
    public void createQRCode(String data) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(data, BarcodeFormat.QR_CODE, getPixelsFromDp(mContext, 150), getPixelsFromDp(mContext, 150));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds dp times density to the nearest pixel. For example, 150 dp at density 2.0 gives
     * 300.5, which truncates to 300; at density 1.5 it gives 225.5, which becomes 225.
     */
    public int getPixelsFromDp(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
