/*
 * Presenter base that gets its Rx client from the subclass during construction and prepares that
 * client's subscriptions when a client is returned.
 */
package com.quavinia.track.base;

import android.app.Activity;
import android.content.Context;

import com.quavinia.track.analytics.TrackConfig;

public abstract class BasePresenter<T extends BaseRxClient> {
    protected Context context;
    protected T client;

    public abstract T initSubscriptions();

    public BasePresenter(Activity activity, TrackConfig trackConfig) {
        this.context = activity;
        // This overridden method runs from the superclass constructor, before the subclass's own
        // field initializers and constructor body, so it must not rely on subclass fields.
        this.client = this.initSubscriptions();
        if (this.client != null) {
            this.client.initSubscriptions();
        }
        this.onInitialized();
    }

    public void onInitialized() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
