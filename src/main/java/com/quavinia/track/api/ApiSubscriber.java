/*
 * Adapts an RxJava subscriber to an ApiListener, passing on each lifecycle event and mapping
 * errors to a code and a message.
 */
package com.quavinia.track.api;

import java.net.UnknownHostException;

import retrofit2.HttpException;

import rx.Subscriber;

public class ApiSubscriber<T> extends Subscriber<T> {

    private ApiListener listener;
    public static int errorCode = -1;
    private static int defaultCode = 1;
    private static int fallbackCode = 4444;

    public ApiSubscriber(ApiListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
        this.listener.onCompleted();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.listener.onStart();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Retrofit HTTP status failures and DNS lookup failures share one fixed message, while any
        // other error passes its own message, which may be null. Both cases use errorCode, which
        // is -1 unless it is changed elsewhere.
        if (e instanceof HttpException || e instanceof UnknownHostException) {
            this.listener.onError(errorCode, "网络异常");
        } else {
            this.listener.onError(errorCode, e.getMessage());
        }
        // The listener also gets onCompleted after onError, so completion-side work runs whether
        // the request succeeded or failed.
        this.listener.onCompleted();
    }

    @Override
    public void onNext(T t) {
        this.listener.onNext(t);
    }
}
