/*
 * Loads a file from the app's private storage and parses its whole text as one JSON object,
 * falling back to an empty JSONObject when the file is missing, unreadable or not valid JSON, so
 * callers never get null.
 */
package com.quaronix.taxi.quocte.models;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ReadJSONdata {
    public static JSONObject Read(Context context, String fileN) {
        String ret = "";
        JSONObject retJSON = new JSONObject();

        try {
            InputStream inputStream = context.openFileInput(fileN);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line terminators, so lines are joined with nothing between them;
                // a string value broken across lines loses its newline.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("ReadJSONdata", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("ReadJSONdata", "Can not read file: " + e.toString());
        }

        // A missing file leaves ret as "", which JSONObject rejects; the catch then keeps the
        // empty object created at the start.
        try {
            retJSON = new JSONObject(ret);
            Log.d("ReadJSONdata", "retJSON = " + retJSON.toString());
        }
        catch (Throwable e)
        {
            Log.e("My App", "Could not parse malformed JSON: \"" + ret + "\"");
        }

        return retJSON;

    }

}
