/*
 * Volley request that passes the reply body on as text to a single listener, with an optional
 * request body and header map. Volley calls parseNetworkResponse with the raw reply, then
 * deliverResponse with the decoded text. Errors go to the error listener given to the base
 * constructor.
 */
package com.quaronix.taxi.quocte.vn.autocomplete;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/** A Volley request whose reply body is handed on as a String; optional body and headers. */
public class VolleyJSONRequest extends Request<String> {
    private final String requestBody;
    private final Map<String, String> headers;
    private final Response.Listener<String> listener;

    public VolleyJSONRequest(int method, String url, String requestBody, Map<String, String> headers,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.requestBody = requestBody;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the reply's Content-Type, or UTF-8 when none is
            // named. The cache entry is built from the reply's cache headers.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset instead of
            // failing the request.
            return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // Only successful parses reach this listener.
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body is encoded with the platform default charset; a null body sends none.
        return requestBody == null ? null : requestBody.getBytes();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map keeps Volley's default headers; a given map replaces them entirely.
        return headers == null ? super.getHeaders() : headers;
    }
}
