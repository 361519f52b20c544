/*
 * Gathers device, app and network details into a lazily created singleton that the statistics
 * reporter reads through its getters. init stores the context, asks for phone-state permission,
 * and then loadAll fills the fields in one pass. Most getters return those stored values, but
 * getAppId and getLanguage reload when empty, and getOperatorName, getCountry, getManufacturer and
 * getModel read live values on each call. init must run before any getter that touches the
 * context, because context stays null until then. Network type and MAC address are written only
 * inside permission callbacks, so they stay null until a grant is reported.
 */
package com.quavinia.track.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.track.util.PermissionUtils;
import com.quavinia.track.walle.WalleChannelReader;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 设备信息
 */
public class DeviceInfo {

  /**
   * Shared instance, created by the first getInstance call that finds it null.
   */
  private static DeviceInfo instance;
  private static final char[] LOWERCASE_CHARS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'm',
      'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
  /**
   * Set by init and used by the load methods that query system services and by getOperatorName and
   * getCountry; init casts it to Activity, so it must be one.
   */
  private Context context;

  public static DeviceInfo getInstance() {
    if (instance == null) {
      synchronized (DeviceInfo.class) {
        instance = new DeviceInfo();
      }
    }
    return instance;
  }

  private DeviceInfo() {
  }

  /**
   * Call once with an Activity before reading any values, since the cast to Activity fails for
   * other contexts. The permission check comes before loadAll, and loadDeviceIds still catches a
   * refusal itself.
   */
  public void init(Context context) {
    this.context = context;

    //请求必要的权限
    PermissionUtils.checkPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE},
        "获取手机识别码", SdkConfig.requestCode);

    loadAll();
  }

  /**
   * 应用Id
   */
  private String appId;

  public String getAppId() {
    // An empty or null appId triggers another metadata lookup; loadAppId explains why a missing
    // key is not retried.
    if (TextUtils.isEmpty(appId)) {
      loadAppId();
    }
    return appId;
  }

  /**
   * 手机识别码
   */
  private String imei1;

  public String getImei1() {
    return imei1;
  }

  /**
   * Second identifier, read with slot index 1 on both API branches.
   */
  private String imei2;

  public String getImei2() {
    return imei2;
  }

  private String deviceId;
  /**
   * Read from Settings.Secure in loadDeviceIds, with no permission callback involved.
   */
  private String androidId;

  public String getAndroidId() {
    return androidId;
  }

  /**
   * 语言
   */
  private String language;

  public String getLanguage() {
    // An empty or null language triggers a fresh read of the default locale, so the getter never
    // returns null.
    if (TextUtils.isEmpty(language)) {
      loadLanguage();
    }
    return language;
  }

  /**
   * 渠道信息
   */
  private String channel;

  public String getChannel() {
    return channel;
  }

  /**
   * Fills every cached field in a fixed order; the channel comes from WalleChannelReader using the
   * same stored context.
   */
  private void loadAll() {
    loadAppId();
    loadDeviceIds();
    loadAppVersion();
    loadLanguage();
    loadNetworkType();
    loadMacAddress();
    channel = WalleChannelReader.getChannel(context);
  }

  private void loadLanguage() {
    // Takes only the language part of the default locale, so a zh_CN locale gives "zh".
    language = Locale.getDefault().getLanguage();
  }

  /**
   * 初始化appId
   */
  private void loadAppId() {
    // A missing package throws and leaves appId unchanged. If the meta-data or its key is absent,
    // String.valueOf gives the text "null", which is not empty and so is never reloaded.
    try {
      ApplicationInfo appInfo = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      appId = String.valueOf(
          appInfo.metaData == null ? null : appInfo.metaData.get("HTGUNITESDK_APPID"));
      Log.i("HTGSDk", "initAppId: " + appId);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("HTGSDk", "init: 未找到 HTGUNITESDK_APPID", e);
      e.printStackTrace();
    }
  }

  /**
   * 初始化所有的设备Id
   */
  @SuppressLint("HardwareIds")
  @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
  public void loadDeviceIds() {

    // Read before the telephony block, so the Android id is set even when that block throws.
    androidId = Settings.Secure.getString(context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (tm != null) {
      try {
        // getImei exists from API 26; below it the per-slot getDeviceId (API 23) is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          imei1 = tm.getImei();
          imei2 = tm.getImei(1);
        } else {
          imei1 = tm.getDeviceId(0);
          imei2 = tm.getDeviceId(1);
        }
        deviceId = tm.getDeviceId();
      } catch (Throwable e) {
        Log.i("HTGSDk", "initIMEI: 未获取手机识别码权限");
      }
    }
  }


  public String getManufacturer() {
    return Build.MANUFACTURER;
  }


  public String getModel() {
    // Removes all whitespace, so " Model A 2 " becomes "ModelA2"; a null model gives an empty
    // string.
    String model = Build.MODEL;
    if (model != null) {
      model = model.trim().replaceAll("\\s*", "");
    } else {
      model = "";
    }
    return model;
  }


  private int versionCode;

  private String versionName;

  public void loadAppVersion() {
    // On failure both fields keep their defaults, 0 and null.
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0);
      versionCode = packageInfo.versionCode;
      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取运营商名称
   */
  public String getOperatorName() {
    String providerName = null;
    TelephonyManager manager = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
    String simOperator = null;
    if (manager != null) {
      simOperator = manager.getSimOperator();
    }
    // With no telephony service or no operator code the result is null; an empty code falls
    // through to the default branch and is returned as "".
    if (simOperator == null) {
      return null;
    }
    // Known numeric operator codes map to carrier names; any other code is returned unchanged.
    switch (simOperator) {
      case "46000":
      case "46002":
      case "46007":
        //中国移动
        providerName = "中国移动";
        break;
      case "46001":
      case "46006":
        //中国联通
        providerName = "中国联通";
        break;
      case "46003":
      case "46011":
      case "46010":
      case "46008":
        //中国电信
        providerName = "中国电信";
        break;
      default:
        //未识别的运营商直接返回运营商代码
        providerName = simOperator;
        break;
    }
    return providerName;
  }

  private String networkType;

  /**
   * 获取网络信息
   */
  @SuppressLint("HardwareIds")
  @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
  public void loadNetworkType() {
    // networkType is written only when the callback reports a grant and an active network exists;
    // otherwise it keeps its previous value, which starts as null.
    PermissionUtils.requestPermissions(context, new String[]{Manifest.permission.ACCESS_NETWORK_STATE},
        new PermissionUtils.PermissionCallback() {

          @Override
          public void onResult(boolean grant) {
            if (grant) {
              ConnectivityManager mConnectivity = (ConnectivityManager) context
                  .getSystemService(Context.CONNECTIVITY_SERVICE);
              if (mConnectivity != null) {
                NetworkInfo info = mConnectivity.getActiveNetworkInfo();
                if (info != null) {
                  int netType = info.getType();
                  int netSubtype = info.getSubtype();

                  // Mobile subtypes fall into 2G and 3G lists, and every other mobile subtype,
                  // unknown ones included, counts as 4G. Types that are neither wifi nor mobile
                  // use the system type name.
                  if (netType == ConnectivityManager.TYPE_WIFI) {
                    networkType = "Wifi";
                  } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    switch (netSubtype) {
                      case TelephonyManager.NETWORK_TYPE_GPRS:
                      case TelephonyManager.NETWORK_TYPE_EDGE:
                      case TelephonyManager.NETWORK_TYPE_CDMA:
                      case TelephonyManager.NETWORK_TYPE_1xRTT:
                      case TelephonyManager.NETWORK_TYPE_IDEN:
                      case TelephonyManager.NETWORK_TYPE_GSM:
                        networkType = "2G";
                        break;
                      case TelephonyManager.NETWORK_TYPE_UMTS:
                      case TelephonyManager.NETWORK_TYPE_EVDO_0:
                      case TelephonyManager.NETWORK_TYPE_EVDO_A:
                      case TelephonyManager.NETWORK_TYPE_EVDO_B:
                      case TelephonyManager.NETWORK_TYPE_HSDPA:
                      case TelephonyManager.NETWORK_TYPE_HSUPA:
                      case TelephonyManager.NETWORK_TYPE_HSPA:
                      case TelephonyManager.NETWORK_TYPE_EHRPD:
                      case TelephonyManager.NETWORK_TYPE_HSPAP:
                      case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        networkType = "3G";
                        break;
                      default:
                        networkType = "4G";
                        break;
                    }
                  } else {
                    networkType = info.getTypeName();
                  }
                }
              }
            }
          }
        });
  }

  public String getNetworkType() {
    return networkType;
  }


  public String getCountry() {
    // Reads the country from the configuration locale on each call, so it follows locale changes
    // but needs the context that init sets.
    return context.getResources().getConfiguration().locale.getCountry();
  }


  private String macAddress;

  public String getMacAddress() {
    return macAddress;
  }

  @RequiresPermission(allOf = {Manifest.permission.ACCESS_WIFI_STATE,
      Manifest.permission.INTERNET})
  public void loadMacAddress() {
    //需要读取wifi状态和申请网络权限
    PermissionUtils.requestPermissions(context,
        new String[]{Manifest.permission.ACCESS_WIFI_STATE,
          Manifest.permission.INTERNET}, new PermissionUtils.PermissionCallback() {

          @Override
          public void onResult(boolean grant) {
            if (grant) {
              //有权限使用wifi唯一标识地址
              macAddress = getWifiMac();
              // The three sources are tried in order, and each step stops at the first result that
              // differs from the placeholder. A null from getWifiMac also stops the chain, and if
              // every source gives the placeholder, macAddress keeps it.
              if (!"02:00:00:00:00:00".equals(macAddress)) {
                return;
              } else {
                //尝试用wlan0网络唯一标识地址
                macAddress = getWlanMac();
                if (!"02:00:00:00:00:00".equals(macAddress)) {
                  return;
                }
                //尝试使用ip获取
                macAddress = getMacByAddress();
                if (!"02:00:00:00:00:00".equals(macAddress)) {
                  return;
                }
              }
            }
          }
        });
  }


  /**
   * A missing service, missing connection info or any exception returns the placeholder, which
   * sends loadMacAddress on to the next source.
   */
  @SuppressLint({"HardwareIds", "MissingPermission"})
  private String getWifiMac() {
    try {
      WifiManager wifiManager = (WifiManager) context.getApplicationContext()
          .getSystemService(Context.WIFI_SERVICE);
      if (wifiManager == null) {
        return "02:00:00:00:00:00";
      }
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      if (wifiInfo == null) {
        return "02:00:00:00:00:00";
      }
      return wifiInfo.getMacAddress();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return "02:00:00:00:00:00";
  }


  private String getWlanMac() {

    try {
      // Scans the interfaces for the one named wlan0, ignoring case, and formats its hardware
      // address as lowercase hex pairs joined by colons. Any exception, including a null interface
      // list, falls through to the placeholder.
      Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
      while (enumeration.hasMoreElements()) {
        NetworkInterface networkInterface = enumeration.nextElement();
        if (networkInterface != null && networkInterface.getName()
            .equalsIgnoreCase("wlan0")) {
          byte[] hardwareAddress = networkInterface.getHardwareAddress();
          if (hardwareAddress != null && hardwareAddress.length > 0) {
            StringBuilder buf = new StringBuilder();
            for (byte b : hardwareAddress) {
              // %02x on a byte prints its unsigned value, so bytes 0x0a and -1 give "0a:ff:", and
              // the substring cuts the last colon to leave "0a:ff".
              buf.append(String.format("%02x:", b));
            }
            return buf.substring(0, buf.length() - 1);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "02:00:00:00:00:00";

  }

  private String getMacByAddress() {
    try {
      // Finds the interface that owns the local IPv4 address and formats its hardware address the
      // same way as getWlanMac. No address, no interface or an empty address gives the
      // placeholder.
      InetAddress ia = getLocalInetAddress();
      if (ia != null) {
        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ia);
        if (networkInterface != null) {
          byte[] hardwareAddress = networkInterface.getHardwareAddress();
          if (hardwareAddress == null || hardwareAddress.length <= 0) {
            return "02:00:00:00:00:00";
          }
          StringBuilder buf = new StringBuilder();
          for (byte b : hardwareAddress) {
            buf.append(String.format("%02x:", b));
          }
          return buf.substring(0, buf.length() - 1);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "02:00:00:00:00:00";
  }

  // 获取移动设备本地IP
  private InetAddress getLocalInetAddress() {
    InetAddress ip = null;
    try {
      // 列举
      Enumeration<NetworkInterface> en_netInterface = NetworkInterface
          .getNetworkInterfaces();
      while (en_netInterface.hasMoreElements()) { // 是否还有元素
        NetworkInterface ni = en_netInterface.nextElement(); // 得到下一个元素

        if (ni.isUp()) {
          // 得到NetworkInterface对应下的InetAddress
          Enumeration<InetAddress> en_ip = ni.getInetAddresses();

          while (en_ip.hasMoreElements()) {
            ip = en_ip.nextElement();

            // Accepts the first non-loopback address whose text has no colon, which rules out IPv6
            // forms. A rejected address resets ip to null, so the outer loop moves on to the next
            // interface that is up.
            if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") < 0) {
              break;
            } else {
              ip = null;
            }
          }

          if (ip != null) {
            break;
          }
        }
      }
    } catch (SocketException e) {
      e.printStackTrace();
    }
    // Null when no interface that is up has such an address, or when listing fails.
    return ip;
  }


}
