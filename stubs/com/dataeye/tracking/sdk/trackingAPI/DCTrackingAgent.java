// Stand-in for the DataEye tracking service, which can't be had here: it only logs each call.
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;
import android.util.Log;

public class DCTrackingAgent {

    private static final String TAG = "DCTrackingAgent";

    public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
        Log.i(TAG, "initWithAppIdAndChannelId: " + appId + " " + channelId);
    }

    public static void resume(Context context) {
        Log.i(TAG, "resume");
    }

    public static void pause(Context context) {
        Log.i(TAG, "pause");
    }
}
