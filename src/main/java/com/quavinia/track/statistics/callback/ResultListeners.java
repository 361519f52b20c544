/*
 * Declares the two-method success and failure listener that reportAndNotify calls.
 */
package com.quavinia.track.statistics.callback;

/**
 * 统计监听
 */

public interface ResultListeners {

  interface ResultListener {

    void onSuccess();

    void onFailure();

  }

}
