/*
 * Runs Retrofit observables for its subclasses and keeps their subscriptions together in one
 * CompositeSubscription.
 */
package com.quavinia.track.base;

import com.quavinia.track.util.GsonHelper;

import java.nio.charset.Charset;

import okhttp3.ResponseBody;
import okio.BufferedSource;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BaseRxClient {

    protected CompositeSubscription subscriptions;

    public void initSubscriptions() {
        this.subscriptions = new CompositeSubscription();
    }

    protected void addSubscription(Observable observable, Subscriber subscriber) {
        // initSubscriptions must run first, or subscriptions is null. Work is subscribed on the IO
        // scheduler and results are delivered on the Android main thread, so listener callbacks
        // can touch views.
        this.subscriptions.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    public <T> T parseBody(ResponseBody body, Class<T> clazz) {
        BufferedSource source = body.source();
        String str = source.buffer().readString(Charset.forName("UTF-8"));
        return GsonHelper.getInstance().fromJson(str, clazz);
    }
}
