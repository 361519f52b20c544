/*
 * Global static switches that start off, plus the permission request code DeviceInfo.init uses.
 */
package com.quavinia.track.api;

/**
 * 配置信息
 */
public class SdkConfig {

  public static boolean enableTrack = false;

  public static boolean enableLog = false;

  public static boolean enableUpload = false;
  /**
   * 获取动态权限的请求码
   */
  public static int requestCode = 20185;
}
