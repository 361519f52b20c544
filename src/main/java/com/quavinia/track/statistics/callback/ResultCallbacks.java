/*
 * Nests ResultCallback, which adds nothing to the success and failure listener it extends.
 */
package com.quavinia.track.statistics.callback;

/**
 * 统计回调接口
 */

public interface ResultCallbacks {

  interface ResultCallback extends ResultListeners.ResultListener {
  }

}
