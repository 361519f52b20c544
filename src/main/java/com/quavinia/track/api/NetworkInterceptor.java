package com.quavinia.track.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request that goes out on the network and the HTTP status that comes back.
 */
public class NetworkInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // The log line comes after proceed returns, so a call that throws IOException logs nothing.
    Response response = chain.proceed(request);
    Log.i("HTGSDk", "network: " + request.url() + " -> " + response.code());
    return response;
  }
}
