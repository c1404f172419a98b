// Stand-in for com.androidnetworking (Fast Android Networking, not served): entry point of the GET requests
// that the wallet screens make; the work is handed to OkHttp and Gson (see ANRequest).
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
