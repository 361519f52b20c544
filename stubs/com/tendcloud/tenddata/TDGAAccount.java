// Stand-in for TalkingData's game account, which can't be had here: it only logs each call.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

    private static final String TAG = "TDGAAccount";

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TAG, "setAccount: " + accountId);
        return new TDGAAccount();
    }

    public void setAccountName(String accountName) {
        Log.i(TAG, "setAccountName: " + accountName);
    }
}
