/*
 * Wraps one Volley RequestQueue that is built once from the application context. Callers add
 * requests through it and cancel them by tag.
 */
package com.quaronix.taxi.quocte.app;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's Volley queue (MyApplication.volleyQueueInstance). */
public class VolleyQueue {
    private final RequestQueue queue;

    public VolleyQueue(Context context) {
        // The application context is taken even when an Activity is passed in, so the long-lived
        // queue does not keep that Activity alive.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void cancelRequestInQueue(String tag) {
        // Cancels only the queued or running requests whose tag matches this one. Requests added
        // without that tag are left alone.
        queue.cancelAll(tag);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        queue.add(request);
    }
}
