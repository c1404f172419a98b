// Stand-in for com.androidnetworking (Fast Android Networking, not served): timing report of a request.
package com.androidnetworking.interfaces;

public interface AnalyticsListener {
    void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache);
}
