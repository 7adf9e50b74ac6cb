/*
 * Describes a bill to pay. Being Serializable, it can be put whole into an Intent or Bundle extra.
 * A bill built from a QR code carries only payBillId, and the remaining fields stay null or 0.
 */
package com.garnelio.cc.util.QRModel;

import java.io.Serializable;

/**
 * A bill to pay: built from a scanned QR code (only the bill id) or read from the server.
 */
public class PayModel implements Serializable {
    private String payBillId;
    private String payMoney;
    /**
     * Beans are a whole count, while the money fields are kept as strings exactly as given.
     */
    private int payBeans;
    private String totalMoney;
    private String serialNum;
    private String storeName;
    private String createTime;
    private String storeAddress;

    public String getPayBillId() {
        return payBillId;
    }

    public void setPayBillId(String payBillId) {
        this.payBillId = payBillId;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public int getPayBeans() {
        return payBeans;
    }

    public void setPayBeans(int payBeans) {
        this.payBeans = payBeans;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStoreAddress() {
        return storeAddress;
    }
}
