// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services): the reason a
// GoogleApiClient failed to connect. Connecting never fails in this stand-in.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
