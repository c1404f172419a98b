/*
 * Lets the user choose camera or gallery, then turns the choice into a local image file for the
 * delegate. showDialog leads either to openCamera or to a gallery intent. The delegate starts both
 * with one of two request codes, and the host screen must route the result back to
 * onActivityResult or onResultCancelled. The camera target lives in recordingFile between the
 * start and the result; resetFiles restores it when this object is rebuilt. The delegate must be
 * set before showDialog is used.
 */
package com.quaronix.taxi.quocte.pickerimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offers "camera" or "gallery" for a new image. The camera writes into a file of the cache dir
 * (shared through the app's FileProvider, authority <package>.fileprovider); a gallery pick is
 * copied into the cache dir. Either file goes to delegate.uploadPickedImage.
 */
public class PickImageDialog {
    /**
     * Request codes passed to delegate.handleIntent. onActivityResult tells the two flows apart
     * only by these values.
     */
    private static final int REQUEST_CAMERA = 7101;
    private static final int REQUEST_GALLERY = 7102;

    public PickImageDialogInterface delegate;
    private final Activity activity;
    /**
     * Target of the pending camera capture. openCamera or resetFiles sets it, and the result or
     * cancellation handlers read it.
     */
    private Uri recordingUri;
    private File recordingFile;

    public PickImageDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Item 0 opens the camera; any other item starts a GET_CONTENT pick limited to image types.
     */
    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("Chọn ảnh đại diện")
                .setItems(new String[]{"Chụp ảnh", "Chọn ảnh từ thư viện"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openCamera();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            delegate.handleIntent(intent, REQUEST_GALLERY);
                        }
                    }
                })
                .show();
    }

    private void openCamera() {
        // A millisecond timestamp gives each capture its own name, avatar_<millis>.jpg in the
        // cache dir.
        recordingFile = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        recordingUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", recordingFile);
        // Handed to the delegate before the camera starts, because this object may be gone when
        // the result returns; resetFiles puts the pair back.
        delegate.holdRecordingFile(recordingUri, recordingFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, recordingUri);
        // The camera app writes through the content URI, so it needs write permission on that URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        delegate.handleIntent(intent, REQUEST_CAMERA);
    }

    /**
     * Restores the camera target that the delegate kept through holdRecordingFile, for a
     * re-created dialog.
     */
    public void resetFiles(Uri fileUri, File file) {
        recordingUri = fileUri;
        recordingFile = file;
    }

    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            // The camera may return without writing. A missing or zero-length file means nothing
            // was captured, so nothing is uploaded.
            if (recordingFile != null && recordingFile.length() > 0) {
                delegate.uploadPickedImage(recordingFile);
            }
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // The picked content may not stay readable later, so its bytes are copied into a fresh
            // cache file first.
            File file = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks until read reports no more bytes.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                Toast.makeText(activity, "Không đọc được ảnh", Toast.LENGTH_SHORT).show();
                return;
            }
            delegate.uploadPickedImage(file);
        }
    }

    /**
     * Only an empty camera file is deleted; a file the camera already filled stays in the cache
     * dir.
     */
    public void onResultCancelled() {
        if (recordingFile != null && recordingFile.length() == 0) {
            recordingFile.delete();
        }
    }
}
