/*
 * Callbacks for one request: onNext and onError must be implemented, while onStart and onCompleted
 * default to doing nothing.
 */
package com.quavinia.track.api;

public abstract class ApiListener<T> {

    public void onStart() {
    }

    public abstract void onNext(T data);

    public void onCompleted() {
    }

    public abstract void onError(int errorCode, String errorMsg);
}
