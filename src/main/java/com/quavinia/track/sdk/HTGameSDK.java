/*
 * Static entry points for the host game. initial loads device info and attaches the SdkTracker
 * singleton to the activity. Register, login, payment and custom-event calls then forward to that
 * singleton, so they need initial first. onCreate reads three manifest keys, initializes each
 * matching third-party SDK and sets the SdkConfig flags that gate every later third-party call;
 * onResume and onPause forward to DataEye only when its flag is set. After a granted permission
 * request, device ids are reloaded and the first-run report and SDK setup are retried.
 */
package com.quavinia.track.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.quavinia.track.api.DeviceInfo;
import com.quavinia.track.api.SdkConfig;
import com.quavinia.track.bean.OrderParams;
import com.quavinia.track.util.MetaDataReader;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

/**
 * SDK的入口，提供最原始的直观的方法实现
 */
public final class HTGameSDK {

    private HTGameSDK() {}

    /**
     * 初始化并采集设备信息
     */
    public static void initial(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        DeviceInfo.getInstance().init(activity);
        // Calling initial again replaces the stored activity and creates a new AnalyticsTracker.
        SdkTracker.getInstance().attach(activity);
    }

    /**
     * 注册一个账户，必须先初始化后才能调用
     * @param cpUserId 游戏账号
     * @param gameServer 用户所在的游戏服务器编号
     */
    public static void registerTrackWithUserID(final String cpUserId, final String gameServer) {
        // Before initial runs, the singleton's tracker is still null, so this throws
        // NullPointerException.
        SdkTracker.getInstance().registerAccount(cpUserId, gameServer);
    }

    /**
     * 登录一个账户，必须先初始化后才能调用
     * @param cpUserId 游戏账号
     * @param gameServer 用户所在的游戏服务器编号
     */
    public static void loginTrackWithUserID(final String cpUserId, final String gameServer) {
        SdkTracker.getInstance().loginAccount(cpUserId, gameServer);
    }

    /**
     * 记录一个付费的订单，必须先初始化后才能调用
     * @param params 订单的各类信息
     */
    public static void serviceTrackWithName(final OrderParams params) {

        if (params == null) {
            throw new IllegalArgumentException("OrderParams cannot be null");
        }

        SdkTracker.getInstance().recordPayment(params);
    }

    /**
     * 自定义事件
     * @param eventID 本次事件ID
     * @param label 本次事件的渠道
     * @param eventValue 事件的编号，eventValue > 100才可
     * @param params 自定义数组
     */
    public static void customEventTrackWithName(String eventID, String label, int eventValue, Map<String , Object> params) {
        // Only values above 100 pass; for example 101 is forwarded as the string "101", while 100
        // throws.
        if (eventValue > 100) {
            SdkTracker.getInstance().recordCustomEvent(eventID, label, String.valueOf(eventValue), params);
        } else {
            throw new IllegalArgumentException("eventType 必须大于100");
        }
    }

    /**
     * 在实例化activity时调用
     */
    public static void onCreate(Context context) {
        // Third-party SDK setup and its flags come from here, not from initial.
        initTracking(context);
    }

    /**
     *1.打开应用程序后调用
     * @param context
     */
    public static void onResume(Context context) {
        if (SdkConfig.enableTrack) DCTrackingAgent.resume(context);
    }

    /**
     * 2.暂停或退出应用程序时调用
     * @param context
     */
    public static void onPause(Context context) {
        if (SdkConfig.enableTrack) DCTrackingAgent.pause(context);
    }

    /**
     *要主动申请权限，申请通过后回调此方法
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        // Only the first grant result is checked.
        if (requestCode == SdkConfig.requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Device ids are reloaded first so initFirstRun can find the IMEI and stop repeating
            // the init report.
            DeviceInfo.getInstance().loadDeviceIds();
            SdkTracker.getInstance().initFirstRun();
            // Reruns SDK setup with the activity stored by initial; if initial never ran, this
            // passes null.
            HTGameSDK.initTracking(SdkTracker.getInstance().getActivity());
        }
    }

    /**
     *初始化数据统计平台
     * @param context
     */
    private static void initTracking(Context context){
        /*
         * 初始化对接TalkingData
         */
        String ADkey = MetaDataReader.readMetaData(context, "HTGUNITESDK_ADKEY");
        // An empty or missing value skips that SDK; this method only ever sets flags to true.
        if (!TextUtils.isEmpty(ADkey)){
            TalkingDataAppCpa.init(context, ADkey, "quavinia");
            SdkConfig.enableLog = true;
        }

        String GaKey = MetaDataReader.readMetaData(context, "HTGUNITESDK_GAKEY");
        if (!TextUtils.isEmpty(GaKey)){
            TalkingDataGA.init(context, GaKey, "quavinia");
            SdkConfig.enableUpload = true;
        }

        /*
         * 初始化统计数据上传平台-DataEye
         */
        String trackKey = MetaDataReader.readMetaData(context, "HTGUNITESDK_DEKEY");
        if (!TextUtils.isEmpty(trackKey)) {
            DCTrackingAgent.initWithAppIdAndChannelId(context, trackKey, "quavinia");
            SdkConfig.enableTrack = true;
        }
    }
}
