/*
 * Holds one payment as the game fills it for HTGameSDK.serviceTrackWithName. HTGameSDKTest shows
 * every field reaching the server under the same name, except userID as uid and cpOrderId as
 * orderId.
 */
package com.quavinia.track.bean;

/**
 * 订单信息：由游戏填写，amount 为字符串形式的金额（元），例如 "6.5"。
 */
public class OrderParams {

    private String userID;
    private String userName;
    private String cpOrderId;
    /**
     * Sent as given, so "6.5" stays "6.5" on the server, while HTGameSDKTest expects 650, the
     * amount times 100, in the TalkingDataAppCpa log.
     */
    private String amount;
    private String productName;
    private String serverId;
    private String charId;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getCharId() {
        return charId;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }
}
