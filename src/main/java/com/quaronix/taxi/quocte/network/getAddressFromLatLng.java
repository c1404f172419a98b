/*
 * Background task that looks up a text address for one coordinate. doInBackground sends a GET with
 * the latitude and longitude as query values, reads the reply body, takes its "Address" JSON field
 * and returns it. The result is also stored in strAddress, which onPostExecute only logs. Any
 * failure leaves the address as an empty string.
 */
package com.quaronix.taxi.quocte.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class getAddressFromLatLng extends AsyncTask<LatLng, Void, String> {
    String strAddress = "";
    /**
     * Used only as the Context for building the request address.
     */
    Activity activityCha;
    HttpURLConnection urlConnection = null;


    public getAddressFromLatLng(Activity activityCha) {
        this.activityCha = activityCha;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(LatLng... location) {
        try {
            Log.d("getAddressFromLatLng: ", "Start!");
            // Only the first coordinate is used; any further ones are ignored.
            LatLng loca = location[0];

            // The values use Java's text form for doubles, so latitude 1.5 and longitude 2.25 give
            // "?lat=1.5&lng=2.25".
            URL url = new URL(Url.GetAddressByCoordinate(activityCha) + "?lat=" + loca.latitude + "&lng=" + loca.longitude);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.connect();
            InputStream inputStream = null;
            // Codes of 400 and above are read from the error stream. That body is parsed like a
            // success, so a reply without an Address field ends in a logged JSONException.
            if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                inputStream = urlConnection.getInputStream();
            } else {
                inputStream = urlConnection.getErrorStream();
            }
            String temp, response = "";
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                while ((temp = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, which does no harm to JSON.
                    response += temp;
                }
            }

            if (response != null) {
                Log.d("getAddressFromLatLng: ", " response = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    strAddress = jsonObject.getString("Address");
                    Log.d("getAddressFromLatLng: ", " strAddress = " + strAddress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the connection is released either way.
            if (urlConnection != null) urlConnection.disconnect();
        }

        return strAddress;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i("getAddressFromLatLng result: ", "" + strAddress);
    }
}
