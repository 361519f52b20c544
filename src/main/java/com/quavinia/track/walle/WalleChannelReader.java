package com.quavinia.track.walle;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * Reads the channel of the app's own APK.
 */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /**
     * @return the "channel" value of the APK at the app's sourceDir, or null when it has none
     */
    public static String getChannel(Context context) {
        // sourceDir is the installed APK's path; HTGameSDKTest points it at a temporary APK
        // holding the channel "huawei".
        Map<String, String> map = ChannelReader.getMap(new File(context.getApplicationInfo().sourceDir));
        return map == null ? null : map.get("channel");
    }
}
