package com.quaronix.taxi.quocte.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/** The zxing capture screen used to scan SCC cards. */
public class SmallQRCaptureActivity extends CaptureActivity {
}
