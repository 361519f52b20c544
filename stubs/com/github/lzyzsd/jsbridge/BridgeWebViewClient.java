// Stand-in for JsBridge's BridgeWebViewClient (not served here): a plain WebViewClient. Where the
// library injects its bridge script into a finished page, it logs that under its class name.
package com.github.lzyzsd.jsbridge;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * The view is ignored here, while JsBridge's client keeps it to run its bridge.
     */
    public BridgeWebViewClient(BridgeWebView webView) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i("BridgeWebViewClient", "bridge script injected: " + url);
    }
}
