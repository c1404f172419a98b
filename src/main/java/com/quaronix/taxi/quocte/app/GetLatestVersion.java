package com.quaronix.taxi.quocte.app;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends the raw HTTP request it is given to the app store host and returns the version that the
 * store page shows, or null when it can't be read.
 */
public class GetLatestVersion extends AsyncTask<String, Void, String> {
    private static final String STORE_HOST = "play.google.com";
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\">\\s*([0-9.]+)\\s*<");

    @Override
    protected String doInBackground(String... requests) {
        try (Socket socket = new Socket(STORE_HOST, 80)) {
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            out.write(requests[0].getBytes("UTF-8"));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                page.write(buffer, 0, n);
            }
            Matcher matcher = VERSION.matcher(page.toString("UTF-8"));
            return matcher.find() ? matcher.group(1) : null;
        } catch (Exception e) {
            Log.d("GetLatestVersion", "store not reached: " + e);
            return null;
        }
    }
}
