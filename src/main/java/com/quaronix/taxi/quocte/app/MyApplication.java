/*
 * Holds process-wide singletons. onCreate stores the application context and builds the shared
 * Volley queue, so both stay null until the application has been created.
 */
package com.quaronix.taxi.quocte.app;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    private static Context context;
    public static VolleyQueue volleyQueueInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        volleyQueueInstance = new VolleyQueue(this);
    }

    public static Context getContext() {
        return context;
    }
}
