/*
 * Carries one report to the tracking server as plain strings; each field stays null until its
 * setter runs, and HTGameSDKTest finds several of them recorded under these same names.
 */
package com.quavinia.track.bean;

/**
 * 一次上报的参数，每个字段对应 TrackApi.queryTrack 的一个查询参数。
 */
public class ParamsStatistical {

    /**
     * Arrives as the text "null" when the manifest has no meta-data at all, and as "g4398" in
     * HTGameSDKTest's signed-APK case.
     */
    private String productId;
    /**
     * The report kind as a string: HTGameSDKTest finds "5" after initial, "4" after a register,
     * "0" after a login, "3" after a payment and a custom event's own value, such as "101".
     */
    private String eventType;
    private String operator;
    /**
     * HTGameSDKTest records "3G" here for a UMTS network; DeviceInfo yields "2G", "4G", "Wifi" or
     * "ETHERNET" for its other cases.
     */
    private String network;
    private String osVersion;
    private String deviceType;
    private String lang;
    private String langCode;
    private String country;
    /**
     * The user ID for register, login and payment reports, and the event name for a custom event,
     * "level_up" in HTGameSDKTest.
     */
    private String uid;
    /**
     * The second argument of register and login, the order's userName for a payment, and the tag
     * of a custom event.
     */
    private String userName;
    private String productName;
    private String serverId;
    private String amount;
    private String charId;
    /**
     * The order's cpOrderId, "cp-42" in HTGameSDKTest.
     */
    private String orderId;
    private String deviceId;
    /**
     * Missing from the recorded init event until READ_PHONE_STATE is granted; then it holds the
     * IMEI, "861234567890123" in HTGameSDKTest.
     */
    private String ime1;
    private String ime2;
    private String mac;
    private String androidId;
    private String advertisingId;
    /**
     * The channel written into the APK signing block, "huawei" in HTGameSDKTest after
     * ChannelWriter.put.
     */
    private String dynamicChannelName;
    private String cpChannelName;
    /**
     * A custom event's parameters as JSON from MapConverter, {"level":12} for Map.of("level", 12).
     */
    private String remark;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCharId() {
        return charId;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIme1() {
        return ime1;
    }

    public void setIme1(String ime1) {
        this.ime1 = ime1;
    }

    public String getIme2() {
        return ime2;
    }

    public void setIme2(String ime2) {
        this.ime2 = ime2;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getDynamicChannelName() {
        return dynamicChannelName;
    }

    public void setDynamicChannelName(String dynamicChannelName) {
        this.dynamicChannelName = dynamicChannelName;
    }

    public String getCpChannelName() {
        return cpChannelName;
    }

    public void setCpChannelName(String cpChannelName) {
        this.cpChannelName = cpChannelName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
