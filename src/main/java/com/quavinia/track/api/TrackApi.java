/*
 * Declares the single tracking request as a Retrofit GET to htapi.php, with platform=1 fixed in
 * the path and every other field sent as a query parameter. Each call returns a cold Observable of
 * the raw response body. Nothing is sent until that Observable is subscribed, and callers parse
 * the body themselves, for example with parseBody in BaseRxClient.
 */
package com.quavinia.track.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface TrackApi {
    /**
     * Retrofit leaves out any query parameter whose argument is null, so fields a caller cannot
     * fill can be passed as null.
     */
    @GET("htapi.php?platform=1")
    Observable<ResponseBody> queryTrack(
            @Query("productId") String productId,
            @Query("eventType") String eventType,
            @Query("operator") String operator,
            @Query("network") String network,
            @Query("osVersion") String osVersion,
            @Query("deviceType") String deviceType,
            @Query("lang") String lang,
            @Query("langCode") String langCode,
            @Query("country") String country,
            @Query("uid") String uid,
            @Query("userName") String userName,
            @Query("productName") String productName,
            @Query("serverId") String serverId,
            @Query("amount") String amount,
            @Query("charId") String charId,
            @Query("orderId") String orderId,
            @Query("deviceId") String deviceId,
            @Query("ime1") String ime1,
            @Query("ime2") String ime2,
            @Query("mac") String mac,
            @Query("androidId") String androidId,
            @Query("advertisingId") String advertisingId,
            @Query("dynamicChannelName") String dynamicChannelName,
            @Query("cpChannelName") String cpChannelName,
            @Query("remark") String remark
    );

}
