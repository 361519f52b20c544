/*
 * Lazily created singleton that holds the attached activity and one AnalyticsTracker; each event
 * method forwards to that tracker, so attach must run before any of them.
 */
package com.quavinia.track.sdk;

import android.app.Activity;

import com.quavinia.track.analytics.AnalyticsTracker;
import com.quavinia.track.analytics.TrackConfig;
import com.quavinia.track.bean.OrderParams;

import java.util.Map;

public final class SdkTracker implements TrackConfig {

    private static SdkTracker instance;
    /**
     * Returned by getActivity for HTGameSDK's permission callback.
     */
    private Activity activity;

    private AnalyticsTracker tracker;

    /**
     * Accessible from this package only, since the class is final.
     */
    protected static SdkTracker getInstance() {
        if (instance == null) {
            synchronized (SdkTracker.class) {
                instance = new SdkTracker();
            }
        }

        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void attach(Activity activity) {
        this.activity = activity;
        // Each attach drops the previous tracker and passes this object as the tracker's
        // TrackConfig.
        this.tracker = new AnalyticsTracker(activity, this);
    }

    private SdkTracker(){}

    //regular event

    public void registerAccount(String cpUserId, final String gameServer) {
        tracker.registerAccount(cpUserId, gameServer);
    }

    public void loginAccount(String cpUserId, final String gameServer) {
        tracker.loginAccount(cpUserId, gameServer);
    }

    public void recordPayment(OrderParams params) {
        tracker.recordPayment(params);
    }

    public void initFirstRun() {
        tracker.initFirstRun();
    }

    public void recordCustomEvent(String eventID, String label, String value, Map<String, Object> params) {
        tracker.recordCustomEvent(eventID, label, value, params);
    }
}
