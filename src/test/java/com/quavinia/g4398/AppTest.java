/*
 * Robolectric tests of the app module: the application class registering its crash manager at
 * start, and BridgeWebViewClient2 logging page callbacks and injecting the bridge script. A third
 * test has DownloadListenerAdapter2 set up a download and keep a progress notification until the
 * result. Checks read ShadowLog lines by tag and the shadow NotificationManager.
 */
package com.quavinia.g4398;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DownloadingService;
import com.quavinia.g4398.base.PgyApplication;
import com.quavinia.g4398.util.BridgeWebViewClient2;
import com.quavinia.g4398.util.DownloadListenerAdapter2;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The Application Robolectric created; the first test expects it to be PgyApplication.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the messages for one tag, in logging order.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void appStartRegistersCrashManager() {
        assertTrue(app instanceof PgyApplication);
        // Exactly one line, naming the package, logged during start.
        assertEquals(List.of("register: com.quavinia.g4398"), log("PgyCrashManager"));
    }

    @Test
    public void pageLoadLogsStartThenFinish() {
        BridgeWebView webView = new BridgeWebView(app);
        webView.setWebViewClient(new BridgeWebViewClient2(app, webView));
        // Set before loadUrl, so the load calls the client's page-started and page-finished
        // callbacks.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("https://game.example/index.html");
        // Runs main-looper work queued by the load before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onPageStarted: https://game.example/index.html",
                "onPageFinished: https://game.example/index.html"), log("BridgeWebViewClient2"));
        assertEquals(List.of("bridge script injected: https://game.example/index.html"), log("BridgeWebViewClient"));
    }

    @Test
    public void downloadShowsProgressUntilResult() {
        String url = "https://game.example/pack.zip";
        DownloadListenerAdapter2 listener = new DownloadListenerAdapter2(app);
        AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        // Returns false here and fills extra, whose settings the next lines check.
        assertFalse(listener.onStart(url, "ua", "", "application/zip", 2048, extra));
        assertTrue(extra.openBreakPointDownload && extra.forceDownload && extra.enableIndicator);
        assertFalse(extra.parallelDownload || extra.autoOpen);
        assertEquals(R.drawable.ic_file_download_black_24dp, extra.icon);
        assertEquals(6000, extra.connectTimeOut);
        assertEquals(600000, extra.blockMaxTime);
        assertEquals(Long.MAX_VALUE, extra.downloadTimeOut);

        DownloadingService service = new DownloadingService() { };
        listener.onBindService(url, service);
        // 512 of 2048 bytes is 25%, shown as progress 25 of max 100 and the text 下载进度:25%.
        listener.onProgress(url, 512, 2048, 40);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0x123);
        assertEquals("下载进度:25%", shadowOf(notification).getContentText().toString());
        assertEquals(25, shadowOf(notification).getProgress());
        assertEquals(100, shadowOf(notification).getMax());

        listener.onUnbindService(url, service);
        // After unbinding, the result returns false and leaves no notification 0x123 behind.
        assertFalse(listener.onResult(url, "/sdcard/pack.zip", null));
        assertNull(shadowOf(manager).getNotification(0x123));
    }
}
