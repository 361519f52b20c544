/*
 * Reports account registration, login, payment, custom and first-run events through a
 * ResultReporter client. It also mirrors registration, login and payment to the TalkingData and
 * DataEye SDK classes when the matching SdkConfig flags are on. HTGameSDK.initTracking sets those
 * flags, and SdkTracker holds the current instance and forwards every call here. Report results
 * come back through the ResultCallback methods, which only log. Initialization ends with the
 * first-run check, which repeats on later starts until an IMEI is known.
 */
package com.quavinia.track.analytics;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.quavinia.track.api.DeviceInfo;
import com.quavinia.track.api.SdkConfig;
import com.quavinia.track.base.BasePresenter;
import com.quavinia.track.bean.OrderParams;
import com.quavinia.track.bean.ParamsStatistical;
import com.quavinia.track.statistics.callback.ResultCallbacks;
import com.quavinia.track.statistics.reporter.ResultReporter;
import com.quavinia.track.util.SharedPrefsHelper;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import java.math.BigDecimal;
import java.util.Map;

public class AnalyticsTracker extends BasePresenter<ResultReporter> implements ResultCallbacks.ResultCallback {

    @Override
    public ResultReporter initSubscriptions() {
        // Each call builds a new ResultReporter with this tracker as its callback.
        return newDelegate();
    }

    public AnalyticsTracker(Activity activity, TrackConfig trackConfig) {
        super(activity, trackConfig);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Runs after the base initialization; initFirstRun itself decides from the stored flag
        // whether to send the init report.
        initFirstRun();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSuccess() {
        Log.i("HTGTalking", "report onSuccess");
    }

    @Override
    public void onFailure() {
        Log.i("HTGTalking", "report onFailure");
    }

    public ResultReporter newDelegate() {
        return new ResultReporter(this);
    }

    public void registerAccount(String cpUserId, final String gameServer) {
        ParamsStatistical param = client.buildRegisterParams(cpUserId, gameServer);
        client.reportRegister(param);

        // The own report is always sent first; each third-party call runs only when
        // HTGameSDK.initTracking found that SDK's manifest key.
        if (SdkConfig.enableLog) TalkingDataAppCpa.onRegister(cpUserId);
        if (SdkConfig.enableTrack) DCTrackingPoint.createAccount(cpUserId);
    }

    public void loginAccount(String cpUserId, final String gameServer) {
        ParamsStatistical param = client.buildLoginParams(cpUserId, gameServer);
        client.reportLogin(param);

        if (SdkConfig.enableLog) TalkingDataAppCpa.onLogin(cpUserId);
        if (SdkConfig.enableTrack) DCTrackingPoint.login(cpUserId);
        if (SdkConfig.enableUpload) {
            TDGAAccount.setAccount(cpUserId).setAccountName(gameServer);
        }
    }

    public void recordPayment(OrderParams params) {
        ParamsStatistical param = client.buildPaymentParams(params);
        client.reportPayment(param);

        if (SdkConfig.enableLog) {
            // Multiplies the amount by 100 through BigDecimal, and intValue truncates it to whole
            // cents; for example 6.99 becomes 699.
            int cent = new BigDecimal(params.getAmount()).multiply(new BigDecimal(100)).intValue();
            TalkingDataAppCpa.onPay(params.getUserID(),params.getCpOrderId(), cent,"CNY","default");
        }
        if (SdkConfig.enableTrack)
            DCTrackingPoint.paymentSuccess(params.getUserID(),params.getCpOrderId(), Double.valueOf(params.getAmount()), "CNY","default");
        if (SdkConfig.enableUpload) {
            TDGAAccount.setAccount(params.getUserID()).setAccountName(params.getUserName());
            // Request and success are sent back to back with the same order id, so each charge is
            // recorded as already completed.
            TDGAVirtualCurrency.onChargeRequest(params.getCpOrderId(), params.getProductName(), Double.valueOf(params.getAmount()), "CNY", Double.valueOf(params.getAmount()), "default");
            TDGAVirtualCurrency.onChargeSuccess(params.getCpOrderId());
        }
    }

    public void recordCustomEvent(String eventID, String label, String value, Map<String, Object> params) {
        // Custom events go only to the own reporter, never to a third-party SDK.
        client.reportCustomEvent(eventID, label, value, params);
    }

    /**
     * 首次初始化时上报，取得设备信息后不再重复上报
     */
    public void initFirstRun() {
        final String xmlFile = "xml_settings";
        final String isFirstInit = "isFirstInit";

        // Defaults to true, so with no stored value the init report is sent.
        boolean firstRun = SharedPrefsHelper.getBoolean(context, xmlFile, isFirstInit, true);
        if (firstRun) {
            ParamsStatistical param = client.buildInitParams();
            client.reportInit(param);

            // The flag is cleared only when an IMEI is available, so until then every start
            // resends the init report; HTGameSDK.onRequestPermissionsResult retries this after
            // reloading device ids.
            if (!TextUtils.isEmpty(DeviceInfo.getInstance().getImei1())) {
                SharedPrefsHelper.putBoolean(context, xmlFile, isFirstInit, false);
            }
        }
    }
}
