/*
 * Controls a sync job: callers register listeners, start it with sync, check whether it is
 * running, and stop it.
 */
package com.quaronix.taxi.quocte.network;

public interface ISyncManager {
    public void registerSyncDataCallback(ISyncDataCallback syncDataCallback);

    public void unRegisterSyncDataCallback(ISyncDataCallback syncDataCallback);

    public boolean isSyncRunning();

    public void stopSync();

    public void sync();
}
