// Stand-in for DataEye's tracking points, which can't be had here: it only logs each call.
package com.dataeye.tracking.sdk.trackingAPI;

import android.util.Log;

public class DCTrackingPoint {

    private static final String TAG = "DCTrackingPoint";

    public static void createAccount(String accountId) {
        Log.i(TAG, "createAccount: " + accountId);
    }

    public static void login(String accountId) {
        Log.i(TAG, "login: " + accountId);
    }

    public static void paymentSuccess(String accountId, String orderId, double amount, String currencyType,
            String payType) {
        Log.i(TAG, "paymentSuccess: " + accountId + " " + orderId + " " + amount + " " + currencyType + " " + payType);
    }
}
