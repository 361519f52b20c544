// Stand-in for the TalkingData ad-tracking service, which can't be had here: it only logs each call.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {

    private static final String TAG = "TalkingDataAppCpa";

    public static void init(Context context, String appId, String channel) {
        Log.i(TAG, "init: " + appId + " " + channel);
    }

    public static void onRegister(String accountId) {
        Log.i(TAG, "onRegister: " + accountId);
    }

    public static void onLogin(String accountId) {
        Log.i(TAG, "onLogin: " + accountId);
    }

    public static void onPay(String accountId, String orderId, int amount, String currencyType, String payType) {
        Log.i(TAG, "onPay: " + accountId + " " + orderId + " " + amount + " " + currencyType + " " + payType);
    }
}
