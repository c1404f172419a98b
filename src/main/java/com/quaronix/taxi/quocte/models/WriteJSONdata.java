/*
 * Saves a JSON object's text to a private app file, and logs the file name and the text it wrote.
 */
package com.quaronix.taxi.quocte.models;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

public class WriteJSONdata {
    public static void Write(Context context, JSONObject json, String strFileName) {
        String strJsonWrite = json.toString();
        // An empty JSONObject serializes to "{}", which is two characters long, so it is still
        // written.
        if (strJsonWrite.length() < 2) return;
        try {
            // MODE_PRIVATE overwrites any earlier contents of the file. An IOException is only
            // logged and never rethrown, so callers get no sign that the write failed.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(strFileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(strJsonWrite);
            outputStreamWriter.close();

            Log.i("WriteJSONdata", "File name: " + strFileName);
            Log.i("WriteJSONdata", "File write: " + strJsonWrite);
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
}
