/*
 * Listener told when a sync starts and when it fails, with the failure passed as an exception.
 */
package com.quaronix.taxi.quocte.network;

public interface ISyncDataCallback {

    public void onSyncStart();

    public void onSyncError(Exception exception);

}
