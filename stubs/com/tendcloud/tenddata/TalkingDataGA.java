// Stand-in for the TalkingData game-analytics service, which can't be had here: it only logs each call.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {

    public static void init(Context context, String appId, String channel) {
        Log.i("TalkingDataGA", "init: " + appId + " " + channel);
    }
}
