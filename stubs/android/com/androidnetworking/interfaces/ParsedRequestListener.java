// Stand-in for com.androidnetworking (Fast Android Networking, not served): receives the Gson-parsed reply.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface ParsedRequestListener<T> {
    void onResponse(T response);

    void onError(ANError anError);
}
