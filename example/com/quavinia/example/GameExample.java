/*
 * Runs GameActivity under Robolectric against a local TrackingServer and prints the results
 * instead of asserting them. The server's URL goes into the track.baseUrl property first. setup()
 * then drives the activity's lifecycle into HTGameSDK, and the SDK reports a register, a login, a
 * payment and a custom event. A BridgeWebView page load and a DownloadListenerAdapter2 download
 * follow, and a polling loop waits for the reports before the recorded events and log lines are
 * printed.
 */
package com.quavinia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DownloadingService;
import com.quavinia.g4398.util.BridgeWebViewClient2;
import com.quavinia.g4398.util.DownloadListenerAdapter2;
import com.quavinia.track.bean.OrderParams;
import com.quavinia.track.sdk.HTGameSDK;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import trackserver.TrackingServer;

/**
 * The README's example, no test: Robolectric hosts a game that calls HTGameSDK, a page load and a
 * download, and it prints what the tracking server recorded and what the app logged.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** A plain game activity, calling the SDK where a game would. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // HTGameSDKTest shows onCreate switching platforms on from manifest keys, and initial
            // sending the first report and asking for READ_PHONE_STATE.
            HTGameSDK.onCreate(this);
            HTGameSDK.initial(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            HTGameSDK.onResume(this);
        }

        @Override
        protected void onPause() {
            HTGameSDK.onPause(this);
            super.onPause();
        }
    }

    @Test
    public void run() throws Exception {
        TrackingServer server = new TrackingServer(0);
        // Set before the activity is built, because onCreate already sends a report and
        // RetrofitClient keeps the first client it builds.
        System.setProperty("track.baseUrl", server.baseUrl());

        // setup() runs create, start and resume, so HTGameSDK.onCreate, initial and onResume have
        // all run when it returns.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Both reports carry "player1" as uid and "server-3" as userName, as HTGameSDKTest shows
        // for these two calls.
        HTGameSDK.registerTrackWithUserID("player1", "server-3");
        HTGameSDK.loginTrackWithUserID("player1", "server-3");
        OrderParams order = new OrderParams();
        order.setUserID("player1");
        order.setUserName("Hero");
        order.setCpOrderId("order-1001");
        order.setAmount("6.5");
        order.setProductName("60 gems");
        order.setServerId("server-3");
        order.setCharId("char-7");
        // Reaches the server with cpOrderId as orderId, userID as uid and the amount string "6.5"
        // unchanged.
        HTGameSDK.serviceTrackWithName(order);
        // The event name goes out as uid, the tag as userName, 101 as eventType and the map as the
        // remark {"level":12}.
        HTGameSDK.customEventTrackWithName("level_up", "main", 101, Map.of("level", 12));
        game.pause();

        BridgeWebView webView = new BridgeWebView(game.get());
        webView.setWebViewClient(new BridgeWebViewClient2(game.get(), webView));
        // Set before loadUrl, so the load calls the client's page-started and page-finished
        // callbacks.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("https://game.example/news.html");

        String url = "https://game.example/patch.zip";
        DownloadListenerAdapter2 download = new DownloadListenerAdapter2(game.get());
        download.onStart(url, "Mozilla/5.0", "", "application/zip", 2048, new AgentWebDownloader.Extra());
        // An empty subclass is enough: it is only handed to onBindService and onUnbindService for
        // this url.
        DownloadingService service = new DownloadingService() { };
        download.onBindService(url, service);
        // 512 of 2048 bytes is 25%, which AppTest shows as the text 下载进度:25% with progress 25 of
        // 100.
        download.onProgress(url, 512, 2048, 300);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when no notification with id 0x123 is showing, as the second print shows after
        // onResult.
        Notification progress = shadowOf(notifications).getNotification(0x123);
        System.out.println("notification: " + shadowOf(progress).getContentText());
        download.onUnbindService(url, service);
        download.onResult(url, "/sdcard/patch.zip", null);
        System.out.println("notification after the result: " + shadowOf(notifications).getNotification(0x123));

        // Five reports come back to the tracker: init, register, login, payment and the custom event.
        long end = System.currentTimeMillis() + 10_000;
        // Ends at five server events and five HTGTalking outcome lines, or after ten seconds
        // without failing, so a slow run prints only what arrived.
        while ((server.events().size() < 5 || ShadowLog.getLogsForTag("HTGTalking").size() < 5)
                && System.currentTimeMillis() < end) {
            // Robolectric runs main-looper tasks only when idled, so each pass idles before
            // sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (Map<String, String> event : server.events()) {
            System.out.println("server recorded: " + event);
        }
        for (String tag : new String[]{"HTGTalking", "BridgeWebViewClient2"}) {
            ShadowLog.getLogsForTag(tag).forEach(item -> System.out.println(tag + ": " + item.msg));
        }
        server.stop();
    }
}
