/*
 * Turns tracking events into HTTP requests. Each build method starts from buildBaseParams, which
 * copies device fields from the DeviceInfo singleton, then sets an event type and the event's own
 * fields. The report methods pass the params to createRequest, which calls TrackApi.queryTrack on
 * the shared Retrofit client, and register the resulting Observable through the inherited
 * addSubscription. Only reportAndNotify, and the register, login, payment and init wrappers that
 * delegate to it, call back the listener; the other report methods only log.
 * DeviceInfo.getInstance().init must run first, because buildBaseParams reaches getOperatorName
 * and getCountry, which read the context init sets.
 */
package com.quavinia.track.statistics.reporter;

import android.os.Build;
import android.util.Log;

import com.quavinia.track.api.ApiListener;
import com.quavinia.track.api.ApiSubscriber;
import com.quavinia.track.api.DeviceInfo;
import com.quavinia.track.api.RetrofitClient;
import com.quavinia.track.api.TrackApi;
import com.quavinia.track.base.BaseRxClient;
import com.quavinia.track.bean.OrderParams;
import com.quavinia.track.bean.ParamsStatistical;
import com.quavinia.track.bean.ResultStatistical;
import com.quavinia.track.statistics.callback.ResultListeners;
import com.quavinia.track.util.MapConverter;

import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 统计服务 sdk 支持多种上报方式
 */
public class StatisticsReporter extends BaseRxClient {

  private String tag = "HTGTalking";
  /**
   * Set once by the constructor and called only from reportAndNotify.
   */
  private ResultListeners.ResultListener listener;

  public StatisticsReporter(ResultListeners.ResultListener listener) {
    this.listener = listener;
  }

  //生成请求
  private Observable createRequest(ParamsStatistical statisticalParams) {
    // The params go in as positional arguments, so their order must match the parameter list of
    // queryTrack.
    return RetrofitClient.getRetrofit()
        .create(TrackApi.class)
        .queryTrack(statisticalParams.getProductId(),
            statisticalParams.getEventType(),
            statisticalParams.getOperator(),
            statisticalParams.getNetwork(),
            statisticalParams.getOsVersion(),
            statisticalParams.getDeviceType(),
            statisticalParams.getLang(),
            statisticalParams.getLangCode(),
            statisticalParams.getCountry(),
            statisticalParams.getUid(),
            statisticalParams.getUserName(),
            statisticalParams.getProductName(),
            statisticalParams.getServerId(),
            statisticalParams.getAmount(),
            statisticalParams.getCharId(),
            statisticalParams.getOrderId(),
            statisticalParams.getAndroidId(),
            statisticalParams.getIme1(),
            statisticalParams.getIme2(),
            statisticalParams.getMac(),
            statisticalParams.getAndroidId(),
            statisticalParams.getAdvertisingId(),
            statisticalParams.getDynamicChannelName(),
            statisticalParams.getCpChannelName(),
            statisticalParams.getRemark());
  }


  //有成功和失败回调
  public void reportAndNotify(ParamsStatistical paramsTrack) {
    addSubscription(createRequest(paramsTrack),
        new ApiSubscriber(new ApiListener<ResponseBody>() {
          @Override
          public void onNext(ResponseBody response) {
            // Success means the parsed ResultStatistical reports success. A response that parses
            // but reports otherwise, or any request error, reaches onFailure.
            ResultStatistical resultStatistical = parseBody(response, ResultStatistical.class);
            if (resultStatistical.success()) {
              listener.onSuccess();
            } else {
              listener.onFailure();
            }
          }

          @Override
          public void onError(int code, String msg) {
            listener.onFailure();
          }
        })
    );
  }

  /**
   * Sends without notifying the listener; only the body buffer or the error message is logged.
   */
  public void reportAsync(ParamsStatistical paramsTrack) {
    addSubscription(createRequest(paramsTrack),
        new ApiSubscriber(new ApiListener<ResponseBody>() {
          @Override
          public void onNext(ResponseBody response) {

            Log.i(tag, "onSuccess: " + response.source().buffer().toString());
          }

          @Override
          public void onError(int code, String msg) {
            Log.i(tag, "onFailure: " + msg);
          }
        })
    );
  }

  //无回调
  public void reportQuietly(ParamsStatistical paramsTrack) {
    addSubscription(createRequest(paramsTrack),
        new ApiSubscriber(new ApiListener<ResponseBody>() {
          @Override
          public void onNext(ResponseBody response) {
            Log.i(tag, "onSuccess: " + response.source().buffer().toString());
          }

          @Override
          public void onError(int code, String msg) {
            Log.i(tag, "onFailure: " + msg);
          }
        })
    );
  }

  /**
   * Handles the result the same way as reportAsync and reportQuietly, logging only.
   */
  public void reportSilently(ParamsStatistical paramsTrack) {
    addSubscription(createRequest(paramsTrack),
        new ApiSubscriber(new ApiListener<ResponseBody>() {
          @Override
          public void onNext(ResponseBody response) {
            Log.i(tag, "onSuccess: " + response.source().buffer().toString());
          }

          @Override
          public void onError(int code, String msg) {
            Log.i(tag, "onFailure: " + msg);
          }
        })
    );
  }

  //构建基础参数
  private ParamsStatistical buildBaseParams() {
    ParamsStatistical paramsTrack = new ParamsStatistical();
    paramsTrack.setProductId(DeviceInfo.getInstance().getAppId());
    paramsTrack.setOperator(DeviceInfo.getInstance().getOperatorName());
    paramsTrack.setNetwork(DeviceInfo.getInstance().getNetworkType());
    paramsTrack.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
    // Manufacturer and the whitespace-free model are joined with no separator, so "ABC" and "X 1"
    // give "ABCX1".
    paramsTrack.setDeviceType(
        DeviceInfo.getInstance().getManufacturer() + DeviceInfo.getInstance().getModel());
    paramsTrack.setLang(DeviceInfo.getInstance().getLanguage());
    // Lang and LangCode both get the same language code.
    paramsTrack.setLangCode(DeviceInfo.getInstance().getLanguage());
    paramsTrack.setCountry(DeviceInfo.getInstance().getCountry());
    // The device id field is filled with the Android id, the same value that setAndroidId receives
    // below.
    paramsTrack.setDeviceId(DeviceInfo.getInstance().getAndroidId());
    paramsTrack.setIme1(DeviceInfo.getInstance().getImei1());
    paramsTrack.setIme2(DeviceInfo.getInstance().getImei2());
    paramsTrack.setMac(DeviceInfo.getInstance().getMacAddress());
    paramsTrack.setAndroidId(DeviceInfo.getInstance().getAndroidId());
    // The advertising id and CP channel name are always sent as empty strings.
    paramsTrack.setAdvertisingId("");
    paramsTrack.setDynamicChannelName(DeviceInfo.getInstance().getChannel());
    paramsTrack.setCpChannelName("");
    return paramsTrack;
  }

  /**
   * 构建登录事件参数
   */
  public ParamsStatistical buildLoginParams(String uid, String userName) {
    ParamsStatistical paramsTrack = buildBaseParams();
    // Event type codes: 0 login, 1 heartbeat, 2 logout, 3 payment, 4 register, 5 init.
    paramsTrack.setEventType("0");
    paramsTrack.setUid(uid);
    paramsTrack.setUserName(userName);
    return paramsTrack;
  }

  /**
   * 构建注册事件参数
   */
  public ParamsStatistical buildRegisterParams(String uid, String userName) {
    ParamsStatistical paramsTrack = buildBaseParams();
    paramsTrack.setEventType("4");
    paramsTrack.setUid(uid);
    paramsTrack.setUserName(userName);
    return paramsTrack;
  }

  /**
   * 首次初始化事件参数
   */
  public ParamsStatistical buildInitParams() {
    ParamsStatistical paramsTrack = buildBaseParams();
    paramsTrack.setEventType("5");
    return paramsTrack;
  }

  /**
   * 构建登出事件参数
   */
  public ParamsStatistical buildLogoutParams(String uid, String userName) {
    ParamsStatistical paramsTrack = buildBaseParams();
    paramsTrack.setEventType("2");
    paramsTrack.setUid(uid);
    paramsTrack.setUserName(userName);
    return paramsTrack;
  }

  /**
   * 心跳事件参数
   */
  public ParamsStatistical buildHeartbeatParams() {
    ParamsStatistical paramsTrack = buildBaseParams();
    paramsTrack.setEventType("1");
    return paramsTrack;
  }

  /**
   * 支付事件参数
   */
  public ParamsStatistical buildPaymentParams(OrderParams orderParams) {
    ParamsStatistical paramsTrack = buildBaseParams();
    paramsTrack.setEventType("3");
    // Uid, username and the order fields all come from OrderParams, and the order id sent is the
    // CP order id.
    paramsTrack.setUid(orderParams.getUserID());
    paramsTrack.setUserName(orderParams.getUserName());
    paramsTrack.setOrderId(orderParams.getCpOrderId());
    paramsTrack.setAmount(orderParams.getAmount());
    paramsTrack.setProductName(orderParams.getProductName());
    paramsTrack.setServerId(orderParams.getServerId());
    paramsTrack.setCharId(orderParams.getCharId());

    return paramsTrack;
  }

  /**
   * The register, login, payment and init reporters share reportAndNotify, so each one reaches the
   * listener.
   */
  public void reportRegister(ParamsStatistical paramsTrack) {
    reportAndNotify(paramsTrack);
  }

  public void reportLogin(ParamsStatistical paramsTrack) {
    reportAndNotify(paramsTrack);
  }

  public void reportPayment(ParamsStatistical paramsTrack) {
    reportAndNotify(paramsTrack);
  }

  public void reportInit(ParamsStatistical paramsTrack) {
    reportAndNotify(paramsTrack);
  }

  /**
   * 自定义事件：事件ID作为 uid、渠道作为 userName，事件编号作为 eventType 上报
   */
  public void reportCustomEvent(String eventID, String label, String value, Map<String, Object> params) {
    reportEventWithRemark(eventID, label, value, params);
  }

  /**
   * 上报自定义事件
   */
  public void reportEventWithRemark(String uid, String username, String eventType,
      Map<String, Object> remarkMap) {
    ParamsStatistical paramsTrack = buildBaseParams();
    paramsTrack.setEventType(eventType);
    // MapConverter turns the remark map into a single string before it is sent.
    paramsTrack.setRemark(MapConverter.getInstance().convert(remarkMap));
    paramsTrack.setUid(uid);
    paramsTrack.setUserName(username);

    // Logs only; custom events never call the listener.
    addSubscription(createRequest(paramsTrack),
        new ApiSubscriber(new ApiListener<ResponseBody>() {
          @Override
          public void onNext(ResponseBody response) {
            Log.i(tag, "onSuccess: " + response.source().buffer().toString());
          }

          @Override
          public void onError(int code, String msg) {
            Log.i(tag, "onFailure: " + msg);
          }
        })
    );
  }

}
