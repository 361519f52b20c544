/*
 * Reads and writes one boolean at a time in a named private SharedPreferences file, always opened
 * through the application context.
 */
package com.quavinia.track.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化的工具类
 */
public class SharedPrefsHelper {

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        Context app = context.getApplicationContext();
        SharedPreferences localSP = app.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = localSP.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getBoolean already sees the value.
        editor.apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        Context app = context.getApplicationContext();
        SharedPreferences localSP = app.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return localSP.getBoolean(key, defValue);
    }
}
