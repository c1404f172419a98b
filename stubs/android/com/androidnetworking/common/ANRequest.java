// Stand-in for com.androidnetworking (Fast Android Networking, not served): a GET request run on OkHttp,
// its JSON reply parsed with Gson; the listeners are called on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {
    private final GetRequestBuilder builder;
    private AnalyticsListener analyticsListener;

    private ANRequest(GetRequestBuilder builder) {
        this.builder = builder;
    }

    public ANRequest setAnalyticsListener(AnalyticsListener analyticsListener) {
        this.analyticsListener = analyticsListener;
        return this;
    }

    public <T> void getAsObject(Class<T> type, ParsedRequestListener<T> listener) {
        execute(type, listener);
    }

    public <T> void getAsObjectList(Class<T> type, ParsedRequestListener<List<T>> listener) {
        execute(TypeToken.getParameterized(List.class, type).getType(), listener);
    }

    private <T> void execute(final Type type, final ParsedRequestListener<T> listener) {
        final long start = SystemClock.elapsedRealtime();
        Request request;
        try {
            HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
            for (Map.Entry<String, String> q : builder.query.entrySet()) {
                url.addQueryParameter(q.getKey(), q.getValue());
            }
            Request.Builder rb = new Request.Builder().url(url.build());
            for (String[] h : builder.headers) {
                rb.addHeader(h[0], h[1]);
            }
            request = rb.build();
        } catch (RuntimeException e) {
            deliverError(listener, new ANError(e));
            return;
        }
        OkHttpClient client = builder.client != null ? builder.client : new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A failed status gives an ANError that carries the code only in its
                        // message, whereas the library's ANError holds the status code and error
                        // body separately.
                        deliverError(listener, new ANError("HTTP " + response.code()));
                        return;
                    }
                    String body = response.body().string();
                    final T result = new Gson().fromJson(body, type);
                    final long received = body.length();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (analyticsListener != null) {
                                // bytesSent is always 0, isFromCache always false, and
                                // bytesReceived counts the body's characters rather than its
                                // bytes, whereas the library reports the measured sizes and
                                // whether the cache answered.
                                analyticsListener.onReceived(SystemClock.elapsedRealtime() - start, 0, received, false);
                            }
                            listener.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    deliverError(listener, new ANError(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final ParsedRequestListener<?> listener, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    public static class GetRequestBuilder {
        private final String url;
        private final List<String[]> headers = new ArrayList<>();
        private final Map<String, String> query = new LinkedHashMap<>();
        private OkHttpClient client;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder addHeaders(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        public GetRequestBuilder addQueryParameter(String name, String value) {
            query.put(name, value);
            return this;
        }

        /**
         * The tag is dropped, so requests cannot be cancelled by tag as the library allows.
         */
        public GetRequestBuilder setTag(Object tag) {
            return this;
        }

        /**
         * The priority is ignored here, while the library uses it to order queued requests.
         */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public GetRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
