/*
 * Turns a latitude and longitude into a one-line address on a background thread. doInBackground
 * waits about half a second, then asks the platform Geocoder for one result. When that yields
 * nothing, it falls back to getLocationInfo, which fetches JSON over HTTP and takes
 * formatted_address from the first result. Any failure is stored in mException, and onPostExecute
 * uses that field to call either onSuccess or onFailure on the listener.
 */
package com.quaronix.taxi.quocte.networking.asyn;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAddressTask extends AsyncTask<Double, Void, String> {
    /**
     * Holds the address from the web fallback; it stays empty when that path fails and is returned
     * as it is.
     */
    String resultAddress = "";


    String errorMessage = "";

    private OnEventListener<String> mCallBack;
    /**
     * Non-null after any recorded failure, which makes onPostExecute report onFailure instead of
     * onSuccess.
     */
    public Exception mException;
    private Context mContext;

    public GetAddressTask(Context context, OnEventListener callback) {
        mCallBack = callback;
        mContext = context;
    }

    @Override
    protected String doInBackground(Double... doubles) {
        // Expects execute(latitude, longitude) in that order; any extra values are ignored.
        Double latitude = doubles[0];
        Double longitude = doubles[1];

        // Five 100 ms sleeps delay the lookup by about 500 ms; an interrupt is only logged and the
        // loop carries on.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(100);
                Log.i("Delay by Thread:", "Runningin loop number: " + i);
            } catch (InterruptedException e) {
                Log.i("Delay by Thread:", "Interupt!");
            }
        }

        try {

            List<Address> addresses = null;

            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

            Log.d("Geocoder", "doInBackground. ");

            try {
                // Get just a single address.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

                Log.d("Geocoder", "doInBackground. get Address: " + addresses);


            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                errorMessage = "Service Not Available";
                Log.e("Geocoder", errorMessage, ioException);
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                errorMessage = "Invalid Latitude or Longitude Used";
                Log.e("Geocoder", errorMessage + ". " +
                        "Latitude = " + latitude + ", Longitude = " +
                        longitude, illegalArgumentException);
            }

            // Reached when the Geocoder threw, returned null or returned an empty list; the
            // catches above do not set mException, so only the web fallback decides success.
            if (addresses == null || addresses.size() == 0) {
                // Fall back to the web geocoding service
                Log.e("Geocoder", "Get address direct fromm google");
                // getLocationInfo returns an empty JSONObject rather than null when the request or
                // parsing fails, so the lookup below throws JSONException and records the failure,
                // as it also does for an empty results array.
                JSONObject obj = getLocationInfo(latitude, longitude);

                try {
                    String formattedAddress = obj.getJSONArray("results").getJSONObject(0)
                            .getString("formatted_address");
                    Log.d("Geocoder", "formattted address:" + formattedAddress);

                    resultAddress = formattedAddress;
                } catch (JSONException e) {
                    e.printStackTrace();
                    mException = e;
                }
            } else {
                Address address = addresses.get(0);

                return address.getAddressLine(0);
            }

            return resultAddress;

        } catch (Exception e) {
            mException = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(String address) {
        // Runs on the main thread; with no listener the result is dropped.
        if (mCallBack != null) {
            if (mException == null) {
                mCallBack.onSuccess(address);
            } else {
                mCallBack.onFailure(mException);
            }
        }
    }

    /**
     * Sends a GET to a geocoding URL built from lat and lng, reads the whole body into one string
     * and parses it; network or JSON errors are printed and yield an empty object.
     */
    public JSONObject getLocationInfo(Double lat, Double lng) {

        HttpURLConnection conn = null;
        String urlString = "http://maps.google.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=true";
        Log.d("getLocationInfo", " url: " + urlString);

        String stringFromInputStream = "";

        try {
            URL url = new URL(urlString);
            Log.d("getLocationInfo", "Start!");
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is;

            // Status codes below 400 read the normal stream; 400 and above read the error stream
            // so that its body is still parsed.
            if (conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                Log.d("getLocationInfo", "ResponseMessage :" + conn.getResponseMessage());
                is = conn.getInputStream();
            } else {
                is = conn.getErrorStream();
            }

            stringFromInputStream = getStringFromInputStream(is);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringFromInputStream);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonObject;

    }
    /**
     * Joins all lines with no separators, so line breaks in the response are lost; an IOException
     * while reading ends the loop and returns whatever was read so far.
     */
    public static String getStringFromInputStream(InputStream stream) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(stream));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
        }

        return sb.toString();

    }
}
