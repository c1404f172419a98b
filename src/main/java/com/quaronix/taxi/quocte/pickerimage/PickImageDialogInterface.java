package com.quaronix.taxi.quocte.pickerimage;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** What the screen using PickImageDialog does for it. */
public interface PickImageDialogInterface {
    /** Keeps the camera's target file, so it survives the dialog being re-created. */
    void holdRecordingFile(Uri fileUri, File file);

    /** Starts the camera or gallery intent for a result. */
    void handleIntent(Intent intent, int requestCode);

    /** The picked image, as a local file. */
    void uploadPickedImage(File imageFile);
}
