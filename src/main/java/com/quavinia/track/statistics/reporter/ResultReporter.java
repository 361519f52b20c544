/*
 * StatisticsReporter whose constructor takes the narrower ResultCallback type, passes it up as the
 * listener, and also keeps its own reference.
 */
package com.quavinia.track.statistics.reporter;

import com.quavinia.track.statistics.callback.ResultCallbacks;

public class ResultReporter extends StatisticsReporter {

  private ResultCallbacks.ResultCallback callback;

  public ResultReporter(ResultCallbacks.ResultCallback listener) {
    super(listener);
    this.callback = listener;
  }
}
