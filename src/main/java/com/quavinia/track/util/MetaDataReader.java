package com.quavinia.track.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/*
 * 功   能: 读取Manifest文件配置信息
 */

public class MetaDataReader {
    /**
     * Reads a string meta-data entry from this app's manifest. Returns null when the package
     * lookup fails or the manifest has no meta-data.
     */
    public static String readMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData == null ? null : appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
