/*
 * Robolectric tests of HTGameSDK against one local TrackingServer shared by the class. Each test
 * calls the SDK, waits until the server has recorded the event and the HTGTalking log holds one
 * outcome line per report, then checks event fields and platform logs. setUp turns every SdkConfig
 * switch off and clears the recorded events, so platform calls happen only where a test switches
 * them on. pointAt swaps the base URL, and failedReportsReachOnFailure restores the shared
 * server's URL in a finally block.
 */
package com.quavinia.track.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.quavinia.track.api.DeviceInfo;
import com.quavinia.track.api.RetrofitClient;
import com.quavinia.track.api.SdkConfig;
import com.quavinia.track.bean.OrderParams;
import com.quavinia.track.statistics.reporter.StatisticsReporter;
import com.quavinia.track.walle.ChannelWriter;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import trackserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class HTGameSDKTest {

    private static TrackingServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TrackingServer(0);
        pointAt(server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** RetrofitClient keeps the client it built first, so a new base URL needs a new one. */
    private static void pointAt(String baseUrl) throws Exception {
        System.setProperty("track.baseUrl", baseUrl);
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // The first null is the receiver, ignored for a static field; the second clears the cached
        // client so the next report builds a new one.
        retrofit.set(null, null);
    }

    @Before
    public void setUp() {
        // Tests switch these on, and onCreate and an accepted permission result set them from
        // manifest keys, so each test starts with all three off.
        SdkConfig.enableLog = false;
        SdkConfig.enableUpload = false;
        SdkConfig.enableTrack = false;
        // A fresh resumed activity per test, for initial and the permission request.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so awaitEvent counts only this test's events.
        server.events().clear();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 10 ms and fails with "timed out" after ten seconds; each pass idles the main
        // looper so posted tasks run.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Events of one eventType, in the order the server recorded them.
     */
    private static List<Map<String, String>> events(String type) {
        return server.events().stream().filter(e -> type.equals(e.get("eventType"))).collect(Collectors.toList());
    }

    /** Waits until the server holds the count of events of the type and the tracker heard each outcome. */
    private static Map<String, String> awaitEvent(String type, int count, int outcomes) throws InterruptedException {
        // Waits for at least count events, then asserts exactly count, so an extra report fails.
        // For example, awaitEvent("5", 2, 2) after a second initial wants two init events and two
        // outcome lines, and returns the second event.
        await(() -> events(type).size() >= count && log("HTGTalking").size() >= outcomes);
        assertEquals(count, events(type).size());
        return events(type).get(count - 1);
    }

    private void putMetaData(String key, String value) {
        // The package info Robolectric serves to the SDK, so a key put here is seen by later
        // manifest reads.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString(key, value);
    }

    @Test
    public void platformsStartOnlyWithTheirKeys() {
        HTGameSDK.onCreate(app);
        // With no keys in the manifest, onCreate leaves every switch off.
        assertFalse(SdkConfig.enableLog || SdkConfig.enableUpload || SdkConfig.enableTrack);

        putMetaData("HTGUNITESDK_ADKEY", "ad-key");
        putMetaData("HTGUNITESDK_DEKEY", "de-key");
        HTGameSDK.onCreate(app);
        HTGameSDK.onResume(app);
        HTGameSDK.onPause(app);

        // The ad and de keys turn on enableLog and enableTrack; enableUpload stays off without the
        // ga key, and TalkingDataGA logs nothing.
        assertTrue(SdkConfig.enableLog && SdkConfig.enableTrack);
        assertFalse(SdkConfig.enableUpload);
        assertEquals(List.of("init: ad-key quavinia"), log("TalkingDataAppCpa"));
        assertEquals(List.of(), log("TalkingDataGA"));
        // Resume and pause each reach DCTrackingAgent once, after its start.
        assertEquals(List.of("initWithAppIdAndChannelId: de-key quavinia", "resume", "pause"),
                log("DCTrackingAgent"));
    }

    @Test
    public void manifestWithoutMetaDataStartsWithNoPlatform() throws Exception {
        // The whole Bundle is null, not just empty; onCreate still leaves every switch off, and
        // initial still reports.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        HTGameSDK.onCreate(app);
        assertFalse(SdkConfig.enableLog || SdkConfig.enableUpload || SdkConfig.enableTrack);
        HTGameSDK.initial(activity);
        // productId then arrives as the text "null".
        assertEquals("null", awaitEvent("5", 1, 1).get("productId"));
    }

    private String networkType(int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
        // Only ethernet gets a type name, which the "ETHERNET" expectation below matches.
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_ETHERNET ? "ETHERNET" : null);
        shadowOf(manager).setActiveNetworkInfo(info);
        // Reloaded after each change; getNetworkType returns the stored value.
        DeviceInfo.getInstance().loadNetworkType();
        return DeviceInfo.getInstance().getNetworkType();
    }

    @Test
    public void networkTypeNamesTheMobileGeneration() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Set before initial so the init event carries "3G"; the later cases read DeviceInfo
        // directly and send nothing.
        networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        HTGameSDK.initial(activity);
        assertEquals("3G", awaitEvent("5", 1, 1).get("network"));
        assertEquals("2G", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("4G", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("Wifi", networkType(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals("ETHERNET", networkType(ConnectivityManager.TYPE_ETHERNET, 0));
    }

    @Test
    public void initialReportsFirstRunUntilAnImeiIsRead() throws Exception {
        // A null activity is refused.
        assertThrows(IllegalArgumentException.class, () -> HTGameSDK.initial(null));

        File apk = folder.newFile("game.apk");
        try (InputStream in = getClass().getResourceAsStream("/apk/signed.apk")) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        // The channel goes into the signing block of a copy of a signed APK, and sourceDir points
        // the app at that copy, so the init event carries "huawei".
        ChannelWriter.put(apk, "huawei");
        app.getApplicationInfo().sourceDir = apk.getPath();

        HTGameSDK.initial(activity);
        // initial asks for READ_PHONE_STATE alone, with SdkConfig.requestCode.
        assertEquals(SdkConfig.requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        Map<String, String> init = awaitEvent("5", 1, 1);
        assertEquals("g4398", init.get("productId"));
        assertEquals("35", init.get("osVersion"));
        assertEquals("huawei", init.get("dynamicChannelName"));
        // No ime1 key at all while the permission is missing.
        assertFalse(init.containsKey("ime1"));

        // Without an IMEI the first-run flag stays, so the next start reports again.
        HTGameSDK.initial(activity);
        awaitEvent("5", 2, 2);

        // A denied permission or another request code does nothing.
        HTGameSDK.onRequestPermissionsResult(SdkConfig.requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        // The denied result -1 above and this request code 1 both send nothing: the exact count of
        // three init events below proves it.
        HTGameSDK.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});

        // Granting the permission, setting an IMEI and adding the ga key before the accepted
        // result make the third init event carry ime1 and turn enableUpload on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("861234567890123");
        putMetaData("HTGUNITESDK_GAKEY", "ga-key");
        HTGameSDK.onRequestPermissionsResult(SdkConfig.requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        assertEquals("861234567890123", awaitEvent("5", 3, 3).get("ime1"));
        assertTrue(SdkConfig.enableUpload);

        // With the IMEI read the flag is cleared: the next start sends no init event, only the login.
        HTGameSDK.initial(activity);
        HTGameSDK.loginTrackWithUserID("u1", "s1");
        // Outcome four is the login's; the three before it belong to the init events.
        awaitEvent("0", 1, 4);
        assertEquals(3, events("5").size());
    }

    @Test
    public void registerAndLoginReachServerAndPlatforms() throws Exception {
        // All three switches on, so every platform logs.
        SdkConfig.enableLog = true;
        SdkConfig.enableTrack = true;
        SdkConfig.enableUpload = true;
        HTGameSDK.initial(activity);
        HTGameSDK.registerTrackWithUserID("u1", "s1");
        // Two outcomes: initial's report and the register's.
        Map<String, String> register = awaitEvent("4", 1, 2);
        assertEquals("u1", register.get("uid"));
        assertEquals("s1", register.get("userName"));

        HTGameSDK.loginTrackWithUserID("u1", "s1");
        Map<String, String> login = awaitEvent("0", 1, 3);
        assertEquals("u1", login.get("uid"));
        assertEquals("s1", login.get("userName"));

        // One line per report so far: init, register and login.
        assertEquals(List.of("report onSuccess", "report onSuccess", "report onSuccess"), log("HTGTalking"));
        assertEquals(List.of("onRegister: u1", "onLogin: u1"), log("TalkingDataAppCpa"));
        assertEquals(List.of("createAccount: u1", "login: u1"), log("DCTrackingPoint"));
        // The first argument becomes the account and the second its name.
        assertEquals(List.of("setAccount: u1", "setAccountName: s1"), log("TDGAAccount"));
    }

    @Test
    public void paymentReportsTheOrder() throws Exception {
        // A null order is refused.
        assertThrows(IllegalArgumentException.class, () -> HTGameSDK.serviceTrackWithName(null));

        // enableTrack stays off here; log and upload are on.
        SdkConfig.enableLog = true;
        SdkConfig.enableUpload = true;
        HTGameSDK.initial(activity);
        OrderParams order = new OrderParams();
        order.setUserID("u1");
        order.setUserName("hero");
        order.setCpOrderId("cp-42");
        order.setAmount("6.5");
        order.setProductName("gems");
        order.setServerId("s1");
        order.setCharId("c7");
        HTGameSDK.serviceTrackWithName(order);

        Map<String, String> payment = awaitEvent("3", 1, 2);
        // Only the seven order fields are compared, with userID arriving as uid and cpOrderId as
        // orderId.
        assertEquals(Map.of("uid", "u1", "userName", "hero", "orderId", "cp-42", "amount", "6.5",
                "productName", "gems", "serverId", "s1", "charId", "c7"),
                payment.entrySet().stream().filter(e -> List.of("uid", "userName", "orderId", "amount",
                        "productName", "serverId", "charId").contains(e.getKey()))
                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
        // The amount "6.5" appears as 650, a hundredfold, in this log.
        assertEquals(List.of("onPay: u1 cp-42 650 CNY default"), log("TalkingDataAppCpa"));
        // The charge request shows the amount 6.5 twice, then success by order id.
        assertEquals(List.of("onChargeRequest: cp-42 gems 6.5 CNY 6.5 default", "onChargeSuccess: cp-42"),
                log("TDGAVirtualCurrency"));
    }

    @Test
    public void customEventCarriesValueAndParams() throws Exception {
        // Value 100 with an empty map is refused, while 101 below goes through.
        assertThrows(IllegalArgumentException.class,
                () -> HTGameSDK.customEventTrackWithName("e1", "tag", 100, Map.of()));

        HTGameSDK.initial(activity);
        HTGameSDK.customEventTrackWithName("level_up", "main", 101, Map.of("level", 12));
        // The custom value becomes the eventType, and its outcome is the second, after initial's.
        Map<String, String> custom = awaitEvent("101", 1, 2);
        assertEquals("{\"level\":12}", custom.get("remark"));
        assertEquals("level_up", custom.get("uid"));
        assertEquals("main", custom.get("userName"));
    }

    @Test
    public void failedReportsReachOnFailure() throws Exception {
        HTGameSDK.initial(activity);
        // Waits for init's outcome first, so the later counts start from one.
        awaitEvent("5", 1, 1);
        // The server refuses a login without a uid.
        HTGameSDK.loginTrackWithUserID(null, "s1");
        // The refused login still adds one outcome line.
        await(() -> log("HTGTalking").size() >= 2);
        try {
            // Neither this address nor the .invalid host below reaches the tracking server, so
            // both reports end in onFailure.
            pointAt("http://127.0.0.1:1/api/");
            HTGameSDK.loginTrackWithUserID("u1", "s1");
            await(() -> log("HTGTalking").size() >= 3);
            pointAt("http://tracking.invalid/api/");
            HTGameSDK.registerTrackWithUserID("u1", "s1");
            await(() -> log("HTGTalking").size() >= 4);
        } finally {
            // Restored in finally, so a timeout here cannot leave later tests pointed elsewhere.
            pointAt(server.baseUrl());
        }
        assertEquals(List.of("report onSuccess", "report onFailure", "report onFailure", "report onFailure"),
                log("HTGTalking"));
    }

    @Test
    public void otherReportsLogTheirOutcome() throws Exception {
        HTGameSDK.initial(activity);
        StatisticsReporter reporter = new StatisticsReporter(null);
        // initSubscriptions runs before any report method on this reporter.
        reporter.initSubscriptions();
        reporter.reportAsync(reporter.buildLogoutParams("u1", "s1"));
        reporter.reportQuietly(reporter.buildHeartbeatParams());
        reporter.reportSilently(reporter.buildHeartbeatParams());
        // Four outcomes: initial's plus one per report here; the logout is the single "2" event.
        awaitEvent("2", 1, 4);
        // Both heartbeat reports arrive as event type "1".
        assertEquals(2, events("1").size());
        // The three reports here log "onSuccess: " with the raw reply, unlike initial's "report
        // onSuccess".
        assertEquals(3, log("HTGTalking").stream()
                .filter(line -> line.startsWith("onSuccess: ") && line.contains("\"code\":200")).count());
    }
}
