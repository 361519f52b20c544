// Stand-in for AgentWeb's LogUtils (not served here): writes to the Android log.
package com.just.agentweb;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
