/*
 * Registers a crash-reporting manager against the application instance when the app process
 * starts.
 */
package com.quavinia.g4398.base;

import android.app.Application;

import com.pgyersdk.crash.PgyCrashManager;

public class PgyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PgyCrashManager.register(this);
    }
}
