// Stand-in for TalkingData's virtual-currency tracking, which can't be had here: it only logs each call.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {

    private static final String TAG = "TDGAVirtualCurrency";

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
            double virtualCurrencyAmount, String paymentType) {
        Log.i(TAG, "onChargeRequest: " + orderId + " " + iapId + " " + currencyAmount + " " + currencyType + " "
                + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TAG, "onChargeSuccess: " + orderId);
    }
}
