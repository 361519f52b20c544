/*
 * WebView client for a JS-bridge web view that logs the URL each time a page starts and finishes
 * loading, on top of the base bridge client.
 */
package com.quavinia.g4398.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class BridgeWebViewClient2 extends BridgeWebViewClient {

    private final String TAG = "BridgeWebViewClient2";
    private Context mContext;

    public BridgeWebViewClient2(Context mContext, BridgeWebView webView) {
        super(webView);
        this.mContext = mContext;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i(TAG,"onPageFinished: "+ url);
        // Calling the base method keeps the bridge client's own page-finished handling; the log
        // line runs first.
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i(TAG,"onPageStarted: "+ url);
    }
}
