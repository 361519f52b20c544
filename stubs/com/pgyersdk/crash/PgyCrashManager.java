// Stand-in for the Pgyer crash-reporting service, which can't be had here: it only logs each call.
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {

    public static void register(Context context) {
        Log.i("PgyCrashManager", "register: " + context.getPackageName());
    }
}
