/*
 * Helpers for HTTP calls. One turns request content into a body string; the other opens and sends
 * a request with fixed headers and returns the connection for the caller to read.
 */
package com.quaronix.taxi.quocte.network;

import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    public static String buildPostParameters(Object content) {
        String output = null;
        // Text and JSON types pass through as their toString. Any other type, or null, yields
        // null.
        if ((content instanceof String) ||
                (content instanceof JSONObject) ||
                (content instanceof JSONArray)) {
            output = content.toString();
        } else if (content instanceof Map) {
            Uri.Builder builder = new Uri.Builder();
            // Copying into a HashMap lets entries be removed during iteration without touching the
            // caller's map. HashMap order is unspecified, so the order of the parameters can vary.
            HashMap hashMap = new HashMap((Map) content);
            if (content != null) {
                Iterator entries = hashMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    // Uri.Builder URL-encodes keys and values, so {name: "a b"} gives
                    // "name=a%20b". A null key or value fails on toString.
                    builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
                    entries.remove();
                }
                output = builder.build().getEncodedQuery();
            }
        }
        return output;
    }

    public static URLConnection makeRequest(String method,
                                            String url,
                                            String token,
                                            String contentType,
                                            String content) throws IOException {
        URL putUrl = new URL(url);
        HttpURLConnection conn = null;
        conn = (HttpURLConnection) putUrl.openConnection();
        conn.setDoInput(true);

        if (method.equals("GET")) {
            conn.setDoOutput(false);
        } else {
            conn.setDoOutput(true);
        }

        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setRequestProperty("charset", "utf-8");
        conn.setRequestProperty("companyId", "6DFA");
        // Concatenating with an empty string sends the text "null" when no token is given.
        conn.setRequestProperty("token", "" + token);
        conn.setRequestProperty("Accept", "application/json");
        // Counts UTF-8 bytes, not characters, so "é" counts as 2. content must be non-null even
        // for GET, where this header is set but no body is written.
        conn.setRequestProperty("Content-Length", "" + content.getBytes("UTF-8").length);
        if (conn.getDoOutput()) {
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
            writer.write(content);
            writer.flush();
            writer.close();
            os.close();
        }
        conn.connect();

        return conn;
    }
}
